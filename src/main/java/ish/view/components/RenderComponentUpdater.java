package ish.view.components;

import java.awt.Component;

/**
 * Adjusts the component a table's renderer returned for a cell, given the row's record.
 */
public interface RenderComponentUpdater {

	/**
	 * @param component the rendered cell
	 * @param value the record of the cell's row
	 * @return the component to show
	 */
	Component update(Component component, Object value);
}
