/*
 * Carries one data source record between layers and the Swagger-documented API: connection
 * details, contact and department fields, and alert settings. Almost every member is a plain
 * getter or setter over its own field, with no checks or defaults. The one with logic is
 * setWarningTypeByString, which turns a bracketed, comma-separated string into the warningType
 * list. That list is then read back through getWarningType or replaced outright by setWarningType.
 * Boolean and List fields start out null, so callers must handle null for any value that was never
 * set.
 */
package com.mirario.dataassets.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 数据源（Datasource）dto
 * </p>
 */
@ApiModel(value = "DatasourceDto", description = "数据源信息dto")
public class DatasourceDto implements Serializable {

    /**
     * Fixes the serialized form's version; changing it makes previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4266661742486000610L;
    /**
     * ID
     */
    @ApiModelProperty(value = "ID\t", dataType = "string")
    private String id;
    /**
     * 数据库ID
     */
    @ApiModelProperty(value = "数据库ID\t", dataType = "string")
    private String dbId;
    /**
     * 数据源名称
     */
    @ApiModelProperty(value = "数据源名称", dataType = "string")
    private String dsName;
    /**
     * 数据库类型
     */
    @ApiModelProperty(value = "数据库类型", dataType = "string")
    private String dbType;
    /**
     * 数据库地址
     */
    @ApiModelProperty(value = "数据库地址", dataType = "string")
    private String dbUrl;
    /**
     * 数据库端口
     */
    @ApiModelProperty(value = "数据库端口", dataType = "string")
    private String dbPort;
    /**
     * 数据库实例
     */
    @ApiModelProperty(value = "数据库实例", dataType = "string")
    private String dbSid;

    /**
     * 数据库连接用户名
     */
    @ApiModelProperty(value = "数据库连接用户名", dataType = "string")
    private String dbUserName;

    /**
     * 数据库连接用户密码
     */
    @ApiModelProperty(value = "数据库连接用户密码", dataType = "string")
    private String dbpassWord;

    /**
     * 数据库访问用户名
     */
    @ApiModelProperty(value = "数据库访问用户名", dataType = "string")
    private String dbVisitedUserName;

    /**
     * 联系人学工号
     */
    @ApiModelProperty(value = "联系人学工号", dataType = "string")
    private String contactNo;

    /**
     * 联系人电话
     */
    @ApiModelProperty(value = "联系人电话", dataType = "string")
    private String phone;

    /**
     * 部门号id
     */
    @ApiModelProperty(value = "部门号id", dataType = "string")
    private String departId;

    /**
     * 类型
     */
    @ApiModelProperty(value = "类型", dataType = "string")
    private String type;

    /**
     * 驱动
     */
    @ApiModelProperty(value = "驱动", dataType = "string")
    private String databaseDriverClass;
    /**
     * 数据库连接
     */
    @ApiModelProperty(value = "数据库名称", dataType = "string")
    private String databaseConnectionUrl;
    /**
     * 隶属系统
     */
    @ApiModelProperty(value = "隶属系统", dataType = "string")
    private List<String> subjectionSystem;
    /**
     * 失败是否提醒
     */
    @ApiModelProperty(value = "失败是否提醒", dataType = "boolean")
    private Boolean warning;
    /**
     * 提醒方式
     */
    @ApiModelProperty(value = "提醒方式", dataType = "string")
    private List<String> warningType;
    /**
     * 接收人工号
     */
    @ApiModelProperty(value = "接收人工号", dataType = "string")
    private List<String> replyNo;

    /**
     * 接收人部门
     */
    @ApiModelProperty(value = "接收人部门", dataType = "string")
    private List<String> replyDept;


    /**
     * 部门和姓名
     */
    @ApiModelProperty(value = "部门和姓名", dataType = "string")
    private String deptUsername;

    /**
     * 部门名称
     */
    @ApiModelProperty(value = "部门名称", dataType = "string")
    private String deptName;

    /**
     * 标识
     */
    @ApiModelProperty(value = "标识", dataType = "string")
    private String code;
    /**
     * 是否需要发送消息
     */
    @ApiModelProperty(value = "是否需要发送消息", dataType = "int")
    private Boolean sendMes;
    /**
     * 连接符
     */
    @ApiModelProperty(value = "连接符", dataType = "string")
    private String instSepeartor;


    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(final String dbId) {
        this.dbId = dbId;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(final String dsName) {
        this.dsName = dsName;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(final String dbType) {
        this.dbType = dbType;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(final String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getDbPort() {
        return dbPort;
    }

    public void setDbPort(final String dbPort) {
        this.dbPort = dbPort;
    }

    public String getDbSid() {
        return dbSid;
    }

    public void setDbSid(final String dbSid) {
        this.dbSid = dbSid;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(final String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getDbpassWord() {
        return dbpassWord;
    }

    public void setDbpassWord(final String dbpassWord) {
        this.dbpassWord = dbpassWord;
    }


    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(final String contactNo) {
        this.contactNo = contactNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(final String departId) {
        this.departId = departId;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getDatabaseDriverClass() {
        return databaseDriverClass;
    }

    public void setDatabaseDriverClass(final String databaseDriverClass) {
        this.databaseDriverClass = databaseDriverClass;
    }

    public String getDatabaseConnectionUrl() {
        return databaseConnectionUrl;
    }

    public void setDatabaseConnectionUrl(final String databaseConnectionUrl) {
        this.databaseConnectionUrl = databaseConnectionUrl;
    }

    /**
     * Returns the stored list itself, so a caller that mutates it changes this DTO's state too.
     */
    public List<String> getSubjectionSystem() {
        return subjectionSystem;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show up here.
     */
    public void setSubjectionSystem(final List<String> subjectionSystem) {
        this.subjectionSystem = subjectionSystem;
    }

    /**
     * May return null when the flag was never set; unboxing it directly in an if condition would
     * throw NullPointerException.
     */
    public Boolean getWarning() {
        return warning;
    }

    public void setWarning(final Boolean warning) {
        this.warning = warning;
    }

    /**
     * Returns whatever was last stored; after setWarningTypeByString this is a fixed-size list, so
     * add or remove on it throws UnsupportedOperationException while set works.
     */
    public List<String> getWarningType() {
        return warningType;
    }

    /**
     * Replaces any list built by setWarningTypeByString; whichever of the two setters runs last
     * wins.
     */
    public void setWarningType(final List<String> warningType) {
        this.warningType = warningType;
    }

    public List<String> getReplyNo() {
        return replyNo;
    }

    public void setReplyNo(final List<String> replyNo) {
        this.replyNo = replyNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public List<String> getReplyDept() {
        return replyDept;
    }

    public void setReplyDept(final List<String> replyDept) {
        this.replyDept = replyDept;
    }

    public String getDeptUsername() {
        return deptUsername;
    }

    public void setDeptUsername(final String deptUsername) {
        this.deptUsername = deptUsername;
    }

    /**
     * <p>
     * 字符串转换数组，以逗号分隔
     * </p>
     *
     * @param warnType
     */

    public void setWarningTypeByString(String warnType) {
        // Null, empty or whitespace-only input returns early and leaves the current warningType
        // untouched rather than clearing it.
        if (StringUtils.isBlank(warnType)) {
            return;
        }

        // Strips every square bracket, not just the outer pair, so "[mail,sms]" becomes "mail,sms"
        // before splitting.
        warnType = warnType.replaceAll("\\[", "").replaceAll("\\]", "");

        // Catches inputs that were only brackets, such as "[]" or "[ ]", which are blank once
        // stripped.
        if (StringUtils.isBlank(warnType)) {
            return;
        }

        // Splits on bare commas without trimming, so "mail,sms" gives "mail" and "sms" but "mail,
        // sms" gives "mail" and " sms" with a leading space.
        final String[] types = warnType.split(",");
        // String.split drops trailing empty strings, so an input of "," yields an empty array and
        // returns here; ",a" still yields "" and "a".
        if (ArrayUtils.isEmpty(types)) {
            return;
        }

        // The list is backed by the split array and cannot grow or shrink.
        this.warningType = Arrays.asList(types);
    }

    /**
     * @return the deptName
     */
    public String getDeptName() {
        return deptName;
    }

    /**
     * @param deptName the deptName to set
     */
    public void setDeptName(final String deptName) {
        this.deptName = deptName;
    }

    public String getDbVisitedUserName() {
        return dbVisitedUserName;
    }

    public void setDbVisitedUserName(final String dbVisitedUserName) {
        this.dbVisitedUserName = dbVisitedUserName;
    }

    /**
     * Same null rule as getWarning: an unset flag comes back as null, not false.
     */
    public Boolean getSendMes() {
        return sendMes;
    }

    public void setSendMes(final Boolean sendMes) {
        this.sendMes = sendMes;
    }

    public String getInstSepeartor() {
        return instSepeartor;
    }

    public void setInstSepeartor(final String instSepeartor) {
        this.instSepeartor = instSepeartor;
    }

}
