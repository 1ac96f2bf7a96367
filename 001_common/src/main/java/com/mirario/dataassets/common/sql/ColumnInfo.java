package com.mirario.dataassets.common.sql;

import com.mirario.dataassets.common.constant.SystemConstant;

/**
 * 列信息
 *
 */
public class ColumnInfo {

    /**
     * 列名称
     */
    private String name;
    /**
     * 列数据类型
     */
    private String type;
    /**
     * 列长度
     */
    private String length;    
    /**
     * 列说明
     */
    private String comment;
    /**
     * 列是否主键
     */
    private Boolean isPrimaryKey;
    /**
     * 列是否非空
     */
    private Boolean isNull;
    /**
     * 列是否唯一
     */
    private Boolean isUnique;
    /**
     * 原始列名称(用于修改字段，删除字段，修改表主键)
     */
    private String oldName;
    /**
     * 约束名称(oracle,修改表主键,删除表主键，用到了约束名)
     */
    private String constraintName;

    /**
     * 原始列类型(用于修改字段)
     */
    private String oldType;

    public ColumnInfo(String name, String type, String length, String comment) {
        this(name, type, length, comment, SystemConstant.FALSE_CONST, SystemConstant.TRUE_CONST, SystemConstant.FALSE_CONST);
    }
    
    public ColumnInfo(String name, String type, String length, String comment, Boolean isPrimaryKey) {
    	this(name, type, length, comment, isPrimaryKey, SystemConstant.TRUE_CONST, SystemConstant.FALSE_CONST);
    }

    public ColumnInfo(String name, String type, String length, String comment, Boolean isPrimaryKey, Boolean isNull, Boolean isUnique) {
        this.name = name;
        this.type = type;
        this.length = length;        
        this.comment = comment;
        this.isPrimaryKey = isPrimaryKey;
        this.isNull = isNull;
        this.isUnique = isUnique;
    }

    /**
     * Getter method for property <tt>name</tt>.
     * 
     * @return property value of name
     */
    public String getName() {
        return name;
    }
    /**
     * Setter method for property <tt>name</tt>.
     * 
     * @param name value to be assigned to property name
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Getter method for property <tt>type</tt>.
     * 
     * @return property value of type
     */
    public String getType() {
        return type;
    }
    /**
     * Setter method for property <tt>type</tt>.
     * 
     * @param type value to be assigned to property type
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Getter method for property <tt>length</tt>.
     * 
     * @return property value of length
     */
    public String getLength() {
        return length;
    }
    /**
     * Setter method for property <tt>length</tt>.
     * 
     * @param length value to be assigned to property length
     */
    public void setLength(String length) {
        this.length = length;
    }
    /**
     * Getter method for property <tt>comment</tt>.
     * 
     * @return property value of comment
     */
    public String getComment() {
        return comment;
    }
    /**
     * Setter method for property <tt>comment</tt>.
     * 
     * @param comment value to be assigned to property comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
	/**
	 * Getter method for property <tt>isPrimaryKey</tt>.
	 * 
	 * @return property value of isPrimaryKey
	 */
	public Boolean getIsPrimaryKey() {
		return isPrimaryKey;
	}
	/**
	 * Setter method for property <tt>isPrimaryKey</tt>.
	 * 
	 * @param isPrimaryKey value to be assigned to property isPrimaryKey
	 */
	public void setIsPrimaryKey(Boolean isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}
	
	/**
	 * Getter method for property <tt>isUnique</tt>.
	 * 
	 * @return property value of isUnique
	 */
	public Boolean getIsUnique() {
		return isUnique;
	}
	/**
	 * Setter method for property <tt>isUnique</tt>.
	 * 
	 * @param isUnique value to be assigned to property isUnique
	 */
	public void setIsUnique(Boolean isUnique) {
		this.isUnique = isUnique;
	}
	/**
	 * Getter method for property <tt>oldName</tt>.
	 * 
	 * @return property value of oldName
	 */
	public String getOldName() {
		return oldName;
	}
	/**
	 * Setter method for property <tt>oldName</tt>.
	 * 
	 * @param oldName value to be assigned to property oldName
	 */
	public void setOldName(String oldName) {
		this.oldName = oldName;
	}
	/**
	 * Getter method for property <tt>constraintName</tt>.
	 * 
	 * @return property value of constraintName
	 */
	public String getConstraintName() {
		return constraintName;
	}
	/**
	 * Setter method for property <tt>constraintName</tt>.
	 * 
	 * @param constraintName value to be assigned to property constraintName
	 */
	public void setConstraintName(String constraintName) {
		this.constraintName = constraintName;
	}
	
	/**
	 * Getter method for property <tt>oldType</tt>.
	 * 
	 * @return property value of oldType
	 */
	public String getOldType() {
		return oldType;
	}
	/**
	 * Setter method for property <tt>oldType</tt>.
	 * 
	 * @param oldType value to be assigned to property oldType
	 */
	public void setOldType(String oldType) {
		this.oldType = oldType;
	}
	
	/**
	 * Getter method for property <tt>isNull</tt>.
	 * 
	 * @return property value of isNull
	 */
	public Boolean getIsNull() {
		return isNull;
	}
	/**
	 * Setter method for property <tt>isNull</tt>.
	 * 
	 * @param isNull value to be assigned to property isNull
	 */
	public void setIsNull(Boolean isNull) {
		this.isNull = isNull;
	}
}
