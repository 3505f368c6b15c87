/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.grid;

import java.awt.Point;

/**
 * The columns (dimension 0) and rows (dimension 1) that a date area lays out.
 */
public class DateGrid {

	private final GridRow[][] rows = new GridRow[2][];

	public DateGrid() {
		rows[0] = new GridRow[0];
		rows[1] = new GridRow[0];
	}

	/**
	 * Lays the dimension out in equal parts from the start.
	 */
	public void setRows(int dimension, int count, int start, double size) {
		GridRow[] made = new GridRow[count];
		for (int i = 0; i < count; i++) {
			int from = start + (int) Math.round(i * size);
			int to = start + (int) Math.round((i + 1) * size);
			made[i] = new GridRow(dimension, i, from, to - from);
		}
		rows[dimension] = made;
	}

	public int getRowCount(int dimension) {
		return rows[dimension].length;
	}

	public GridRow getRow(int dimension, int index) {
		return rows[dimension][index];
	}

	/**
	 * @param dimension 0 for columns (by x), 1 for rows (by y)
	 * @param fuzz how far outside, in pixels, the point may be and still count for the nearest row
	 * @return the row at the point, or null
	 */
	public GridRow getRowAt(int dimension, Point p, int fuzz) {
		int at = dimension == 0 ? p.x : p.y;
		GridRow nearest = null;
		int nearestDistance = Integer.MAX_VALUE;
		for (GridRow row : rows[dimension]) {
			int distance = at < row.getStart() ? row.getStart() - at : at >= row.getStart() + row.getSize() ? at - (row.getStart() + row.getSize() - 1) : 0;
			if (distance < nearestDistance) {
				nearest = row;
				nearestDistance = distance;
			}
		}
		return nearestDistance <= fuzz ? nearest : null;
	}
}
