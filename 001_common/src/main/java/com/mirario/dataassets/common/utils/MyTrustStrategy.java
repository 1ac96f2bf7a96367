/*
 * Plugs into Apache HttpClient's SSL setup as a TrustStrategy whose answer never depends on the
 * chain or the auth type.
 */
package com.mirario.dataassets.common.utils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

public class MyTrustStrategy implements TrustStrategy{

	// 不直接信任，交由默认的证书校验处理
	public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	    return false;
	}

}
