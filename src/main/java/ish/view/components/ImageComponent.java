package ish.view.components;

import ish.event.CustomPropertyChangeEvent;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the image bound to a property key (an Image, an Icon or the bytes of an image file),
 * scaled to fit the component, or a placeholder while there is none. The controller may replace
 * the shown image with a "replacement_image" event. A click reaches the controller as an action
 * event whose source is this component.
 */
public class ImageComponent extends CustomComponent<JLabel> {
	private static final long serialVersionUID = 1L;

	public static final String REPLACEMENT_IMAGE = "replacement_image";

	private final JLabel imageLabel;
	private Image image;
	private ImageIcon placeholder;

	public ImageComponent() {
		imageLabel = new JLabel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void setBounds(int x, int y, int width, int height) {
				boolean resized = width != getWidth() || height != getHeight();
				super.setBounds(x, y, width, height);
				if (resized) {
					updateIcon();
				}
			}
		};
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setVerticalAlignment(SwingConstants.CENTER);
		imageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (getCustomComponentListener() != null && getEnabled()) {
					getCustomComponentListener().actionPerformed(new ActionEvent(ImageComponent.this, ActionEvent.ACTION_PERFORMED, getPropertyKey()));
				}
			}
		});
		imageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setComponent(imageLabel);
		setFocusable(false);
		setLayout(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
		add(imageLabel);
	}

	public void setDisplayImagePlaceholderWhenNull(ImageIcon placeholder) {
		this.placeholder = placeholder;
		updateIcon();
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		if (getCustomComponentListener() != null && getPropertyKey() != null) {
			Image loaded = toImage(getCurrentValue());
			// a value that is no image (e.g. the document of a picture) keeps the image the
			// controller sent in its place
			if (loaded != null || (changed && getCurrentValue() == null)) {
				setImage(loaded);
			}
		}
		return changed;
	}

	@Override
	public void dispatchEvent(CustomPropertyChangeEvent evt) {
		if (evt.getPropertyKey() != null && evt.getPropertyKey().equals(getPropertyKey()) && REPLACEMENT_IMAGE.equals(evt.getId())) {
			setImage(toImage(evt.getValue()));
			return;
		}
		super.dispatchEvent(evt);
	}

	static Image toImage(Object value) {
		if (value instanceof Image) {
			return (Image) value;
		}
		if (value instanceof ImageIcon) {
			return ((ImageIcon) value).getImage();
		}
		if (value instanceof byte[]) {
			try {
				return ImageIO.read(new ByteArrayInputStream((byte[]) value));
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	public void setImage(Image image) {
		this.image = image;
		updateIcon();
	}

	public Image getImage() {
		return image;
	}

	private void updateIcon() {
		Image shown = image != null ? image : placeholder != null ? placeholder.getImage() : null;
		if (shown == null) {
			imageLabel.setIcon(null);
			return;
		}
		int w = imageLabel.getWidth() > 0 ? imageLabel.getWidth() : getPreferredSize().width;
		int h = imageLabel.getHeight() > 0 ? imageLabel.getHeight() : getPreferredSize().height;
		int iw = shown.getWidth(null);
		int ih = shown.getHeight(null);
		Icon icon;
		if (w > 0 && h > 0 && iw > 0 && ih > 0) {
			double scale = Math.min((double) w / iw, (double) h / ih);
			icon = new ImageIcon(shown.getScaledInstance(Math.max(1, (int) (iw * scale)), Math.max(1, (int) (ih * scale)), Image.SCALE_SMOOTH));
		} else {
			icon = new ImageIcon(shown);
		}
		imageLabel.setIcon(icon);
	}
}
