package ish.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads the size of images and makes their thumbnails.
 */
public final class ImageHelper {

	/** The longer side of a thumbnail, in pixels. */
	private static final int THUMBNAIL_SIZE = 200;

	private ImageHelper() {
	}

	public static boolean isImage(String mimeType) {
		return mimeType != null && mimeType.toLowerCase().startsWith("image/");
	}

	/**
	 * @return the width in pixels, or null if the content is no image that can be read
	 */
	public static Integer imageWidth(byte[] content) {
		BufferedImage image = read(content);
		return image == null ? null : image.getWidth();
	}

	public static Integer imageHeight(byte[] content) {
		BufferedImage image = read(content);
		return image == null ? null : image.getHeight();
	}

	/**
	 * A PNG of the image scaled down to fit THUMBNAIL_SIZE (never scaled up).
	 *
	 * @throws IOException if the content is no image that can be read
	 */
	public static byte[] generateThumbnail(byte[] content, String mimeType) throws IOException {
		BufferedImage image = read(content);
		if (image == null) {
			throw new IOException("Content of type " + mimeType + " is not a readable image.");
		}
		double scale = Math.min(1d, (double) THUMBNAIL_SIZE / Math.max(image.getWidth(), image.getHeight()));
		int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumbnail.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumbnail, "png", out);
		return out.toByteArray();
	}

	private static BufferedImage read(byte[] content) {
		if (content == null) {
			return null;
		}
		try {
			return ImageIO.read(new ByteArrayInputStream(content));
		} catch (IOException e) {
			return null;
		}
	}
}
