/*
 * Hands every certificate check to the platform's default X509 trust manager, looked up once per
 * instance through TrustManagerFactory.
 */
package com.galronix.app.survey.util.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform's default trust manager trusts, and nothing more.
 */
public class XX509TrustManager implements X509TrustManager {

  /**
   * Built while the instance is constructed, so a failed lookup throws IllegalStateException out
   * of the constructor.
   */
  private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

  private static X509TrustManager loadDefaultTrustManager() {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // a null key store stands for the platform's own trusted certificates
      factory.init((KeyStore) null);
      // The first X509TrustManager the factory returns is used, and any others are ignored.
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
      throw new IllegalStateException("no X509TrustManager among the default trust managers");
    } catch (java.security.GeneralSecurityException e) {
      // Checked security errors are wrapped so that they can leave the field initializer.
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    defaultTrustManager.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // Throws CertificateException whenever the default manager rejects the chain.
    defaultTrustManager.checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return defaultTrustManager.getAcceptedIssuers();
  }
}
