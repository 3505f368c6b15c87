/*
 * Builds the Swing form for a waiting list entry: a General tab with a student lookup, a student
 * count, two course lookups and a list of sites, and a Notes tab with two text areas. The site
 * table's column and data models are built in an instance initializer, and Java runs that
 * initializer before the constructor body calls initComponents. The site list's add and remove
 * buttons send the action names published as constants here.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Site;
import ish.oncourse.controller.EditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CustomComponent;
import ish.view.components.HelpIcon;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.ExpressionFactory;

public class WaitingListEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	public static final String REMOVE_SITE_ACTION = "remove_site";
	public static final String ADD_SITE_ACTION = "add_site";

	private PersistentObjectTableModel<Site> siteListModel;

	private PersistentObjectTableColumnModel siteListColumnModel;

	{
		// Java runs this block after the superclass constructor and before initComponents, so the
		// site table model already exists when it is handed to the site list. The fields declared
		// further down have no initializers, so nothing resets what is set here.
		siteListColumnModel = new PersistentObjectTableColumnModel(Site.class);

		// Plain attribute names on Site, one column each for name, suburb and postcode.
		siteListColumnModel.addColumn(new PersistentObjectTableColumn("name", "Name"));
		siteListColumnModel.addColumn(new PersistentObjectTableColumn("suburb", "Suburb"));
		siteListColumnModel.addColumn(new PersistentObjectTableColumn("postcode", "Postcode"));

		siteListModel = new PersistentObjectTableModel<Site>(siteListColumnModel);
	}

	private CustomComponent generalTab;
	private CustomComponent notesTab;

	private ClairvoyanceField<Contact> contactName;
	private ClairvoyanceField<Course> courseCode;
	private ClairvoyanceField<Course> courseName;
	private SubrecordList<Site> siteList;
	private TabbedPanel tabPane;
	private TextFieldWithLabel numberOfStudents;
	private TextAreaWithLabel tfDescription;
	private TextAreaWithLabel tfDescription1;

	/**
	 * This view allows adding/editing a waiting list entry.
	 *
	 * @param controller the edit controller backing this view
	 */
	public WaitingListEditView(EditController<?> controller) {
		super(controller);

		
		// All components are created here, after the superclass has taken the controller and the
		// site models exist.
		initComponents();
	}

	private void initComponents() {
		tabPane = new TabbedPanel();

		generalTab = new CustomComponent();
		contactName = new ClairvoyanceField<Contact>(Contact.class);
		numberOfStudents = new TextFieldWithLabel();
		courseCode = new ClairvoyanceField<Course>(Course.class);
		courseName = new ClairvoyanceField<Course>(Course.class);
		siteList = new SubrecordList<Site>(KeyCode.SITE);
		notesTab = new CustomComponent();
		tfDescription = new TextAreaWithLabel();
		tfDescription1 = new TextAreaWithLabel();


		tabPane.setFont(StyleManager.TabPanelFont);

		generalTab.setOpaque(false);
		generalTab.setContainsOtherCustomComponents(true);

		contactName.setLabelText("Student's last name");
		contactName.setDisplayFieldPropertyKey("lastName");
		contactName.setPropertyKey("contact_prop");
		// Only contacts whose isStudent attribute is true are offered by this lookup.
		contactName.setExpression(ExpressionFactory.matchExp("isStudent", true));

		numberOfStudents.setLabelText("Number of students");
		numberOfStudents.setPropertyKey("studentCount");

		courseCode.setLabelText("Course code");
		courseCode.setDisplayFieldPropertyKey("code");
		// Both course lookups write the same course key, one searched and shown by code and the
		// other by name, and both offer only courses with waiting lists allowed; either one can
		// set the course.
		courseCode.setPropertyKey("course");
		courseCode.setExpression(Course.ALLOW_WAITING_LISTS.eq(true));

		courseName.setLabelText("Course name");
		courseName.setDisplayFieldPropertyKey("name");
		courseName.setPropertyKey("course");
		courseName.setExpression(Course.ALLOW_WAITING_LISTS.eq(true));

		siteList.setAddButtonAction(ADD_SITE_ACTION);
		siteList.setLabelText("Sites");
		siteList.setObjectClass(Site.class);
		siteList.setPropertyKey("sites");
		siteList.setTableModel(siteListModel);
		siteList.setRemoveButtonAction(REMOVE_SITE_ACTION);
		
		// Both columns grow and fill. The student lookup spans the first row, the student count
		// sits alone in the second because of its wrap, the two course lookups share the third,
		// and the site list spans the fourth, the only row that grows.
		generalTab.setLayout(new MigLayout("wrap 2", "grow, fill", "[][][][grow, fill]"));
		generalTab.add(contactName, "span 2");
		generalTab.add(numberOfStudents, "wrap");
		generalTab.add(courseCode);
		generalTab.add(courseName);
		generalTab.add(siteList, "span 2");

		tabPane.addTab("General", generalTab, new HelpIcon("waitingLists.html#waitingLists-Managing"));
		
		notesTab.setOpaque(false);
		notesTab.setContainsOtherCustomComponents(true);

		tfDescription.setLabelText("Student notes");
		tfDescription.setPropertyKey("studentNotes");
		
		tfDescription1.setLabelText("Private notes");
		tfDescription1.setPropertyKey("notes");

		// The two note areas share the height equally, with a 25-pixel gap below the second.
		notesTab.setLayout(new MigLayout("wrap 1", "grow, fill", "[grow, fill][grow, fill]25"));
		notesTab.add(tfDescription);
		notesTab.add(tfDescription1);

		tabPane.addTab("Notes", notesTab, new HelpIcon("waitingLists.html"));

		// No side insets and a 10-pixel top gap, with the tabs given a minimum of 400 by 300
		// pixels.
		setLayout(new MigLayout("wrap 1", "0[grow, fill, 400::]0", "10[grow, fill, 300::]0"));

		add(tabPane);
	}
}
