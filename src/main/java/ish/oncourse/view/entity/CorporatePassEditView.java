/*
 * Form for a corporate pass. It has a contact lookup displayed by last name, text fields for
 * password, expiry date and invoice email, and a label bound to the times-used key. Below them is
 * a table of the pass's linked classes. Each table row is a CorporatePassCourseClass join record,
 * shown through its course class as course name, course code and class code. The add and remove
 * buttons are wired to the controller's class actions.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.CorporatePassCourseClass;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.entity.CorporatePassEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.LabelComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of a corporate pass.
 */
public class CorporatePassEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public CorporatePassEditView(CorporatePassEditController controller) {
		super(controller);

		ClairvoyanceField<Contact> contact = new ClairvoyanceField<Contact>(Contact.class);
		contact.setLabelText("Contact");
		contact.setPropertyKey(CorporatePass.CONTACT.getName());
		contact.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());

		TextFieldWithLabel password = new TextFieldWithLabel("Password", CorporatePass.PASSWORD.getName());
		TextFieldWithLabel expiry = new TextFieldWithLabel("Expiry date", CorporatePass.EXPIRY_DATE.getName());
		TextFieldWithLabel invoiceEmail = new TextFieldWithLabel("Invoice email", CorporatePass.INVOICE_EMAIL.getName());

		LabelComponent timesUsed = new LabelComponent();
		timesUsed.setLabelText("Times used");
		timesUsed.setPropertyKey(CorporatePass.TIMES_USED_PROPERY);

		PersistentObjectTableColumnModel columns = new PersistentObjectTableColumnModel(CorporatePassCourseClass.class);
		// Each column key is a dotted path from the join record through COURSE_CLASS, built with
		// dot(). The second argument is the header text.
		columns.addColumn(new PersistentObjectTableColumn(CorporatePassCourseClass.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.NAME)
				.getName(), "Course"));
		columns.addColumn(new PersistentObjectTableColumn(CorporatePassCourseClass.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.CODE)
				.getName(), "Course code"));
		columns.addColumn(new PersistentObjectTableColumn(CorporatePassCourseClass.COURSE_CLASS.dot(CourseClass.CODE).getName(), "Class code"));
		SubrecordList<CorporatePassCourseClass> classes = new SubrecordList<CorporatePassCourseClass>(KeyCode.CORPORATE_PASS);
		// The label tells users that an empty list means all classes. Nothing in this view
		// enforces that rule.
		classes.setLabelText("Valid for classes (all classes when none listed)");
		classes.setObjectClass(CorporatePassCourseClass.class);
		classes.setPropertyKey(CorporatePass.CORPORATE_PASS_COURSE_CLASSES.getName());
		classes.setTableModel(new PersistentObjectTableModel<CorporatePassCourseClass>(columns));
		classes.setLoadRecordAction("");
		classes.setAddButtonAction(CorporatePassEditController.ADD_CLASS_ACTION);
		classes.setRemoveButtonAction(CorporatePassEditController.REMOVE_CLASS_ACTION);

		// Two equal columns, each at least 250 pixels. Row one holds the full-width contact, rows
		// two and three hold the paired fields, and row four holds the class table, which is at
		// least 200 pixels tall and takes any extra height.
		setLayout(new MigLayout("wrap 2", "[250::, grow, fill][250::, grow, fill]", "[][][][200::, grow, fill]"));
		add(contact, "span 2");
		add(password);
		add(expiry);
		add(invoiceEmail);
		add(timesUsed);
		add(classes, "span 2");
	}
}
