package com.mirario.dataassets.common.constant;

/**
 * 系统操作日志常量
 */
public class OperateLogConstant {

    /**
     * 操作类型:登录
     */
    public static final String TYPE_LOGIN = "login";

    /**
     * 操作类型:退出登录
     */
    public static final String TYPE_LOGOUT = "logout";

    /**
     * 操作类型:新增
     */
    public static final String TYPE_ADD = "add";

    /**
     * 操作类型:修改
     */
    public static final String TYPE_UPDATE = "update";

    /**
     * 操作类型:删除
     */
    public static final String TYPE_DELETE = "delete";

    /**
     * 操作类型:导入
     */
    public static final String TYPE_IMPORT = "import";

    /**
     * 操作类型:维护
     */
    public static final String TYPE_MAINTAIN = "maintain";

    /**
     * 操作类型:查询
     */
    public static final String TYPE_SEARCH = "search";

    /**
     * 操作模块:数据目录管理
     */
    public static final String MODULE_DATAlIST = "数据目录管理";

    /**
     * 操作模块:数据服务管理
     */
    public static final String MODULE_API = "数据服务管理";




}
