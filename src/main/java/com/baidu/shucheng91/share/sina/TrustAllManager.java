/*
 * X509 trust manager whose client and server checks each delegate to the platform's default trust
 * manager, looked up afresh on every call; TrustAllSocketFactory installs it in its TLS context.
 */
package com.baidu.shucheng91.share.sina;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager{
		final TrustAllSocketFactory owner;
		TrustAllManager(TrustAllSocketFactory owner){
			this.owner=owner;
		}

		// 使用系统默认的证书校验
		private static X509TrustManager systemTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system's default trusted certificates.
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				// Lookup failures surface as CertificateException, so the TLS handshake fails
				// rather than going on.
				throw new CertificateException(e);
			}
			// Reached only when the factory offers no X509TrustManager.
			throw new CertificateException("No default X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			systemTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			systemTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
		
	}
