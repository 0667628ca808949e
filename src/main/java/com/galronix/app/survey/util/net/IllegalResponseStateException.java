package com.galronix.app.survey.util.net;

/**
 * Thrown when a server answers with a status other than the one expected.
 */
public class IllegalResponseStateException extends Exception {

  public IllegalResponseStateException(String message) {
    super(message);
  }
}
