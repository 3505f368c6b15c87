package ish.view.components;

import ish.oncourse.cayenne.CustomField;
import ish.view.StyleManager;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The custom fields of a record (bound to its list of custom fields): one text field per field,
 * captioned with the field's type. Editing a field sets its value and tells the controller that
 * the list changed.
 */
public class CustomFieldsContainer extends CustomComponent<JPanel> {
	private static final long serialVersionUID = 1L;

	private final JPanel fieldsPanel;

	public CustomFieldsContainer() {
		fieldsPanel = new JPanel(new MigLayout("wrap 2, insets 0", "[grow, fill]8[grow, fill]", ""));
		fieldsPanel.setOpaque(false);
		setComponent(fieldsPanel);
		setFocusable(false);
		setLayout(new MigLayout("wrap 1, insets 0, hidemode 3", "[grow, fill]", "[grow, fill]"));
		add(fieldsPanel);
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		if (changed || fieldsPanel.getComponentCount() == 0) {
			updateFields();
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void updateFields() {
		fieldsPanel.removeAll();
		Object value = getCurrentValue();
		if (value instanceof List) {
			for (Object o : (List<Object>) value) {
				if (o instanceof CustomField) {
					addField((CustomField) o);
				}
			}
		}
		fieldsPanel.revalidate();
		fieldsPanel.repaint();
	}

	private void addField(final CustomField field) {
		final JTextField text = new JTextField(field.getValue() == null ? "" : field.getValue());
		text.setFont(StyleManager.EntryFieldFont);
		text.setEnabled(isEnabled());
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				String newValue = text.getText().isEmpty() ? null : text.getText();
				if (!Objects.equals(newValue, field.getValue())) {
					field.setValue(newValue);
					saveData(getCurrentValue());
				}
			}
		});
		JLabel caption = new JLabel(field.getCustomFieldType() == null ? "" : field.getCustomFieldType().getName());
		caption.setFont(StyleManager.LabelFont);
		JPanel cell = new JPanel(new MigLayout("wrap 1, insets 0", "[grow, fill]", "[]0[]"));
		cell.setOpaque(false);
		cell.add(text);
		cell.add(caption);
		fieldsPanel.add(cell);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (fieldsPanel != null) {
			for (java.awt.Component c : fieldsPanel.getComponents()) {
				for (java.awt.Component inner : ((JPanel) c).getComponents()) {
					inner.setEnabled(enabled);
				}
			}
		}
	}
}
