package com.mirario.dataassets.common.constant;

/**
 * 消息模板编号常量
 * 
 */
public class MessageCodeConstant {
	/**
	 * 接入审核结果消息
	 */
	public static final String DS_MODEL_EXAMINE = "DS-MODEL-EXAMINE";

	/**
	 * 数据采集失败(数据管理)
	 */
	public static final String DS_COLLECT_ERROR = "DS-COLLECT-ERROR";

	/**
	 * 数据采集影响(表信息字段差异通知)
	 */
	public static final String DS_COLLECT_AUDIT_1 = "DS-COLLECT-AUDIT-1";

	/**
	 * 数据采集影响(删除表-数据目录)
	 */
	public static final String DS_COLLECT_AUDIT_2 = "DS-COLLECT-AUDIT-2";

	/**
	 * 数据采集影响(删除表数据目录-同步资源目录)
	 */
	public static final String DS_COLLECT_AUDIT_3 = "DS-COLLECT-AUDIT-3";

	/**
	 * 备份失败(数据管理)
	 */
	public static final String DS_BACKUP_EXCEPTION = "DS-BACKUP-EXCEPTION";
	

	/**
	 * 交换失败(数据管理)   DS_SWOP_ERROR
	 */
	public static final String DS_SWOP_ERROR = "DS_SWOP_ERROR";
		
	

	/**
	 * 数据源连接失败(数据管理)
	 */
	public static final String DS_DS_CONN_ERROR = "DS-DS-CONN-ERROR";

	/**
	 * 生成dq报告失败(数据管理)
	 */
	public static final String DS_DQ_REPORT_ERROR = "DS-DQ-REPORT-ERROR";

	/**
	 * 自动化备份失败日志(数据管理(自动备份))
	 */
	public static final String DS_REMOTE_BACKUP_EXCEPTION = "DS-REMOTE-BACKUP-EXCEPTION";

	/**
	 * 申请主数据权限失败(数据管理)
	 */
	public static final String DS_MAINDATA_RIGHT = "DS-MAINDATA-RIGHT";

	/**
	 * 生成dq报告成功(数据管理)
	 */
	public static final String DS_DQ_REPORT = "DS-DQ-REPORT";

	/**
	 * api新增审核通过(数据目录)
	 */
	public static final String DS_API_ADD_AUDIT_PASS = "DS-API-ADD-AUDIT-PASS";

	/**
	 * 数据列表新增审核通过(数据目录)
	 */
	public static final String DS_DATALIST_ADD_AUDIT_PASS = "DS-DATALIST-ADD-AUDIT-PASS";

	/**
	 * api新增审核不通过(数据目录)
	 */
	public static final String DS_API_ADD_AUDIT_NOPASS = "DS-API-ADD-AUDIT-NOPASS";

	/**
	 * 数据列表新增审核不通过(数据目录)
	 */
	public static final String DS_DATALIST_ADD_AUDIT_NOPASS = "DS-DATALIST-ADD-AUDIT-NOPASS";

	/**
	 * api申请审核通过(数据目录)
	 */
	public static final String DS_API_USE_AUDIT_PASS = "DS-API-USE-AUDIT-PASS";

	/**
	 * 数据列表申请审核通过(数据目录)
	 */
	public static final String DS_DATALIST_USE_AUDIT_PASS = "DS-DATALIST-USE-AUDIT-PASS";

	/**
	 * api申请审核不通过(数据目录)
	 */
	public static final String DS_API_USE_AUDIT_NOPASS = "DS-API-USE-AUDIT-NOPASS";

	/**
	 * 数据列表申请审核不通过(数据目录)
	 */
	public static final String DS_DATALIST_USE_AUDIT_NOPASS = "DS-DATALIST-USE-AUDIT-NOPASS";
	
	
	/**
	 * 数据管理-系统资源目录对接 码表采集失败 
	 */
	public static final String DS_RESCODE_COLLECT_ERROR = "DS-RESCODE-COLLECT-ERROR";
	
	/**
	 *  数据管理 待审核之资源目录数据变更通知 DS_API_ADD_TOAUDIT
	 */
	public static final String  DS_API_ADD_TOAUDIT="DS-API-ADD-TOAUDIT";

	/**
	 *  数据管理 待审核之资源目录数据变更通知 DS_DATALIST_ADD_TOAUDIT
	 */
	public static final String  DS_DATALIST_ADD_TOAUDIT="DS-DATALIST-ADD-TOAUDIT";
	
	/**
	 *  数据管理 待审核--数据资产使用通知 DS_API_USE_TOAUDIT
	 */
	public static final String  DS_API_USE_TOAUDIT="DS-API-USE-TOAUDIT";

	/**
	 *  数据管理 待审核--数据资产使用通知 DS_DATALIST_USE_TOAUDIT
	 */
	public static final String  DS_DATALIST_USE_TOAUDIT="DS-DATALIST-USE-TOAUDIT";
	
	/**
	 *  数据管理 确认下发之权限业务处理流程 DS_CONFIRM_RIGHT_BUSINESS
	 */
	public static final String  DS_CONFIRM_RIGHT_BUSINESS="DS-CONFIRM-RIGHT-BUSINESS";
	
	/**
	 *  数据管理 权限业务处理流程—管理部门 DS_CONFIRM_RIGHT_MANAGE
	 */
	public static final String  DS_CONFIRM_RIGHT_MANAGE="DS-CONFIRM-RIGHT-MANAGE";
	
	/**
	 *  数据管理 权限业务处理流程—申请部门 DS_CONFIRM_RIGHT_BACK
	 */
	public static final String  DS_CONFIRM_RIGHT_BACK="DS-CONFIRM-RIGHT-BACK";
}
