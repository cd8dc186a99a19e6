package com.xiaomi.antifake.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** A new random 128-bit AES key, as Base64 text. */
	public static String getAESKeyPlaintext() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
			generator.init(128);
			return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The content encrypted under the Base64 key, as Base64 text. */
	public static String encrypt(String content, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), ALGORITHM));
		return Base64.encodeToString(cipher.doFinal(content.getBytes()), Base64.NO_WRAP);
	}
}
