/*
 * Builds the enrolment view as a vertical split pane. The top half holds a caption, a row with the
 * course name field, the private-class button and the show-finished checkbox, and the scrollable
 * table of course classes. The bottom half is a scroll pane holding an alert label, a student
 * label, the enrolment item lines and the related item lines. The constructor runs init once,
 * which creates every component the getters return. The add and remove methods pass lines straight
 * through to the two line panels, and the checkbox keeps at most one stored listener.
 * initMinimumAndMaximumDividerLocations reads the split pane's current size, so its result depends
 * on layout having run.
 */
package ish.oncourse.qe.item.enrolment;

import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.ShowRelatedItem;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.core.AbstractRightView;
import ish.oncourse.qe.item.enrolment.model.CourseClassTableColumn;
import ish.oncourse.qe.item.enrolment.model.CourseClassTableColumnModel;
import ish.oncourse.qe.item.enrolment.model.CourseClassTableModel;
import ish.oncourse.view.cell.TableCellRendererCurrency;
import ish.oncourse.view.cell.TableCellRendererIcon;
import ish.oncourse.view.cell.TableCellRendererNumber;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

public class QEEnrolmentDetailsView extends AbstractRightView {

	/**
	 * Floors for the split pane halves, applied in initMinimumAndMaximumDividerLocations: the top
	 * never gets a minimum height below 110 pixels and the bottom never below 100.
	 */
	public final static int MIN_BOTTOM_PANEL_HEIGHT = 100;
	public final static int MIN_TOP_PANEL_HEIGHT = 110;
    public final static String CREATE_CLASS_LABEL = "Create Private Class";

	private JLabel captionLabel;
	/**
	 * Created at field initialisation rather than in init; init only adds it to the course options
	 * row.
	 */
	private ShowRelatedItem courseNameField = new ShowRelatedItem(false, LabelContainer.Alignment.right);
	private JButton createPrivateBooking;
	private JLabel showFinishedLabel;
	private JCheckBox showFinishedCheckBox;

	private JLabel enrolStudentLabel;
	private JLabel operatorAlertLabel;
	private QELinesPanel<QEEnrolmentItemLine> enrolmentLines;

	private JLabel relatedLabel;
	private QELinesPanel<QERelatedItemLine> relatedLines;
	
	/**
	 * Created at field initialisation; init gives it its column model, and its own record pane is
	 * what the top panel shows.
	 */
	private CourseClassTable classesTable = new CourseClassTable();
	private ActionListener showFinishedListener;

	/**
	 * Removes the stored listener before registering the new one, so repeated calls leave only the
	 * latest listener on the checkbox.
	 */
	public void addFinishedChangeListener(ActionListener changeListener) {
		removeFinishedChangeListener();
		this.showFinishedListener = changeListener;
		getShowFinishedCheckBox().addActionListener(showFinishedListener);
	}

	/**
	 * The stored reference is not cleared, so a later add removes it again; Swing ignores removing
	 * an action listener that is no longer registered.
	 */
	public void removeFinishedChangeListener() {
		if (showFinishedListener != null) {
			getShowFinishedCheckBox().removeActionListener(showFinishedListener);
		}
	}
	
	public ShowRelatedItem getCourseNameField() {
		return courseNameField;
	}

	private JLabel getCaptionLabel() {
		return captionLabel;
	}

	private JLabel getShowFinishedLabel() {
		return showFinishedLabel;
	}
	
	protected JLabel getRelatedLabel() {
		return relatedLabel;
	}

	/**
	 * The table supplies its own scroll pane, so the top panel adds that pane rather than wrapping
	 * the table in a new one.
	 */
	private JScrollPane getTableScrollPane() {
        return getClassesTable().getRecordPane();
	}

	public JCheckBox getShowFinishedCheckBox() {
		return showFinishedCheckBox;
	}

	public JButton getCreatePrivateBooking() {
		return createPrivateBooking;
	}

	public JLabel getOperatorAlertLabel() {
		return operatorAlertLabel;
	}

	public JLabel getEnrolStudentLabel() {
		return enrolStudentLabel;
	}
	
	private QELinesPanel<QEEnrolmentItemLine> getEnrolmentLines() {
		return enrolmentLines;
	}
	
	public void addEnrolmentLine(QEEnrolmentItemLine enrolmentItemLine) {
		getEnrolmentLines().addLine(enrolmentItemLine);
	}

	public void removeEnrolmentLine(QEEnrolmentItemLine enrolmentItemLine) {
		getEnrolmentLines().removeLine(enrolmentItemLine);
	}
	
	protected QELinesPanel<QERelatedItemLine> getRelatedLines() {
		return relatedLines;
	}
	
	public void addRelatedItemLine(QERelatedItemLine line) {
		getRelatedLines().addLine(line);
	}

	public void removeRelatedItemLine(QERelatedItemLine line) {
		getRelatedLines().removeLine(line);
	}

	public CourseClassTable getClassesTable() {
		return classesTable;
	}
	
	private JSplitPane splitPane;
	
	protected JSplitPane getSplitPane() {
		return splitPane;
	}

	/**
	 * Adds the room and then the site relationship names as key path prefixes. These match the
	 * Site column, whose key path runs room, site, name.
	 */
	private TableCellRenderer prepareSiteNameCellRenderer() {
		ish.oncourse.view.cell.TableCellRenderer tableCellRenderer = new ish.oncourse.view.cell.TableCellRenderer();
		
		tableCellRenderer.addKeyPathPrefix(CourseClass.ROOM.getName());
		tableCellRenderer.addKeyPathPrefix(Room.SITE.getName());

		return tableCellRenderer;
	}
	
	public QEEnrolmentDetailsView() {
		init();
	}

	/**
	 * Components are created before any panel references them. The table model is set before
	 * initColumnPreferredWidths runs.
	 */
	private void init() {
		captionLabel = new JLabel("ENROLMENT");
		captionLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(captionLabel);

		createPrivateBooking = new JButton(CREATE_CLASS_LABEL);
		showFinishedCheckBox = new JCheckBox();
		showFinishedCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
		
		showFinishedLabel = new JLabel();
		showFinishedLabel.setFocusable(false);
		showFinishedLabel.setText("Show finished classes");
		showFinishedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		operatorAlertLabel = new JLabel();
		operatorAlertLabel.setFocusable(false);
		operatorAlertLabel.setForeground(Constants.ALERT_COLOR);

		enrolStudentLabel = new JLabel();
		enrolStudentLabel.setFocusable(false);
		
		enrolmentLines = new QELinesPanel<QEEnrolmentItemLine>(); 
		// The seven columns match the seven cells each QEEnrolmentItemLine puts on its first row:
		// checkbox, growing name, concession combo, price capped at 100 pixels, discount input at
		// 100 pixels, tax and total.
		enrolmentLines.setLayout(new MigLayout("", "0[fill][grow,fill]10[fill]10[::100]20[100]30[fill]30[fill]40", "0[fill,top]5"));

		relatedLabel = new JLabel("RELATED");
		relatedLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(relatedLabel);

		relatedLines = new QELinesPanel<QERelatedItemLine>(); 
		// Wraps after every third component, so each related line fills one row of three columns.
		relatedLines.setLayout(new MigLayout("wrap 3", "2[fill]5[]0[grow,fill]0", "0[center]10"));
		
		classesTable.setModel(new CourseClassTableModel(buildCourseClassTableColumnModel()));
		classesTable.initColumnPreferredWidths();

		JPanel showFinishedPanel = new JPanel();
		// The checkbox sits in a fixed 30-pixel column, with the label in a fill column to its
		// right.
		showFinishedPanel.setLayout(new MigLayout("", "10[30!][fill]0", "0[]0"));
		showFinishedPanel.add(showFinishedCheckBox, "al right");
		showFinishedPanel.add(getShowFinishedLabel(), "al right");
		
		JPanel courseOptionsPanel = new JPanel();
		courseOptionsPanel.setLayout(new MigLayout("", "0[grow,fill][][fill,right]10", "0[top]0"));
		courseOptionsPanel.add(getCourseNameField());
		courseOptionsPanel.add(createPrivateBooking);
		courseOptionsPanel.add(showFinishedPanel, "al right");
		
		// VERTICAL_SPLIT stacks the halves, so JSplitPane's left and right components are the top
		// and bottom panels that initMinimumAndMaximumDividerLocations reads.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[fill]0"));
		topPanel.add(getCaptionLabel(), "gapbottom 10, gaptop 20");
		topPanel.add(courseOptionsPanel, "gapbottom 10");
		topPanel.add(getTableScrollPane());

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[fill]0"));
		bottomPanel.add(getOperatorAlertLabel());
		bottomPanel.add(getEnrolStudentLabel(), "gaptop 10");
		bottomPanel.add(getEnrolmentLines(), "gaptop 10");
		bottomPanel.add(getRelatedLabel(), "gaptop 10");
		bottomPanel.add(getRelatedLines(), "gapbottom 10, gaptop 10");
		
		// The bottom panel is wrapped in a scroll pane so longer lists of lines scroll.
		// initMinimumAndMaximumDividerLocations casts the bottom component to JScrollPane and
		// relies on this.
		JScrollPane bottomPane = new JScrollPane(bottomPanel);
		bottomPane.setBorder(BorderFactory.createEmptyBorder());
		
        getSplitPane().setBorder(BorderFactory.createEmptyBorder());
		getSplitPane().setTopComponent(topPanel);
		getSplitPane().setBottomComponent(bottomPane);

		setLayout(new MigLayout("wrap 1", "10[grow,fill]10", "0[]0"));
		add(getSplitPane());
	}

	/**
	 * Builds the columns in display order. Each takes a key path, a header, an optional comparator
	 * (null for Sessions, Enrolments, Vacancies and Tutor) and a renderer. The trailing fractions
	 * on the eight weighted columns add to 1.0: 0.15 + 0.25 + 0.05 + 0.2 + 0.1 + 0.05 + 0.05 +
	 * 0.15.
	 */
	private CourseClassTableColumnModel buildCourseClassTableColumnModel() {
		
		CourseClassTableColumnModel tableColumnModel = new CourseClassTableColumnModel();
		
		CourseClassTableColumn statusIconColumn = new CourseClassTableColumn(
				"status_icon", "",
				new TableCellRendererIcon());
		// The status icon column is fixed at 15 pixels and cannot be resized, and it carries no
		// fraction.
		statusIconColumn.setMinWidth(15);
		statusIconColumn.setMaxWidth(15);
		statusIconColumn.setResizable(false);
		
		tableColumnModel.addColumn(statusIconColumn);
		tableColumnModel.addColumn(new CourseClassTableColumn("uniqueCode",
				"Code",
				CourseClassTableColumn.UNIQUE_CODE_COMPARATOR,
				new ish.oncourse.view.cell.TableCellRenderer(), 0.15));
		tableColumnModel.addColumn(new CourseClassTableColumn("displayable_start_date",
				"Starts",
				CourseClassTableColumn.START_DATE_COMPARATOR,
				new ish.oncourse.view.cell.TableCellRenderer(), 0.25));
		tableColumnModel.addColumn(new CourseClassTableColumn("sessions_count_prop",
				"Sessions", null, new ish.oncourse.view.cell.TableCellRenderer(), 0.05));
		// Builds the key path room.site.name from the relationship constants, so it follows those
		// names; prepareSiteNameCellRenderer uses the same two prefixes.
		tableColumnModel.addColumn(new CourseClassTableColumn(CourseClass.ROOM.dot(Room.SITE).dot(Site.NAME).getName(),
				"Site",
				CourseClassTableColumn.CLASS_SITE_COMPARATOR,
				prepareSiteNameCellRenderer(),
				0.2));
		tableColumnModel.addColumn(new CourseClassTableColumn("fee_with_tax",
				"Fee inc Tax",
				CourseClassTableColumn.CLASS_FEE_COMPARATOR,
				new TableCellRendererCurrency(), 0.1));		
		tableColumnModel.addColumn(new CourseClassTableColumn("enrolments_count",
				"Enrolments", null, new TableCellRendererNumber(), 0.05));
		tableColumnModel.addColumn(new CourseClassTableColumn("places_left",
				"Vacancies", null, new TableCellRendererNumber(), 0.05));
		tableColumnModel.addColumn(new CourseClassTableColumn("tutor_names_abridged",
				"Tutor", null, new ish.oncourse.view.cell.TableCellRenderer(), 0.15));
		
		return tableColumnModel;
	}

	@Override
	public JComponent getComponent() {
		// The view is its own Swing component.
		return this;
	}

	/**
	 * Only raises minimum heights and never lowers them. Top: a minimum below 110 is set to 110.
	 * Bottom: the minimum becomes max(100, split height minus top preferred height). For example,
	 * 600 - 450 gives 150, while 500 - 450 gives 50, which becomes 100. Before layout the split
	 * height is 0, so the bottom floor is 100.
	 */
	protected void initMinimumAndMaximumDividerLocations() {
		JPanel splitPaneLeftComponent = (JPanel) getSplitPane().getLeftComponent();
		if (splitPaneLeftComponent.getMinimumSize().height < MIN_TOP_PANEL_HEIGHT)
			splitPaneLeftComponent.setMinimumSize(new Dimension(splitPaneLeftComponent.getMinimumSize().width, MIN_TOP_PANEL_HEIGHT));
		
		JScrollPane splitPaneRightComponent = (JScrollPane) getSplitPane().getRightComponent();
		int optimalMinSize = Math.max(MIN_BOTTOM_PANEL_HEIGHT, getSplitPane().getSize().height - splitPaneLeftComponent.getPreferredSize().height);
		if (splitPaneRightComponent.getMinimumSize().height < optimalMinSize)
			splitPaneRightComponent.setMinimumSize(new Dimension(splitPaneRightComponent.getMinimumSize().width, optimalMinSize));		
	}
}
