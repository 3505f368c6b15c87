package ish.oncourse.server;

import ish.totp.TOTPKey;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base32;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in for the server: time-based one-time passwords as RFC 6238 sets them out (HMAC-SHA1,
 * 30 second steps, 6 digits), with a Base32 secret, scratch codes and the QR code of the
 * {@code otpauth://} address an authenticator app reads.
 */
final class StandInTotp {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final int STEP_SECONDS = 30;
	private static final int DIGITS = 6;
	private static final int SCRATCH_CODES = 5;
	private static final String ISSUER = "onCourse";

	private StandInTotp() {
	}

	static TOTPKey generate(String login) {
		// 10 bytes are 16 characters of base 32, the width SystemUser.token keeps
		byte[] secret = new byte[10];
		RANDOM.nextBytes(secret);
		String secretKey = new Base32().encodeToString(secret).replace("=", "");
		List<String> scratchCodes = new ArrayList<>();
		for (int i = 0; i < SCRATCH_CODES; i++) {
			scratchCodes.add(String.format("%08d", RANDOM.nextInt(100_000_000)));
		}
		String label = ISSUER + ":" + (login == null ? "" : login);
		String uri = "otpauth://totp/" + encode(label) + "?secret=" + secretKey + "&issuer=" + encode(ISSUER)
				+ "&algorithm=SHA1&digits=" + DIGITS + "&period=" + STEP_SECONDS;
		return new TOTPKey(secretKey, qrCode(uri), scratchCodes);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when the token is the code of the current step or of the step before or after it (clock
	 * drift between the phone and this machine).
	 */
	static boolean check(String secretKey, String token, long timeMillis) {
		if (secretKey == null || token == null) {
			return false;
		}
		String code = token.replaceAll("\\s", "");
		if (!code.matches("\\d{" + DIGITS + "}")) {
			return false;
		}
		byte[] key = new Base32().decode(secretKey.toUpperCase(Locale.ROOT));
		long step = timeMillis / 1000L / STEP_SECONDS;
		for (long s = step - 1; s <= step + 1; s++) {
			if (code.equals(code(key, s))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The RFC 4226 code of a counter (RFC 6238 uses the time step as the counter).
	 */
	static String code(byte[] key, long counter) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
			int offset = hash[hash.length - 1] & 0x0f;
			int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8)
					| (hash[offset + 3] & 0xff);
			int otp = binary % (int) Math.pow(10, DIGITS);
			return String.format("%0" + DIGITS + "d", otp);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] qrCode(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
