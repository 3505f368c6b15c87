package ish.view.components.clairvoyance;

import ish.oncourse.IconStore;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * The text field of a type-ahead field. The text searched for is what was typed: the text before
 * the completed (selected) tail. At its right end it can show a link arrow, which follows the link
 * of the field's value when clicked, and a progress icon while a search runs; its validation state
 * (0 none, 1 warning, 2 error) colours its outline.
 */
public class ClairvoyanceTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private static final int ICON_SPACE = 18;

	private final ClairvoyanceField<?> clairvoyance;
	private boolean showLink = false;
	private boolean showAnimatedProgress = false;
	private int validationState = 0;

	public ClairvoyanceTextField(ClairvoyanceField<?> clairvoyance) {
		this.clairvoyance = clairvoyance;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (showLink && isOverLink(e.getX())) {
					e.consume();
					ClairvoyanceTextField.this.clairvoyance.followLink();
				}
			}
		});
		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				setCursor(showLink && isOverLink(e.getX()) ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
						: Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
		});
	}

	private boolean isOverLink(int x) {
		return x >= getWidth() - ICON_SPACE;
	}

	/**
	 * @return the typed part of the text: up to the start of the selection, or all of it
	 */
	public String getSearchableText() {
		String text = getText();
		if (text == null) {
			return "";
		}
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (end > start && end == text.length() && start > 0) {
			return text.substring(0, start);
		}
		return text;
	}

	public void setShowLink(boolean showLink) {
		if (this.showLink != showLink) {
			this.showLink = showLink;
			updateMargin();
			repaint();
		}
	}

	public void setShowAnimatedProgress(boolean showAnimatedProgress) {
		if (this.showAnimatedProgress != showAnimatedProgress) {
			this.showAnimatedProgress = showAnimatedProgress;
			updateMargin();
			repaint();
		}
	}

	public void setValidationState(int validationState) {
		this.validationState = validationState;
		repaint();
	}

	public int getValidationState() {
		return validationState;
	}

	private void updateMargin() {
		Insets m = getMargin();
		int right = (showLink || showAnimatedProgress) ? ICON_SPACE : 2;
		setMargin(new Insets(m == null ? 0 : m.top, m == null ? 2 : m.left, m == null ? 0 : m.bottom, right));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		ImageIcon icon = showAnimatedProgress ? IconStore.ICON_PROGRESS : showLink ? IconStore.ICON_ARROW_RIGHT : null;
		if (icon != null) {
			int x = getWidth() - ICON_SPACE + (ICON_SPACE - icon.getIconWidth()) / 2;
			int y = (getHeight() - icon.getIconHeight()) / 2;
			icon.paintIcon(this, g, x, y);
		}
		if (validationState > 0) {
			g.setColor(validationState == 1 ? Color.BLUE.darker() : Color.RED.darker());
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}
}
