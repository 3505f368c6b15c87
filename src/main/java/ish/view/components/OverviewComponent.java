package ish.view.components;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.SessionListController;
import ish.oncourse.controller.timetable.CalendarViewController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * The list view of sessions: the search tree beside a pane with two tabs, the list of the
 * sessions found and a calendar of them. The calendar is made the first time its tab is chosen, in
 * the month view, and takes the sessions of each later search.
 */
public class OverviewComponent extends OutputList<Session> {
	private static final long serialVersionUID = 1L;

	private TabbedPanel tabs;
	private JPanel calendarPanel;
	private CalendarViewController calendarController;

	public OverviewComponent(ListController<Session> controller) {
		super(controller);
	}

	@Override
	protected void setupMainSplitComponents() {
		tabs = new TabbedPanel();
		calendarPanel = new JPanel(new MigLayout("insets 0, fill", "[grow, fill]", "[grow, fill]"));
		calendarPanel.setOpaque(false);
		tabs.addTab("List", ((Table) getRecordScreenTable()).getDisplayableComponent());
		tabs.addTab("Calendar", calendarPanel);
		tabs.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (tabs.getSelectedComponent() == calendarPanel) {
					showCalendar();
				}
			}
		});
		split.setLeftComponent(nodePane);
		split.setRightComponent(tabs);
	}

	private void showCalendar() {
		if (calendarController != null || !(getViewController() instanceof ListController)) {
			return;
		}
		ViewController controller = getViewController();
		calendarController = new CalendarViewController(controller, false, controller.getContext(), foundSessions());
		calendarPanel.add(calendarController.getEditView());
		calendarController.setCurrentViewType(CalendarViewController.VIEW_MONTH);
		calendarController.displayDataOnCalendar();
		calendarPanel.revalidate();
	}

	@SuppressWarnings("unchecked")
	private List<PersistentObject> foundSessions() {
		return new ArrayList<>((List<PersistentObject>) getViewController().getValueForKey(SessionListController.SESSIONS_PROP));
	}

	/**
	 * The list controller tells after each search that the sessions found changed.
	 */
	@Override
	public void dispatchEvent(CustomValueChangeEvent e) {
		super.dispatchEvent(e);
		if (calendarController != null && e != null && SessionListController.SESSIONS_PROP.equals(e.getPropertyKey())) {
			calendarController.setCalendarEntities(foundSessions());
			calendarController.displayDataOnCalendar();
		}
	}

	public CalendarViewController getCalendarController() {
		return calendarController;
	}
}
