/*
 * An X509TrustManager that forwards every check to the platform's default trust manager. The
 * constructor asks the default TrustManagerFactory for its managers and keeps the first X509 one.
 * The three interface methods then call it, so certificate decisions and exceptions come straight
 * from the platform.
 */
package com.evdatix.zhufenshenqi.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验交给系统默认的X509TrustManager，不放过无效证书。
 */
public class MytmArray implements X509TrustManager {

	private X509TrustManager defaultTm;

	public MytmArray() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store.
			tmf.init((KeyStore) null);
			// The factory may return several managers, and only the first X509TrustManager is
			// kept.
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					defaultTm = (X509TrustManager) tm;
					break;
				}
			}
		} catch (GeneralSecurityException e) {
			// Algorithm or key store failures surface as an unchecked exception from the
			// constructor.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// A CertificateException thrown by the default manager passes to the caller unchanged.
		defaultTm.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		defaultTm.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTm.getAcceptedIssuers();
	}
}
