/*
 * Exposes the upload.file-server-url, upload.time-out and upload.module settings as a Spring
 * component.
 */
package com.mirario.dataassets.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="upload")
public class UploadProperties {

	@Value("${upload.file-server-url}")
	private String fileServerUrl;
	
	@Value("${upload.time-out}")
	private Integer timeout;
	
	@Value("${upload.module}")
	private String module;

	public String getFileServerUrl() {
		return fileServerUrl;
	}

	public void setFileServerUrl(String fileServerUrl) {
		this.fileServerUrl = fileServerUrl;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
