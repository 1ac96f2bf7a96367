/*
 * Holds the access record of one request: user name, requested URL, time, terminal type, operating
 * system, browser and IP. The six-argument constructor fills every field and sets the time itself.
 * The no-argument constructor leaves all fields null, to be filled through the setters. Instances
 * are Serializable and can be bound to the current thread through AccountRequestContext.
 */
package com.mirario.dataassets.common.accountcontext;

import com.mirario.dataassets.common.enums.MachineType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 访问日志(一次请求的日志)
 */
public class AccountAccessContext implements Serializable{
    
	/**
	 * Fixed serialization id. Changing it makes instances that were serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4860282677493967797L;
	@ApiModelProperty(value = "人员账号" )
    private String userName;
	@ApiModelProperty(value = "请求地址")
	private String url;
    @ApiModelProperty(value = "操作时间", dataType = "date")
    private Date time;
    @ApiModelProperty(value = "终端类型  [PC：电脑   PHONE：手机    PAD ：平板] ")
    private MachineType machineType;
    @ApiModelProperty(value = "操作系统")
    private String os;
    @ApiModelProperty(value = "浏览器")
    private String browser;
    @ApiModelProperty(value = "IP地址")
    private String ip;
	
    
    
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public MachineType getMachineType() {
		return machineType;
	}
	public void setMachineType(MachineType machineType) {
		this.machineType = machineType;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String browser) {
		this.browser = browser;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}

	public AccountAccessContext() {
		super();
	}
	public AccountAccessContext(String userName, String url, MachineType machineType,
			String os, String browser, String ip) {
		super();
		this.userName = userName;
		this.url = url;
		// Time is not a constructor argument; it is set to the moment this object is constructed.
		this.time = new Date();
		this.machineType = machineType;
		this.os = os;
		this.browser = browser;
		this.ip = ip;
	}
	
	/**
	 * Output is labelled "ReqestLogInfo". machineType prints by its enum name, and a null
	 * machineType prints "null" instead of throwing.
	 */
	public String toString(){
		return "ReqestLogInfo [userName=" + userName + ", url=" + url + ", time="
				+ time + ", machineType=" + (machineType == null ? null : machineType.name()) + ", os=" + os + ", browser="
				+ browser + ", ip=" + ip + "]";
	}
	
}
