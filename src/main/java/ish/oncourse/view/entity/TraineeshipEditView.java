/*
 * Builds a traineeship course edit form: a name and code header above the inherited tabbedPane,
 * whose tabs hold general course fields, web content and VET qualification data. The constructor
 * first builds column models for the module list and the related-course list, then calls
 * initComponents, which wraps those models in SubrecordList table models. Two PreferenceController
 * settings shape the form. One limits both qualification pickers to offered qualifications; the
 * other decides whether the VET tab is added at all.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.ViewTabAction;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseRelation;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.oncourse.view.cell.TableCellRendererCourseRelation;
import ish.oncourse.view.timetable.TimetabledEditView;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.HelpIcon;
import ish.view.components.SubrecordList;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Edit view for traineeship courses, made of the 'General', 'Web' and (optionally) 'VET' tabs.
 */
public class TraineeshipEditView  extends TimetabledEditView
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = LogManager.getLogger();

	// property change event actions
	public static final String REMOVE_MODULE_ACTION = "remove_module";

	public static final String ADD_MODULE_ACTION = "add_module";

	/**
	 * Column model for the modules table, built in the constructor before initComponents uses it.
	 */
	private PersistentObjectTableColumnModel moduleListModel;

	/**
	 * Single-column model for the related-courses table, also built before initComponents.
	 */
	private PersistentObjectTableColumnModel courseRelationListModel;

	private static final String HELP_LINK_PATH = "rto.html#rto-Traineeships";

	public TraineeshipEditView(ViewController controller)
	{
		super(controller);
		// The same help path is reused for every tab's HelpIcon.
		setTimetableSupportLinkPath(HELP_LINK_PATH);

		// add table model used by list box
		moduleListModel = new PersistentObjectTableColumnModel(Module.class);

		PersistentObjectTableColumn c1 = new PersistentObjectTableColumn(
				Module.NATIONAL_CODE.getName(), "Code");
		moduleListModel.addColumn(c1);

		PersistentObjectTableColumn c2 = new PersistentObjectTableColumn(
				Module.TITLE.getName(), "Title");
		moduleListModel.addColumn(c2);

		PersistentObjectTableColumn c4 = new PersistentObjectTableColumn(
				"IS_MODULE_SHORT_STRING_PROPERTY", "Type");
		moduleListModel.addColumn(c4);

		// Columns are added in the order Code, Title, Type, Offered; the variable numbering c1,
		// c2, c4, c3 does not follow that sequence.
		PersistentObjectTableColumn c3 = new PersistentObjectTableColumn(
				Module.IS_OFFERED.getName(), "Offered");
		moduleListModel.addColumn(c3);

		// add table model used by list box
		courseRelationListModel = new PersistentObjectTableColumnModel(CourseRelation.class);

		PersistentObjectTableColumn c5 = new PersistentObjectTableColumn(
				"relation_prop", "Name");
		// The Name column renders relation_prop values through TableCellRendererCourseRelation
		// rather than a default renderer.
		c5.setCellRenderer(new TableCellRendererCourseRelation());
		courseRelationListModel.addColumn(c5);

		// Must come after both column models are assigned, since initComponents passes them to
		// table models.
		initComponents();
	}

	/**
	 * Creates and initialises the column model which is used by the list box representing the course
	 * classes to which people are enrolled.
	 */
	private PersistentObjectTableColumnModel createColumnModelForCourseClasses()
	{
		// Each column is a dotted property path starting from Enrolment: the contact name through
		// the student and its contact, and the start and end times through the enrolment's course
		// class.
		PersistentObjectTableColumnModel cm = new PersistentObjectTableColumnModel(Enrolment.class);

		// student name
		PersistentObjectTableColumn c1 = new PersistentObjectTableColumn(Enrolment.STUDENT.getName() + "." + Student.CONTACT.getName() + "."
				+ "contactName", "Name");
		cm.addColumn(c1);

		// start date
		PersistentObjectTableColumn c2 = new PersistentObjectTableColumn(Enrolment.COURSE_CLASS.getName() + "."
				+ CourseClass.START_DATE_TIME.getName(), "Start date");
		cm.addColumn(c2);

		// end date
		PersistentObjectTableColumn c3 = new PersistentObjectTableColumn(Enrolment.COURSE_CLASS.getName() + "."
				+ CourseClass.END_DATE_TIME.getName(), "End date");
		cm.addColumn(c3);

		return cm;
	}

	/**
	 * Creates and sets up all the components that appear on this view
	 */
	private void initComponents()
	{

		// variable declarations for 'General' tab
		TextFieldWithLabel tfTitle;
		TextFieldWithLabel tfNationalCode;
		JPanel nameTab;
		SubrecordList<CourseClass> slClasses;
		TextAreaWithLabel tfPrintDescription;
		CheckBox cbWaitingList;
		CheckBox cbOnline;
		TagsComponent tagsComponent1;

		// variable declarations for 'Web' tab
		JPanel marketingTab;
		TextAreaWithLabel tfWebDescription;

		// variable declarations for 'VET' tab
		JPanel vetTab;
		// Declared with the VET variables but placed on the General tab beside the waiting-list
		// box.
		CheckBox cbCurrentlyOffered;
		SubrecordList<Module> moduleList;
		ClairvoyanceField<Qualification> clfNationalCode;
		ClairvoyanceField<Qualification> clfQualification;
		CheckBox cbSufficientForQualification;
		TextFieldWithLabel tfNominalHours;
		TextFieldWithLabel tfLevel;

		// header fields ------
		tfTitle = new TextFieldWithLabel();
		tfTitle.setLabelText("Name");
		tfTitle.setPropertyKey(Course.NAME.getName());

		tfNationalCode = new TextFieldWithLabel();
		tfNationalCode.setLabelText("Code");
		tfNationalCode.setPropertyKey(Course.CODE.getName());

		cbCurrentlyOffered = new CheckBox();
		cbCurrentlyOffered.setPropertyKey(Course.CURRENTLY_OFFERED.getName());
		cbCurrentlyOffered.setLabelText("Currently offered");

		// tabbedPane is not declared in this class and comes from TimetabledEditView; it is styled
		// here before any tab is added.
		tabbedPane.setFont(StyleManager.TabPanelFont);

		// Name tab ------
		nameTab = new JPanel();
		nameTab.setOpaque(false);
		slClasses = new SubrecordList<CourseClass>();
		slClasses.setLabelText("Enrolments");
		slClasses.setObjectClass(CourseClass.class);
		slClasses.setPropertyKey(CourseClass.ENROLMENTS.getName());
		slClasses.setTableModel(new PersistentObjectTableModel<>(
				createColumnModelForCourseClasses()));
		tfPrintDescription = new TextAreaWithLabel();
		tfPrintDescription.setLabelText("Print brochure description");
		tfPrintDescription.setPropertyKey(Course.PRINTED_BROCHURE_DESCRIPTION.getName());
		cbWaitingList = new CheckBox();
		cbWaitingList.setLabelText("Allows waiting lists");
		cbWaitingList.setPropertyKey(Course.ALLOW_WAITING_LISTS.getName());

		tagsComponent1 = new TagsComponent();
		tagsComponent1.setPropertyKey("taggingRelations");

		// One column with four rows: tags, the checkbox row, the growing print description and the
		// growing enrolments list; "split 2" puts the waiting-list and currently-offered boxes in
		// one cell.
		nameTab.setLayout(new MigLayout("wrap 1", "[grow, fill]", "[][][fill, grow][grow, fill]"));
		nameTab.add(tagsComponent1);
		nameTab.add(cbWaitingList, "split 2");
		nameTab.add(cbCurrentlyOffered);
		nameTab.add(tfPrintDescription);
		nameTab.add(slClasses);

		tabbedPane.addTab("General", nameTab, new HelpIcon(HELP_LINK_PATH));

		// Marketing tab ------
		marketingTab = new JPanel();
		marketingTab.setOpaque(false);
		cbOnline = new CheckBox();
		cbOnline.setLabelText("Show this course on the website");
		cbOnline.setPropertyKey(Course.IS_SHOWN_ON_WEB.getName());

		tfWebDescription = new TextAreaWithLabel();
		tfWebDescription.setLabelText("Web description");
		tfWebDescription.setPropertyKey(Course.WEB_DESCRIPTION.getName());
		tfWebDescription.setTextileEnabled(true);


		// The attachments list is built by AttachmentsViewBuilder for the course's attachment
		// relations instead of being configured here.
		SubrecordList<AttachmentRelation> slAttachemnetRelations = AttachmentsViewBuilder.valueOf(Course.ATTACHMENT_RELATIONS.getName()).build();
		SubrecordList<CourseRelation> slRelatedCourses = new SubrecordList<CourseRelation>();
		slRelatedCourses.setLabelText("Related courses/products");
		slRelatedCourses.setObjectClass(CourseRelation.class);
		slRelatedCourses.setPropertyKey("related_courses");
		slRelatedCourses.setTableModel(new PersistentObjectTableModel<>(
				courseRelationListModel));
		// No load-record action is set; adding and removing relations go through the two named
		// actions below.
		slRelatedCourses.setLoadRecordAction(null);
		slRelatedCourses.setAddButtonAction("add_course_relation");
		slRelatedCourses.setRemoveButtonAction("remove_course_relation");

		marketingTab.setLayout(new MigLayout("wrap 1", "[fill, grow]", "[][fill, grow]"));
		marketingTab.add(cbOnline);
		marketingTab.add(tfWebDescription);
		// "split 2" with a 20-pixel gap places attachments and related courses side by side in the
		// last, growing row.
		marketingTab.add(slAttachemnetRelations, "split 2, gapafter 20");
		marketingTab.add(slRelatedCourses);

		tabbedPane.addTab("Web", marketingTab, new HelpIcon(HELP_LINK_PATH));

		// Vet tab ------

		vetTab = new JPanel();
		vetTab.setOpaque(false);
		moduleList = new SubrecordList<Module>();
		moduleList.setAddButtonAction(ADD_MODULE_ACTION);
		moduleList.setLabelText("Modules / Units Of Competency");
		moduleList.setObjectClass(Module.class);
		moduleList.setPropertyKey(Course.MODULES.getName());
		moduleList.setTableModel(new PersistentObjectTableModel<>(moduleListModel));
		moduleList.setRemoveButtonAction(REMOVE_MODULE_ACTION);
		// The module list accepts drops and wires its add and remove buttons to ADD_MODULE_ACTION
		// and REMOVE_MODULE_ACTION.
		moduleList.setDropAllowed(true);

		clfQualification = new ClairvoyanceField<Qualification>(Qualification.class);
		clfQualification.setLabelText("Qualification");
		
		// This picker shows the qualification title and clfNationalCode shows the national code;
		// both are keyed to Course.QUALIFICATION, so they are two pickers for one qualification.
		clfQualification.setDisplayFieldPropertyKey(Qualification.TITLE.getName());
		clfQualification.setPropertyKey(Course.QUALIFICATION.getName());
		

		// When the preference is on, lookups are filtered with isOffered = true; otherwise any
		// qualification can be chosen.
		if (PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications())
		{
			clfQualification.setExpression(ExpressionFactory.matchExp(
					Qualification.IS_OFFERED.getName(), true));
		}

		cbSufficientForQualification = new CheckBox();
		cbSufficientForQualification.setLabelText("Satisfies complete qualification or skill set");
		cbSufficientForQualification.setPropertyKey(Course.IS_SUFFICIENT_FOR_QUALIFICATION
				.getName());

		tfNominalHours = new TextFieldWithLabel();
		tfNominalHours.setLabelText("Reportable hours");
		tfNominalHours.setPropertyKey(Course.REPORTABLE_HOURS.getName());

		tfLevel = new TextFieldWithLabel();
		// Disabled, so the level, read through the course's qualification path, is shown but
		// cannot be edited.
		tfLevel.setEnabled(false);
		tfLevel.setLabelText("Level");
		tfLevel.setPropertyKey(Course.QUALIFICATION.getName() + "."
				+ Qualification.LEVEL.getName());

		clfNationalCode = new ClairvoyanceField<Qualification>(Qualification.class);
		clfNationalCode.setLabelText("National code");
		clfNationalCode.setDisplayFieldPropertyKey(Qualification.NATIONAL_CODE.getName());
		clfNationalCode.setPropertyKey(Course.QUALIFICATION.getName());

		if (PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications())
		{
			// Same filter as clfQualification, so both pickers offer the same set of
			// qualifications.
			clfNationalCode.setExpression(ExpressionFactory.matchExp(
					Qualification.IS_OFFERED.getName(), true));
		}
		
		// Three equal growing columns: national code, title and level on the first row; the
		// sufficiency box spans two cells beside reportable hours; the module list spans all three
		// in the growing last row.
		vetTab.setLayout(new MigLayout("wrap 3", "[grow, fill][grow, fill][grow, fill]", "[][][grow, fill]"));
        vetTab.add(clfNationalCode);
        vetTab.add(clfQualification);
        vetTab.add(tfLevel);

        vetTab.add(cbSufficientForQualification, "span 2");
        vetTab.add(tfNominalHours);

        vetTab.add(moduleList, "span 3");

		if (PreferenceController.getController().getShowRTOGUI())
		{
			tabbedPane.addTab("VET", vetTab, new ViewTabAction(KeyCode.VET_COURSE), new HelpIcon(
					HELP_LINK_PATH));
		}

		// One column at least 800 pixels wide; row one holds name and code through "split 2", with
		// the code fixed at exactly 150 pixels by "w 150!", and row two holds the tab pane,
		// growing from a 500-pixel minimum.
		setLayout(new MigLayout("wrap 1", "grow, fill, 800::", "[][grow, fill, 500::]"));
		add(tfTitle, "split 2, grow");
        add(tfNationalCode, "grow, w 150!");
        add(tabbedPane);

	}
}
