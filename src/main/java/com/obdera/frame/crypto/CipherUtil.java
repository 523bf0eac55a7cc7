/*
 * Turns Base64 ciphertext into a UTF-8 string in one call, reading the key from the properties on
 * every call.
 */
package com.obdera.frame.crypto;

import android.util.Base64;

import com.obdera.frame.log.Logger;
import com.obdera.frame.property.PropertyLoader;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器加密字段(密码、手机号)的解密: AES，Base64编码，密钥在配置文件的CIPHER_KEY
 */
public class CipherUtil {

	/**
	 * 解密失败时返回空串，不抛异常
	 */
	public static String decrypt(String content) {
		try {
			// The key's UTF-8 byte length must be an AES size of 16, 24 or 32; a missing property
			// or a wrong length ends in the catch.
			String key = PropertyLoader.getInstance().getProperties().getProperty("CIPHER_KEY");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			Logger.error("CipherUtil", "解密失败");
			return "";
		}
	}
}
