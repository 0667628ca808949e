/*
 * Computes MD5 digests of a file or a UTF-8 string and renders them as lowercase hex. Both md5
 * methods pass the digest bytes through toHexString, so each result is 32 characters for MD5's 16
 * bytes.
 */
package com.galronix.app.crm.commlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

  private MD5() {
  }

  private final static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
      'f' };

  /**
   * Writes two characters per byte, high nibble first. Masking with 0xf keeps negative bytes in
   * range, so the byte -1 (0xFF) gives "ff" and 0x3C gives "3c". A null array gives an empty
   * string.
   */
  public static String toHexString(byte[] bytes) {
    if (bytes == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      sb.append(hexDigits[(b >> 4) & 0xf]);
      sb.append(hexDigits[(b) & 0xf]);
    }
    return sb.toString();
  }

  public static String md5(File file) throws IOException {
    FileInputStream in = null;
    MappedByteBuffer byteBuffer;
    FileChannel channel = null;
    try {
      MessageDigest digester = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      channel = in.getChannel();
      // Maps the whole file read-only and hashes it in one update call instead of reading it in
      // chunks.
      byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
      digester.update(byteBuffer);
      return toHexString(digester.digest());
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } finally {
      IOUtils.closeQuietly(in);
      IOUtils.closeQuietly(channel);
    }
  }

  public static String md5(String raw) {
    try {
      MessageDigest digester = MessageDigest.getInstance("MD5");
      byte[] data = digester.digest(raw.getBytes("UTF-8"));
      return toHexString(data);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

}
