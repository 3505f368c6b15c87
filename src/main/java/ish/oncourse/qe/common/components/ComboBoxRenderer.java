package ish.oncourse.qe.common.components;

import ish.oncourse.cayenne.glue.PersistentObject;
import ish.view.components.ComboBox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * Combo box renderer: an entry whose key starts with {@link ComboBox#SEPARATOR} is drawn as a
 * separator, a null entry as an empty line and any other entry by its text.
 */
public class ComboBoxRenderer extends DefaultListCellRenderer {

	private final JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof String && ((String) value).toLowerCase().startsWith(ComboBox.SEPARATOR.toLowerCase())) {
			return separator;
		}
		Object title = value;
		if (value instanceof PersistentObject) {
			Object name = ((PersistentObject) value).getValueForKey("name");
			title = name != null ? name : value;
		}
		return super.getListCellRendererComponent(list, title == null ? " " : title, index, isSelected, cellHasFocus);
	}
}
