/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.ashape.shapes;

import com.miginfocom.ashape.Visibility;
import com.miginfocom.util.PropertyKey;

import java.awt.Font;
import java.awt.Paint;

/**
 * Keys of the attributes of the shapes that make up a painted activity.
 */
public final class AShape {

	/**
	 * Text of a text shape; may hold templates such as
	 * {@link com.miginfocom.calendar.activity.ActivityInteractor#TEMPL_START_TIME}.
	 */
	public static final PropertyKey A_TEXT = PropertyKey.getKey("text", String.class);

	public static final PropertyKey A_FONT = PropertyKey.getKey("font", Font.class);

	/**
	 * Fill of a filled shape, or colour of an outline; null paints nothing.
	 */
	public static final PropertyKey A_PAINT = PropertyKey.getKey("paint", Paint.class);

	public static final PropertyKey A_VISIBILITY = PropertyKey.getKey("visibility", Visibility.class);

	private AShape() {
	}
}
