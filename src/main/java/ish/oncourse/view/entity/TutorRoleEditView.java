/*
 * Lays out a tutor's role in a class. Tutor, role, web visibility and confirmed-on bind to
 * CourseClassTutor properties; the session and payroll boxes, wage type, count, amount and expense
 * account bind to keys of TutorRoleEditController rather than to the record. Two growing columns,
 * with hidemode 3 so components the controller hides leave no gap.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.controller.entity.TutorRoleEditController;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

/**
 * A tutor's role in a class: the tutor, the role, web visibility, and for a new role the sessions
 * and the wage to add to the class budget.
 */
public class TutorRoleEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public TutorRoleEditView(TutorRoleEditController controller) {
		super(controller);

		ClairvoyanceField<Contact> tutor = new ClairvoyanceField<Contact>(Contact.class);
		tutor.setLabelText("Tutor");
		tutor.setPropertyKey(CourseClassTutor.TUTOR.getName());
		tutor.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		// Only contacts whose IS_TUTOR is true are offered.
		tutor.setExpression(Contact.IS_TUTOR.eq(Boolean.TRUE));

		ComboBox role = new ComboBox();
		role.setLabelText("Role");
		role.setPropertyKey(CourseClassTutor.DEFINED_TUTOR_ROLE.getName());

		CheckBox inPublicity = new CheckBox();
		inPublicity.setLabelText("Make tutor visible on the website");
		inPublicity.setPropertyKey(CourseClassTutor.IN_PUBLICITY.getName());

		TextFieldWithLabel confirmedOn = new TextFieldWithLabel("Confirmed on", CourseClassTutor.CONFIRMED_ON.getName());

		// These keys belong to the controller; the values are held there, not on the tutor role
		// record.
		CheckBox addToSessions = new CheckBox();
		addToSessions.setLabelText("Add this tutor to all sessions of the class");
		addToSessions.setPropertyKey(TutorRoleEditController.ADD_TUTOR_TO_SESSIONS);

		CheckBox addToPayroll = new CheckBox();
		addToPayroll.setLabelText("Add wages for this tutor to the class budget");
		addToPayroll.setPropertyKey(TutorRoleEditController.ADD_TUTOR_TO_PAYROLL);

		ComboBox wageType = new ComboBox();
		wageType.setLabelText("Wage type");
		wageType.setPropertyKey(TutorRoleEditController.WAGETYPE);

		// Count and amount are right-aligned, as numbers.
		TextFieldWithLabel count = new TextFieldWithLabel("Count", TutorRoleEditController.WAGE_PER_UNIT_COUNT);
		count.setAlignsTextRight(true);

		TextFieldWithLabel amount = new TextFieldWithLabel("Amount", TutorRoleEditController.AMOUNT);
		amount.setAlignsTextRight(true);

		ComboBox account = new ComboBox();
		account.setLabelText("Expense account");
		account.setPropertyKey(TutorRoleEditController.WAGE_ACCOUNT);

		// Columns of at least 250 and 150 pixels. Rows by the adds: tutor with role, visibility
		// with confirmed-on, add-to-sessions, then a 20 pixel gap before add-to-payroll, wage type
		// with count, and amount with expense account.
		setLayout(new MigLayout("wrap 2, hidemode 3", "[250::, grow, fill][150::, grow, fill]", "[][][]20[][][][]"));
		add(tutor);
		add(role);
		add(inPublicity);
		add(confirmedOn);
		add(addToSessions, "span 2");
		add(addToPayroll, "span 2");
		add(wageType);
		add(count);
		add(amount);
		add(account);
	}
}
