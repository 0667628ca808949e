/*
 * Reads an input stream to its end in 1024-byte chunks and returns every byte read.
 */
package com.galronix.app.survey.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

  public static byte[] readStream(InputStream inStream) throws IOException {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len;
    while ((len = inStream.read(buffer)) != -1) {
      outStream.write(buffer, 0, len);
    }
    outStream.close();
    // Closes the caller's stream on success only; an IOException from read leaves it open.
    inStream.close();
    return outStream.toByteArray();
  }

}
