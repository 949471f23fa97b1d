package com.telbemex.framework.common;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The session cipher: RC4 with the session key the server hands out as Base64 text, the result
 * sent as Base64 text.
 */
public class CryptoUtils {

	/** The key bytes of a Base64 session key. */
	public static byte[] decode(String key) {
		return Base64.decode(key, Base64.NO_WRAP);
	}

	public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
		return cipher.doFinal(data);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
