/*
 * Status codes handed to HttpCallBackImpl.back: STATUS_OK (100) marks success, the 1001 to 1003
 * range marks errors and the 1101 to 1106 range marks caught exceptions.
 */
package com.galronix.app.survey.util.net;

public class HttpState {
  public static final int STATUS_OK = 100;
  public static final int STATUS_ERROR_COMMON = 1001;
  public static final int STATUS_ERROR_PARAM = 1002;
  public static final int STATUS_ERROR_NETWORK = 1003;
  public static final int STATUS_EXCEPTION_IO = 1101;
  public static final int STATUS_EXCEPTION_MALFORMED_URL = 1102;
  public static final int STATUS_EXCEPTION_ILLEGAL_RESPONSE_STATE = 1103;
  public static final int STATUS_EXCEPTION_JSON_PARSE = 1104;
  public static final int STATUS_EXCEPTION_JSON_BASE_CONSTRUCT = 1105;
  public static final int STATUS_EXCEPTION_GSON = 1106;
}
