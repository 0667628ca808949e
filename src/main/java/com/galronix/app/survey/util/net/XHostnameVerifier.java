package com.galronix.app.survey.util.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class XHostnameVerifier implements HostnameVerifier {
  // captured on class load, before an instance is installed as the default verifier
  private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

  @Override
  public boolean verify(String hostname, SSLSession session) {
    return DEFAULT_VERIFIER.verify(hostname, session);
  }
}
