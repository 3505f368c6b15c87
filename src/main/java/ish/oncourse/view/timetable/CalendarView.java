/*
 * Holds a day-layout date area, a month-layout date area and a panel of lists in a card layout,
 * and shows one card at a time. The toggle buttons and arrows forward their actions to the
 * controller, which answers by calling setDisplayMode, forceSetVisibleDateRange and the other
 * public setters here. Presses on either date area become property change events sent to the
 * controller, and popup triggers open the controller's contextual menu. The displayMode field
 * decides which date area getCurrentCalendarBean and currentVisibleDateRange use, and every range,
 * time zone and highlight is applied to both areas so either card stays current.
 */
package ish.oncourse.view.timetable;

import com.miginfocom.ashape.interaction.InteractionListener;
import com.miginfocom.beans.DateAreaBean;
import com.miginfocom.calendar.activity.Activity;
import com.miginfocom.calendar.activity.view.ActivityView;
import com.miginfocom.calendar.datearea.DefaultDateArea;
import com.miginfocom.util.dates.ImmutableDateRange;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.controller.timetable.CalendarViewController;
import ish.util.SwingUtil;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.calendar.ISHActivity;
import ish.view.calendar.UnavailableActivity;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.SubrecordList;
import ish.view.components.ViewPanel;

import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * The calendar of a timetable: a bar to choose the view (day, week, eight weeks, month or list)
 * and move back and forward, and below it either the sessions and unavailable times drawn on the
 * days, or the lists of sessions and unavailable times. A click on a session selects it, a drag
 * moves it, a right click opens the calendar's menu.
 */
public class CalendarView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the shape that marks a clashing activity.
	 */
	public static final String VALIDATION_ICON_CALENDAR_IDENTIFIER = "validationIcon";

	private static final String CARD_DAYS = "days";
	private static final String CARD_MONTH = "month";
	private static final String CARD_LIST = "list";

	/**
	 * Kept with its own type (as well as handed to the superclass) so its action handlers, move
	 * listeners and menu can be reached.
	 */
	private final CalendarViewController controller;
	private final DateAreaBean dayBean = new DateAreaBean(DefaultDateArea.LAYOUT_DAYS);
	/**
	 * The eight-week view shares this bean with the month view; only the day and week views use
	 * dayBean.
	 */
	private final DateAreaBean monthBean = new DateAreaBean(DefaultDateArea.LAYOUT_MONTH);
	private final JPanel cards = new JPanel(new CardLayout());
	private SubrecordList<Session> sessionList;
	private SubrecordList<UnavailableRule> rules;
	/**
	 * Starts as the list view to match the List button and the list card selected in
	 * initComponents.
	 */
	private String displayMode = CalendarViewController.VIEW_LIST;

	private final JToggleButton day = new JToggleButton("Day");
	private final JToggleButton week = new JToggleButton("Week");
	private final JToggleButton weeks = new JToggleButton("8 weeks");
	private final JToggleButton month = new JToggleButton("Month");
	private final JToggleButton list = new JToggleButton("List");

	public CalendarView(CalendarViewController controller) {
		super(controller);
		this.controller = controller;
		initComponents();
		// until the controller chooses a range: this week
		GregorianCalendar start = new GregorianCalendar();
		// Midnight today, then moved to the Monday of the week holding today as the default
		// locale's Calendar counts weeks.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// A clone, so moving the end leaves start untouched.
		GregorianCalendar end = (GregorianCalendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 7);
		// Seven days on, less one millisecond: a Monday 00:00 start gives a Sunday 23:59:59.999
		// end, so exactly seven whole days are shown.
		end.add(Calendar.MILLISECOND, -1);
		forceSetVisibleDateRange(start, end);
	}

	private void initComponents() {
		setLayout(new MigLayout("insets 0, hidemode 3", "0[grow, fill]0", "0[]4[grow, fill]0"));

		// Five toggle columns, then the range label pushed to the middle by the gaps on both
		// sides, then the previous and next arrows at the right.
		JPanel bar = new JPanel(new MigLayout("insets 0", "[][][][][]push[]push[][]", "[]"));
		bar.setOpaque(false);
		// The group keeps a single toggle selected, so selecting one in setDisplayMode clears the
		// others.
		ButtonGroup group = new ButtonGroup();
		for (JToggleButton button : new JToggleButton[] { day, week, weeks, month, list }) {
			group.add(button);
			bar.add(button);
		}
		day.addActionListener(controller::dayBActionPerformed);
		week.addActionListener(controller::weekBActionPerformed);
		weeks.addActionListener(controller::weeksBActionPerformed);
		month.addActionListener(controller::monthBActionPerformed);
		list.addActionListener(controller::listBActionPerformed);
		list.setSelected(true);

		LabelComponent range = new LabelComponent();
		range.setPropertyKey(CalendarViewController.DATE_RANGE_DISPLAY);
		// wmin 0 lets a long range text shrink instead of pushing the arrows off the bar.
		bar.add(range, "wmin 0");
		JButton previous = new JButton("<");
		previous.addActionListener(controller::previousBActionPerformed);
		bar.add(previous);
		JButton next = new JButton(">");
		next.addActionListener(controller::nextBActionPerformed);
		bar.add(next);
		add(bar, "wrap");

		monthBean.getDateArea().setShapeNamePrefix(CalendarViewController.SHAPE_PREFIX_MONTH);
		// Each area reports drags to its own controller listener, so the controller knows which
		// layout the move came from.
		dayBean.getDateArea().addActivityMoveListener(controller.dayDateAreaActivityMoveListener());
		monthBean.getDateArea().addActivityMoveListener(controller.monthDateAreaActivityMoveListener());
		InteractionListener interaction = this::activityClicked;
		// Both press and release are checked because the popup trigger comes on press on some
		// platforms and on release on others; showMenu ignores anything else.
		MouseAdapter popup = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}
		};
		// Both areas get the same click handler and menu listener, so behaviour is the same on
		// either card.
		for (DefaultDateArea area : new DefaultDateArea[] { dayBean.getDateArea(), monthBean.getDateArea() }) {
			area.setInteractionListener(interaction);
			area.addMouseListener(popup);
		}

		cards.add(dayBean, CARD_DAYS);
		cards.add(monthBean, CARD_MONTH);
		// createLists also fills the sessionList and rules fields, which the public setters use
		// later.
		cards.add(createLists(), CARD_LIST);
		add(cards);
		((CardLayout) cards.getLayout()).show(cards, CARD_LIST);
	}

	private JPanel createLists() {
		// Rows: the checkbox, then sessions, then unavailable times growing at half the weight of
		// the sessions.
		JPanel lists = new JPanel(new MigLayout("insets 0, wrap 1", "[grow, fill]", "[][grow, fill][grow 50, fill]"));
		lists.setOpaque(false);

		CheckBox onlyCurrent = new CheckBox();
		onlyCurrent.setLabelText("Only current classes");
		onlyCurrent.setPropertyKey("onlyCurrentClasses");
		lists.add(onlyCurrent);

		sessionList = new SubrecordList<>(KeyCode.SESSION);
		sessionList.setLabelText("Sessions");
		sessionList.setObjectClass(Session.class);
		sessionList.setPropertyKey("timetabled_session_list");
		sessionList.setTableModel(new PersistentObjectTableModel<Session>(Session.createTableColumnModelForSession(true, true, true, true)));
		// Selecting and loading a row send the same action, so both lead to the same handling.
		sessionList.setSelectRecordAction(CalendarViewController.SELECT_SESSION_ACTION);
		sessionList.setLoadRecordAction(CalendarViewController.SELECT_SESSION_ACTION);
		// Needs sessionList assigned above; the list starts with adding and removing turned off.
		setAllowAddSession(false);
		lists.add(sessionList);

		PersistentObjectTableColumnModel ruleColumns = new PersistentObjectTableColumnModel(UnavailableRule.class);
		ruleColumns.addColumn(new PersistentObjectTableColumn(UnavailableRule.EXPLANATION.getName(), "Unavailable"));
		ruleColumns.addColumn(new PersistentObjectTableColumn(UnavailableRule.START_DATE_TIME.getName(), "From"));
		ruleColumns.addColumn(new PersistentObjectTableColumn(UnavailableRule.END_DATE_TIME.getName(), "To"));
		rules = new SubrecordList<>(KeyCode.SESSION);
		rules.setLabelText("Unavailable times");
		rules.setObjectClass(UnavailableRule.class);
		rules.setPropertyKey(CalendarViewController.UNAVAILABILITY_FOR_ENTITY);
		rules.setTableModel(new PersistentObjectTableModel<UnavailableRule>(ruleColumns));
		rules.setAddButtonAction(CalendarViewController.ADD_UNAVAILABLE_RULE_ACTION);
		rules.setRemoveButtonAction(CalendarViewController.REMOVE_UNAVAILABLE_RULE_ACTION);
		rules.setSelectRecordAction(CalendarViewController.SELECTED_UNAVAILABILITY_RULE);
		rules.setLoadRecordAction(CalendarViewController.SELECTED_UNAVAILABILITY_RULE);
		lists.add(rules);
		return lists;
	}

	/**
	 * A press on an activity: the left button selects a session (or the unavailable time of the
	 * timetabled record), the popup trigger opens the menu.
	 */
	private void activityClicked(ActivityView view, MouseEvent event) {
		Activity activity = view.getModel();
		// A popup trigger is left to showMenu, so a right click never also selects.
		if (SwingUtil.isMouseEventAPopupTrigger(event)) {
			return;
		}
		// Only the left button selects; other buttons do nothing here.
		if (event.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		if (activity instanceof Session) {
			// The session goes to the controller as the new value of the event, with no old value.
			controller.propertyChange(new PropertyChangeEvent(this, CalendarViewController.SELECT_SESSION_ACTION, null, activity));
		} else if (activity instanceof UnavailableActivity && ((UnavailableActivity) activity).getRelatedEntity() != null
				&& ((UnavailableActivity) activity).getUnavailableRule() != null) {
			// Sent only when the unavailable time has both a related record and a rule; otherwise
			// the click is ignored.
			controller.propertyChange(new PropertyChangeEvent(this, CalendarViewController.SELECTED_UNAVAILABILITY_RULE, null,
					((UnavailableActivity) activity).getUnavailableRule()));
		}
	}

	private void showMenu(MouseEvent e) {
		if (SwingUtil.isMouseEventAPopupTrigger(e)) {
			// The listener is added only to the two date areas, so the source is always one of
			// them.
			DefaultDateArea area = (DefaultDateArea) e.getSource();
			Activity activity = area.getActivityAt(e.getPoint());
			// A press on empty space, or on an activity of another kind, opens the menu with null.
			controller.getContextualMenu().show(e.getPoint(), activity instanceof ISHActivity ? (ISHActivity) activity : null);
		}
	}

	/**
	 * The bean of the date area shown: the month layout for month and eight weeks, the day layout
	 * otherwise.
	 */
	public DateAreaBean getCurrentCalendarBean() {
		// The list view falls through to dayBean as well, so currentVisibleDateRange still answers
		// while the lists are shown.
		if (CalendarViewController.VIEW_MONTH.equals(displayMode) || CalendarViewController.VIEW_8_WEEKS.equals(displayMode)) {
			return monthBean;
		}
		return dayBean;
	}

	public DefaultDateArea getDayDateArea() {
		return dayBean.getDateArea();
	}

	public DefaultDateArea getMonthDateArea() {
		return monthBean.getDateArea();
	}

	/**
	 * Shows the range on both date areas.
	 */
	public void forceSetVisibleDateRange(Calendar start, Calendar end) {
		// Built in the day area's time zone, which setTimeZone keeps equal to the month area's.
		ImmutableDateRange range = new ImmutableDateRange(start.getTime(), end.getTime(), false, getDayDateArea().getTimeZone(), null);
		getDayDateArea().setVisibleDateRange(range);
		// Setting both areas keeps the dates when the card switches.
		getMonthDateArea().setVisibleDateRange(range);
	}

	public ImmutableDateRange currentVisibleDateRange() {
		return getCurrentCalendarBean().getDateArea().getVisibleDateRange();
	}

	/**
	 * @param mode one of the view constants of {@link CalendarViewController}
	 */
	public void setDisplayMode(String mode) {
		this.displayMode = mode;
		String card;
		JToggleButton button;
		// Any mode not matched below shows the day layout with the Week button.
		switch (mode) {
		case CalendarViewController.VIEW_LIST:
			card = CARD_LIST;
			button = list;
			break;
		case CalendarViewController.VIEW_MONTH:
			card = CARD_MONTH;
			button = month;
			break;
		case CalendarViewController.VIEW_8_WEEKS:
			card = CARD_MONTH;
			button = weeks;
			break;
		case CalendarViewController.VIEW_DAY:
			card = CARD_DAYS;
			button = day;
			break;
		default:
			card = CARD_DAYS;
			button = week;
			break;
		}
		// setSelected does not fire the button's action listener, so this does not call the
		// controller back.
		button.setSelected(true);
		((CardLayout) cards.getLayout()).show(cards, card);
		revalidate();
		repaint();
	}

	/**
	 * Sessions can be added and removed in the list of sessions only when this is set.
	 */
	public void setAllowAddSession(boolean allow) {
		sessionList.setAddButtonAction(allow ? CalendarViewController.ADD_SESSION_ACTION : "");
		sessionList.setRemoveButtonAction(allow ? CalendarViewController.REMOVE_SESSION_ACTION : "");
		// the list took its rights when it was bound, which may have been before this
		sessionList.setAddButtonEnabled(allow);
		sessionList.setRemoveButtonEnabled(allow);
		sessionList.updatePlusMinusButtons();
	}

	/**
	 * Unavailable times can be added and removed in their list (as the rights allow) unless this
	 * is cleared.
	 */
	public void setAllowAddRule(boolean allow) {
		// Only clearing acts; passing true leaves the list as its rights set it, so this cannot
		// turn adding back on once cleared.
		if (!allow) {
			// the list took its rights when it was bound, which may have been before this
			rules.setAddButtonEnabled(false);
			rules.setRemoveButtonEnabled(false);
			rules.setAddButtonAction("");
			rules.setRemoveButtonAction("");
		}
	}

	public void setTimeZone(TimeZone timeZone) {
		// Both areas change together, so the time zone that forceSetVisibleDateRange reads from
		// the day area holds for the month area too.
		getDayDateArea().setTimeZone(timeZone);
		getMonthDateArea().setTimeZone(timeZone);
	}

	/**
	 * Marks the session selected on both date areas.
	 */
	public void highlightSession(Session session) {
		// The same state goes to both areas, so the mark shows on whichever card is visible.
		getDayDateArea().getStateHandler().setState(2, true, session, null);
		getMonthDateArea().getStateHandler().setState(2, true, session, null);
	}
}
