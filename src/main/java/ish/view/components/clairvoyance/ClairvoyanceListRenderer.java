package ish.view.components.clairvoyance;

import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the records of a type-ahead list by the value of the field's display key; the "New..."
 * entry as such. Subclasses format records of their kind, and may add detail to the selected row.
 */
public class ClairvoyanceListRenderer<T extends PersistentObject> extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	private final ClairvoyanceField<T> clairvoyance;
	private final String displayFieldPropertyKey;

	public ClairvoyanceListRenderer(ClairvoyanceField<T> clairvoyance, String displayFieldPropertyKey) {
		this.clairvoyance = clairvoyance;
		this.displayFieldPropertyKey = displayFieldPropertyKey;
	}

	public ClairvoyanceField<T> getClairvoyance() {
		return clairvoyance;
	}

	public String getDisplayFieldPropertyKey() {
		return displayFieldPropertyKey;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setText(formatString(value, isSelected));
		return this;
	}

	/**
	 * @return the text for the value: the value of the display key for a record
	 */
	protected String formatString(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof ClairvoyanceNewObjectPlaceholder) {
			return "New...";
		}
		if (value instanceof PersistentObjectI && displayFieldPropertyKey != null) {
			Object display = ((PersistentObjectI) value).getValueForKey(displayFieldPropertyKey);
			return display == null ? "" : display.toString();
		}
		return value.toString();
	}

	/**
	 * @return the text of a row of the list; the same as {@link #formatString(Object)} unless a
	 *         subclass shows more for the selected row
	 */
	protected String formatString(Object value, boolean isSelected) {
		return formatString(value);
	}
}
