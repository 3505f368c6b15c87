/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.grid;

/**
 * A row (or column) of a date grid: its index and where it lies, in pixels.
 */
public class GridRow {

	private final int dimension;
	private final int index;
	private final int start;
	private final int size;

	/**
	 * @param dimension 0 for a column, 1 for a row
	 */
	public GridRow(int dimension, int index, int start, int size) {
		this.dimension = dimension;
		this.index = index;
		this.start = start;
		this.size = size;
	}

	public int getDimension() {
		return dimension;
	}

	public int getIndex() {
		return index;
	}

	public int getStart() {
		return start;
	}

	public int getSize() {
		return size;
	}
}
