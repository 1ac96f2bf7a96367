/*
 * Subclasses read Excel config values from a dom4j XML element in parse and expose them through
 * show.
 */
package com.mirario.dataassets.common.excel.config;

import java.util.Map;

import org.dom4j.Element;

public abstract class BaseConfigParam  {

	public abstract void parse(Element el) throws Exception;
	
	public abstract Map<String, Object> show();
	
	public String getErrorMessage() {
		return "";
	}
}
