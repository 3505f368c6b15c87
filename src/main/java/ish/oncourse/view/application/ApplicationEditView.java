/*
 * Builds the edit form of an application from a general tab and a notes tab. Every field carries a
 * property key of Application, some through a relationship path such as STUDENT then CONTACT. The
 * general tab holds tags, the student and course pickers, status, fee, dates, the read-only source
 * and creator, the reason and the attachments list. The whole form is built in the constructor.
 */
package ish.oncourse.view.application;

import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.application.ApplicationEditController;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.view.components.ComboBox;
import ish.view.components.CustomComponent;
import ish.view.components.HelpIcon;
import ish.view.components.NotesPanel;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * An application of a student to enrol in a course: the student, course, status, the fee
 * offered and enrol-by date, the reason, documents and notes.
 */
public class ApplicationEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ApplicationEditView(ApplicationEditController controller) {
		super(controller);

		TagsComponent tags = new TagsComponent();
		tags.setPropertyKey(Application.TAGGING_RELATIONS.getName());

		// The student is picked as a Contact through the STUDENT then CONTACT path. The field
		// shows the last name, and the expression limits choices to contacts flagged as students.
		ClairvoyanceField<Contact> student = new ClairvoyanceField<Contact>(Contact.class);
		student.setLabelText("Student");
		student.setPropertyKey(Application.STUDENT.dot(Student.CONTACT).getName());
		student.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		student.setExpression(Contact.IS_STUDENT.eq(Boolean.TRUE));

		ClairvoyanceField<Course> courseCode = new ClairvoyanceField<Course>(Course.class);
		courseCode.setLabelText("Course code");
		courseCode.setPropertyKey(Application.COURSE.getName());
		courseCode.setDisplayFieldPropertyKey(Course.CODE.getName());

		// Both course fields use the COURSE key, one showing the code and the other the name, so
		// choosing a course in either one sets the same relationship.
		ClairvoyanceField<Course> courseName = new ClairvoyanceField<Course>(Course.class);
		courseName.setLabelText("Course name");
		courseName.setPropertyKey(Application.COURSE.getName());
		courseName.setDisplayFieldPropertyKey(Course.NAME.getName());

		ComboBox status = new ComboBox();
		status.setLabelText("Status");
		status.setPropertyKey(Application.STATUS.getName());

		TextFieldWithLabel feeOverride = new TextFieldWithLabel("Fee offered", Application.FEE_OVERRIDE.getName());
		// Right alignment lines the fee up as a money amount.
		feeOverride.setAlignsTextRight(true);
		TextFieldWithLabel enrolBy = new TextFieldWithLabel("Enrol by", Application.ENROL_BY.getName());

		TextFieldWithLabel source = new TextFieldWithLabel("Source", Application.SOURCE.getName());
		// Source and Created by are disabled, so they show the record's values but cannot be
		// edited here.
		source.setEnabled(false);
		TextFieldWithLabel createdBy = new TextFieldWithLabel("Created by", Application.CREATED_BY_USER.dot(SystemUser.LOGIN).getName());
		createdBy.setEnabled(false);

		TextAreaWithLabel reason = new TextAreaWithLabel();
		reason.setLabelText("Reason");
		reason.setPropertyKey(Application.REASON.getName());

		// AttachmentsViewBuilder supplies the attachments list, with its columns and its add and
		// open actions.
		SubrecordList<AttachmentRelation> attachments = AttachmentsViewBuilder.valueOf(Application.ATTACHMENT_RELATIONS.getName()).build();

		CustomComponent<JPanel> general = new CustomComponent<JPanel>();
		general.setOpaque(false);
		// The panel is marked as holding other custom components and is given its own property
		// key.
		general.setContainsOtherCustomComponents(true);
		general.setPropertyKey("general_tab_property");
		// The first six rows keep their natural height. The reason row, at least 80 pixels, takes
		// 30 percent of the extra height, and the attachments row, at least 100 pixels, takes 70
		// percent.
		general.setLayout(new MigLayout("wrap 2, hidemode 3", "[250::, grow, fill][250::, grow, fill]",
				"[][][][][][][80::, grow 30, fill][100::, grow 70, fill]"));
		general.add(tags, "span 2");
		general.add(student, "span 2");
		general.add(courseCode);
		general.add(courseName);
		general.add(status);
		general.add(feeOverride);
		general.add(enrolBy);
		general.add(source);
		general.add(createdBy, "span 2");
		general.add(reason, "span 2");
		general.add(attachments, "span 2");

		// The notes panel gets the controller and the NOTE_RELATIONS key. Its scroll pane, not the
		// panel itself, is placed in the Notes tab.
		NotesPanel notes = new NotesPanel(controller);
		notes.setPropertyKey(Application.NOTE_RELATIONS.getName());

		TabbedPanel tabs = new TabbedPanel();
		tabs.addTab("General", general, new HelpIcon("applications.html"));
		tabs.addTab("Notes", notes.getScrollPaneWithNotes(), new HelpIcon("applications.html"));

		// A single column at least 600 pixels wide, in which the tabs fill all the space.
		setLayout(new MigLayout("wrap 1", "[600::, grow, fill]", "[grow, fill]"));
		add(tabs);
	}
}
