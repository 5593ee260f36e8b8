package de.syvilix.app.aws;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * Signatur der Amazon-Anfragen
 */

public class AWSSignature {

	private static final String HMAC_SHA256 = "HmacSHA256";

	/**
	 * Returns the HMAC-SHA256 of data under key, Base64-encoded. An empty key or any other failure
	 * becomes a SignatureException.
	 */
	public static byte[] calculateBase64(String data, String key) throws SignatureException {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA256);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
			return Base64.getEncoder().encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new SignatureException("Failed to generate HMAC : " + e.getMessage(), e);
		}
	}
}
