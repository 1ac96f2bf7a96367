/*
 * Maps the T_REPO_ITEM table on top of the library's base domain, which supplies the id used
 * through setId. code carries a single-column uniqueness rule, and type is unique together with
 * orgCode. RepositoryTest's expected unique-violation message contains the code field's
 * ApiModelProperty value, so the repository evidently names the field by that label.
 */
package com.mirario.dataassets.common.repository;

import com.mirario.dataassets.common.annotations.JointUnique;
import com.mirario.dataassets.common.annotations.Unique;
import com.mirario.dataassets.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/** A service entity of the tests: unique code, type unique together with orgCode. */
@Entity
@Table(name = "T_REPO_ITEM")
public class RepoItem extends ABaseDomain {

  @Unique
  @ApiModelProperty(value = "编码")
  @Column(name = "CODE")
  private String code;

  @Column(name = "NAME")
  private String name;

  /**
   * The uniqueness covers the pair: two rows may share a type if their orgCode values differ, as
   * fiveRows relies on.
   */
  @JointUnique(Columns = {"orgCode"})
  @Column(name = "TYPE")
  private String type;

  @Column(name = "ORG_CODE")
  private String orgCode;

  @Column(name = "AMOUNT")
  private Integer amount;

  public RepoItem() {
  }

  /**
   * The id goes through the inherited setter. Tests pass null, blank or fixed ids here to check
   * how save treats each.
   */
  public RepoItem(String id, String code, String name, String type, String orgCode, Integer amount) {
    setId(id);
    this.code = code;
    this.name = name;
    this.type = type;
    this.orgCode = orgCode;
    this.amount = amount;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public String getOrgCode() {
    return orgCode;
  }

  public void setOrgCode(String orgCode) {
    this.orgCode = orgCode;
  }

  public Integer getAmount() {
    return amount;
  }

  public void setAmount(Integer amount) {
    this.amount = amount;
  }
}
