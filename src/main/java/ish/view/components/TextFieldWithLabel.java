package ish.view.components;

import ish.util.MoneyFormatter;
import ish.util.RuntimeUtil;
import ish.view.StyleManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Map;
import java.util.Objects;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import net.miginfocom.swing.MigLayout;

/**
 * A text field with its label below, bound to a property key: it shows the controller's value for
 * the key (through the controller's formatter for the key, if any) and hands an edited value back
 * to the controller when the user presses enter or leaves the field.
 */
public class TextFieldWithLabel extends CustomComponent<JFormattedTextField> implements ActionListener {
	private static final long serialVersionUID = 1L;

	public static final String TEXTILE_TOOLTIP = "Textile markup can be used to format this text";

	private final TextFieldWithIcon textField;
	private DefaultFormatter textFormatter;
	/** when set, the value is one of the controller's choices and the field shows its key */
	private boolean useChoicesKeyForDisplay = false;
	private boolean textileEnabled = false;
	private boolean formatterInstalled = false;
	private DefaultFormatter installedFormatter;

	public TextFieldWithLabel() {
		textField = new TextFieldWithIcon();
		textField.setFont(StyleManager.EntryFieldFont);
		textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
		textField.setDocument(new LimitedSizeDocument(TEXT_LENGHT_LTMIT));
		textField.addActionListener(this);
		textField.addFocusListener(this);
		textField.addKeyListener(this);
		setComponent(textField);
		setFocusable(false);

		setLayout(new MigLayout("wrap 1, hidemode 3", StyleManager.componentInsets.left + "[grow, fill]" + StyleManager.componentInsets.right,
				StyleManager.componentInsets.top + "[fill]0[grow, fill]" + StyleManager.componentInsets.bottom));
		add(textField);
		if (RuntimeUtil.isRunningOnMac()) {
			add(getLabel(), "gap left 5");
		} else {
			add(getLabel());
		}
	}

	public TextFieldWithLabel(String labelText, String propertyKey) {
		this();
		setLabelText(labelText);
		setPropertyKey(propertyKey);
	}

	/**
	 * Formatter used in place of the controller's formatter for the key.
	 */
	public void setTextFormatter(DefaultFormatter formatter) {
		this.textFormatter = formatter;
		setFormatter(formatter);
	}

	/**
	 * Makes the field show and read its value through the formatter; amounts of money and numbers
	 * are aligned right.
	 */
	public void setFormatter(DefaultFormatter formatter) {
		if (formatter != null) {
			formatter.setCommitsOnValidEdit(false);
			textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
			formatterInstalled = true;
			Class<?> valueClass = formatter.getValueClass();
			setAlignsTextRight(formatter instanceof MoneyFormatter || (valueClass != null && Number.class.isAssignableFrom(valueClass)));
		}
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		if (getCustomComponentListener() != null && getPropertyKey() != null) {
			if (textFormatter == null) {
				DefaultFormatter formatter = getCustomComponentListener().getFormatterForKey(getPropertyKey());
				if (formatter != null && formatter != installedFormatter) {
					installedFormatter = formatter;
					setFormatter(formatter);
				}
			}
			showValue(getCurrentValue());
		}
		return changed;
	}

	private void showValue(Object value) {
		boolean wasLoading = isLoadingData;
		isLoadingData = true;
		try {
			if (useChoicesKeyForDisplay && getCustomComponentListener() != null) {
				Map<String, ?> choices = getCustomComponentListener().getChoicesForKey(getPropertyKey());
				textField.setText(choices == null ? "" : keyForValue(choices, value));
			} else if (formatterInstalled) {
				textField.setValue(value);
			} else {
				textField.setText(value == null ? "" : value.toString());
			}
		} finally {
			isLoadingData = wasLoading;
		}
	}

	private static String keyForValue(Map<String, ?> choices, Object value) {
		for (Map.Entry<String, ?> e : choices.entrySet()) {
			if (Objects.equals(e.getValue(), value)) {
				return e.getKey();
			}
		}
		return "";
	}

	/**
	 * @return the value the text stands for: parsed by the formatter, or the text itself (null
	 *         when empty)
	 */
	protected Object readValue() throws ParseException {
		String text = textField.getText();
		if (useChoicesKeyForDisplay && getCustomComponentListener() != null) {
			Map<String, ?> choices = getCustomComponentListener().getChoicesForKey(getPropertyKey());
			return choices == null ? null : choices.get(text);
		}
		if (text == null || text.isEmpty()) {
			return null;
		}
		if (formatterInstalled && textField.getFormatter() != null) {
			return textField.getFormatter().stringToValue(text);
		}
		return text;
	}

	/**
	 * Hands the edited value to the controller when it differs from the bound value; text that
	 * cannot be parsed is put back to the bound value.
	 */
	public void commit() {
		if (!getEnabled() || !textField.isEditable()) {
			return;
		}
		try {
			Object value = readValue();
			if (!useChoicesKeyForDisplay && !Objects.equals(value, textField.getValue())) {
				// tells listeners of the field's "value"
				textField.setValue(value);
			}
			if (!Objects.equals(value, getCurrentValue())) {
				setCurrentValue(value);
				saveData(value);
			}
		} catch (ParseException e) {
			// nothing valid was typed
		}
		if (getCustomComponentListener() != null) {
			forceLoadData();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		commit();
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
		super.focusLost(focusEvent);
		if (!focusEvent.isTemporary()) {
			commit();
		}
	}

	@Override
	protected void updateLookState() {
		textField.setBackground(isEnabled() ? java.awt.Color.WHITE : StyleManager.DISABLED_BG_COLOR);
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public Object getValue() {
		try {
			return readValue();
		} catch (ParseException e) {
			return null;
		}
	}

	public void setValue(Object value) {
		setCurrentValue(value);
		showValue(value);
	}

	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}

	public void setAlignsTextRight(boolean alignsTextRight) {
		textField.setHorizontalAlignment(alignsTextRight ? SwingConstants.RIGHT : SwingConstants.LEADING);
	}

	public void setLabelHorizontalAlignment(int alignment) {
		getLabel().setHorizontalAlignment(alignment);
	}

	public void setUseChoicesKeyForDisplay(boolean useChoicesKeyForDisplay) {
		this.useChoicesKeyForDisplay = useChoicesKeyForDisplay;
	}

	/**
	 * Tells the user (in the tooltip) that the text may use textile markup.
	 */
	public void setTextileEnabled(boolean textileEnabled) {
		this.textileEnabled = textileEnabled;
		setToolTipText(textileEnabled ? TEXTILE_TOOLTIP : null);
	}

	public boolean isTextileEnabled() {
		return textileEnabled;
	}

	@Override
	public Label getLabel() {
		return super.getLabel();
	}

	public String getLabelText() {
		return getLabel().getText();
	}

	/**
	 * Draws the control over the field; it gets the field's mouse events first.
	 */
	public void setAdditionalControl(AdditionalControl additionalControl) {
		textField.setAdditionalControl(additionalControl);
	}

	public void setColumns(int columns) {
		textField.setColumns(columns);
	}
}
