package ish.oncourse.view.cell;

import java.util.Map;
import java.util.Objects;

/**
 * Renders a value by its display name from a map of choices: either value to name, or name to
 * value (as the choices of a combo box).
 */
public class TableCellRendererChoices extends TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final Map<?, ?> choices;

	public TableCellRendererChoices(Map<?, ?> choices) {
		this.choices = choices;
	}

	@Override
	protected String format(Object value) {
		if (value == null || choices == null) {
			return value == null ? "" : value.toString();
		}
		Object name = choices.get(value);
		if (name instanceof String) {
			return (String) name;
		}
		for (Map.Entry<?, ?> e : choices.entrySet()) {
			if (Objects.equals(e.getValue(), value) && e.getKey() != null) {
				return e.getKey().toString();
			}
		}
		return value.toString();
	}
}
