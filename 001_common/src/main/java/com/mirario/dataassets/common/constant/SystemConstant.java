/*
 * Shared constants: table prefixes, date formats, separators, millisecond conversions, trigger,
 * cycle and statistic codes, calendar names and two predefined system columns. Derived values
 * build on earlier ones, so MS_PER_HOUR is 1000 × 60 × 60 = 3,600,000 and HOURS_IN_WEEK is 24 × 7
 * = 168. The FastDateFormat instances are thread-safe and can be shared. The Oracle format strings
 * give the same date and date-time layouts in Oracle syntax. BLANK_SEPERATOR is a regex that
 * matches runs of whitespace. ROOT_ID and SHAREDB_METADATA_DB_ID are both "-1".
 */
package com.mirario.dataassets.common.constant;

import com.mirario.dataassets.common.sql.ColumnInfo;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 系统常量
 * 
 */
public class SystemConstant {

  /** 声明超级管理员角色ID */
  public static final String SUPER_ADMIN_ROLE_ID = "1";

  /** 表前缀（临时表） */
  public static final String TEMP_TABLE_PREFIX = "TMP$_";

  /** 表前缀（导入） */
  public static final String IMP_TABLE_PREFIX = "IMP$_";

  /** 默认时间 */
  public static final String DEFAULT_DATE_TIME = "1900-01-01 00:00:00";

  /** 系统默认编码 */
  public static final String SYSTEM_CHARSET = "UTF-8";

  /** 文件名的常量 */
  public static final String FILE_PARAM_KEY = "fileName";

  /** 文件名的常量 */
  public static final String FILE_NAME_KEY = "fileName";

  /** URL路径分隔符 */
  public static final String URL_PATH_SEPERATOR = "/";

  /** DOT分隔符 */
  public static final String DOT_SEPERATOR = ".";

  /** 导出模板文件路径根目录 */
  public static final String EXPORT_TEMPLATE_FILE_PATH = "/excel/templates";

  /** 导入文件配置文件路径根目录 */
  public static final String EXCEL_CONFIG_FILE_PATH = "/excel/config/imports";

  /** 导出文件配置文件路径根目录 */
  public static final String EXCEL_EXPORT_CONFIG_FILE_PATH = "/excel/config/exports";

  /** 导入数据校验配置文件路径根目录 */
  public static final String CHECK_CONFIG_FILE_PATH = "/excel/config/check";

  /** 格式制化器 */
  public static final FastDateFormat DATE_STR_FORMATTER = FastDateFormat.getInstance("yyyyMMdd");
  /** 格式制化器 */
  public static final FastDateFormat DATE_TIME_STR_FORMATTER = FastDateFormat.getInstance("yyyyMMddHHmmss");
  /** 格式制化器 */
  public static final FastDateFormat DATE_FORMATTER = FastDateFormat.getInstance("yyyy-MM-dd");
  /** 格式制化器 */
  public static final FastDateFormat DATE_TIME_FORMATTER = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

  /** Oracle 日期格式化字符串 */
  public static final String ORACLE_DATE_FORMAT_STRING = "YYYY-MM-DD";

  /** Oracle 时间格式化字符串 */
  public static final String ORACLE_TIME_FORMAT_STRING = "YYYY-MM-DD HH24:MI:SS";
  /** 成功标志 */
  public static final Boolean SUCCESS_FLAG = true;
  /** 失败标志 */
  public static final Boolean FAIL_FLAG = false;
  /** 选中TRUE */
  public static final Boolean TRUE_CONST = true;
  /** 不选中FALSE */
  public static final Boolean FALSE_CONST = false;

  /** 数据库里1表示true */
  public static final String DB_TRUE_CONST = "1";

  /** 数据库里0表示false */
  public static final String DB_FALSE_CONST = "0";

  /** 更改标志位有字符 */
  public static final char IS_CHANGED_CHAR = '1';

  /** 逗号分割符 **/
  public static final String COMMA_SEPERATOR = ",";

  /** 下划线分割符 **/
  public static final String UNDERLINE_SEPERATOR = "_";

  /** 反斜杠分割符 **/
  public static final String BACK_SLANT_SEPERATOR = "\\";

  /** 空白分割符 **/
  public static final String BLANK_SEPERATOR = "\\s+";

  /** like操作符 **/
  public static final String LIKE_OPERATOR = "%";

  /** 正常状态的字符串值 */
  public static final String NORMAL_STATE_VALUE = "NORMAL";

  /** 文件上传相对路径 */
  public static final String UPLOAD_DIR = "upload";

  /** 1秒包含的毫秒数 **/
  public static final long MS_PER_SECOND = 1000;

  /** 1分钟包含的毫秒数 **/
  public static final long MS_PER_MINUTE = MS_PER_SECOND * 60;

  /** 1小时包含的毫秒数 **/
  public static final long MS_PER_HOUR = MS_PER_MINUTE * 60;

  /** 1天24小时 **/
  public static final int HOURS_IN_DAY = 24;

  /** 1周24*7小时 **/
  public static final int HOURS_IN_WEEK = HOURS_IN_DAY * 7;

  /** 触发器类型 */
  public static final int ONCE_TRIGGER_TYPE = 1;

  /**
   * Continues the trigger type codes that start with ONCE_TRIGGER_TYPE = 1. The codes run 1 to 8
   * with no gaps or repeats, so each can serve as a distinct switch case.
   */
  public static final int DAY_TRIGGER_TYPE = 2;

  public static final int WEEK_TRIGGER_TYPE = 3;

  /**
   * MONTH_TRIGGER_TYPE is 4. Its monthly cycle is chosen further by DAY_CYCLE_MONTH_TYPE or
   * WEEK_CYCLE_MONTH_TYPE.
   */
  public static final int MONTH_TRIGGER_TYPE = 4;

  public static final int FIXED_CRON_TRIGGER_TYPE = 5;

  public static final int HOUR_TRIGGER_TYPE = 6;

  public static final int MINUTE_TRIGGER_TYPE = 7;

  /**
   * SECOND_TRIGGER_TYPE is the highest code, 8. A new trigger type needs a value not already used
   * by 1 to 8.
   */
  public static final int SECOND_TRIGGER_TYPE = 8;

  /** 每月周期作业类型：1 按天、 2 按周 */
  public static final int DAY_CYCLE_MONTH_TYPE = 1;

  /**
   * The cycle codes 1 and 2 reuse the values of ONCE_TRIGGER_TYPE and DAY_TRIGGER_TYPE, so an int
   * alone does not tell which group it belongs to.
   */
  public static final int WEEK_CYCLE_MONTH_TYPE = 2;

  /** 周名称常量 */
  public static final String[] WEEK_DAYS_NAME =
      {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

  /** 月名称 */
  public static final String[] MONTHS_NAME =
      {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

  /** 周名称 */
  public static final String[] WEEKS_NAME = {"第一周", "第二周", "第三周", "第四周", "最后一周"};

  /** 周统计类型 **/
  public static final String WEEK_STATISTIC_TYPE = "week";

  /** 月统计类型 **/
  public static final String MONTH_STATISTIC_TYPE = "month";

  /** 年统计类型 **/
  public static final String YEAR_STATISTIC_TYPE = "year";

  /** 统计类型 **/
  public static final String[] STATISTIC_TYPES =
      {WEEK_STATISTIC_TYPE, MONTH_STATISTIC_TYPE, YEAR_STATISTIC_TYPE};

  /** API类型 **/
  public static final String API_TYPE = "api";

  /** 用户类型 **/
  public static final String USER_TYPE = "user";

  /** API或用户类型 **/
  public static final String[] API_OR_USER_TYPES = {API_TYPE, USER_TYPE};

  /** 系统数据id字段 **/
  public static final ColumnInfo SYS_DATA_ID_COLUMN = new ColumnInfo(
    "SYS_DATA_ID", "VARCHAR2", "64", "系统数据主键");
  static {
    // Java runs static initializers in textual order. This block therefore runs right after
    // SYS_DATA_ID_COLUMN is created and before SYS_DATA_ID_COLUMN_NAME is initialized from
    // getName(). It sets the old name equal to the column name.
    SYS_DATA_ID_COLUMN.setOldName("SYS_DATA_ID");
  }

  /** 系统数据id字段名称 **/
  public static final String SYS_DATA_ID_COLUMN_NAME = SYS_DATA_ID_COLUMN.getName();

  /** 系统创建时间字段 **/
  public static final ColumnInfo SYS_CREATE_TIME_COLUMN = new ColumnInfo(
    "SYS_CREATE_TIME", "TIMESTAMP", "", "系统创建时间");
  static {
    // Same order as for SYS_DATA_ID: the old name is set before SYS_CREATE_TIME_COLUMN_NAME is
    // initialized. Both ColumnInfo objects are single shared static instances, so every caller
    // sees the same objects.
    SYS_CREATE_TIME_COLUMN.setOldName("SYS_CREATE_TIME");
  }

  /** 系统创建时间字段名称 **/
  public static final String SYS_CREATE_TIME_COLUMN_NAME =
      SYS_CREATE_TIME_COLUMN.getName();

  /** 根节点ID **/
  public static final String ROOT_ID = "-1";
  
  /** 共享库数据id 所在的数据存储id |共享库数据库id的约定值 **/
  public static final String SHAREDB_METADATA_DB_ID = "-1";
  
  /** 数据库用户名配置项名称 */
  public static final String DATABASE_SHAREDB_USER_NAME_PROP_KEY = "db.user.sharedb";

  /** 数据库用户密码配置项名称 */
  public static final String DATABASE_SHAREDB_USER_PASSWORD_PROP_KEY = "db.user.sharedb-password";
  
  /** 码表数据id 所在的数据存储id |码表数据库id的约定值 **/
  public static final String STANDCODE_METADATA_DB_ID = "-2";
  
  /** 数据库用户名配置项名称 */
  public static final String DATABASE_STANDCODE_USER_NAME_PROP_KEY = "db.user.standcode";

  /** 查询数据最大条数 **/
  public static final Integer DATA_MAX_ROW_NUMBER = 10000;
  
  
}
