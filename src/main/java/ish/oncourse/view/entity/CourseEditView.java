/*
 * Builds the Swing form for editing or creating a course: a name and code row above a tabbed pane
 * with General, Marketing and Notes tabs, plus a VET tab when the RTO preference is on. The
 * constructor first builds the column models for the module and related-course tables, then calls
 * initComponents. That method creates every widget, binds each to a course property key, lays it
 * out with MigLayout and adds it to the inherited tabbedPane. The subrecord lists carry the public
 * action-key strings for their add, remove and load buttons. Preferences read during construction
 * decide whether the qualification lookups show only offered records and whether the VET tab
 * exists.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.ViewTabAction;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseRelation;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.oncourse.view.cell.TableCellRendererCourseRelation;
import ish.oncourse.view.timetable.TimetabledEditView;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.HelpIcon;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.NotesPanel;
import ish.view.components.SubrecordList;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * View for Course entity records editing and creation including adding and deleting modules,
 * releated courses as well as modifying the linked course classes. 
 * <p>
 * This view contains the tabs <em>General</em>, <em>Marketing</em>, <em>Notes</em> and,
 * when the RTO settings are enabled, <em>VET</em>.
 */
public class CourseEditView extends TimetabledEditView {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LogManager.getLogger();
	
	/**
	 * A constant action key for the "remove module" button action.
	 */
	public static final String REMOVE_MODULE_ACTION = "remove_module";
	
	/**
	 * A constant action key for the "add module" button action.
	 */
	public static final String ADD_MODULE_ACTION = "add_module";
	
	
	/**
	 * A constant action key for the "remove related courses" button action.
	 */
	public static final String REMOVE_COURSE_RELATION_ACTION = "remove_course_relation";
	
	
	/**
	 * A constant action key for the "add related course" button action.
	 */
	public static final String ADD_COURSE_RELATION_ACTION = "add_course_relation";
	
	
	/**
	 * A constant action key for the "add course class" button action.
	 */
	public static final String ADD_COURSECLASS_ACTION = "add_courseclass";
	
	
	/**
	 * A constant action key for the "load course class" button action.
	 */
	public static final String LOAD_COURSECLASS_ACTION = "load_courseclass";

	
	
	/**
	 * Column model for the modules table, with four columns. It is built in the constructor before
	 * initComponents, which wraps it in a PersistentObjectTableModel for moduleList.
	 */
	private PersistentObjectTableColumnModel moduleListModel;
	/**
	 * Column model for the related-courses table: a single "Name" column whose cells are drawn by
	 * TableCellRendererCourseRelation rather than shown as plain property text.
	 */
	private PersistentObjectTableColumnModel courseRelationListModel;
	
	
	
	
	/**
	 * The only widget kept as a field, because setAddClassEnabled must reach its add button after
	 * construction; every other widget is a local in initComponents.
	 */
	private SubrecordList<CourseClass> courseClassList;
	
	/**
	 * Create a new <code>CourseEditView</code> instance.
	 * 
	 * @param controller the view controller of this view
	 */
	public CourseEditView(ViewController controller) {
		
		// The super call must come first; initComponents later adds its tabs to the tabbedPane
		// field inherited from TimetabledEditView.
		super(controller);

		moduleListModel = new PersistentObjectTableColumnModel(Module.class);
		moduleListModel.addColumn(new PersistentObjectTableColumn(Module.NATIONAL_CODE.getName(), "Code"));
		moduleListModel.addColumn(new PersistentObjectTableColumn(Module.TITLE.getName(), "Title"));
		moduleListModel.addColumn(new PersistentObjectTableColumn("IS_MODULE_SHORT_STRING_PROPERTY", "Type"));
		moduleListModel.addColumn(new PersistentObjectTableColumn(Module.IS_OFFERED.getName(), "Offered"));
		
		
		courseRelationListModel = new PersistentObjectTableColumnModel(CourseRelation.class);
		// The "relation_prop" key is a plain string rather than a CourseRelation constant, so it
		// only works if the row objects resolve that key themselves.
		PersistentObjectTableColumn column = new PersistentObjectTableColumn("relation_prop", "Name");
		column.setCellRenderer(new TableCellRendererCourseRelation());
		courseRelationListModel.addColumn(column);
		
		// Must run after both column models are assigned, because initComponents builds table
		// models from moduleListModel and courseRelationListModel.
		initComponents();
		
	}
	
	
	/**
	 * Returns a new six-column model on each call, covering code, start, end, fee with tax,
	 * enrolment count and tutors; the last three use literal keys instead of CourseClass
	 * constants.
	 */
	private PersistentObjectTableColumnModel createColumnModelForCourseClasses() {
		
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(CourseClass.class);
		model.addColumn(new PersistentObjectTableColumn(CourseClass.CODE.getName(), "Code"));
		model.addColumn(new PersistentObjectTableColumn(CourseClass.START_DATE_TIME.getName(), "Start date"));
		model.addColumn(new PersistentObjectTableColumn(CourseClass.END_DATE_TIME.getName(), "End date"));
		model.addColumn(new PersistentObjectTableColumn("fee_with_tax", "Fee inc-GST"));
		model.addColumn(new PersistentObjectTableColumn("enrolments_count", "Enrolments"));
		model.addColumn(new PersistentObjectTableColumn("tutor_names", "Tutors"));
		return model;
	}
	
	
	/**
	 * Creates all widgets as locals, configures and binds them, then assembles the tabs in the
	 * order General, Marketing, Notes and, if enabled, VET; the tab order follows the addTab
	 * calls, not the order in which widgets are configured.
	 */
	private void initComponents() {
		TextFieldWithLabel courseName =new TextFieldWithLabel();
        TextFieldWithLabel code =new TextFieldWithLabel();
        JPanel generalTab = new JPanel();
        courseClassList = new SubrecordList<>();
        TextAreaWithLabel printedDescription = new TextAreaWithLabel();
        CheckBox allowWaitingLists = new CheckBox();
        CheckBox displayCurrentClasses = new CheckBox();
        LabelComponent studentsWaitingList = new LabelComponent();
        TagsComponent tagsComponent1 = new TagsComponent();
        JPanel marketingTab = new JPanel();
        TextAreaWithLabel webDescription = new TextAreaWithLabel();
        JPanel vetTab = new JPanel();
        CheckBox isVetCourse1 = new CheckBox();
        SubrecordList<Module> moduleList = new SubrecordList<>();
        ClairvoyanceField<Qualification> qualificationTitle = new ClairvoyanceField<>(Qualification.class);
        CheckBox isSufficientForQualification = new CheckBox();
        TextFieldWithLabel tfFieldOfEducation = new TextFieldWithLabel();
        TextFieldWithLabel tfNominalHours = new TextFieldWithLabel();
        TextFieldWithLabel tfLevel = new TextFieldWithLabel();
        ClairvoyanceField<Qualification> nationalCode = new ClairvoyanceField<>(Qualification.class);
        ComboBox enrolmentType = new ComboBox();
		enrolmentType.setPropertyKey(Course.ENROLMENT_TYPE.getName());
        enrolmentType.setLabelText("Enrolment type");
        ComboBox status = new ComboBox();
		// Unlike enrolmentType, which binds Course.ENROLMENT_TYPE, the status box binds the
		// literal key "status_prop".
		status.setPropertyKey("status_prop");
        status.setLabelText("Status");
		
		// General settings
		setMinimumSize(new Dimension(765, 560));
		// Minimum and preferred size are both 765 by 560, so the form never starts smaller than
		// its default size.
		setPreferredSize(new Dimension(765, 560));
		courseName.setLabelText("Name");
		courseName.setPropertyKey(Course.NAME.getName());
		code.setLabelText("Code");
		code.setPropertyKey(Course.CODE.getName());
		tabbedPane.setFont(StyleManager.TabPanelFont);
		generalTab.setOpaque(false);
		courseClassList.setLabelText("Classes");
		courseClassList.setObjectClass(CourseClass.class);
		courseClassList.setPropertyKey(Course.COURSE_CLASSES.getName());
		courseClassList.setTableModel(new PersistentObjectTableModel<>(createColumnModelForCourseClasses()));
		courseClassList.setAddButtonAction(ADD_COURSECLASS_ACTION);
		courseClassList.setLoadRecordAction(LOAD_COURSECLASS_ACTION);
		printedDescription.setLabelText("Print brochure description");
		printedDescription.setPropertyKey(Course.PRINTED_BROCHURE_DESCRIPTION.getName());
		allowWaitingLists.setLabelText("Allows waiting lists");
		allowWaitingLists.setPropertyKey(Course.ALLOW_WAITING_LISTS.getName());
		displayCurrentClasses.setLabelText("Display only current classes");
		displayCurrentClasses.setPropertyKey("display_current_classes");
		studentsWaitingList.setFont(StyleManager.EntryFieldFont);
		studentsWaitingList.setPropertyKey("students_waitinglist");
		studentsWaitingList.setShowLink(true);
		studentsWaitingList.setLinkActionKey("waitinglist_course_action");
		studentsWaitingList.setSuppressActionLinkKey("suppress_waitinglist_course_action");
		tagsComponent1.setPropertyKey("taggingRelations");
		// One column, six row specs. Tracing the adds: row 1 holds tags and enrolment type (split
		// 2), row 2 holds waiting lists and status, row 3 holds the printed description (grows, at
		// least 150 px), rows 4 and 5 hold the two waiting-list widgets, and row 6 holds the class
		// list, which takes the remaining height.
		generalTab.setLayout(new MigLayout("wrap 1", "[grow, fill]", "[][][fill, grow, 150::][][][grow, fill]"));
		generalTab.add(tagsComponent1, "split 2");
		generalTab.add(enrolmentType, "w 300!");
		generalTab.add(allowWaitingLists, "split 2");
		generalTab.add(status, "w 300!");
		generalTab.add(printedDescription);
		generalTab.add(displayCurrentClasses);
		generalTab.add(studentsWaitingList, "w 200!");
		generalTab.add(courseClassList);
		tabbedPane.addTab("General", generalTab, new HelpIcon("courses.html"));

		// Marketing settings
		marketingTab.setOpaque(false);
		webDescription.setLabelText("Web description");
		webDescription.setPropertyKey(Course.WEB_DESCRIPTION.getName());
		webDescription.setTextileEnabled(true);
		// The attachment list comes fully configured from AttachmentsViewBuilder, given only the
		// course's attachment-relations property key.
		SubrecordList<AttachmentRelation> attachmentList = AttachmentsViewBuilder.valueOf(Course.ATTACHMENT_RELATIONS.getName()).build();
		
		SubrecordList<CourseRelation> courseRelationsList= new SubrecordList<>();
		courseRelationsList.setLabelText("Related courses/products");
		courseRelationsList.setObjectClass(CourseRelation.class);
		// Binds the literal key "related_courses"; the add and remove buttons below use the
		// CourseEditView relation action constants, and no load-record action key is given.
		courseRelationsList.setPropertyKey("related_courses");
		courseRelationsList.setTableModel(new PersistentObjectTableModel<>(courseRelationListModel));
		courseRelationsList.setLoadRecordAction(null);
		courseRelationsList.setAddButtonAction(ADD_COURSE_RELATION_ACTION);
		courseRelationsList.setRemoveButtonAction(REMOVE_COURSE_RELATION_ACTION);
		
		// Only one row spec is given; MigLayout repeats the last row constraint for extra rows, so
		// every marketing row fills and grows. The attachment list and the related-courses list
		// share the second row, split 2 with a 20-pixel gap.
		marketingTab.setLayout(new MigLayout("wrap 1", "[fill, grow]", "[fill, grow]"));
		marketingTab.add(webDescription);
		marketingTab.add(attachmentList, "split 2, gapafter 20");
		marketingTab.add(courseRelationsList);
		tabbedPane.addTab("Marketing", marketingTab, new HelpIcon("courses.html#courses-Marketing"));

		// VET settings
		vetTab.setOpaque(false);
		isVetCourse1.setLabelText("VET course");
		isVetCourse1.setPropertyKey(Course.IS_VET.getName());
		
		
		// Notes
		
		NotesPanel notes = new NotesPanel(getViewController());
		notes.setPropertyKey(Course.NOTE_RELATIONS.getName());
		// The tab holds the notes panel's scroll pane rather than the panel itself; because this
		// addTab runs before the VET block, VET is always the last tab.
		tabbedPane.addTab("Notes", notes.getScrollPaneWithNotes(), new HelpIcon("courses.html"));
		
		
		// Has add and remove keys and accepts drops, but sets no load-record action.
		moduleList.setAddButtonAction(ADD_MODULE_ACTION);
		moduleList.setLabelText("Modules / Units Of Competency");
		moduleList.setObjectClass(Module.class);
		moduleList.setPropertyKey(Course.MODULES.getName());
		moduleList.setTableModel(new PersistentObjectTableModel<>(moduleListModel));
		moduleList.setRemoveButtonAction(REMOVE_MODULE_ACTION);
		moduleList.setDropAllowed(true);
		
		// define a custom expression for qualification lookup field
		// restricting the returned objects to only the offered ones
		qualificationTitle.setLabelText("Qualification");
		qualificationTitle.setDisplayFieldPropertyKey(Qualification.TITLE.getName());
		qualificationTitle.setPropertyKey(Course.QUALIFICATION.getName());
		// When the preference is on, lookups in this field are limited to qualifications whose
		// IS_OFFERED is true; otherwise no expression is set.
		if (PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications())
			qualificationTitle.setExpression(ExpressionFactory.matchExp(Qualification.IS_OFFERED.getName(), true));
		
		// The warning label is only visible if the preference setting
		// allows only offered modules and qualifications.
		
		Label nonOfferedWarning = new Label();
		nonOfferedWarning.setText("Due to selected preference this field does not allow you to enter non-offered modules.");
		nonOfferedWarning.setForeground(Color.BLUE.darker());
		// The warning is always created but shown only when the offered-only preference is on, and
		// it is placed on the form only inside the VET block.
		if (!PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications())
			nonOfferedWarning.setVisible(false);

		isSufficientForQualification.setLabelText("Satisfies complete qualification or skill set");
		isSufficientForQualification.setPropertyKey(Course.IS_SUFFICIENT_FOR_QUALIFICATION.getName());

		tfFieldOfEducation.setLabelText("Field of education");
		tfFieldOfEducation.setPropertyKey(Course.FIELD_OF_EDUCATION.getName());
		tfNominalHours.setLabelText("Reportable hours");
		tfNominalHours.setPropertyKey(Course.REPORTABLE_HOURS.getName());

		tfLevel.setEnabled(false);
		tfLevel.setLabelText("Level");
		// Disabled, read-only field bound to the dotted path qualification.level, so it shows the
		// level of whichever qualification the course links to.
		tfLevel.setPropertyKey(Course.QUALIFICATION.getName() + "." + Qualification.LEVEL.getName());
		
		// define a custom expression for qualification lookup field
		// restricting the returned objects to only the offered ones
		nationalCode.setLabelText("National code");
		nationalCode.setDisplayFieldPropertyKey(Qualification.NATIONAL_CODE.getName());
		// nationalCode and qualificationTitle bind the same Course.QUALIFICATION relation and
		// differ only in the displayed property, so both fields show the same linked
		// qualification, one by code and one by title.
		nationalCode.setPropertyKey(Course.QUALIFICATION.getName());
		if (PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications())
			nationalCode.setExpression(ExpressionFactory.matchExp(Qualification.IS_OFFERED.getName(), true));
		
		
		// the VET tab with the modules-related elements is added only if the RTO GUI preference is enabled
		if (PreferenceController.getController().getShowRTOGUI()) {
			// Three columns, the third not growing. Rows by add order: code, title and level; the
			// warning across all three; the sufficiency checkbox across all three; VET flag, field
			// of education and hours; then the module list across all three, which is the only
			// growing row.
			vetTab.setLayout(new MigLayout("wrap 3", "[grow, fill][grow, fill][fill]", "[][][][][grow, fill]"));
			vetTab.add(nationalCode);
			vetTab.add(qualificationTitle);
			vetTab.add(tfLevel);
			vetTab.add(nonOfferedWarning, "span 3");
			vetTab.add(isSufficientForQualification, "span 3");
			vetTab.add(isVetCourse1);
			vetTab.add(tfFieldOfEducation);
			vetTab.add(tfNominalHours);
			vetTab.add(moduleList, "span 3");
			// Only this tab also receives a ViewTabAction built from KeyCode.VET_COURSE, besides
			// its help icon.
			tabbedPane.addTab("VET", vetTab, new ViewTabAction(KeyCode.VET_COURSE), new HelpIcon("courses.html#courses-VET"));
		}
		// Outer layout: name and code share the first row via split 2, and the tabbed pane fills
		// the second row and takes all remaining height.
		setLayout(new MigLayout("wrap 1", "[fill, grow]", "[][fill, grow]"));
		add(courseName, "split 2");
		add(code);
		add(tabbedPane);
	}
	
	
	/**
	 * Turns the class list's add button on or off. It relies on courseClassList, which
	 * initComponents creates during construction, so it can be called only after the constructor
	 * has finished.
	 */
	public void setAddClassEnabled(boolean offered) {
		courseClassList.setAddButtonEnabled(offered);	
	}
	
}
