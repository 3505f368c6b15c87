/*
 * Lays out a tutor's details form: legal names, tax file number, payroll reference and start and
 * finish dates as fixed-width text fields, followed by a check box and the tutor's class list.
 * Each control carries a property key, mostly paths under "tutor.". The class list shows start,
 * end, course, site and room for each CourseClass and has no add or remove action.
 */
package ish.oncourse.view.contact.tab;

import ish.oncourse.cayenne.CourseClass;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.CheckBox;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContactTutorClassesTab extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private PersistentObjectTableColumnModel courseClassListModel;
	
	public ContactTutorClassesTab() {
		super();
		setOpaque(false);
		
		courseClassListModel = new PersistentObjectTableColumnModel(CourseClass.class);
		courseClassListModel.addColumn(new PersistentObjectTableColumn("startDateTime", "Starts"));
		courseClassListModel.addColumn(new PersistentObjectTableColumn("endDateTime", "Ends"));
		courseClassListModel.addColumn(new PersistentObjectTableColumn("course.name", "Course"));
		courseClassListModel.addColumn(new PersistentObjectTableColumn("room.site.name", "Site"));
		courseClassListModel.addColumn(new PersistentObjectTableColumn("room.name", "Room"));
		
		// Unlike the lists in the other tabs, this one is built without a KeyCode.
		SubrecordList<CourseClass> classesList = new SubrecordList<CourseClass>();
		classesList.setAddButtonAction(null);
		classesList.setRemoveButtonAction(null);
		classesList.setPropertyKey("tutor.courseClasses");
		classesList.setTableModel(new PersistentObjectTableModel<CourseClass>(courseClassListModel));
		
		CheckBox displayCurrentClasses = new CheckBox();		
		displayCurrentClasses.setLabelText("Display only current classes");
		// The check box key names a setting, not a property of the tutor.
		displayCurrentClasses.setPropertyKey("display_current_classes_for_tutor");
		
		TextFieldWithLabel tfTfn = new TextFieldWithLabel();
		tfTfn.setLabelText("Tax file number");
		// The key "tfn" has no "tutor." prefix, unlike the other fields here.
		tfTfn.setPropertyKey("tfn");
			
		TextFieldWithLabel payrollRef = new TextFieldWithLabel();
		payrollRef.setLabelText("Payroll reference number");
		payrollRef.setPropertyKey("tutor.payrollRef");
			
		TextFieldWithLabel dateStarted = new TextFieldWithLabel();
		dateStarted.setPropertyKey("tutor.dateStarted");
		dateStarted.setLabelText("Date started");
				
		TextFieldWithLabel dateFinished = new TextFieldWithLabel();
		dateFinished.setLabelText("Date finished");
		dateFinished.setPropertyKey("tutor.dateFinished");
				
		TextFieldWithLabel legalFirstName = new TextFieldWithLabel();
		legalFirstName.setLabelText("Legal first name");
		legalFirstName.setPropertyKey("tutor.givenNameLegal");
				
		TextFieldWithLabel legalLastName = new TextFieldWithLabel();
		legalLastName.setLabelText("Legal last name");
		legalLastName.setPropertyKey("tutor.familyNameLegal");
		
		
		// Two columns 8 px apart, then four default rows: names, tax and payroll, dates, and the
		// check box. The fifth row grows and fills, and that is where the class list goes.
		setLayout(new MigLayout("wrap 2", "[fill]8[grow]", "[][][][][grow, fill]0"));
		
		add(legalFirstName, " w 160!");
		// "w 160!" fixes both fields at 160 px, and "gapafter push" pushes the free width after
		// the second field, so each pair stays at the left edge.
		add(legalLastName, "w 160!, gapafter push, wrap");

		add(tfTfn, "w 160!");
		add(payrollRef, "w 160!, gapafter push, wrap");
				
		add(dateStarted, " w 160!");
		add(dateFinished, "w 160!, gapafter push, wrap");

		add(displayCurrentClasses, "span 2, growx");
		// Spanning both columns and landing in the growing fifth row lets the class list take the
		// rest of the height.
		add(classesList, "span 2, growx");
	}
}
