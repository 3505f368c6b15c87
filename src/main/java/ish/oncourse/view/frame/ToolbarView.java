/*
 * Builds the home window: a row of tab toggle buttons, a card panel with one card per tab, and a
 * fixed height status line. Four cards are grids of ToolbarButtons, each running an ActionsHub
 * action; the fifth shows enrolment statistics and two graphs by key. A tab click only runs its
 * action. selectView then selects the tab and shows the card with the same name, so tabs and cards
 * are tied only by matching names. Each ToolbarButton reports hover to the controller, which is
 * passed in as its listener.
 */
package ish.oncourse.view.frame;

import ish.oncourse.controller.ActionsHub;
import ish.oncourse.controller.ToolbarController;
import ish.statistics.EnrolmentStats;
import ish.view.StyleManager;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * The home window: a row of tabs (courses, customers, accounts, marketing, statistics), the buttons
 * of the selected tab that open the lists, the administration centre and a status line.
 */
public class ToolbarView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept to pass to every ToolbarButton as its property change listener.
	 */
	private final ToolbarController controller;
	/**
	 * The card layout shows one card of cardPanel at a time, chosen by the name the card was added
	 * under.
	 */
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel(cards);
	/**
	 * Tab buttons keyed by their action's NAME value, in the order added; selectView finds tabs
	 * here.
	 */
	private final Map<String, JToggleButton> tabButtons = new LinkedHashMap<>();
	/**
	 * Makes the five tabs exclusive, so selecting one clears the others.
	 */
	private final ButtonGroup tabGroup = new ButtonGroup();

	public ToolbarView(ToolbarController controller) {
		super(controller);
		this.controller = controller;
		initComponents();
		// Size and preferred size are both 650 by 420 px, so the window gets that size rather than
		// one computed from the cards.
		setSize(new Dimension(650, 420));
		setPreferredSize(new Dimension(650, 420));
	}

	private void initComponents() {
		setLayout(new MigLayout("wrap 1, insets 10", "[grow, fill]", "[][grow, fill][]"));

		// Five tab columns at natural width, then push takes the remaining space so the
		// administration centre label sits at the far right. wmin 0 lets that label shrink rather
		// than widen the row.
		JPanel tabs = new JPanel(new MigLayout("insets 0", "[][][][][]push[]"));
		tabs.setOpaque(false);
		addTab(tabs, "Courses", ActionsHub.TOOLBAR_COURSE);
		addTab(tabs, "Customers", ActionsHub.TOOLBAR_CUSTOMER);
		addTab(tabs, "Accounts", ActionsHub.TOOLBAR_ACCOUNT);
		addTab(tabs, "Marketing", ActionsHub.TOOLBAR_MARKETING);
		addTab(tabs, "Statistics", ActionsHub.TOOLBAR_STATS);

		LabelComponent adminCentre = new LabelComponent();
		adminCentre.setPropertyKey(ToolbarController.ADMINISTRATIONCENTRE_LABEL);
		adminCentre.setFont(StyleManager.LabelFont);
		tabs.add(adminCentre, "wmin 0");
		add(tabs);

		cardPanel.setOpaque(false);
		// Each card is added under a ToolbarController.TOOLBAR_* name, and selectView can show a
		// card only by that name.
		cardPanel.add(createButtonPanel(
				button(ActionsHub.OPEN_COURSES_ACTION, "Courses offered by the college"),
				button(ActionsHub.OPEN_COURSE_CLASSES_ACTION, "Classes of the courses"),
				button(ActionsHub.OPEN_SESSIONS_ACTION, "Sessions of the classes"),
				button(ActionsHub.OPEN_SITES_ACTION, "Sites where classes are held"),
				button(ActionsHub.OPEN_ROOMS_ACTION, "Rooms of the sites"),
				button(ActionsHub.OPEN_TRAINEESHIP_COURSES_ACTION, "Traineeship courses"),
				button(ActionsHub.OPEN_TRAINEESHIPS_ACTION, "Traineeships"),
				button(ActionsHub.OPEN_QUALIFICATIONS_ACTION, "Qualifications"),
				button(ActionsHub.OPEN_MODULES_ACTION, "Modules"),
				button(ActionsHub.OPEN_TRAINING_PACKAGES_ACTION, "Training packages")), ToolbarController.TOOLBAR_COURSE);
		cardPanel.add(createButtonPanel(
				button(ActionsHub.OPEN_CONTACTS_ACTION, "All contacts"),
				button(ActionsHub.OPEN_STUDENTS_ACTION, "Students"),
				button(ActionsHub.OPEN_TUTORS_ACTION, "Tutors"),
				button(ActionsHub.OPEN_ENROLMENTS_ACTION, "Enrolments"),
				button(ActionsHub.OPEN_APPLICATIONS_ACTION, "Applications"),
				button(ActionsHub.OPEN_WAITING_LISTS_ACTION, "Waiting lists"),
				button(ActionsHub.OPEN_CERTIFICATES_ACTION, "Certificates"),
				button(ActionsHub.OPEN_MESSAGE_LIST_ACTION, "Messages sent"),
				button(ActionsHub.OPEN_QUICK_ENROLL, "Enrol students and take payments")), ToolbarController.TOOLBAR_CUSTOMER);
		cardPanel.add(createButtonPanel(
				button(ActionsHub.OPEN_INVOICES_ACTION, "Invoices"),
				button(ActionsHub.OPEN_PAYMENTS_IN_ACTION, "Payments received"),
				button(ActionsHub.OPEN_PAYMENTS_OUT_ACTION, "Payments made"),
				button(ActionsHub.OPEN_PAYSLIPS_ACTION, "Tutor pay"),
				button(ActionsHub.OPEN_BANKING_LIST_ACTION, "Banking"),
				button(ActionsHub.OPEN_RECONCILE_ACTION, "Reconcile"),
				button(ActionsHub.OPEN_ACCOUNTS_ACTION, "Accounts"),
				button(ActionsHub.OPEN_TRANSACTIONS_ACTION, "Transactions")), ToolbarController.TOOLBAR_ACCOUNT);
		cardPanel.add(createButtonPanel(
				button(ActionsHub.OPEN_DISCOUNTS_ACTION, "Discounts"),
				button(ActionsHub.OPEN_MEMBERSHIP_PRODUCTS_ACTION, "Membership types"),
				button(ActionsHub.OPEN_MEMBERSHIPS_ACTION, "Memberships sold"),
				button(ActionsHub.OPEN_PRODUCTS_ACTION, "Products"),
				button(ActionsHub.OPEN_VOUCHERS_ACTION, "Voucher types"),
				button(ActionsHub.OPEN_SALES_ACTION, "Sales"),
				button(ActionsHub.OPEN_CORPORATE_PASS_ACTION, "Corporate passes"),
				button(ActionsHub.OPEN_MAILING_LISTS_ACTION, "Mailing lists")), ToolbarController.TOOLBAR_MARKETING);
		cardPanel.add(createStatsPanel(), ToolbarController.TOOLBAR_STATS);
		add(cardPanel);

		LabelComponent status = new LabelComponent();
		status.setPropertyKey(ToolbarController.TOOLBAR_STATUS_MESSAGE);
		status.setFont(StyleManager.SmallLabelFont);
		// A fixed 20 px height means status messages of any length, or none, do not shift the
		// cards above.
		add(status, "h 20!");
	}

	/**
	 * A tab only forwards its click to the action and never switches cards itself. It is stored
	 * under String.valueOf of the action's NAME, which must match its card's name for selectView
	 * to work.
	 */
	private void addTab(JPanel tabs, String title, final Action action) {
		JToggleButton tab = new JToggleButton(title);
		tab.setFont(StyleManager.TabPanelFont);
		tab.setFocusable(false);
		tab.addActionListener(e -> action.actionPerformed(e));
		tabGroup.add(tab);
		tabButtons.put(String.valueOf(action.getValue(Action.NAME)), tab);
		tabs.add(tab);
	}

	private ToolbarButton button(Action action, String description) {
		return new ToolbarButton(action, description, controller);
	}

	/**
	 * Three equal columns through the size group, each button 40 px high. Buttons fill row by row,
	 * so the ten course buttons make rows of 3, 3, 3 and 1.
	 */
	private JPanel createButtonPanel(ToolbarButton... buttons) {
		JPanel panel = new JPanel(new MigLayout("wrap 3, insets 10", "[grow, fill, sg][grow, fill, sg][grow, fill, sg]"));
		panel.setOpaque(false);
		for (ToolbarButton b : buttons) {
			panel.add(b, "h 40!");
		}
		return panel;
	}

	/**
	 * One label per EnrolmentStatsField value, in declaration order, two per row. After a 10 px
	 * gap, the enrolment and revenue graphs start a new row and grow to fill the rest.
	 */
	private JPanel createStatsPanel() {
		JPanel panel = new JPanel(new MigLayout("wrap 2, insets 10", "[grow, fill][grow, fill]", "[][][][][][]10[grow, fill]"));
		panel.setOpaque(false);
		for (EnrolmentStats.EnrolmentStatsField field : EnrolmentStats.EnrolmentStatsField.values()) {
			LabelComponent label = new LabelComponent();
			label.setPropertyKey(field.getGuiKey());
			label.setFont(StyleManager.LabelFont);
			panel.add(label);
		}
		LabelComponent enrolmentsGraph = new LabelComponent();
		enrolmentsGraph.setPropertyKey(ToolbarController.TOOLBAR_ENROLMENTS_GRAPH);
		LabelComponent revenueGraph = new LabelComponent();
		revenueGraph.setPropertyKey(ToolbarController.TOOLBAR_REVENUE_GRAPH);
		panel.add(enrolmentsGraph, "newline, grow");
		panel.add(revenueGraph, "grow");
		return panel;
	}

	/**
	 * Shows the tab with the given name (one of the ToolbarController.TOOLBAR_* tab names).
	 */
	public void selectView(String view) {
		// view must equal both a tab's action NAME and its card name. An unknown name, or null,
		// returns without changing anything.
		JToggleButton tab = tabButtons.get(view);
		if (tab == null) {
			return;
		}
		// Selecting the tab through the group clears the other tabs. setSelected fires no action
		// event, so this does not run the tab's action again.
		tab.setSelected(true);
		cards.show(cardPanel, view);
	}
}
