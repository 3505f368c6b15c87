/*
 * Lets callers replace the formatter a widget uses between values and text.
 */
package ish.oncourse.qe.common.components;

import javax.swing.JFormattedTextField;

public interface Formattable {

	void setTextFormatter(JFormattedTextField.AbstractFormatter textFormatter);

}
