/*
 * Holds the query parameters for a paged list request, all as strings: status type, page size and
 * number, start and end bounds for apply time and reach time, serial number, keyword, source name
 * and token.
 */
package com.mirario.dataassets.common.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class TccDto implements Serializable {

	private static final long serialVersionUID = -6104303205187674981L;

	/**
	 * Starts as "0", which the label marks as pending, so the value stays pending unless a caller
	 * sets it.
	 */
	@ApiModelProperty(value = "0代办；1办结" ,dataType = "string")
	private String type="0";

	@ApiModelProperty(value = "每页条数" ,dataType = "string")
	private String limit;

	@ApiModelProperty(value = "当前页	" ,dataType = "string")
	private String page;

	@ApiModelProperty(value = "发起时间（开始）	" ,dataType = "string")
	private String applyStartTime;

	@ApiModelProperty(value = "发起时间（结束）	" ,dataType = "string")
	private String applyEndTime;

	@ApiModelProperty(value = "到达时间（开始）	" ,dataType = "string")
	private String reachStartTime;

	@ApiModelProperty(value = "到达时间（结束）" ,dataType = "string")
	private String reachEndTime;

	@ApiModelProperty(value = "流水号（新增检索条件）" ,dataType = "string")
	private String serialNumber;

	@ApiModelProperty(value = "关键字" ,dataType = "string")
	private String keyWords;

	@ApiModelProperty(value = "事务来源" ,dataType = "string")
	private String swResourceName;

	@ApiModelProperty(value = "token" ,dataType = "string")
	private String token;
}
