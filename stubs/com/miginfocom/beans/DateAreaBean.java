/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.beans;

import com.miginfocom.calendar.datearea.DefaultDateArea;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel holding one date area.
 */
public class DateAreaBean extends JPanel {

	private final DefaultDateArea dateArea;

	/**
	 * @param layoutType {@link DefaultDateArea#LAYOUT_DAYS} or {@link DefaultDateArea#LAYOUT_MONTH}
	 */
	public DateAreaBean(int layoutType) {
		super(new BorderLayout());
		dateArea = new DefaultDateArea(layoutType);
		add(dateArea, BorderLayout.CENTER);
	}

	public DefaultDateArea getDateArea() {
		return dateArea;
	}
}
