/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.category;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All known categories, by id.
 */
public final class CategoryDepository {

	private static final Map<Object, Category> CATEGORIES = new LinkedHashMap<>();

	private CategoryDepository() {
	}

	public static synchronized boolean containsCategory(Object id) {
		return CATEGORIES.containsKey(id);
	}

	/**
	 * Adds the category, replacing one of the same id.
	 *
	 * @param source who adds it
	 * @param index its position among the categories, or a negative or too large value for the end
	 */
	public static synchronized void addBrokedCategory(Category category, Object source, int index) {
		CATEGORIES.remove(category.getId());
		if (index < 0 || index >= CATEGORIES.size()) {
			CATEGORIES.put(category.getId(), category);
			return;
		}
		Map<Object, Category> reordered = new LinkedHashMap<>();
		int i = 0;
		for (Map.Entry<Object, Category> entry : CATEGORIES.entrySet()) {
			if (i++ == index) {
				reordered.put(category.getId(), category);
			}
			reordered.put(entry.getKey(), entry.getValue());
		}
		CATEGORIES.clear();
		CATEGORIES.putAll(reordered);
	}

	public static synchronized Category getCategory(Object id) {
		return CATEGORIES.get(id);
	}
}
