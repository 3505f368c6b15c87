package ish.view.components;

import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.timetable.CalendarViewController;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * The list view of sessions: the search tree beside a pane with two tabs, the list of the
 * sessions found and a calendar of them. The calendar is made the first time its tab is chosen.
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
		calendarController = new CalendarViewController(controller, false, controller.getContext(), new ArrayList<PersistentObject>());
		calendarPanel.add(calendarController.getEditView());
		calendarPanel.revalidate();
	}

	public CalendarViewController getCalendarController() {
		return calendarController;
	}
}
