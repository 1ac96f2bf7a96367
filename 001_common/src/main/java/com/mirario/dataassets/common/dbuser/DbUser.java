/*
 * Holds two database-related strings that Spring binds from configuration properties under the
 * db.user prefix. The binder fills them through the setters, so a field whose setter is removed
 * stays null at runtime.
 */
package com.mirario.dataassets.common.dbuser;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 内部用户对象配置类
 * </p>
 *
 */
@Component
@ConfigurationProperties(prefix = "db.user")
public class DbUser {
	/**
	 * 共享数据库
	 */
	private String sharedb;
	/**
	 * 标准数据库
	 */
	private String standcode;

	public String getSharedb() {
		return sharedb;
	}

	public void setSharedb(String sharedb) {
		this.sharedb = sharedb;
	}

	public String getStandcode() {
		return standcode;
	}

	public void setStandcode(String standcode) {
		this.standcode = standcode;
	}

}
