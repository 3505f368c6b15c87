/*
 * Builds the panel shown as a sheet for editing and checking a student's USI details. It holds a
 * notice across both columns, four labelled fields in a two-column grid, and a last row with
 * Cancel and Verify USI buttons. All fields and buttons are created in init, so init must run
 * before any getter is used. The controller attaches its listeners through the getters and finds
 * each field by its property key.
 */
package ish.oncourse.view.contact.usi;

import ish.view.components.Button;
import ish.view.components.Label;
import ish.view.components.TextFieldWithLabel;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The USI edit view which is used as a sheet.
 *
 */
public class USIEditView extends JPanel {	
	private Label message;
	
	private TextFieldWithLabel studentFirstName;
	private TextFieldWithLabel studentLastName;
	private TextFieldWithLabel studentBirthDate;
	private TextFieldWithLabel usiCode;

	private Button verifyUSI;
	private Button cancel;
		
	void init() {
		// "wrap 2" starts a new row after every second component, so first and last name share one
		// row and birth date and USI code the next. Both columns grow equally.
		setLayout(new MigLayout("wrap 2", "[fill, grow, 50%][fill,  grow, 50%]", "[][][][]"));
		message = new Label("The data you are about to edit will change information associated with the student's verified USI.");
		// Spanning both columns keeps the notice on its own row above the fields.
		add(message, "span 2, wrap");
		studentFirstName = new USISheetTextField();
		// The property key must match a USIValue property name. The controller uses it both to
		// write the edited value through BeanUtils and to find this field's validation failure.
		studentFirstName.setPropertyKey(USIValue.PROPERTY_studentFirstName);
		studentFirstName.setLabelText("First name");
		add(studentFirstName);
		
		studentLastName = new USISheetTextField();
		studentLastName.setPropertyKey(USIValue.PROPERTY_studentLastName);
		studentLastName.setLabelText("Last name");
		add(studentLastName);
		
		studentBirthDate = new USISheetTextField();
		studentBirthDate.setPropertyKey(USIValue.PROPERTY_studentBirthDate);
		studentBirthDate.setLabelText("Date of birth");
		add(studentBirthDate);
		
		usiCode = new USISheetTextField();
		usiCode.setPropertyKey(USIValue.PROPERTY_usiCode);
		usiCode.setLabelText("Unique student identifier(USI)");
		add(usiCode);
		
		
		cancel = new Button();
		cancel.setActionKey(KeyEvent.VK_ESCAPE);
		cancel.setLabelText("Cancel");		
		
		verifyUSI = new Button();
		verifyUSI.setActionKey(KeyEvent.VK_ENTER);
		verifyUSI.setLabelText("Verify USI");
		
		
		// newline starts the button row and skip 1 leaves the first column empty. split 2 with
		// gapbefore push puts Cancel and Verify USI side by side at the right of the second
		// column.
		add(cancel, "newline, skip 1, split 2, gapbefore push");
		
		add(verifyUSI);
	}
	
	private static class USISheetTextField extends TextFieldWithLabel {
		
		/**
		 * Reports the field's own enabled state so it stays editable inside the sheet.
		 */
		@Override
		public boolean getEnabled() {
			return super.isEnabled();
		}
	}	

	public TextFieldWithLabel getStudentFirstName() {
		return studentFirstName;
	}

	public TextFieldWithLabel getStudentLastName() {
		return studentLastName;
	}

	public TextFieldWithLabel getStudentBirthDate() {
		return studentBirthDate;
	}

	public TextFieldWithLabel getUsiCode() {
		return usiCode;
	}

	public Button getVerifyUSI() {
		return verifyUSI;
	}

	public Button getCancel() {
		return cancel;
	}
}
