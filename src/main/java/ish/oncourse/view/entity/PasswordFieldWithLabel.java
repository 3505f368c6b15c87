/*
 * Masked text entry bound to a property key through CustomComponent. loadData copies the current
 * value into the field. commit writes the typed text back when Enter is pressed or focus is lost
 * for good, and only when the text differs from the current value.
 */
package ish.oncourse.view.entity;

import ish.view.StyleManager;
import ish.view.components.CustomComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

/**
 * A password entry bound to a property key, like TextFieldWithLabel but showing no characters.
 * The typed text is handed to the controller as a String (null when empty).
 */
public class PasswordFieldWithLabel extends CustomComponent<JPasswordField> implements ActionListener {
	private static final long serialVersionUID = 1L;

	private final JPasswordField field = new JPasswordField();

	public PasswordFieldWithLabel(String labelText, String propertyKey) {
		field.setFont(StyleManager.EntryFieldFont);
		field.addActionListener(this);
		field.addFocusListener(this);
		field.addKeyListener(this);
		setComponent(field);
		setFocusable(false);
		setLayout(new MigLayout("wrap 1, hidemode 3, insets 0", "[grow, fill]", "[fill]0[grow, fill]"));
		add(field);
		add(getLabel());
		setLabelText(labelText);
		setPropertyKey(propertyKey);
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		if (changed) {
			// isLoadingData is raised while the text is set and restored to its earlier value in
			// finally. A load nested inside another load therefore leaves the outer flag as it
			// was, even when an exception is thrown.
			boolean wasLoading = isLoadingData;
			isLoadingData = true;
			try {
				field.setText(getCurrentValue() == null ? "" : getCurrentValue().toString());
			} finally {
				isLoadingData = wasLoading;
			}
		}
		return changed;
	}

	private void commit() {
		// Nothing is saved while the component is disabled or the field is not editable.
		if (!getEnabled() || !field.isEditable()) {
			return;
		}
		String text = new String(field.getPassword());
		String value = text.isEmpty() ? null : text;
		// Objects.equals skips a save when nothing changed. For example, pressing Enter and then
		// tabbing away saves only once, and an empty field over a null current value saves
		// nothing.
		if (!Objects.equals(value, getCurrentValue())) {
			setCurrentValue(value);
			saveData(value);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		commit();
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
		super.focusLost(focusEvent);
		// Temporary focus loss, such as switching to another window, does not commit.
		if (!focusEvent.isTemporary()) {
			commit();
		}
	}
}
