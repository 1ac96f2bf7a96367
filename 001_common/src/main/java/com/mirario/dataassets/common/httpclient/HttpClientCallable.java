/*
 * Runs one HTTP request as an executor Callable: call reads url and requestType from the map and
 * sends the whole map, those two keys included, as plain parameters through
 * HttpClientUtils.doRequest.
 */
package com.mirario.dataassets.common.httpclient;

import java.util.Map;
import java.util.concurrent.Callable;

public class  HttpClientCallable implements Callable<String> {
	private Map<String, Object> paramDataMap = null;//参数集合
	
	public HttpClientCallable( Map<String, Object> paramDataMap) {
		this.paramDataMap = paramDataMap;		
	}
	
	@Override
	public String call(){
		try {
			String url = (String)paramDataMap.get("url");
			String requestType = (String)paramDataMap.get("requestType");
			
			return HttpClientUtils.doRequest(url, paramDataMap, requestType, null, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any failure gives an empty string.
		return "";
	}
}
