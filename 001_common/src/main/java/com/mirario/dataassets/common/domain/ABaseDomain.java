package com.mirario.dataassets.common.domain;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * 实体基类：主键、创建与修改信息、删除标记
 */
@MappedSuperclass
public abstract class ABaseDomain {

  @Id
  @Column(name = "ID", length = 64)
  @ApiModelProperty(value = "主键", dataType = "String")
  private String id;

  @Column(name = "CREATE_USER", length = 64)
  @ApiModelProperty(value = "创建人用户名", dataType = "String")
  private String createUser;

  @Column(name = "CREATE_TIME")
  @ApiModelProperty(value = "创建时间", dataType = "date")
  private Date createTime;

  @Column(name = "UPDATE_USER", length = 64)
  @ApiModelProperty(value = "修改人用户名", dataType = "String")
  private String updateUser;

  @Column(name = "UPDATE_TIME")
  @ApiModelProperty(value = "修改时间", dataType = "date")
  private Date updateTime;

  @Column(name = "DELETED")
  @ApiModelProperty(value = "删除标记：0表示未删除", dataType = "int")
  private Integer deleted = 0;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCreateUser() {
    return createUser;
  }

  public void setCreateUser(String createUser) {
    this.createUser = createUser;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public String getUpdateUser() {
    return updateUser;
  }

  public void setUpdateUser(String updateUser) {
    this.updateUser = updateUser;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public Integer getDeleted() {
    return deleted;
  }

  public void setDeleted(Integer deleted) {
    this.deleted = deleted;
  }
}
