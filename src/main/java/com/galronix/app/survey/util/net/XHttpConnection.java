/*
 * Runs a blocking GET and reports through HttpCallBackImpl: the body with STATUS_OK for response
 * code 200, otherwise null with the status of the caught exception. An https URL first makes
 * initHttpsConnection replace the process-wide HttpsURLConnection default socket factory and
 * hostname verifier, which then apply to later HTTPS connections too. The connection lives in a
 * field, so one instance must not run two requests at once.
 */
package com.galronix.app.survey.util.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class XHttpConnection {

  private HttpURLConnection mConnection;

  private void initHttpsConnection() {
    XX509TrustManager xtm = new XX509TrustManager();
    XHostnameVerifier hnv = new XHostnameVerifier();
    SSLContext sslContext = null;
    try {
      sslContext = SSLContext.getInstance("SSL");
      sslContext.init(null, new X509TrustManager[] { xtm }, new SecureRandom());
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }
    // If the context could not be built, the old default socket factory stays, but the hostname
    // verifier below is replaced anyway.
    if (sslContext != null) {
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
    HttpsURLConnection.setDefaultHostnameVerifier(hnv);
  }

  public void doGet(String strUrl, HttpCallBackImpl callback) {
    try {
      URL url = new URL(strUrl);
      if (url.getProtocol().compareTo("https") == 0) {
        initHttpsConnection();
      }

      mConnection = (HttpURLConnection) url.openConnection();
      // Connect and read each time out after 30 seconds, surfacing as an IOException and
      // STATUS_EXCEPTION_IO.
      mConnection.setConnectTimeout(30000);
      mConnection.setReadTimeout(30000);

      // getResponseCode opens the connection, so network failures land in the IOException branch;
      // any code but 200, e.g. 404, is thrown as IllegalResponseStateException and reported as
      // STATUS_EXCEPTION_ILLEGAL_RESPONSE_STATE.
      if (mConnection.getResponseCode() == 200) {
        byte[] responseBytes = StreamUtil.readStream(mConnection.getInputStream());
        if (callback != null) {
          callback.back(responseBytes, HttpState.STATUS_OK);
        }
      } else {
        throw new IllegalResponseStateException(
            "response code is " + mConnection.getResponseCode() + ", " + strUrl);
      }
      mConnection.disconnect();
    } catch (MalformedURLException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.back(null, HttpState.STATUS_EXCEPTION_MALFORMED_URL);
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.back(null, HttpState.STATUS_EXCEPTION_IO);
      }
    } catch (IllegalResponseStateException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.back(null, HttpState.STATUS_EXCEPTION_ILLEGAL_RESPONSE_STATE);
      }
    } finally {
      // Runs on every exit, including a runtime exception from the callback, which still
      // propagates.
      if (mConnection != null) {
        mConnection.disconnect();
      }
    }

  }
}
