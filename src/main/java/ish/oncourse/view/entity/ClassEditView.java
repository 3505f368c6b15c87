/*
 * Builds the Swing edit form for one course class record. A header row holds two course pickers
 * and the class code, and a tabbed pane below it holds General, Tutor, Budget, VET, Web, Notes,
 * Enrolments, Attendance and Outcomes tabs, plus a DET export tab for saved traineeship classes.
 * Almost every widget is bound to the record through a property key string rather than a direct
 * getter. The constructor must build the enrolment and tutor column models and store the
 * attendance controller before initComponents runs, because initComponents wraps and reads them.
 * The Budget tab stacks several cost lists over one costs relationship, each filtered by its own
 * Cayenne expression, between header and total rows that share one five-column grid.
 */
package ish.oncourse.view.entity;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.common.types.KeyCode;
import ish.oncourse.IconStore;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.ViewTabAction;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.SessionModule;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.glue._ClassCost;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.attendance.AttendanceController;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.oncourse.view.cell.TableCellRendererCurrency;
import ish.oncourse.view.cell.TableCellRendererCurrencyRatio;
import ish.oncourse.view.timetable.TimetabledEditView;
import ish.util.RuntimeUtil;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableColumnSummaryType;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.HelpIcon;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.NotesPanel;
import ish.view.components.SplitPane;
import ish.view.components.SubrecordList;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Class edit view.
 */
public class ClassEditView extends TimetabledEditView
{
	private final static long serialVersionUID = 1L;

	/**
	 * Used only to trace construction and to log any exception thrown while the components are
	 * built.
	 */
	private static final Logger logger = LogManager.getLogger();
	
	// table models for related entities displaying within this view
	private PersistentObjectTableColumnModel enrolmentListModel;
	private PersistentObjectTableColumnModel attachmentListModel;
	/**
	 * Columns for the Tutor tab; built in the constructor and wrapped in a table model for
	 * tutorList by initComponents.
	 */
	private PersistentObjectTableColumnModel tutorsListModel;
	
	/**
	 * Supplies the whole Attendance tab through getEditView, so it must be assigned before
	 * initComponents is called.
	 */
	private AttendanceController attendanceController;
	
	/**
	 * Takes the attendance controller as well as the edit controller because the Attendance tab is
	 * another controller's view, not one built here.
	 */
	public ClassEditView(EditController<?> editController, AttendanceController attendanceController)
    {
		super(editController);
		// Anchor of the help page linked from the inherited timetable area, in the same form as
		// the per-tab HelpIcon paths below.
		setTimetableSupportLinkPath("classes.html#classes-Timetable");
		this.attendanceController = attendanceController;
		
		logger.debug("init");

		// Each column is a property path built by chaining dot() on the relationship constants,
		// with getName() giving the dotted key; for example the first column reads student, then
		// contact, then the "full_name" key.
		enrolmentListModel = new PersistentObjectTableColumnModel(Enrolment.class);
		enrolmentListModel.addColumn(new PersistentObjectTableColumn(Enrolment.STUDENT.dot(Student.CONTACT).dot("full_name").getName(), "Name"));
		enrolmentListModel.addColumn(new PersistentObjectTableColumn(Enrolment.COURSE_CLASS.dot("uniqueCode").getName(), "Class"));
		enrolmentListModel.addColumn(new PersistentObjectTableColumn(Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.NAME).getName(), "Course name"));
		enrolmentListModel.addColumn(new PersistentObjectTableColumn(Enrolment.STATUS.getName(), "Status"));
		// Tutor rows are CourseClassTutor join records, so the name column goes through the tutor
		// to its contact, and the role comes from the defined tutor role's name.
		tutorsListModel = new PersistentObjectTableColumnModel(CourseClassTutor.class);
		tutorsListModel.addColumn(new PersistentObjectTableColumn(CourseClassTutor.TUTOR.dot(Tutor.CONTACT).dot("full_name").getName(), "Name"));
		tutorsListModel.addColumn(new PersistentObjectTableColumn(CourseClassTutor.CONFIRMED_ON.getName(), "Confirmed on"));
		tutorsListModel.addColumn(new PersistentObjectTableColumn(CourseClassTutor.DEFINED_TUTOR_ROLE.dot(DefinedTutorRole.NAME).getName(), "Role"));
		tutorsListModel.addColumn(new PersistentObjectTableColumn(CourseClassTutor.IN_PUBLICITY.getName(), "In publicity"));

		// Any exception from building the form is logged and swallowed, so the constructor still
		// returns and the view shows whatever components were added before the failure.
		try
		{
			this.initComponents();
		}
		catch (Exception e)
		{

			logger.catching(e);
		}

    }

	/**
	 * Returns a new model on each call because every budget section list built by addSectionLine
	 * needs its own column model. The first two columns show the description and the
	 * "type_summary" key. The last three show the maximum, budgeted and actual display strings,
	 * rendered as currency (the actual one as a currency ratio), each with a SUM summary type,
	 * matching the Maximum, Projected and Actual headings of the budget grid.
	 */
	private PersistentObjectTableColumnModel createCostsListTableModel()
	{

		PersistentObjectTableColumnModel costsListModel = new PersistentObjectTableColumnModel(ClassCost.class);

		costsListModel.addColumn(new PersistentObjectTableColumn(ClassCost.DESCRIPTION.getName(), ""));
		costsListModel.addColumn(new PersistentObjectTableColumn("type_summary", "Amount"));
		costsListModel.addColumn(new PersistentObjectTableColumn(3, 75, new TableCellRendererCurrency(), null,
				"maximum_displayString", "", false, PersistentObjectTableColumnSummaryType.SUM));
		costsListModel.addColumn(new PersistentObjectTableColumn(4, 75, new TableCellRendererCurrency(), null,
				"budgeted_displayString", "", false, PersistentObjectTableColumnSummaryType.SUM));
		costsListModel.addColumn(new PersistentObjectTableColumn(5, 75, new TableCellRendererCurrencyRatio(), null,
				"actual_displayString", "", false, PersistentObjectTableColumnSummaryType.SUM));

		return costsListModel;
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		// Both pickers write to the same COURSE relationship: one shows and searches course names,
		// the other course codes, so choosing a course in either sets the class's course.
		courseClairvoyanceField = new ClairvoyanceField<>(Course.class);
		jLabel1 = new JLabel();
		classCode = new TextFieldWithLabel();
		courseCode = new ClairvoyanceField<>(Course.class);
		// General tab
		JPanel generalPanel = new JPanel();
		enrolmentsPanel = new JPanel();
		enrolmentsView = new SubrecordList<>(KeyCode.ENROLMENT);
		outcomePanel = new JPanel();
		outcomesView = new SubrecordList<>(KeyCode.OUTCOMES);
		// Uses the same OUTCOMES key code as outcomesView, while tutorList is created with no key
		// code.
		trainingPlans = new SubrecordList<>(KeyCode.OUTCOMES);
		tutorList = new SubrecordList<>();
		webPanel = new JPanel();
		textAreaWithLabel2 = new TextAreaWithLabel();
		// The attachments list comes from a builder keyed by the attachment relationship's
		// property name instead of being configured by hand like the other lists.
		attachments = AttachmentsViewBuilder.valueOf(CourseClass.ATTACHMENT_RELATIONS.getName()).build();

		

		setMinimumSize(new java.awt.Dimension(900, 600));

		courseClairvoyanceField.setLabelText("Course");
		courseClairvoyanceField.setDisplayFieldPropertyKey(Course.NAME.getName());
		courseClairvoyanceField.setPropertyKey(CourseClass.COURSE.getName());
		// Only courses whose currently-offered flag is true can be picked; courseCode below uses
		// the same filter.
		courseClairvoyanceField.setExpression(ExpressionFactory.matchExp(Course.CURRENTLY_OFFERED.getName(), true));

		// Plain text separator shown between the course code and the class code in the header row.
		jLabel1.setText("-");

		classCode.setLabelText("Class code");
		classCode.setPropertyKey(CourseClass.CODE.getName());

		courseCode.setLabelText("Course code");
		courseCode.setDisplayFieldPropertyKey(Course.CODE.getName());
		courseCode.setPropertyKey(CourseClass.COURSE.getName());
		courseCode.setExpression(ExpressionFactory.matchExp(Course.CURRENTLY_OFFERED.getName(), true));

		tabbedPane.setPropertyKey("tabPanel");

		generalPanel.setOpaque(false);
		// The General panel is fully built before it is added as the first tab.
		createGeneralTab(generalPanel);

		tabbedPane.addTab("General", generalPanel, new HelpIcon("classes.html#classes-General"));

		tutorList.setLabelText("Tutors");
		tutorList.setObjectClass(CourseClassTutor.class);
		tutorList.setPropertyKey(CourseClass.TUTOR_ROLES.getName());
		tutorList.setTableModel(new PersistentObjectTableModel<>(tutorsListModel));
		// The 20 pixel left and right insets match the border of the outcomes and training plan
		// split on the Outcomes tab.
		tutorList.setBorder(new javax.swing.border.EmptyBorder(0, 20, 0, 20));

		JPanel tutorListPanel = new JPanel();

		tutorListPanel.setOpaque(false);
		tutorListPanel.setLayout(new MigLayout("fill"));
		tutorListPanel.add(tutorList, "grow");

		tabbedPane.addTab("Tutor", tutorListPanel, new HelpIcon("classes.html#classes-Tutor"));

		// Unlike the plain tabs, Budget is added with a ViewTabAction carrying the BUDGET key
		// code; the Outcomes tab is added the same way with its own key code.
		tabbedPane.addTab("Budget", createBudgetPanel(), new ViewTabAction(KeyCode.BUDGET), new HelpIcon("classes.html#classes-Budgets"));

		JPanel vetPanel = new JPanel();
		vetPanel.setOpaque(false);
		// The VET panel is always built, but it is shown only when the RTO interface preference is
		// on; the Outcomes tab below uses the same check.
		createVETTab(vetPanel);
		if (PreferenceController.getController().getShowRTOGUI()) {
			tabbedPane.addTab("VET", vetPanel, new HelpIcon("classes.html#classes-VET"));
		}
		webPanel.setOpaque(false);
		textAreaWithLabel2.setLabelText("Class specific web description");
		textAreaWithLabel2.setPropertyKey(CourseClass.WEB_DESCRIPTION.getName());
		// The web description field is marked as Textile-enabled.
		textAreaWithLabel2.setTextileEnabled(true);

		// One column and two rows that both grow, so the description and the attachments list
		// share the tab's height, with a 10 pixel gap between them and edit-screen insets around
		// them.
		webPanel.setLayout(new MigLayout("wrap 1", StyleManager.editScreenInsets.left+"[grow, fill]" + StyleManager.editScreenInsets.right, StyleManager.editScreenInsets.top+"[grow, fill]10[grow,fill]"));
		webPanel.add(textAreaWithLabel2);
		webPanel.add(attachments);

		tabbedPane.addTab("Web", webPanel,new HelpIcon("classes.html#classes-Web"));
		//adding Notes tab
		NotesPanel notes = new NotesPanel(getViewController());
		notes.setPropertyKey(CourseClass.NOTE_RELATIONS.getName());
		tabbedPane.addTab("Notes", notes.getScrollPaneWithNotes(), new HelpIcon("classes.html#classes-Notes"));

		enrolmentsPanel.setOpaque(false);

		// Add and remove actions are set to empty strings here, whereas the budget lists set them
		// to null.
		enrolmentsView.setAddButtonAction("");
		enrolmentsView.setLabelText("");
		enrolmentsView.setObjectClass(Enrolment.class);
		enrolmentsView.setPropertyKey(CourseClass.ENROLMENTS.getName());
		enrolmentsView.setTableModel(new PersistentObjectTableModel<>(enrolmentListModel));
		enrolmentsView.setRemoveButtonAction("");

		enrolmentsPanel.setLayout(new MigLayout("wrap 1", "[grow, fill]", "[grow, fill]"));
		enrolmentsPanel.add(enrolmentsView);

        tabbedPane.addTab("Enrolments", enrolmentsPanel, new HelpIcon("classes.html#classes-Enrolments"));

		// No help icon is passed, so this is the one tab added with only a title and a component.
		tabbedPane.addTab("Attendance", attendanceController.getEditView());
		outcomePanel.setOpaque(false);

		outcomesView.setAddButtonAction("");
		outcomesView.setLabelText("Outcomes");
		outcomesView.setObjectClass(Outcome.class);
		// Bound through a literal "outcomes" key; the column model comes from Outcome's own
		// factory method.
		outcomesView.setPropertyKey("outcomes");
		outcomesView.setTableModel(new PersistentObjectTableModel<>(Outcome.createTableColumnModel(true)));
		outcomesView.setRemoveButtonAction("");
		outcomesView.setMinimumSize(new java.awt.Dimension(400, 100));

		trainingPlans.setOpaque(false);
		trainingPlans.setAddButtonAction("");
		trainingPlans.setLabelText("modules in training plan");
		trainingPlans.setObjectClass(SessionModule.class);
		// Lists session modules through the "unique_session_modules" key using the column model
		// from createTrainingPlansTableColumnModel.
		trainingPlans.setPropertyKey("unique_session_modules");
		trainingPlans.setTableModel(new PersistentObjectTableModel<>(createTrainingPlansTableColumnModel()));
		trainingPlans.setRemoveButtonAction("");
		trainingPlans.setMinimumSize(new java.awt.Dimension(400, 100));


		final SplitPane outcomesTrainingSplit = new SplitPane();
		// With a resize weight of 0.35 the top training plan list gets 35 percent of any extra
		// height and the outcomes list gets 65 percent.
		outcomesTrainingSplit.setResizeWeight(0.35);
		outcomesTrainingSplit.setOpaque(false);
		outcomesTrainingSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		outcomesTrainingSplit.setBorder(new javax.swing.border.EmptyBorder(0, 20, 0, 20));
		outcomesTrainingSplit.setTopComponent(trainingPlans);
		outcomesTrainingSplit.setBottomComponent(outcomesView);

		// hidemode 3 makes hidden children take up no space in the layout.
		outcomePanel.setLayout(new MigLayout("wrap 1, hidemode 3", "[grow, fill]", "[grow, fill]"));
		outcomePanel.add(outcomesTrainingSplit);

		if (PreferenceController.getController().getShowRTOGUI()){
			tabbedPane.addTab("Outcomes", outcomePanel, new ViewTabAction(KeyCode.OUTCOMES), new HelpIcon("classes.html#classes-Outcomes"));
		}
		
		// hide det export fields when class is not traineeship
		CourseClass cc = ((ClassEditController) getViewController()).getRecord();
		// The check runs once during construction, so the DET tab appears only for a record that
		// was already saved and whose course was a traineeship at that time. A null traineeship
		// flag counts as false through Boolean.TRUE.equals, and changing the course later neither
		// adds nor removes the tab.
		if (!cc.isNewRecord() && cc.getCourse() != null
				&& Boolean.TRUE.equals(cc.getCourse().getIsTraineeship())) {
			JPanel det = new JPanel();
			det.setOpaque(false);
			det.setLayout(new MigLayout("wrap 1", "[]push"));

			TextFieldWithLabel initialDETexport = new TextFieldWithLabel();
			initialDETexport.setPropertyKey(CourseClass.INITIAL_DETEXPORT
					.getName());
			initialDETexport.setLabelText("Initial DET export");

			TextFieldWithLabel midwayDETexport = new TextFieldWithLabel();
			midwayDETexport.setPropertyKey(CourseClass.MIDWAY_DETEXPORT
					.getName());
			midwayDETexport.setLabelText("Midway DET export");

			TextFieldWithLabel finalDETexport = new TextFieldWithLabel();
			finalDETexport.setPropertyKey(CourseClass.FINAL_DETEXPORT
					.getName());
			finalDETexport.setLabelText("Final DET export");

			// "w 200!" fixes each export field at exactly 200 pixels wide.
			det.add(initialDETexport, "w 200!");
			det.add(midwayDETexport, "w 200!");
			det.add(finalDETexport, "w 200!");

			tabbedPane.addTab("DET export", det);
		}
	
		jLabel1.setBorder(null);
		// Only four column specs follow: the growing course name, a 100 pixel course code, a 6
		// pixel separator and a 100 pixel class code. The "wrap" on classCode ends the header row
		// after four cells, and the tab pane then spans the whole second row, which is the only
		// row that grows.
		setLayout(new MigLayout("wrap 5", StyleManager.editScreenInsets.left+"[grow, fill]8[100:100, fill]1[6:6]1[100:100," +
				"fill]" + StyleManager.editScreenInsets.right, StyleManager.editScreenInsets.top+"[top]10[grow,fill]" + StyleManager.editScreenInsets.bottom));

		add(courseClairvoyanceField);
		add(courseCode);
		add(jLabel1);
		add(classCode, "wrap");
		add(tabbedPane, "span 5, growx");

	}

	/**
	 * Builds the Budget tab: an add button on top, then a scrollable striped grid with heading and
	 * place-count rows, the income, discount and cost sections, and the total rows, and a line
	 * bound to "enrolments_to_proceed" at the bottom.
	 */
	private JPanel createBudgetPanel()
	{

		JPanel result = new JPanel();
		result.setOpaque(false);

		// Paints alternating vertical bands behind the five grid columns before the children are
		// drawn.
		JPanel budgetPanel = new JPanel()
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				// Uses the outer panel's background, or a fixed tab background colour on macOS, as
				// the unshaded colour.
				Color originalColor = result.getBackground();
				if (RuntimeUtil.isRunningOnMac())
				{
					originalColor = StyleManager.DEFAULT_BG_COLOR_OSX_TAB;
				}

				// Bands are computed from the clip rectangle. For a width of 1000, grey fills x
				// 400 to 601 and 799 to 1001. The background colour then fills 0 to 400 and 600 to
				// 800, overwriting the extra pixels at 600 and 799, so 40 to 60 percent and 80 to
				// 100 percent end up grey.
				int height = g.getClipBounds().height;
				int width = g.getClipBounds().width;
				g.setColor(new Color(219, 219, 219));
				g.fillRect(width * 40 / 100, 0, width * 20 / 100 + 1, height);
				g.fillRect(width * 80 / 100 - 1, 0, width * 20 / 100 + 2, height);
				g.setColor(originalColor);
				g.fillRect(0, 0, width * 40 / 100, height);
				g.fillRect(width * 60 / 100, 0, width * 20 / 100, height);

				// Called last; because budgetPanel is not opaque, the superclass does not paint a
				// background over the bands, and only the children are drawn on top.
				super.paintComponent(g);
			}
		};
		budgetPanel.setOpaque(false);

		JScrollPane scroll = new JScrollPane(budgetPanel);
		// No horizontal scroll bar, so the grid is always squeezed to the viewport's width and
		// scrolls only vertically.
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setBorder(BorderFactory.createEmptyBorder());

		// The 4, 3 and 2 pixel right borders on the headings match the borders on the minimum,
		// maximum and projected fields below them, so each heading lines up with its field.
		Label minimumLabel = new Label();
		minimumLabel.setText("Minimum");
		minimumLabel.setFont(StyleManager.EntryFieldFont);
		minimumLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

		Label maximumLabel = new Label();
		maximumLabel.setText("Maximum");
		maximumLabel.setFont(StyleManager.EntryFieldFont);
		maximumLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

		Label projectedLabel = new Label();
		projectedLabel.setText("Projected");
		projectedLabel.setFont(StyleManager.EntryFieldFont);
		projectedLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

		Label actualLabel = new Label();
		actualLabel.setText("Actual");
		actualLabel.setFont(StyleManager.EntryFieldFont);

		Label enrolmentsLabel = new Label();
		enrolmentsLabel.setText("Enrolments");
		enrolmentsLabel.setFont(StyleManager.EntryFieldFont);

		LabelComponent runningCostsLabel = new LabelComponent();
		runningCostsLabel.setPropertyKey("enrolments_to_proceed");
		runningCostsLabel.setFont(StyleManager.LabelFont);

		TextFieldWithLabel minimum = new TextFieldWithLabel();
		minimum.setPropertyKey(CourseClass.MINIMUM_PLACES.getName());
		minimum.setLabelText("");
		minimum.setAlignsTextRight(true);
		minimum.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

		TextFieldWithLabel maximum = new TextFieldWithLabel();
		maximum.setPropertyKey(CourseClass.MAXIMUM_PLACES.getName());
		maximum.setLabelText("");
		maximum.setFont(StyleManager.SubHeadFont);
		maximum.setAlignsTextRight(true);
		maximum.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

		TextFieldWithLabel projected = new TextFieldWithLabel();
		projected.setPropertyKey(CourseClass.BUDGETED_PLACES.getName());
		projected.setLabelText("");
		projected.setFont(StyleManager.SubHeadFont);
		projected.setAlignsTextRight(true);
		projected.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

		// Bound to a computed count key and disabled, so the actual column only displays the
		// number of enrolments.
		TextFieldWithLabel actual = new TextFieldWithLabel();
		actual.setPropertyKey("successAndQueuedEnrolmentsCount");
		actual.setLabelText("");
		actual.setEnabled(false);
		actual.setAlignsTextRight(true);

		// Shows the room capacity in small type, right-aligned under the maximum places field.
		LabelComponent roomsLabel = new LabelComponent();
		roomsLabel.setPropertyKey("room_capacity");
		roomsLabel.setFont(StyleManager.SmallLabelFont);
		roomsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		roomsLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		roomsLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3)); 

		// Five columns: a 200 pixel label column that grows fastest, then a 70 pixel minimum
		// column and three 145 pixel money columns (maximum, projected, actual). The row list
		// gives fixed spacing to the heading and place rows and a 15 pixel gap between section
		// rows.
		budgetPanel.setLayout(new MigLayout("wrap 5, hidemode 3","0[fill, grow 200, 200::, left]" +
				"[right, grow 70, 70::][right, grow 145, 145::][right, grow 145, 145::]" +
				"[right, grow 145, 145::]3", "[10][20]0[10]10[fill]15[fill]15" +
				"[fill]15[fill]15[fill]15[]30[fill]15[fill]15[]20[]push"));

		// add budget item button
		Button addButton = new Button();
		// The "class_cost_add" property key is used by a button, so the controller can act on this
		// key when the button is used.
		addButton.setPropertyKey("class_cost_add");
		addButton.setLabelText("Add budget item...");	
		addButton.setIcon(IconStore.ADD_ICON);
		addButton.setDisabledIcon(IconStore.ADD_ICON_DISABLED);
		addButton.setPressedIcon(IconStore.ADD_ICON_PRESSED);
		addButton.setBorderPainted(false);
		addButton.setBorder(BorderFactory.createEmptyBorder());
		addButton.setContentAreaFilled(false);
		addButton.setFocusable(false);
	

		// The first row gets the five headings. On the second row minimum skips the label column
		// and four fields fill it, so the row wraps. roomsLabel then skips two cells of the third
		// row, which places it in the Maximum column before the row wraps.
		budgetPanel.add(enrolmentsLabel);
		budgetPanel.add(minimumLabel);
		budgetPanel.add(maximumLabel);
		budgetPanel.add(projectedLabel);
		budgetPanel.add(actualLabel);
		budgetPanel.add(minimum, "skip 1, al right, w 100!");
		budgetPanel.add(maximum,"w 100!");
		budgetPanel.add(projected, "w 100!");
		budgetPanel.add(actual, "w 100!");
		budgetPanel.add(roomsLabel, "al right, wrap, skip 2");

		// ALL ENROLMENTS ENTRIES
		Expression e1 = ExpressionFactory.matchExp(ClassCost.REPETITION_TYPE.getName(), ClassCostRepetitionType.PER_ENROLMENT);
		e1 = e1.andExp(ExpressionFactory.matchExp(_ClassCost.INVOICE_TO_STUDENT.getName(), true));
		e1 = e1.andExp(ExpressionFactory.matchExp(ClassCost.FLOW_TYPE
				.getName(), ClassCostFlowType.INCOME));
		addSectionLine(budgetPanel, e1, "enrolment fee component(s)", true);
		
		// add custom invoices
		addCustomInvoices(budgetPanel);

		// DISCOUNT ENTRIES
		Expression e2 = ExpressionFactory.matchExp(ClassCost.FLOW_TYPE.getName(), ClassCostFlowType.DISCOUNT);
		addSectionLine(budgetPanel, e2, "discount(s)", true);

		// OTHER INCOME
		Expression e3 = ExpressionFactory.matchExp(ClassCost.FLOW_TYPE
				.getName(), ClassCostFlowType.INCOME);
		// Other income is every income cost that fails the enrolment-fee filter, so no income cost
		// that matches e1 is listed a second time here.
		e3 = e3.andExp(e1.notExp());
		addSectionLine(budgetPanel, e3, "other income", true);

		// Total income
		addBudgetSummaryLine(budgetPanel, "Total income", null, "classBudget_maximum_total_income", "classBudget_budgeted_total_income",
				"classBudget_actual_total_income");

		// sunk costs
		Expression e4 = ExpressionFactory.matchExp(ClassCost.FLOW_TYPE.getName(), ClassCostFlowType.EXPENSE);
		e4 = e4.orExp(ExpressionFactory.matchExp(ClassCost.FLOW_TYPE.getName(), ClassCostFlowType.WAGES));
		addSectionLine(budgetPanel, e4.andExp(ExpressionFactory.matchExp(ClassCost.IS_SUNK.getName(), true)), "sunk cost(s)", true);

		// running costs
		addSectionLine(budgetPanel, e4.andExp(ExpressionFactory.matchExp(ClassCost.IS_SUNK.getName(), false)), "running cost(s)", true);

		addBudgetSummaryLine(budgetPanel, "Total costs", null, "classBudget_maximum_total_cost", "classBudget_budgeted_total_cost",
				"classBudget_actual_total_cost");

		addBudgetSummaryLine(budgetPanel, "Profit", "enrolments_to_profit", "classBudget_maximum_total_profit", "classBudget_budgeted_total_profit",
				"classBudget_actual_total_profit");

		LabelComponent summaryLabel = new LabelComponent();
		summaryLabel.setPropertyKey("enrolments_to_proceed");
		summaryLabel.setFont(StyleManager.EntryFieldFont);
		
		// Three rows: the add button, the scroll pane (the only row that grows) and the summary
		// label.
		result.setLayout(new MigLayout("wrap 1", "[grow,fill]", "0[][grow,fill][]5"));
		result.add(addButton, "wrap, al left, w 145!");
		result.add(scroll);
		result.add(summaryLabel, "span 5, al left");

		return result;
	}

	/**
	 * Adds one totals row to the five-column grid. The title and the optional info label share the
	 * first cell through split 2, the minimum column is skipped, and the three bound totals fill
	 * the Maximum, Projected and Actual columns, each fixed at 100 pixels and right-aligned.
	 * infoKey is passed to the label as given, including null.
	 */
	private void addBudgetSummaryLine(JPanel panel, String titleString, String infoKey, String maxPropKey, String budgetedPropKey,
			String actualPropKey) {

		Label title = new Label();
		title.setFont(StyleManager.SubHeadFont);
		title.setText(titleString);

		LabelComponent info = new LabelComponent();
		info.setFont(StyleManager.SmallLabelFont);
		info.setPropertyKey(infoKey);

		LabelComponent max = new LabelComponent();
		max.setFont(StyleManager.SubHeadFont);
		max.setPropertyKey(maxPropKey);
		max.setHorizontalAlignment(SwingConstants.RIGHT);
		max.setHorizontalTextPosition(SwingConstants.RIGHT);

		LabelComponent budgeted = new LabelComponent();
		budgeted.setFont(StyleManager.SubHeadFont);
		budgeted.setPropertyKey(budgetedPropKey);
		budgeted.setHorizontalAlignment(SwingConstants.RIGHT);
		budgeted.setHorizontalTextPosition(SwingConstants.RIGHT);

		LabelComponent actual = new LabelComponent();
		actual.setFont(StyleManager.SubHeadFont);
		actual.setPropertyKey(actualPropKey);
		actual.setHorizontalAlignment(SwingConstants.RIGHT);
		actual.setHorizontalTextPosition(SwingConstants.RIGHT);

		panel.add(title, "split 2");
		panel.add(info, "al left, growx");
		panel.add(max, "skip 1, w 100!");
		panel.add(budgeted,"w 100!");
		panel.add(actual,"w 100!");
	}

	/**
	 * Adds one budget section as a list over the class's COSTS relationship, narrowed by the given
	 * expression, so several sections show different subsets of the same costs. Each list sizes
	 * itself to its rows, shows column totals, is hidden when no cost matches, and cannot have its
	 * columns reordered or resized, which keeps the money columns aligned with the grid. Every
	 * call in this file passes true for enableRemove, so the default remove action is kept.
	 */
	private void addSectionLine(JPanel panel, Expression e, String title, boolean enableRemove)
	{
		SubrecordList<ClassCost> list = new SubrecordList<>(KeyCode.BUDGET);

		list.setTableModel(new PersistentObjectTableModel<>(createCostsListTableModel()));
		list.setObjectClass(ClassCost.class);
		list.setLabelText(title);
		list.setPropertyKey(CourseClass.COSTS.getName());
		list.setAutoHeight(true);
		list.setExpression(e);
		list.setAddButtonAction(null);
		list.setPresentSummary(true);
		list.setAllowAutomaticWidthAdjusting(false);
		list.setHideWhenEmpty(true);
		list.setTableReorderingAllowed(false);
		list.setTableResizingAllowed(false);

		if (!enableRemove)
		{
			list.setRemoveButtonAction(null);
		}

		// "newline, span 5" starts a new row and stretches the list across all five grid columns.
		panel.add(list,"newline, span 5, growx");
	}
	
	/**
	 * Lists invoice lines linked to the class as a read-only budget section with no add or remove
	 * action. All three money columns show the same tax-exclusive total, so a custom invoice line
	 * adds the same amount to the maximum, projected and actual totals.
	 */
	private void addCustomInvoices(JPanel panel) {

		PersistentObjectTableColumnModel invoiceLinesModel = new PersistentObjectTableColumnModel(InvoiceLine.class);
		invoiceLinesModel.addColumn(new PersistentObjectTableColumn("full_title_prop", ""));
		invoiceLinesModel.addColumn(new PersistentObjectTableColumn("total_price_ex_tax", "Amount"));
		invoiceLinesModel.addColumn(new PersistentObjectTableColumn(3, 75, new TableCellRendererCurrency(),
				null, "total_price_ex_tax", "", false, PersistentObjectTableColumnSummaryType.SUM));
		invoiceLinesModel.addColumn(new PersistentObjectTableColumn(4, 75, new TableCellRendererCurrency(),
				null, "total_price_ex_tax", "", false, PersistentObjectTableColumnSummaryType.SUM));
		invoiceLinesModel.addColumn(new PersistentObjectTableColumn(5, 75, new TableCellRendererCurrency(),
				null, "total_price_ex_tax", "", false, PersistentObjectTableColumnSummaryType.SUM));

		SubrecordList<InvoiceLine> invoiceLines = new SubrecordList<>(KeyCode.BUDGET);
		invoiceLines.setTableModel(new PersistentObjectTableModel<>(invoiceLinesModel));
		invoiceLines.setObjectClass(InvoiceLine.class);
		invoiceLines.setLabelText("custom invoice(s)");
		invoiceLines.setPropertyKey(CourseClass.INVOICE_LINES.getName());
		invoiceLines.setAutoHeight(true);
		invoiceLines.setAddButtonAction(null);
		invoiceLines.setRemoveButtonAction(null);
		invoiceLines.setPresentSummary(true);
		invoiceLines.setAllowAutomaticWidthAdjusting(false);
		invoiceLines.setHideWhenEmpty(true);

		panel.add(invoiceLines, "newline, span 5, growx");
	}


	 

	
	/**
	 * Fills the General tab: tags across the top, then a timetable and tutor summary column beside
	 * a fee, age limit and enrolment summary column, then the cancelled label and the status
	 * selector, and the operator message across the bottom.
	 */
	private void createGeneralTab(JPanel panel)
	{ 
		TextAreaWithLabel message = new TextAreaWithLabel();
		 
		TagsComponent tagsComponent1 = new TagsComponent();

		 
		LabelComponent summaryTimetableHeading = new LabelComponent();
		LabelComponent summaryTimetable = new LabelComponent();

		LabelComponent summaryFeeHeading = new LabelComponent();
		LabelComponent summaryFee = new LabelComponent();
		LabelComponent summaryFeeDiscounts = new LabelComponent();

		 
		LabelComponent summaryTutorHeading = new LabelComponent();
		LabelComponent summaryTutor = new LabelComponent();

		 
		LabelComponent summaryEnrolmentsToProceed = new LabelComponent();
		LabelComponent summaryEnrolmentsToProfit = new LabelComponent();

		 
		 
		ComboBox statusCombo = new ComboBox();
		 
		CheckBox selfPaced = new CheckBox();
		TextFieldWithLabel maximumDays = new TextFieldWithLabel();
		TextFieldWithLabel expectedHours = new TextFieldWithLabel();

		ComboBox siteCombo = new ComboBox();
		
		// The self-paced checkbox is bound to the distant learning flag.
		selfPaced.setPropertyKey(CourseClass.IS_DISTANT_LEARNING_COURSE.getName());
		selfPaced.setLabelText("Self paced (no timetable)");

		maximumDays.setPropertyKey(CourseClass.MAXIMUM_DAYS.getName());
		maximumDays.setLabelText("Maximum days to complete");

		expectedHours.setPropertyKey(CourseClass.EXPECTED_HOURS.getName());
		expectedHours.setLabelText("Expected study hours");
		
		 
		// The site selector and the status selector are bound through computed "_prop" keys rather
		// than the entity's property constants.
		siteCombo.setPropertyKey("virtual_site_prop");
		siteCombo.setLabelText("Virtual site");

		statusCombo.setPropertyKey("status_prop");
		statusCombo.setLabelText("Status");
		
		LabelComponent cancelledLabel = new LabelComponent();
		cancelledLabel.setPropertyKey("class_cancelled_string");

		summaryTimetableHeading.setLabelText("Timetable Summary");
		summaryTimetableHeading.setFont(StyleManager.SubHeadFont);
		summaryTimetable.setPropertyKey("timetableSummary");
		summaryTimetable.setWrap(true);

		summaryFeeHeading.setLabelText("Budget Summary");
		summaryFeeHeading.setFont(StyleManager.SubHeadFont);
		summaryFee.setPropertyKey("summary_fee");
		summaryFee.setWrap(true);
		summaryFeeDiscounts.setPropertyKey("summary_fee_discounts");
		summaryFeeDiscounts.setWrap(true);
		
		summaryEnrolmentsToProceed.setPropertyKey("enrolments_to_proceed");
		summaryEnrolmentsToProceed.setWrap(true);
		
		summaryEnrolmentsToProfit.setPropertyKey("enrolments_to_profit");
		summaryEnrolmentsToProfit.setWrap(true);

		summaryTutorHeading.setLabelText("Tutor Summary");
		summaryTutorHeading.setFont(StyleManager.SubHeadFont);
		summaryTutor.setPropertyKey("summary_tutor");
		summaryTutor.setWrap(true);

		 
		message.setLabelText("Message (alert for operator)");
		message.setMinimumSize(new java.awt.Dimension(250, 100));
		message.setPropertyKey(CourseClass.MESSAGE.getName());
		
		
		LabelComponent enrolmentsToProceedLab = new LabelComponent();
		enrolmentsToProceedLab.setLabelText("Enrolments required to proceed");
		
		LabelComponent enrolmentsToProfitLab = new LabelComponent();
		enrolmentsToProfitLab.setLabelText("Enrolments required to profit");

		LabelComponent enrolmentsToProceed = new LabelComponent();
		enrolmentsToProceed.setPropertyKey("enrolments_to_proceed");
		

		LabelComponent feeEditLabel = new LabelComponent();
		// Bound to "edit_fee_link" and underlined on mouse-over, so it is styled like a link
		// beside the fee summary.
		feeEditLabel.setPropertyKey("edit_fee_link");
		feeEditLabel.setUnderlineWhenMouseOver(true);
		
		 
		 

		tagsComponent1.setPropertyKey("taggingRelations");

		
		JPanel timetableAndTutorSum = new JPanel();
		timetableAndTutorSum.setOpaque(false);
		// A single column with no side insets; the heading and the self-paced checkbox share the
		// first row through split 2.
		timetableAndTutorSum.setLayout(new MigLayout("wrap 1", "0[]0", "[][][][][][][]"));
		timetableAndTutorSum.add(summaryTimetableHeading,"split 2");
		timetableAndTutorSum.add(selfPaced, "al left");
		timetableAndTutorSum.add(summaryTimetable);
		// The two 180 pixel fields share a row with a 20 pixel gap, and the 385 pixel site
		// selector below is about as wide as both together.
		timetableAndTutorSum.add(maximumDays, "split 2, w 180!");
		timetableAndTutorSum.add(expectedHours, "w 180!, gapleft 20");
		timetableAndTutorSum.add(siteCombo, "w 385!");
		timetableAndTutorSum.add(summaryTutorHeading,"gaptop 20");
		timetableAndTutorSum.add(summaryTutor);
		
		JPanel feeAndClassCostSum = new JPanel();
		feeAndClassCostSum.setOpaque(false);
		feeAndClassCostSum.setLayout(new MigLayout("wrap 1", "0[grow, fill]0", "[][][]20[]"));
		feeAndClassCostSum.add(summaryFeeHeading);
		feeAndClassCostSum.add(summaryFee,"split 2");
		feeAndClassCostSum.add(feeEditLabel,"al left, growx");
		feeAndClassCostSum.add(summaryFeeDiscounts);	
		
		// The age limit panel sits between the discount summary and the enrolments-to-proceed line
		// in the fee column.
		JPanel ageRestrictionsPanel = createAgeRestrictionsPanel();
		feeAndClassCostSum.add(ageRestrictionsPanel);
		feeAndClassCostSum.add(enrolmentsToProceed);
	
		// Two equal growing columns; hidemode 3 removes hidden components from the layout, and the
		// message is pinned at 60 pixels high across both columns.
		panel.setLayout(new MigLayout("wrap 2, hidemode 3", "[grow, fill][grow, fill]", "[][grow, fill][][]"));
		panel.add(tagsComponent1,"span 2, growx");
		panel.add(timetableAndTutorSum);
		panel.add(feeAndClassCostSum);
		panel.add(cancelledLabel, "growx, growy");
		panel.add(statusCombo, "growx, growy");
		panel.add(message,"newline, span 2, growx, h 60!");
	}

	/**
	 * Builds the VET tab row by row. Every row that begins with "newline", and the first row, has
	 * a matching "[]" appended to rowConstraints, which are applied to the layout only at the end.
	 * This gives eight rows and eight constraints, so adding a row means appending another "[]".
	 */
	private void createVETTab(JPanel panel){
		MigLayout layout = new MigLayout("aligny top", "grow", "");
		panel.setLayout(layout);

		StringBuilder rowConstraints = new StringBuilder();

		rowConstraints.append("[]");

		ComboBox deliveryModeCombo = new ComboBox();
		deliveryModeCombo.setLabelText("Delivery mode");
		deliveryModeCombo.setPropertyKey(CourseClass.DELIVERY_MODE.getName());
		panel.add(deliveryModeCombo, "growx, gapbottom 5");
		
		CheckBox suprssAvetmissExport = new CheckBox();
		suprssAvetmissExport.setPropertyKey(CourseClass.SUPPRESS_AVETMISS_EXPORT.getName());
		suprssAvetmissExport.setLabelText("Do not report for AVETMISS");
		panel.add(suprssAvetmissExport, "growx, gapbottom 15");

		
		rowConstraints.append("[]");

		ComboBox fundingSourceCombo = new ComboBox();
		fundingSourceCombo.setLabelText("Funding source national");
		fundingSourceCombo.setPropertyKey(CourseClass.FUNDING_SOURCE.getName());
		panel.add(fundingSourceCombo, "newline, growx, gapbottom 5");
		
		
		TextFieldWithLabel vetFundingSourceStateID = new TextFieldWithLabel();
		vetFundingSourceStateID.setLabelText("Funding source state");
		vetFundingSourceStateID.setPropertyKey(CourseClass.VET_FUNDING_SOURCE_STATE_ID.getName());
		panel.add(vetFundingSourceStateID, "growx, gapbottom 5");

		rowConstraints.append("[]");

		TextFieldWithLabel detBookingId = new TextFieldWithLabel();
		detBookingId.setLabelText("DET Booking Identifier (NSW) / Contracted Program of Study (WA)");
		detBookingId.setPropertyKey(CourseClass.DET_BOOKING_ID.getName());
		panel.add(detBookingId, "newline, growx, gapbottom 5");

		TextFieldWithLabel vetCourseSiteID = new TextFieldWithLabel();
		vetCourseSiteID.setLabelText("Course site identifier (NSW)");
		vetCourseSiteID.setPropertyKey(CourseClass.VET_COURSE_SITE_ID.getName());
		panel.add(vetCourseSiteID, "growx, gapbottom 5");

		rowConstraints.append("[]");

		TextFieldWithLabel vetPurchasingContractID = new TextFieldWithLabel();
		vetPurchasingContractID.setLabelText("Purchasing contract identifier");
		vetPurchasingContractID.setPropertyKey(CourseClass.VET_PURCHASING_CONTRACT_ID.getName());
		panel.add(vetPurchasingContractID, "newline, growx, gapbottom 5");

		TextFieldWithLabel vetPurchasingContractScheduleID = new TextFieldWithLabel();
		vetPurchasingContractScheduleID.setLabelText("Purchasing contract schedule identifier");
		vetPurchasingContractScheduleID.setPropertyKey(CourseClass.VET_PURCHASING_CONTRACT_SCHEDULE_ID.getName());
		panel.add(vetPurchasingContractScheduleID, "growx, gapbottom 5");

		rowConstraints.append("[]");

		TextFieldWithLabel qualificationHours = new TextFieldWithLabel();
		// Read-only path through the class's course and its qualification to the qualification's
		// nominal hours.
		qualificationHours.setPropertyKey(CourseClass.COURSE.dot(Course.QUALIFICATION)
				.dot(Qualification.NOMINAL_HOURS).getName());
		qualificationHours.setLabelText("Qualification hours");
		qualificationHours.setEnabled(false);
		// split 3 keeps qualification, nominal and classroom hours in one cell. Student contact
		// hours then begins a new split cell on the same row with reportable hours, the one
		// editable hours field.
		panel.add(qualificationHours, "newline, split 3, growx, gapbottom 5");

		TextFieldWithLabel nominalHours = new TextFieldWithLabel();
		nominalHours.setPropertyKey("nominalHoursProp");
		nominalHours.setLabelText("Nominal hours");
		nominalHours.setEnabled(false);
		panel.add(nominalHours, "growx, gapbottom 5");

		TextFieldWithLabel classroomHours = new TextFieldWithLabel();
		classroomHours.setPropertyKey("classroomHoursProp");
		classroomHours.setLabelText("Classroom hours");
		classroomHours.setEnabled(false);
		panel.add(classroomHours, "growx, gapbottom 5");

		TextFieldWithLabel studentContactHours = new TextFieldWithLabel();
		studentContactHours.setPropertyKey("studentContactHoursProp");
		studentContactHours.setLabelText("Student contact hours");
		studentContactHours.setEnabled(false);
		panel.add(studentContactHours, "split, growx, gapbottom 5");

		TextFieldWithLabel reportableHours = new TextFieldWithLabel();
		reportableHours.setPropertyKey(CourseClass.REPORTABLE_HOURS.getName());
		reportableHours.setLabelText("Reportable hours");
		panel.add(reportableHours, "growx, gapbottom 5");



		rowConstraints.append("[]");
		Label title = new Label();
		title.setFont(StyleManager.SubHeadFont);
		title.setText("VET FEE-HELP");

		// The heading is placed with a 30 pixel gap above it to set the FEE-HELP fields apart from
		// the reporting fields.
		panel.add(title, "newline, growx, split 2, gaptop 30, gapbottom 5");

		rowConstraints.append("[]");

		CheckBox feeHelpClass = new CheckBox();
		feeHelpClass.setPropertyKey(CourseClass.FEE_HELP_CLASS.getName());
		feeHelpClass.setLabelText("This is a VET FEE-HELP eligible class");
		panel.add(feeHelpClass, "newline, growx, gapbottom 15");

		ComboBox attendanceType = new ComboBox();
		attendanceType.setLabelText("Type of attendance");
		attendanceType.setPropertyKey(CourseClass.ATTENDANCE_TYPE.getName());
		panel.add(attendanceType, "growx, gapbottom 5");

		rowConstraints.append("[]");

		 
		
		TextFieldWithLabel censusDate = new TextFieldWithLabel();
		censusDate.setPropertyKey(CourseClass.CENSUS_DATE.getName());
		censusDate.setLabelText("Census date");
		// Census date, reporting period and full-time load share the last row.
		panel.add(censusDate, "newline, split 2, growx, gapbottom 5");


		TextFieldWithLabel reportingPeriod = new TextFieldWithLabel();
		reportingPeriod.setPropertyKey(CourseClass.REPORTING_PERIOD.getName());
		reportingPeriod.setLabelText("Reporting period (Year & Semester)");
		panel.add(reportingPeriod, "growx, gapbottom 5");

		TextFieldWithLabel fullTimeLoad = new TextFieldWithLabel();
		fullTimeLoad.setPropertyKey(CourseClass.FULL_TIME_LOAD.getName());
		fullTimeLoad.setLabelText("Equivalent full-time student load");
		panel.add(fullTimeLoad, "growx, gapbottom 5");


		layout.setRowConstraints(rowConstraints.toString());
	}
	
	
	/**
	 * Builds two rows that read as "Students must be over [n] years to enrol" and "Students must
	 * be under [n] years to enrol". The columns are a 140 pixel text column, an age field at least
	 * 35 pixels wide, and the trailing text, so both age fields line up.
	 */
	private JPanel createAgeRestrictionsPanel()
	{
		LabelComponent studentMinAgeLabel = new LabelComponent();
		studentMinAgeLabel.setForeground(StyleManager.DEFAULT_FG_COLOR);
		studentMinAgeLabel.setFont(StyleManager.EntryFieldFont);
		studentMinAgeLabel.setLabelText("Students must be over");

		LabelComponent studentMaxAgeLabel = new LabelComponent();
		studentMaxAgeLabel.setForeground(StyleManager.DEFAULT_FG_COLOR);
		studentMaxAgeLabel.setFont(StyleManager.EntryFieldFont);
		studentMaxAgeLabel.setLabelText("Students must be under");

		LabelComponent minAgeYearsToEnrolLabel = new LabelComponent();
		minAgeYearsToEnrolLabel.setForeground(StyleManager.DEFAULT_FG_COLOR);
		minAgeYearsToEnrolLabel.setFont(StyleManager.EntryFieldFont);
		minAgeYearsToEnrolLabel.setLabelText("years to enrol");

		LabelComponent maxAgeYearsToEnrolLabel = new LabelComponent();
		maxAgeYearsToEnrolLabel.setForeground(StyleManager.DEFAULT_FG_COLOR);
		maxAgeYearsToEnrolLabel.setFont(StyleManager.EntryFieldFont);
		maxAgeYearsToEnrolLabel.setLabelText("years to enrol");

		TextFieldWithLabel minAge = new TextFieldWithLabel();
		minAge.setPropertyKey(CourseClass.MIN_STUDENT_AGE.getName());
		minAge.setLabelText("");

		TextFieldWithLabel maxAge = new TextFieldWithLabel();
		maxAge.setPropertyKey(CourseClass.MAX_STUDENT_AGE.getName());
		maxAge.setLabelText("");

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new MigLayout("wrap 3", "3[140,fill]3[35::,fill]7[]", "10[][]0"));

		panel.add(studentMinAgeLabel);
		panel.add(minAge);
		panel.add(minAgeYearsToEnrolLabel);

		panel.add(studentMaxAgeLabel);
		panel.add(maxAge);
		panel.add(maxAgeYearsToEnrolLabel);

		return panel;
	}

	/**
	 * Columns for the training plan list: the module's national code and title through the MODULE
	 * relationship, then start and end dates read from computed keys.
	 */
	private PersistentObjectTableColumnModel createTrainingPlansTableColumnModel()
	{
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(SessionModule.class);
		model.addColumn(new PersistentObjectTableColumn(SessionModule.MODULE.dot(Module.NATIONAL_CODE).getName(), "Code"));
		model.addColumn(new PersistentObjectTableColumn(SessionModule.MODULE.dot(Module.TITLE).getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn("module_start_date", "Start date"));
		model.addColumn(new PersistentObjectTableColumn("module_end_date", "End date"));

		return model;
	}
    //Components.
	private ClairvoyanceField<Course> courseClairvoyanceField;
	/**
	 * Holds the "-" separator shown between the course code and class code pickers.
	 */
	private JLabel jLabel1;
	private TextFieldWithLabel classCode;
	private ClairvoyanceField<Course> courseCode;
	private JPanel enrolmentsPanel;
	private SubrecordList<Enrolment> enrolmentsView;
	
	private SubrecordList<CourseClassTutor> tutorList;

	private SubrecordList<AttachmentRelation> attachments;
	
	 /**
	  * Web tab field bound to the class's web description.
	  */
	 private ish.view.components.TextAreaWithLabel textAreaWithLabel2;
	
	 

	private JPanel outcomePanel;
	/**
	 * Upper list in the Outcomes split.
	 */
	private SubrecordList<SessionModule> trainingPlans;
	private SubrecordList<Outcome> outcomesView;
	private JPanel webPanel;
    //End of components.
}
