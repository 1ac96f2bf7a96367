package com.mirario.dataassets.common.sql;

import java.util.List;
import java.util.Map;

/**
 * 不同数据库 SQL 执行定义接口
 * 
 */
public interface SqlGenerator {
	/**
	 * 创建表SQL
	 */
	public static final String CREATE_TABLE_SQL_GENERATOR_KEY = "createTableSqlGenerator";
	/**
	 * 修改表名SQL
	 */
	public static final String ALTER_TABLE_NAME_SQL_GENERATOR_KEY = "alterTableNameSqlGenerator";
	/**
	 * 设置表备注字段
	 */
	public static final String ALTER_TABLE_COMMENT_SQL_GENERATOR_KEY = "alterTableCommentSqlGenerator";
	/**
	 * 删除表SQL
	 */	
	public static final String DROP_TABLE_SQL_GENERATOR_KEY = "dropTableSqlGenerator";
	/**
	 * 插入数据SQL
	 */
	public static final String INSERT_TABLE_SQL_GENERATOR_KEY = "insertTableSqlGenerator";
	/**
	 * 修改数据SQL
	 */
	public static final String UPDATE_TABLE_SQL_GENERATOR_KEY = "updateTableSqlGenerator";
	/**
	 * 删除数据SQL
	 */
	public static final String DELETE_TABLE_SQL_GENERATOR_KEY = "deleteTableSqlGenerator";
	/**
	 * 复制表数据SQL
	 */
	public static final String COPY_TABLE_DATA_GENERATOR_KEY = "copyTableSqlGenerator";
	/**
	 * 添加列SQL
	 */
    public static final String ADD_COLUMN_GENERATOR_KEY = "addColumnSqlGenerator";
    /**
     * 修改列SQL
     */
    public static final String ALTER_COLUMN_GENERATOR_KEY = "alterColumnSqlGenerator";
    /**
     * 删除列SQL
     */
    public static final String DROP_COLUMN_GENERATOR_KEY = "dropColumnSqlGenerator";
    /**
	 * 添加主键
	 */
	public static final String ADD_TABLE_PK_GENERATOR_KEY = "addTablePrimaryKeySqlGenerator";
	/**
	 * 删除主键
	 */
	public static final String DROP_TABLE_PK_GENERATOR_KEY = "dropTablePrimaryKeySqlGenerator";
	
    /**
     * 可以指定长度长度的字段类型(枚举)
     * 此属性主要用户生成 ddl 语句
     */
	public static final String[] ALLOW_LENGTH_TYPES = {"CHAR", "NVARCHAR2", "NUMBER", "VARCHAR2", "RAW"};
	
	/**
	 * LOB类型属性
	 */
	public static final String[] LOB_TYPES = {"BLOB", "CLOB", "NCLOB"};

	/**
	 * 数据库连接符
	 */
	public static final String DATABASE_CONNECT_OPERATOR = ".";

	/**
	 * 逗号分隔符
	 */
	public static final String COMMA_SEPERATOR = ",";

	/**
	 * 所有者
	 */
	public static final String OWNER_KEY = "owner";
	
	/**
	 * 表名
	 */
	public static final String TABLE_NAME_KEY = "tableName";
	
	/**
	 * 旧的表名
	 */
	public static final String OLD_TABLE_NAME_KEY = "oldTableName";	
	
	/**
	 * 表备注
	 */
	public static final String TABLE_COMMENT_KEY = "tableComment";	
	
	/**
	 * 列信息
	 */
	public static final String COLUMNS_KEY = "columns";
	
	/**
	 * 单列信息
	 */
	public static final String COLUMN_KEY = "column";
	
	/**
	 * 待执行的数据
	 */
	public static final String DATA_LIST_KEY = "dataList";
	
	/**
	 * 约束名称
	 */
	public static final String CONSTRAINT_NAME_KEY = "constraintName";
	
	/**
	 * 修改列类型
	 */
	public static final String ALTER_TYPE_KEY = "alterType";
	
	/**
	 * 主键列
	 */
	public static final String PK_COLUMNS_KEY = "pkColumns";

	/**
	 * 生成SQL
	 * 
	 * @param params
	 * @param dataList
	 * @throws Exception
	 */
	public abstract void generateSql(Map<String, Object> params, List<String[]> dataList) throws Exception;	
}
