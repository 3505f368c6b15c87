/*
 * Builds the item search panel: a caption on top, a left column with four titled sections
 * (courses, memberships, vouchers, products) and a right column listing recently sold items. Each
 * left section holds a title label, a "Show all" inline button and its own QELinesPanel. Callers
 * fill or empty these panels through the add and remove methods, which pass straight to the
 * matching panel. The searchView flag only selects the caption text. The constructor must create
 * the five line panels before init() lays them out, and must call setSearchView after init() has
 * created the caption label.
 */
package ish.oncourse.qe.item.search;

import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.InlineButton;
import ish.oncourse.qe.core.AbstractRightView;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class QESearchItemView extends AbstractRightView {

	/**
	 * MigLayout constraints in the order layout, column, row, read by createLayoutBy; "wrap3"
	 * breaks a line after three cells, and the columns are auto, a fixed 100 px, then a growing
	 * one.
	 */
	private String[] LAYOUT_LINE_TEMPLATE = new String[] { "wrap3", "0[]10[100::100]0[grow]0", "0[]0" };
	/**
	 * Section layout: the title sits in a 120 px column indented 15 px and the "Show all" button
	 * in a growing column, with the lines panel spanning both columns in a second row 5 px below.
	 */
	private String[] LAYOUT_PANEL_TEMPLATE = new String[] { "wrap 2", "15[120]0[grow]0", "0[]5[]0" };

	/**
	 * These keys are applied with setName to the four "Show all" buttons.
	 */
	private static final String SHOW_ALL_COURSES_BUTTON_KEY = "buttonShowAllCourses";
	private static final String SHOW_ALL_MEMBERSHIPS_BUTTON_KEY = "buttonShowAllMemberships";
	private static final String SHOW_ALL_VOUCHERS_BUTTON_KEY = "buttonShowAllVouchers";
	private static final String SHOW_ALL_PRODUCTS_BUTTON_KEY = "buttonShowAllProducts";
	private static final String SEARCH_ITEMS_TITLE_LABEL = "Select an item from the list below.";
	private static final String ITEMS_DETAIL_TITLE_LABEL = "Type in code or name in the left panel in order to search for items.";
	/**
	 * Public text shown on every "Show all" button.
	 */
	public static final String SHOW_ALL_TEXT = "Show all";

	/**
	 * Kept as a field, unlike the other panels, because getRightPanel exposes it to subclasses.
	 */
	private JPanel rightPanel;
	
	private QELinesPanel<QEItemLine> courseLines;
	private QELinesPanel<QEItemLine> membershipLines;
	private QELinesPanel<QEItemLine> voucherLines;
	private QELinesPanel<QEItemLine> articleLines;
	private QELinesPanel<RecentlySoldLine> recentlySoldLines;

	private JLabel captionLabel;
	
	private InlineButton showAllCourses;
	private InlineButton showAllMemberships;
	private InlineButton showAllVouchers;
	private InlineButton showAllArticles;
	
	/**
	 * Chooses the caption text; it goes through setSearchView so the label is updated together
	 * with the flag.
	 */
	private boolean searchView;
	
	/**
	 * Defaults to the details caption, ITEMS_DETAIL_TITLE_LABEL.
	 */
	public QESearchItemView() {
		this(false);
	}
	
	/**
	 * The line panels are built first because init() sets their layouts and adds them;
	 * setSearchView runs last because it writes to the caption label created in init().
	 */
	public QESearchItemView(boolean searchView) {
		this.courseLines = new QELinesPanel<QEItemLine>();
		this.membershipLines = new QELinesPanel<QEItemLine>();
		this.voucherLines = new QELinesPanel<QEItemLine>();
		this.articleLines = new QELinesPanel<QEItemLine>();
		this.recentlySoldLines = new QELinesPanel<RecentlySoldLine>();
		init();
		setSearchView(searchView);
	}

	public JLabel getCaptionLabel() {
		return captionLabel;
	}
	
	public QELinesPanel<QEItemLine> getCourseLines() {
		return courseLines;
	}

	public void addCourseLine(QEItemLine itemLine) {
		getCourseLines().addLine(itemLine);
	}

	public void removeCourseLine(QEItemLine itemLine) {
		getCourseLines().removeLine(itemLine);
	}

	public QELinesPanel<QEItemLine> getMembershipLines() {
		return membershipLines;
	}

	public void addMembershipLine(QEItemLine itemLine) {
		getMembershipLines().addLine(itemLine);
	}

	public void removeMembershipLine(QEItemLine itemLine) {
		getMembershipLines().removeLine(itemLine);
	}

	public QELinesPanel<QEItemLine> getVoucherLines() {
		return voucherLines;
	}

	public void addVoucherLine(QEItemLine itemLine) {
		getVoucherLines().addLine(itemLine);
	}

	public void removeVoucherLine(QEItemLine itemLine) {
		getVoucherLines().removeLine(itemLine);
	}

	public QELinesPanel<QEItemLine> getArticleLines() {
		return articleLines;
	}

	public void addArticleLine(QEItemLine itemLine) {
		getArticleLines().addLine(itemLine);
	}

	public void removeArticleLine(QEItemLine itemLine) {
		getArticleLines().removeLine(itemLine);
	}

	/**
	 * Private, so the recently sold list can only be changed through addRecentlySoldLine and
	 * removeRecentlySoldLine.
	 */
	private QELinesPanel<RecentlySoldLine> getRecentlySoldLines() {
		return recentlySoldLines;
	}

	public void addRecentlySoldLine(RecentlySoldLine itemLine) {
		getRecentlySoldLines().addLine(itemLine);
	}

	public void removeRecentlySoldLine(RecentlySoldLine itemLine) {
		getRecentlySoldLines().removeLine(itemLine);
	}

	public InlineButton getShowAllCourses() {
		return showAllCourses;
	}

	public InlineButton getShowAllMemberships() {
		return showAllMemberships;
	}

	public InlineButton getShowAllVouchers() {
		return showAllVouchers;
	}

	public InlineButton getShowAllArticles() {
		return showAllArticles;
	}

	protected JPanel getRightPanel() {
		return rightPanel;
	}

	private void updateAfterSeachViewChanged() {
		// true gives "Select an item from the list below.", false gives the "Type in code or
		// name..." hint.
		getCaptionLabel().setText(isSearchView() ? SEARCH_ITEMS_TITLE_LABEL : ITEMS_DETAIL_TITLE_LABEL);
	}
	
	/**
	 * Builds the whole component tree once; the panels other than the right panel and the line
	 * panels live only in local variables and are reachable only through the tree.
	 */
	private void init() {
		JPanel mainPanel = new JPanel();
		JPanel leftPanel = new JPanel();
		rightPanel = new JPanel();
		JPanel coursesPanel = new JPanel();
		JPanel membershipsPanel = new JPanel();
		JPanel vouchersPanel = new JPanel();
		JPanel articlesPanel = new JPanel();

		captionLabel = new JLabel();
		captionLabel.setFocusable(false);
		
		JLabel coursesLabel = new JLabel("COURSES");
		coursesLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(coursesLabel);
		showAllCourses = new InlineButton();
		showAllCourses.setText(SHOW_ALL_TEXT);
		// deriveFont(Font.BOLD, 11) keeps the button's font family and changes only the style and
		// size, bold at 11 pt.
		showAllCourses.setFont(showAllCourses.getFont().deriveFont(Font.BOLD, 11));
		showAllCourses.setName(SHOW_ALL_COURSES_BUTTON_KEY);
		showAllCourses.setFocusable(false);
		showAllCourses.setOpaque(false);
		showAllCourses.setVisible(true);
		
		JLabel membershipsLabel = new JLabel("MEMBERSHIPS");
		membershipsLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(membershipsLabel);
		showAllMemberships = new InlineButton();
		showAllMemberships.setText(SHOW_ALL_TEXT);
		showAllMemberships.setFont(showAllMemberships.getFont().deriveFont(Font.BOLD, 11));
		showAllMemberships.setName(SHOW_ALL_MEMBERSHIPS_BUTTON_KEY);
		showAllMemberships.setFocusable(false);
		showAllMemberships.setOpaque(false);
		showAllMemberships.setVisible(true);
		
		JLabel vouchersLabel = new JLabel("VOUCHERS");
		vouchersLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(vouchersLabel);
		showAllVouchers = new InlineButton();
		showAllVouchers.setText(SHOW_ALL_TEXT);
		showAllVouchers.setFont(showAllVouchers.getFont().deriveFont(Font.BOLD, 11));
		showAllVouchers.setName(SHOW_ALL_VOUCHERS_BUTTON_KEY);
		showAllVouchers.setFocusable(false);
		showAllVouchers.setOpaque(false);
		showAllVouchers.setVisible(true);
		
		JLabel articlesLabel = new JLabel("PRODUCTS");
		articlesLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(articlesLabel);
		showAllArticles = new InlineButton();
		showAllArticles.setText(SHOW_ALL_TEXT);
		showAllArticles.setFont(showAllArticles.getFont().deriveFont(Font.BOLD, 11));
		showAllArticles.setName(SHOW_ALL_PRODUCTS_BUTTON_KEY);
		showAllArticles.setFocusable(false);
		showAllArticles.setOpaque(false);
		showAllArticles.setVisible(true);
		
		JLabel recentlySold = new JLabel("RECENTLY SOLD");
		recentlySold.setFocusable(false);
		StylingUtils.stylingTitleLabel(recentlySold);
		// Right-aligned so the heading lines up with the right-aligned entries of
		// RecentlySoldLine.
		recentlySold.setHorizontalAlignment(SwingConstants.RIGHT);

		// Two columns: the left one is at least 200 px, grows and fills; the right one is 25%
		// wide, right-aligned, with a 30 px gap after it. The second row is top-aligned.
		mainPanel.setLayout(new MigLayout("", "0[200,grow,fill]0[fill,right, 25%]30", "0[][top]0"));
		
		// "wrap" gives the caption a row of its own, so the left and right panels share the next
		// row.
		mainPanel.add(captionLabel, "wrap, gapbottom 30, gapleft 25");
		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);


		{
			// Courses.
			courseLines.setLayout(createLayoutBy(LAYOUT_LINE_TEMPLATE));
			coursesPanel.setLayout(createLayoutBy(LAYOUT_PANEL_TEMPLATE));
			coursesPanel.add(coursesLabel);
			// Minimum size of 55 x 18 so the short "Show all" text is not squeezed by the growing
			// layout.
			coursesPanel.add(showAllCourses, "wmin 55, hmin 18");
			// "span 2" lets the lines occupy both section columns under the title and button.
			coursesPanel.add(courseLines, "span 2,grow");
		}
		
		{
			// Memberships.
			membershipLines.setLayout(createLayoutBy(LAYOUT_LINE_TEMPLATE));
			membershipsPanel.setLayout(createLayoutBy(LAYOUT_PANEL_TEMPLATE));
			membershipsPanel.add(membershipsLabel);
			membershipsPanel.add(showAllMemberships, "wmin 55, hmin 18");
			membershipsPanel.add(membershipLines, "span 2,grow");
		}
		
		{
			// Vouchers.
			voucherLines.setLayout(createLayoutBy(LAYOUT_LINE_TEMPLATE));
			vouchersPanel.setLayout(createLayoutBy(LAYOUT_PANEL_TEMPLATE));
			vouchersPanel.add(vouchersLabel);
			vouchersPanel.add(showAllVouchers, "wmin 55, hmin 18");
			vouchersPanel.add(voucherLines, "span2,grow");
		}
		
		{
			// Articles.
			articleLines.setLayout(createLayoutBy(LAYOUT_LINE_TEMPLATE));
			articlesPanel.setLayout(createLayoutBy(LAYOUT_PANEL_TEMPLATE));
			articlesPanel.add(articlesLabel);
			articlesPanel.add(showAllArticles, "wmin 55, hmin 18");
			articlesPanel.add(articleLines, "span 2,grow");
		}

		// One column of sections with 5 px between sections and 30 px below the last one.
		leftPanel.setLayout(new MigLayout("wrap 1", "10[grow]0", "0[]5[]5[]5[]30"));
		leftPanel.add(coursesPanel, "grow");
		leftPanel.add(membershipsPanel, "grow");
		leftPanel.add(vouchersPanel, "grow");
		leftPanel.add(articlesPanel, "grow");
		
		// Recently sold.
		recentlySoldLines.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[]0"));

		// A single filled column offset 10 px from the left panel; both children are aligned
		// right.
		MigLayout getRightPanelLayout = new MigLayout("wrap 1", "10[grow,fill]0", "5[]0");
		getRightPanel().setLayout(getRightPanelLayout);
		getRightPanel().add(recentlySold, "al right");
		getRightPanel().add(recentlySoldLines, "al right");
		
		// The outer view gets one growing column, so the main panel stretches to the full width.
		setLayout(new MigLayout("", "0[grow,fill]0", "0[]0"));
		add(mainPanel, "gapbottom 30, gaptop 20");
	}

	public boolean isSearchView() {
		return searchView;
	}

	/**
	 * Updates the caption straight away, so it can be called at any time after construction.
	 */
	public void setSearchView(boolean searchView) {
		this.searchView = searchView;
		updateAfterSeachViewChanged();
	}

	/**
	 * The template needs at least three entries; indexes 0, 1 and 2 become the layout, column and
	 * row constraints, and each call builds a new MigLayout for a single container.
	 */
	private MigLayout createLayoutBy(String[] template) {
		return new MigLayout(template[0], template[1], template[2]);
	}
}
