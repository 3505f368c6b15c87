package ish.totp;

import java.io.Serializable;
import java.util.List;

/**
 * A new two-factor secret for a user: the secret key, its QR code as image bytes for an
 * authenticator app, and one-time scratch codes.
 */
public class TOTPKey implements Serializable {

	private String secretKey;
	private byte[] qrCode;
	private List<String> scratchCodes;

	public TOTPKey(String secretKey, byte[] qrCode, List<String> scratchCodes) {
		this.secretKey = secretKey;
		this.qrCode = qrCode;
		this.scratchCodes = scratchCodes;
	}

	public String getSecretKey() {
		return secretKey;
	}

	/**
	 * @return an image (e.g. PNG) that ImageIO can read
	 */
	public byte[] getQrCode() {
		return qrCode;
	}

	public List<String> getScratchCodes() {
		return scratchCodes;
	}
}
