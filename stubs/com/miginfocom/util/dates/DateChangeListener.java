/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.dates;

import java.util.EventListener;

/**
 * Told when a date or date range changes (e.g. in a date picker).
 */
public interface DateChangeListener extends EventListener {

	void dateRangeChanged(DateChangeEvent e);
}
