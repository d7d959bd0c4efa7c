package com.mellerex.sqwghapp.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/ECB/PKCS5Padding，16 字节密钥，密文为 Base64 文本）
 */
public class AesUtil {

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return c;
	}

	public static String aesEncrypt(String data, String key) throws Exception {
		return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
	}

	public static String aesDecrypt(String input, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(input)), "UTF-8");
	}
}
