/*
 * A formatted text field that uses one formatter for the default, display and edit roles, starting
 * with a DefaultFormatter.
 */
package ish.oncourse.qe.common.components;

import ish.util.DefaultFormatter;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

public class TextField extends JFormattedTextField implements Formattable {

	public TextField() {
		super();
		setTextFormatter(new DefaultFormatter());
	}

	@Override
	public void setTextFormatter(AbstractFormatter formatter) {
		this.setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter));
	}
}
