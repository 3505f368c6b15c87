package ish.view.components;

import ish.view.StyleManager;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import net.miginfocom.swing.MigLayout;

/**
 * Read-only text bound to a property key: it shows the controller's value for the key (through
 * the text formatter or the controller's formatter, if any; an Icon value is shown as the icon,
 * text that is already HTML as it is).
 * A click is reported to the controller as a property change named by the click action key with
 * the new value {@link CustomComponent#CLICKED_VALUE} (or {@link CustomComponent#RIGHT_CLICKED_VALUE});
 * with a link shown, a click reports the link action key with the shown value.
 */
public class LabelComponent extends CustomComponent<JLabel> {
	private static final long serialVersionUID = 1L;

	private final JLabel textLabel;
	private DefaultFormatter textFormatter;
	private String clickActionKey;
	private String linkActionKey;
	private String suppressActionLinkKey;
	private boolean showLink = false;
	private boolean wrap = false;
	private boolean textileEnabled = false;
	private boolean underlineWhenMouseOver = false;
	private boolean mouseOver = false;

	public LabelComponent() {
		textLabel = new JLabel();
		textLabel.setFont(StyleManager.EntryFieldFont);
		setComponent(textLabel);
		setFocusable(false);
		textLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				labelClicked(e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				mouseOver = true;
				if (underlineWhenMouseOver) {
					textLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					showValue(getCurrentValue());
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				mouseOver = false;
				if (underlineWhenMouseOver) {
					showValue(getCurrentValue());
				}
			}
		});
		getLabel().setVisible(false);
		setLayout(new MigLayout("wrap 1, hidemode 3", StyleManager.componentInsets.left + "[grow, fill]" + StyleManager.componentInsets.right,
				StyleManager.componentInsets.top + "[fill]0[grow, fill]" + StyleManager.componentInsets.bottom));
		add(textLabel);
		add(getLabel());
	}

	protected void labelClicked(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		if (showLink && linkActionKey != null && !isLinkSuppressed() && getCurrentValue() != null) {
			firePropertyChange(linkActionKey, null, getCurrentValue());
			return;
		}
		String name = clickActionKey != null ? clickActionKey : getPropertyKey();
		if (name != null) {
			firePropertyChange(name, null, SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger() ? RIGHT_CLICKED_VALUE : CLICKED_VALUE);
		}
	}

	private boolean isLinkSuppressed() {
		if (suppressActionLinkKey == null || getCustomComponentListener() == null) {
			return false;
		}
		return Boolean.TRUE.equals(getCustomComponentListener().getValueForKey(suppressActionLinkKey));
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		if (getCustomComponentListener() != null && getPropertyKey() != null) {
			showValue(getCurrentValue());
		}
		return changed;
	}

	protected void showValue(Object value) {
		if (value instanceof Icon) {
			textLabel.setIcon((Icon) value);
			textLabel.setText(null);
			return;
		}
		// a Map (e.g. a file name and its abbreviation) is shown by the view that binds it
		String text = value instanceof Map ? "" : format(value);
		if (text != null && text.regionMatches(true, 0, "<html>", 0, 6)) {
			textLabel.setText(text);
			textLabel.setCursor(Cursor.getDefaultCursor());
		} else if ((showLink && value != null && !isLinkSuppressed()) || (underlineWhenMouseOver && mouseOver && text != null && !text.isEmpty())) {
			textLabel.setText("<html><u>" + escape(text) + "</u></html>");
			textLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if ((wrap || textileEnabled) && text != null) {
			textLabel.setText("<html>" + escape(text).replace("\n", "<br>") + "</html>");
			textLabel.setCursor(Cursor.getDefaultCursor());
		} else {
			textLabel.setText(text);
			textLabel.setCursor(Cursor.getDefaultCursor());
		}
	}

	private String format(Object value) {
		DefaultFormatter formatter = textFormatter;
		if (formatter == null && getCustomComponentListener() != null && getPropertyKey() != null) {
			formatter = getCustomComponentListener().getFormatterForKey(getPropertyKey());
		}
		if (formatter != null && value != null) {
			try {
				return formatter.valueToString(value);
			} catch (ParseException e) {
				// shown as plain text below
			}
		}
		return value == null ? "" : value.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void setText(String text) {
		textLabel.setText(text);
	}

	public String getText() {
		return textLabel.getText();
	}

	public void setValue(Object value) {
		setCurrentValue(value);
		showValue(value);
	}

	public Object getValue() {
		return getCurrentValue();
	}

	public void setIcon(Icon icon) {
		textLabel.setIcon(icon);
	}

	public void setHorizontalAlignment(int alignment) {
		textLabel.setHorizontalAlignment(alignment);
	}

	public void setHorizontalTextPosition(int position) {
		textLabel.setHorizontalTextPosition(position);
	}

	public void setVerticalAlignment(int alignment) {
		textLabel.setVerticalAlignment(alignment);
	}

	@Override
	public void setFont(java.awt.Font font) {
		super.setFont(font);
		if (textLabel != null) {
			textLabel.setFont(font);
		}
	}

	@Override
	public void setForeground(java.awt.Color fg) {
		super.setForeground(fg);
		if (textLabel != null) {
			textLabel.setForeground(fg);
		}
	}

	public void setTextFormatter(DefaultFormatter textFormatter) {
		this.textFormatter = textFormatter;
	}

	public void setFormatter(DefaultFormatter formatter) {
		setTextFormatter(formatter);
	}

	/**
	 * Shows the icon beside the text.
	 * 
	 * @param iconTextGap the gap between icon and text
	 * @param top the space above the icon and text
	 */
	public void setCustomIcon(Icon icon, int iconTextGap, int top) {
		textLabel.setIcon(icon);
		textLabel.setIconTextGap(iconTextGap);
		textLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
		textLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(top, 0, 0, 0));
	}

	/**
	 * With this set the text is underlined while the mouse is over it, as a link.
	 */
	public void setUnderlineWhenMouseOver(boolean underline) {
		this.underlineWhenMouseOver = underline;
	}

	public String getClickActionKey() {
		return clickActionKey;
	}

	public void setClickActionKey(String clickActionKey) {
		this.clickActionKey = clickActionKey;
		textLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void setLinkActionKey(String linkActionKey) {
		this.linkActionKey = linkActionKey;
	}

	public void setSuppressActionLinkKey(String suppressActionLinkKey) {
		this.suppressActionLinkKey = suppressActionLinkKey;
	}

	public void setShowLink(boolean showLink) {
		this.showLink = showLink;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	/**
	 * With textile enabled the text keeps its line breaks.
	 */
	public void setTextileEnabled(boolean textileEnabled) {
		this.textileEnabled = textileEnabled;
	}

	public boolean isTextileEnabled() {
		return textileEnabled;
	}

	/**
	 * The listener also hears the mouse over the inner label, which takes the mouse events.
	 */
	@Override
	public synchronized void addMouseListener(java.awt.event.MouseListener l) {
		super.addMouseListener(l);
		if (textLabel != null) {
			textLabel.addMouseListener(l);
		}
	}

	@Override
	public synchronized void removeMouseListener(java.awt.event.MouseListener l) {
		super.removeMouseListener(l);
		if (textLabel != null) {
			textLabel.removeMouseListener(l);
		}
	}
}
