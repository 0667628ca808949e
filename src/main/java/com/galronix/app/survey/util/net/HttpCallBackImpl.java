/*
 * Receives a request's response bytes and its HttpState status code.
 */
package com.galronix.app.survey.util.net;

public interface HttpCallBackImpl {

  /**
   * XHttpConnection passes null bytes with every status except STATUS_OK.
   */
  void back(byte[] response, int state);
}
