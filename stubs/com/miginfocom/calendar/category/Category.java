/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.category;

/**
 * A category that activities may belong to (by id), in a tree under its parent.
 */
public class Category {

	private final Object id;
	private final String name;
	private final Object parentId;

	public Category(Object id, String name, Object parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public Object getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Object getParentId() {
		return parentId;
	}

	@Override
	public String toString() {
		return name;
	}
}
