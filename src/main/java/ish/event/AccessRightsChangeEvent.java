/*
 * Carries an access-rights bit mask for one property key as the event value and decodes it into
 * view, new, edit and remove permissions.
 */
package ish.event;

import ish.common.types.Mask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AccessRightsChangeEvent extends CustomEvent {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger(); 
	public AccessRightsChangeEvent(Object source, String propertyKey, int propertyMask) {
		super(source, propertyKey, Integer.valueOf(propertyMask));
		this.logger.entry("init AccessRightsChangeEvent: {}", propertyKey);
	}

	/**
	 * Casts the event value back to an int; this assumes it is the Integer the constructor boxed,
	 * and a null value would throw here.
	 */
	public int maskValue() {
		return ((Integer) getValue()).intValue();
	}

	/**
	 * Each allow method tests one bit: view 1, new 2, edit 4, remove 8; for mask 6 only allowNew
	 * and allowEdit return true.
	 */
	public boolean allowNew() {
		return ((maskValue() & 2) == 2);
	}

	public boolean allowEdit() {
		return ((maskValue() & 4) == 4);
	}

	public boolean allowView() {
		return ((maskValue() & 1) == 1);
	}

	public boolean allowRemove() {
		return ((maskValue() & 8) == 8);
	}

	public String toString() {
		String result = "";
		result += "AccessRightsChangeEvent [";
		result += "property key = " + getPropertyKey();
		result += " source = " + getSource();
		// Null is checked first so printing never fails on the cast that maskValue would make.
		result += " value = " + ((getValue() == null) ? "null" : Mask.maskForIntCode(((Integer) getValue()).intValue())); 
		result += "]";
		return result;
	}
}
