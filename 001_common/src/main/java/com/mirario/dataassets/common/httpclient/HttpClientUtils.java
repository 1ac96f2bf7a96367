/*
 * Builds and sends single HTTP requests with Apache HttpClient. doRequest picks a
 * getRequestBy<TYPE> factory by reflection. That factory turns the parameter map into a JSON body,
 * a URL-encoded form or a query string. doRequest then adds headers and timeouts, runs the request
 * on a fresh client, reads the body as UTF-8, and closes the response and the client whether or
 * not the call failed. The factories share getParamUrl, getParamEntity and convertMapToString for
 * encoding.
 */
package com.mirario.dataassets.common.httpclient;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具类,可以提供如下形式的参数请求 POST（K=V & JSON） GET（?K=V）PUT（K=V & JSON） DELETE
 */
public class HttpClientUtils {

	/**
	 * 50*60*1000 = 3,000,000 ms, a 50-minute connect timeout; the socket read timeout below uses
	 * the same value.
	 */
	public static final int HTTPCLIENT_CONN_TIMEOUT_LEN = 50*60*1000; //连接超时的时间
	public static final int HTTPCLIENT_TIMEOUT_LEN = 50*60*1000; //socket读取的超时时间
	/**
	 * HTTP方式请求
	 *
	 * @param url：请求地址
	 * @param paramDataMap：参数的map集合
	 * @param requestType：请求类型，有效值：POST|GET|PUT|DELETE
	 * @param headers：请求头，可以为null
	 * @param isJson:提交的参数是否以json的形式提交
	 * @return
	 * @throws Exception
	 */
	public static String doRequest(String url, Map<String, Object> paramDataMap, String requestType, Header[] headers, boolean isJson)
			throws Exception {
		// 创建http客户端
		CloseableHttpClient httpclient = createHttpClient(url);
		CloseableHttpResponse response = null;
		String resultData = "";
		try {
			Class<?> clazz = HttpClientUtils.class;
			// requestType must match a factory suffix exactly: "POST" resolves getRequestByPOST,
			// while "post" or an unknown type fails with NoSuchMethodException, which is printed
			// and rethrown below.
			String methodName = "getRequestBy" + requestType;
			// The lookup uses Boolean.class, so isJson is boxed on invoke; an exception thrown
			// inside a factory reaches the caller wrapped in InvocationTargetException.
			Method method = clazz.getMethod(methodName, String.class, Map.class, Boolean.class);
			HttpRequestBase httpRequest = (HttpRequestBase) method.invoke(null, url, paramDataMap, isJson);
			// Given headers replace whatever the request already carries; a null or empty array
			// leaves it unchanged.
			if (!ArrayUtils.isEmpty(headers)) {
				httpRequest.setHeaders(headers);
			}
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(HTTPCLIENT_TIMEOUT_LEN).setConnectTimeout(HTTPCLIENT_CONN_TIMEOUT_LEN).build();
			httpRequest.setConfig(requestConfig);
			response = httpclient.execute(httpRequest);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				// Without an entity the result stays the empty string.
				resultData = EntityUtils.toString(resEntity, "UTF-8");
			}
			EntityUtils.consume(resEntity);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (response != null) {
				response.close();
			}
			// Each call creates and closes its own client, so no connection is reused between
			// calls.
			httpclient.close();
		}
		return resultData;

	}

	/**
	 * 创建POST请求
	 * @param url
	 * @param paramMap
	 * @param isJson
	 * @return
	 * @throws Exception
	 */
	public static HttpRequestBase getRequestByPOST(String url, Map<String, Object> paramMap, Boolean isJson) throws Exception {
		HttpPost request = new HttpPost(url);
		// isJson is unboxed here, so it must not be null; the JSON branch sends
		// convertMapToString's output with a UTF-8 JSON content type.
		if (isJson) {
			StringEntity entity = new StringEntity(convertMapToString(paramMap), "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
			request.setEntity(entity);
		} else {
			request.setEntity(getParamEntity(paramMap));
		}
		return request;
	}

	/**
	 * 创建PUT请求
	 * @param url
	 * @param paramMap
	 * @param isJson
	 * @return
	 * @throws Exception
	 */
	public static HttpRequestBase getRequestByPUT(String url, Map<String, Object> paramMap, Boolean isJson) throws Exception {
		HttpPut request = new HttpPut(url);
		if (isJson) {
			StringEntity entity = new StringEntity(convertMapToString(paramMap), "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
			request.setEntity(entity);
		} else {
			request.setEntity(getParamEntity(paramMap));
		}
		return request;
	}

	/**
	 * 创建Get请求
	 * @param url
	 * @param paramMap
	 * @param isJson
	 * @return
	 * @throws Exception
	 */
	public static HttpRequestBase getRequestByGET(String url, Map<String, Object> paramMap, Boolean isJson)
			throws Exception {
		// GET ignores isJson; parameters always go into the query string, as they do for DELETE.
		url = getParamUrl(paramMap, url);
		return new HttpGet(url);
	}

	/**
	 * 创建Delete请求
	 * @param url
	 * @param paramMap
	 * @param isJson
	 * @return
	 * @throws Exception
	 */
	public static HttpRequestBase getRequestByDELETE(String url, Map<String, Object> paramMap, Boolean isJson)
			throws Exception {
		url = getParamUrl(paramMap, url);
		return new HttpDelete(url);
	}

	/**
	 * 创建HttpClient实例
	 * @param url
	 * @return
	 * @throws Exception
	 */
	private static CloseableHttpClient createHttpClient(String url) throws Exception {
		// 创建默认的httpClient实例
		return HttpClients.createDefault();
	}

	/**
	 * 将参数转换为地址栏参数字符串
	 * @param paramMap
	 * @param url
	 * @return
	 */
	private static String getParamUrl(Map<String, Object> paramMap, String url) {
		if (url.indexOf("?") == -1) {
			url = url + "?";
		}
		if (MapUtils.isEmpty(paramMap)) {
			return url;
		}
		Iterator<String> keys = paramMap.keySet().iterator();
		try {			
			while (keys != null && keys.hasNext()) {
				String key = keys.next();
				// Null values become empty, e.g. {k: null} adds "&k=".
				String value = paramMap.get(key) == null ? "" : paramMap.get(key).toString();
				url += "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
			}
		} catch (Exception e) {
			
		}
		return url;
	}

	/**
	 * 将参数转换为UrlEncodedFormEntity信息
	 * @param paramMap
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	private static UrlEncodedFormEntity getParamEntity(Map<String, Object> paramMap) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null or empty map still yields an empty form entity rather than no body.
		if (MapUtils.isEmpty(paramMap)) {
			return new UrlEncodedFormEntity(params, "UTF-8");
		}
		Iterator<String> keys = paramMap.keySet().iterator();
		while (keys != null && keys.hasNext()) {
			String key = keys.next();
			Object p = paramMap.get(key);
			// Null values are sent as empty strings, so every key appears in the form.
			if (p != null)
				params.add(new BasicNameValuePair(key, p.toString()));
			else
				params.add(new BasicNameValuePair(key, ""));
		}
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

	/**
	 * 转换json
	 *
	 * @param paramMap
	 * @return
	 */
	private static String convertMapToString(Map<String, Object> paramMap) {
		// A null or empty map gives an empty body, not "{}".
		if (MapUtils.isEmpty(paramMap)) {
			return "";
		}
		return JSONObject.toJSONString(paramMap);
	}
}
