package com.mellerex.sqwghapp.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 密码加解密（DES/ECB/PKCS5Padding，取密钥串 UTF-8 的前 8 字节，密文为 Base64 文本）
 */
public class CryptUtil {

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return c;
	}

	public static String encrypt(String plain, String key) {
		try {
			return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String cipher, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipher)), "UTF-8");
	}
}
