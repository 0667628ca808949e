/*
 * Encrypts a string with the embedded RSA public key. RSAEncodeStr decodes the Base64 key,
 * rebuilds a PublicKey through restorePublicKey, encrypts the string's bytes with RSAEncode using
 * PKCS#1 v1.5 padding, and returns the ciphertext as Base64. RSAEncode and restorePublicKey print
 * any exception they catch and return null instead of throwing.
 */
package com.galronix.app.crm.commlib.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSA {
	public final static String KEY_ALGORITHM = "RSA";// 非对称密钥算法
	public final static String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	/**
	 * Base64 of an X.509-encoded public key, the form that the X509EncodedKeySpec in
	 * restorePublicKey expects.
	 */
	public final static String ENCODE_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBRVNqf4kmwJseVcUBaFT2Nq8x759jiCW35RamiL8J3Yjrlc5CzEQc8YN1rnlilpgURBzz8pmUB4MfAdDtMaBelXy0HfWuNfvjc+Q0yiVTSSD6JGxe1M5xkIB+yLx1DL5dPq3Kk6Dju8vSlC8v3adiIQDdbIBwncLH8bPIoelHZwIDAQAB";

	/**
	 * RAS标准加密
	 * 
	 * @param publicKey
	 * @param raw
	 * @return
	 */
	public static byte[] RSAEncode(PublicKey publicKey, byte[] raw) {
		try {

			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 padding is random, so the same input gives different ciphertext on each
			// call. Input longer than the key's modulus size minus 11 bytes fails with
			// IllegalBlockSizeException.
			return cipher.doFinal(raw);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取RSA公钥
	 * 
	 * @param encodedKey
	 * @return
	 */
	public static PublicKey restorePublicKey(byte[] encodedKey) {
		PublicKey pk = null;
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(encodedKey);
		KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			pk = keyFactory.generatePublic(x509EncodedKeySpec);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return pk;
	}

	/**
	 * 软件sn 使用RAS加密计算并返回string
	 * 
	 * @param sn
	 * @return
	 */
	public static String RSAEncodeStr(String sn) {
		PublicKey publicKey = restorePublicKey(Base64.decode(ENCODE_PUBLIC_KEY.getBytes(), Base64.DEFAULT));
		// getBytes() uses the platform default charset, and Base64.DEFAULT adds line breaks to the
		// output.
		byte[] encode = RSAEncode(publicKey, sn.getBytes());
		return Base64.encodeToString(encode, Base64.DEFAULT);
	}
}
