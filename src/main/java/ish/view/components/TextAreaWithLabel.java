package ish.view.components;

import ish.view.StyleManager;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * A text area with its label below, bound to a property key: it shows the controller's value for
 * the key and hands the edited text back when the user leaves it. The area grows with its text. With the character count
 * enabled, the label shows the number of characters typed.
 */
public class TextAreaWithLabel extends CustomComponent<JTextArea> {
	private static final long serialVersionUID = 1L;

	private final JTextArea textArea;
	private boolean textileEnabled = false;
	private boolean characterCountEnabled = false;
	private String labelText;

	public TextAreaWithLabel() {
		textArea = new JTextArea();
		textArea.setFont(StyleManager.EntryFieldFont);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setRows(3);
		textArea.setDocument(new LimitedSizeDocument(32000));
		textArea.addFocusListener(this);
		textArea.addKeyListener(this);
		setComponent(textArea);
		setFocusable(false);

		textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));

		setLayout(new MigLayout("wrap 1, hidemode 3", StyleManager.componentInsets.left + "[grow, fill]" + StyleManager.componentInsets.right,
				StyleManager.componentInsets.top + "[grow, fill]0[]" + StyleManager.componentInsets.bottom));
		// A wrapped area asks for its current width once laid out, which would hold the window at its widest:
		// it keeps the width it asks for before its first layout, as minimum and preferred width.
		int width = textArea.getPreferredSize().width;
		add(textArea, "w " + width + ":" + width);
		add(getLabel());
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		if (getCustomComponentListener() != null && getPropertyKey() != null) {
			Object value = getCurrentValue();
			String text = value == null ? "" : value.toString();
			if (!text.equals(textArea.getText())) {
				textArea.setText(text);
				textArea.setCaretPosition(0);
			}
			updateCount();
		}
		return changed;
	}

	/**
	 * Hands the text to the controller when it differs from the bound value (empty text is null).
	 */
	public void commit() {
		if (!getEnabled() || !textArea.isEditable()) {
			return;
		}
		String text = textArea.getText();
		Object value = text == null || text.isEmpty() ? null : text;
		if (!Objects.equals(value, getCurrentValue())) {
			setCurrentValue(value);
			saveData(value);
		}
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
		super.focusLost(focusEvent);
		if (!focusEvent.isTemporary()) {
			commit();
		}
	}

	@Override
	public void keyReleased(java.awt.event.KeyEvent e) {
		super.keyReleased(e);
		updateCount();
	}

	private void updateCount() {
		if (characterCountEnabled) {
			String base = labelText == null ? "" : labelText + " ";
			getLabel().setText(base + "(" + textArea.getText().length() + " characters)");
			getLabel().setVisible(true);
		}
	}

	@Override
	public void setLabelText(String labelText) {
		this.labelText = labelText;
		super.setLabelText(labelText);
		updateCount();
	}

	@Override
	protected void updateLookState() {
		textArea.setBackground(isEnabled() ? Color.WHITE : StyleManager.DISABLED_BG_COLOR);
	}

	public void setText(String text) {
		textArea.setText(text);
	}

	public String getText() {
		return textArea.getText();
	}

	public void setEditable(boolean editable) {
		textArea.setEditable(editable);
	}

	public void setRows(int rows) {
		textArea.setRows(rows);
	}

	/**
	 * Tells the user (in the tooltip) that the text may use textile markup.
	 */
	public void setTextileEnabled(boolean textileEnabled) {
		this.textileEnabled = textileEnabled;
		setToolTipText(textileEnabled ? TextFieldWithLabel.TEXTILE_TOOLTIP : null);
	}

	public boolean isTextileEnabled() {
		return textileEnabled;
	}

	public void setCharacterCountEnabled(boolean characterCountEnabled) {
		this.characterCountEnabled = characterCountEnabled;
		updateCount();
	}

	public String getLabelText() {
		return labelText;
	}
}
