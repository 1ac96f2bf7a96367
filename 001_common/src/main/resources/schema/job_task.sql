CREATE TABLE IF NOT EXISTS JOB_TASK (
  ID varchar(64) NOT NULL COMMENT '主键',
  CREATE_USER varchar(64) COMMENT '创建人用户名',
  CREATE_TIME datetime COMMENT '创建时间',
  UPDATE_USER varchar(64) COMMENT '修改人用户名',
  UPDATE_TIME datetime COMMENT '修改时间',
  TASK_EXECUTE_TYPE int COMMENT '任务触发方式：1表示一次，2表示按天，3表示按周，4表示按月，6表示按小时，7表示按分钟，8表示按秒',
  TASK_START_TIME datetime COMMENT '任务开始时间',
  TASK_CONDITION varchar(1000) COMMENT '任务触发条件',
  TASK_CONDITION_DESC varchar(1000) COMMENT '任务触发条件说明',
  TASK_ENABLE_STATE tinyint(1) COMMENT '任务启用状态：0表示停用，1表示启用',
  MONTH_CYCLE_TYPE int COMMENT '定时任务的月循环方式：1表示按天方式，2表示按周方式',
  FIRED_DATE datetime COMMENT '任务执行触发时间',
  NEXT_FIRED_DATE datetime COMMENT '任务下次执行触发时间',
  PRIMARY KEY (ID)
) COMMENT='定时任务配置信息';
