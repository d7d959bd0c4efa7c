/*
 * Encrypts text with AesUtil under a fixed key and wraps the result in Base64, and for decryption
 * reverses both steps in the opposite order.
 */
package com.mellerex.sqwghapp.utils;

/**
 * 加解密处理类
 *
 */
public class AESBASE64Util {

	//秘钥,不能泄露
	private static String AESKey = "AES_KEY_16_BYTES";
	
	/**
	 * 加密
	 * @param data 要加密的数据
	 * @return 加密后的base64字符串
	 * @throws Exception
	 */
	public static String enCrypt(String data)throws Exception {
		// Two layers: AesUtil's output string is encoded as UTF-8 and then as Base64.
		return Base64.encode(AesUtil.aesEncrypt(data, AESKey).getBytes("UTF-8"));
	}
	/**
	 * 解密
	 */
	public static Object deCrypt(Object data)throws Exception {
		if(data == null){
			return null;
		}
		// Null and Integer values pass through untouched; anything else goes through toString, is
		// Base64-decoded, then decrypted.
		if(data instanceof Integer){
			return data;
		}
		String input = new String(Base64.decode(data.toString()),"UTF-8");
		String enStr = AesUtil.aesDecrypt(input, AESKey);
		return enStr;
	}
	
   public static void main(String args[]) throws Exception {
	   // Round-trips a sample JSON string through enCrypt and deCrypt and prints both results.
	   String original = "{\"account\":\"admin\",\"sysPlatformCode\":\"wgh\"}";
		String enStr = enCrypt(original);
		System.out.println(enStr);
		Object orginal = deCrypt(enStr);
		System.out.println(orginal);
	}
}
