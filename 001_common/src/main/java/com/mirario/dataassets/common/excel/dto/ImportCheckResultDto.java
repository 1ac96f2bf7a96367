/*
 * Tallies failed import checks by kind, with a free-text comment alongside. The constructor sets
 * the comment and zeroes every counter. Each call to increase maps an ImportCheckConstant code to
 * its counter and adds one, and the getters read the totals. The setters overwrite any counter or
 * the comment directly, bypassing increase.
 */
package com.mirario.dataassets.common.excel.dto;

import com.mirario.dataassets.common.excel.constant.ImportCheckConstant;

/**
 * 失败检查结果实体
 *
 */
public class ImportCheckResultDto {
	
	/**
	 * 非空检查错误数量
	 */
	private Integer notnullCheckErrNum=0;

	/**
	 * 长度检查错误数量
	 */
	private Integer lengthCheckErrNum=0;
	
	/**
	 * 数字检查错误数量
	 */
	private Integer numberCheckErrNum=0;

	/**
	 * 唯一检查错误数量
	 */
	private Integer uniqueCheckErrNum=0;
	
	/**
	 * 存在检查错误数量
	 */
	private Integer existCheckErrNum=0;
	
	/**
	 * 不存在检查错误数量
	 */
	private Integer notExistCheckErrNum=0;
	
	/**
	 * 拼写检查错误数量
	 */
	private Integer spellCheckErrNum=0;
	
	/**
	 * 关键字检查错误数量
	 */
	private Integer keywordCheckErrNum=0;
	
	/**
	 * 条目类型检查错误数量
	 */
	private Integer allowTypeCheckErrNum=0;
	
	/**
	 * 条目长度检查错误数量
	 */
	private Integer allowLengthCheckErrNum=0;
	
	/**
	 * 条目值检查错误数量
	 */
	private Integer valuesCheckErrNum=0;
	
	/**
	 * The "" initializer never survives construction, since the only constructor overwrites it
	 * with its argument, which may be null.
	 */
	private String comment="";

	/**
	 * checkType is unboxed for the switch, so null throws NullPointerException. Codes without a
	 * case, including 11 to 15 and any unknown number, change nothing and raise no error. For
	 * example, calling increase(3) twice leaves uniqueCheckErrNum at 2.
	 */
	public void increase(Integer checkType){
		switch(checkType){
		case ImportCheckConstant.NOTNULL_CHECK_TYPE:
			// Each counter is an Integer, so ++ unboxes, adds and reboxes; a counter set to null
			// through its setter makes this line throw NullPointerException.
			this.notnullCheckErrNum++;
			break;
		case ImportCheckConstant.LENGTH_CHECK_TYPE:
			this.lengthCheckErrNum++;
			break;
		case ImportCheckConstant.NUMBER_CHECK_TYPE:
			this.numberCheckErrNum++;
			break;
		case ImportCheckConstant.UNIQUE_CHECK_TYPE:
			this.uniqueCheckErrNum++;
			break;
		case ImportCheckConstant.EXIST_CHECK_TYPE:
			this.existCheckErrNum++;
			break;
		case ImportCheckConstant.NOT_EXIST_CHECK_TYPE:
			this.notExistCheckErrNum++;
			break;
		case ImportCheckConstant.SPELL_CHECK_TYPE:
			this.spellCheckErrNum++;
			break;
		case ImportCheckConstant.KEYWORD_CHECK_TYPE:
			this.keywordCheckErrNum++;
			break;
		case ImportCheckConstant.ALLOW_TYPE_CHECK_TYPE:
			this.allowTypeCheckErrNum++;
			break;
		case ImportCheckConstant.ALLOW_LENGTH_CHECK_TYPE:
			this.allowLengthCheckErrNum++;
			break;
		case ImportCheckConstant.VALUES_CHECK_TYPE:
			this.valuesCheckErrNum++;
			break;
		}
	}
	
	/**
	 * Repeats the zeroing the field initializers already did. Since this is the only constructor,
	 * every instance is created with a comment argument.
	 */
	public ImportCheckResultDto(String comment) {
		notnullCheckErrNum=0;
		lengthCheckErrNum=0;
		numberCheckErrNum=0;
		uniqueCheckErrNum=0;
		existCheckErrNum=0;
		notExistCheckErrNum=0;
		spellCheckErrNum=0;
		keywordCheckErrNum=0;
		allowTypeCheckErrNum=0;
		allowLengthCheckErrNum=0;
		valuesCheckErrNum=0;
		
		this.comment=comment;
	}

	/**
	 * Returns the comment as last passed to the constructor or setComment, possibly null.
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getNotnullCheckErrNum() {
		return notnullCheckErrNum;
	}

	/**
	 * The setters replace a counter outright without any check; a negative value is kept as given,
	 * and increase continues counting from it.
	 */
	public void setNotnullCheckErrNum(Integer notnullCheckErrNum) {
		this.notnullCheckErrNum = notnullCheckErrNum;
	}

	public Integer getLengthCheckErrNum() {
		return lengthCheckErrNum;
	}

	public void setLengthCheckErrNum(Integer lengthCheckErrNum) {
		this.lengthCheckErrNum = lengthCheckErrNum;
	}
	
	public Integer getNumberCheckErrNum() {
		return numberCheckErrNum;
	}

	public void setNumberCheckErrNum(Integer numberCheckErrNum) {
		this.numberCheckErrNum = numberCheckErrNum;
	}

	public Integer getUniqueCheckErrNum() {
		return uniqueCheckErrNum;
	}

	public void setUniqueCheckErrNum(Integer uniqueCheckErrNum) {
		this.uniqueCheckErrNum = uniqueCheckErrNum;
	}
	
	public Integer getExistCheckErrNum() {
		return existCheckErrNum;
	}

	public void setExistCheckErrNum(Integer existCheckErrNum) {
		this.existCheckErrNum = existCheckErrNum;
	}

	public Integer getNotExistCheckErrNum() {
		return notExistCheckErrNum;
	}

	public void setNotExistCheckErrNum(Integer notExistCheckErrNum) {
		this.notExistCheckErrNum = notExistCheckErrNum;
	}

	public Integer getSpellCheckErrNum() {
		return spellCheckErrNum;
	}

	public void setSpellCheckErrNum(Integer spellCheckErrNum) {
		this.spellCheckErrNum = spellCheckErrNum;
	}

	public Integer getKeywordCheckErrNum() {
		return keywordCheckErrNum;
	}

	public void setKeywordCheckErrNum(Integer keywordCheckErrNum) {
		this.keywordCheckErrNum = keywordCheckErrNum;
	}

	public Integer getAllowTypeCheckErrNum() {
		return allowTypeCheckErrNum;
	}

	public void setAllowTypeCheckErrNum(Integer allowTypeCheckErrNum) {
		this.allowTypeCheckErrNum = allowTypeCheckErrNum;
	}

	public Integer getAllowLengthCheckErrNum() {
		return allowLengthCheckErrNum;
	}

	public void setAllowLengthCheckErrNum(Integer allowLengthCheckErrNum) {
		this.allowLengthCheckErrNum = allowLengthCheckErrNum;
	}

	public Integer getValuesCheckErrNum() {
		return valuesCheckErrNum;
	}

	public void setValuesCheckErrNum(Integer valuesCheckErrNum) {
		this.valuesCheckErrNum = valuesCheckErrNum;
	}
}
