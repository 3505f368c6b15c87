package ish.oncourse.qe.common.components;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combo box renderer that shows, for each item, the text the given map holds for it.
 */
public class CustomRenderer extends DefaultListCellRenderer {

	private final Map<?, ?> titles;

	public CustomRenderer(Map<?, ?> titles) {
		this.titles = titles;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Object title = value != null && titles != null && titles.containsKey(value) ? titles.get(value) : value;
		return super.getListCellRendererComponent(list, title == null ? " " : title, index, isSelected, cellHasFocus);
	}
}
