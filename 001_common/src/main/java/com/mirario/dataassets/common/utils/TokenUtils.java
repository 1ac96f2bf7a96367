/*
 * Reads the caller's token from one of two request headers.
 */
package com.mirario.dataassets.common.utils;

import javax.servlet.http.HttpServletRequest;

public class TokenUtils {

	/**
	 * 优先取x-forward-id-token请求头，没有则取authorization请求头
	 */
	public static String getToken(HttpServletRequest request){
		String token = "";
        if(null != request.getHeader("x-forward-id-token")){
        	token = request.getHeader("x-forward-id-token");
        }else{
        	// Servlet header lookup ignores case, so this also matches Authorization. Null is
        	// returned when neither header is present.
        	token =  request.getHeader("Authorization".toLowerCase());
        }
		return token;
	}
}
