/*
 * Lays out the certificate edit panel: student, qualification, certificate type, module outcomes,
 * notes and dates. Most fields are keyed by Certificate property paths such as
 * student.contact.suburb, and the parent controller's new-record flag decides whether the
 * certificate number, printed date and revoked date are shown at all. The constructor captures
 * that flag before it calls initComponents, which builds and adds every component in a single
 * pass.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.EditController;
import ish.view.PersistentObjectTableModel;
import ish.view.components.RadioButton;
import ish.view.components.SubrecordList;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Dimension;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Panel which is responsible to produce editing a certificate details
 * 
 */
public class CertificateEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Captured from the controller once at construction, so the optional read-only fields reflect
	 * the record's state when the panel was built.
	 */
	private final boolean isNewRecord;

	public CertificateEditView(EditController<?> parent) {
		super(parent);
		// This must be assigned before initComponents runs; if the call came first, the final
		// field would still read false and the read-only fields would always be added.
		isNewRecord = parent.isNewRecord();
		initComponents();
	}
	
	/**
	 * Here we create all the needed ui components
	 */
	private void initComponents() {
		// The column constraint fills and grows every column. The row string declares seven rows,
		// and the later rows grow to absorb extra height.
		MigLayout layout = new MigLayout("","fill, grow","[][][][][grow][fill, grow][fill, grow]");
		this.setLayout(layout);
		
		ClairvoyanceField<Contact> contactField = new ClairvoyanceField<Contact>(Contact.class);
		contactField.setLabelText("Student name");
		contactField.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		contactField.setPropertyKey("contact_prop");
		// only students which are not companies
		contactField.setExpression(ExpressionFactory.noMatchExp(Contact.IS_COMPANY.getName(), true)
				.andExp(ExpressionFactory.matchExp(Contact.IS_STUDENT.getName(), true)));
		// "newline" starts a new row, so the contact lookup and the suburb and birth-date fields
		// after it share the first row.
		add(contactField,"newline");

		TextFieldWithLabel suburbField = new TextFieldWithLabel();
		suburbField.setLabelText("Suburb");
		// The path runs certificate → student → contact → suburb, so the field shows the chosen
		// student's suburb.
		suburbField.setPropertyKey(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.SUBURB).getName());
		add(suburbField);
		
		TextFieldWithLabel dateOfBirthField = new TextFieldWithLabel();
		dateOfBirthField.setEnabled(false);
		dateOfBirthField.setLabelText("Date of birth");
		dateOfBirthField.setPropertyKey(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.BIRTH_DATE).getName());
		add(dateOfBirthField);

		ClairvoyanceField<Qualification> nationalCode = new ClairvoyanceField<Qualification>(Qualification.class);
		nationalCode.setLabelText("National code");
		nationalCode.setDisplayFieldPropertyKey(Qualification.NATIONAL_CODE.getName());
		// This field and the qualification field below share the qualification key. They offer two
		// ways to pick the same relation: one matches by national code and the other by title.
		nationalCode.setPropertyKey(Certificate.QUALIFICATION.getName());
		add(nationalCode, "newline");

		ClairvoyanceField<Qualification> qualificationField = new ClairvoyanceField<Qualification>(Qualification.class);
		qualificationField.setLabelText("Qualification");
		qualificationField.setDisplayFieldPropertyKey(Qualification.TITLE.getName());
		qualificationField.setPropertyKey(Certificate.QUALIFICATION.getName());
		add(qualificationField);

		TextFieldWithLabel qualificationLevel = new TextFieldWithLabel();
		qualificationLevel.setEnabled(false);
		qualificationLevel.setLabelText("Level");
		// Read-only level taken through the qualification relation, so it changes with whichever
		// qualification is selected above.
		qualificationLevel.setPropertyKey(Certificate.QUALIFICATION.dot(Qualification.LEVEL).getName());
		add(qualificationLevel);

		RadioButton discountPercent = new RadioButton();
		discountPercent.setLabelText("Statement of Attainment");
		// Both radio buttons share the isQualification key: this one stands for FALSE and the next
		// for TRUE, so together they pick one of the two values.
		discountPercent.setPropertyKey(Certificate.IS_QUALIFICATION.getName());
		discountPercent.setSelectedValue(Boolean.FALSE);
		add(discountPercent, "newline");

		discountPercent = new RadioButton();
		discountPercent.setLabelText("Qualification or skill set");
		discountPercent.setPropertyKey(Certificate.IS_QUALIFICATION.getName());
		discountPercent.setSelectedValue(Boolean.TRUE);
		// "span" lets the second button take the rest of the row.
		add(discountPercent, "span");

		SubrecordList<Outcome> outcomesList = new SubrecordList<Outcome>(KeyCode.OUTCOMES);
		outcomesList.setAddButtonAction("add_outcome_action");
		outcomesList.setLabelText("Modules");
		outcomesList.setLoadRecordAction("ROW_SELECTED_ACTION");
		outcomesList.setObjectClass(Outcome.class);
		outcomesList.setPropertyKey("outcomes");
		// Columns come from Outcome.createTableColumnModel called with false.
		outcomesList.setTableModel(new PersistentObjectTableModel<Outcome>(Outcome.createTableColumnModel(false)));
		outcomesList.setRemoveButtonAction("remove_outcome_action");
		outcomesList.setSelectRecordAction(null);
		// The modules list gets its own row across all columns with a minimum height of 200px and
		// grows with the panel.
		add(outcomesList, "newline, height 200::, span, grow");

		TextAreaWithLabel publicNotesField = new TextAreaWithLabel();
		publicNotesField.setPropertyKey(Certificate.PUBLIC_NOTES.getName());
		publicNotesField.setLabelText("Public (printed) notes");
		add(publicNotesField, "newline, height 80::, span, grow");

		TextAreaWithLabel privateNotesField = new TextAreaWithLabel();
		privateNotesField.setPropertyKey(Certificate.PRIVATE_NOTES.getName());
		privateNotesField.setLabelText("Private notes");
		add(privateNotesField, "newline, height 80::, span, grow");

		TextFieldWithLabel awardedOn = new TextFieldWithLabel();
		awardedOn.setLabelText("Awarded on");
		awardedOn.setPropertyKey(Certificate.AWARDED_ON.getName());
		// "skip" leaves the first cell of the new row empty, so the award and issue dates sit in
		// the later columns.
		add(awardedOn, "newline, skip");
		
		TextFieldWithLabel issuedOn = new TextFieldWithLabel();
		issuedOn.setLabelText("Issued on");
		issuedOn.setPropertyKey(Certificate.ISSUED_ON.getName());
		add(issuedOn);

		// These three fields are added only for an existing certificate, and each is disabled, so
		// its value is shown but not edited.
		if (!isNewRecord) {
			TextFieldWithLabel certificateNumber = new TextFieldWithLabel();
			certificateNumber.setEnabled(false);
			certificateNumber.setPropertyKey(Certificate.CERTIFICATE_NUMBER.getName());
			certificateNumber.setLabelText("Certificate number");
			add(certificateNumber, "newline");

			TextFieldWithLabel printedOn = new TextFieldWithLabel();
			printedOn.setEnabled(false);
			printedOn.setLabelText("Printed on");
			printedOn.setPropertyKey(Certificate.PRINTED_ON.getName());
			add(printedOn);

			TextFieldWithLabel revokedOn = new TextFieldWithLabel();
			revokedOn.setEnabled(false);
			revokedOn.setLabelText("Revoked on");
			revokedOn.setPropertyKey(Certificate.REVOKED_ON.getName());
			add(revokedOn);
		}
		// Fixes the minimum width at 500px and keeps the minimum height the layout works out from
		// the components just added.
		setMinimumSize(new Dimension(500, (int) getMinimumSize().getHeight()));
	}
}
