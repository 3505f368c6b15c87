/*
 * A property change listener that cuts string values longer than maxLength, writes the shortened
 * text back into a text component source, and then passes a rebuilt event to
 * propertyChangeAfterLimitation for subclasses to handle.
 */
package ish.oncourse.qe.common.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

public class TextLengthLimitAdapter implements PropertyChangeListener {
	public static final int MAX_LENGTH_128 = 128;
	public static final int MAX_LENGTH_512 = 512;
	public static final int MAX_LENGTH_1024 = 1024;
	public static final int MAX_LENGTH_32000 = 32000;
	
	private int maxLength;
	
	public TextLengthLimitAdapter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object newValue = evt.getNewValue();
		if (evt.getNewValue() instanceof String) {
			final String newValueToString = (String) evt.getNewValue();
			// With maxLength 128, a 130-character value is cut to its first 128 characters; values
			// that are not strings pass through unchanged.
			if (newValueToString.length() > maxLength) {
				newValue = newValueToString.substring(0, maxLength);
				if (evt.getSource() instanceof JTextComponent) {
					((JTextComponent) evt.getSource()).setText((String) newValue);
				}
			} 
		}
		// The rebuilt event keeps the original source, name and old value; only the new value may
		// be shortened.
		propertyChangeAfterLimitation(new PropertyChangeEvent(evt.getSource(), evt.getPropertyName(), evt.getOldValue(), newValue));
	}
	
	public void propertyChangeAfterLimitation(PropertyChangeEvent evt) {
		
	}
}
