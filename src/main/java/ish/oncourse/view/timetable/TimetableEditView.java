package ish.oncourse.view.timetable;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.view.entity.ClassEditTimetableView;
import ish.oncourse.view.entity.UnavailableRuleEditView;
import ish.view.components.SplitPane;
import ish.view.components.ViewPanel;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimetableEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LogManager.getLogger();
	public static final String TIMETABLE_EDIT_VIEW = "timetableEditView";
	
	public static final String SESSION_EDITOR = "session_editor";
	public static final String UNAVAILABLE_EDITOR = "unavailable_editor";

	
	
	/**
	 * Layout for the calendar side: no grid, filling the width, with no vertical gaps.
	 */
	private String layoutmode = "insets 5, align left top, hidemode 3, nogrid, fillx, gapy 0";
	
	private CalendarView calendarView;
	private ClassEditTimetableView sessionAndClassEditor;
	private UnavailableRuleEditView unavailableEditor;
	private SplitPane sessionCalendarSplitPane;

	/**
	 * Constructor for TimetableEditView.  
	 * 
	 * @param viewController
	 * @param calendar CalendarView calendar component of this TimetableEditView.
	 */
	public TimetableEditView(TimetableViewController viewController, CalendarView calendar) {
		super(viewController);
		// Failures here are printed and not rethrown. The view is still built and registered, but
		// its editors may be unset.
		try {
			// Must be assigned before initComponents, which adds it to the right panel.
			this.calendarView = calendar;
			initComponents();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		//register to receive events
		getViewController().getCustomEventDispatcher().addListener(this);
	}

	public void initComponents() {
		// Same value as TIMETABLE_EDIT_VIEW.
		setPropertyKey("timetableEditView");

		// "hidemode 3" gives hidden components no space, so hiding an editor frees its area.
		setLayout(new MigLayout("hidemode 3", "0[grow, fill]0", "0[fill]0"));
		
		JPanel leftSidePanel = new JPanel();
		leftSidePanel.setLayout(new MigLayout("hidemode 3", "0[grow, fill]0", "0[][grow]0"));
		
		JPanel rightSidePanel = new JPanel();
		rightSidePanel.setLayout(new MigLayout(layoutmode,"0[grow, fill]0","0[grow, fill]0"));
		rightSidePanel.add(calendarView);
		
		sessionAndClassEditor = new ClassEditTimetableView(getViewController());
		sessionAndClassEditor.setBorder(new EmptyBorder(0,0,0,0));
		
		// This editor belongs to the controller's unavailable edit controller and is reused, not
		// created here. The cast requires that its view is an UnavailableRuleEditView.
		unavailableEditor = (UnavailableRuleEditView) ((TimetableViewController)getViewController()).getUnavailableEditController().getEditView();
		unavailableEditor.setBorder(new EmptyBorder(0,0,0,0));
		
		// Keeps the session editor as wide as it asks for (at least 230), so the split does not cut it.
		leftSidePanel.add(sessionAndClassEditor, "wmin pref");
		// Keeps the unavailable rule editor as wide as it asks for (at most 230), so the split does not cut its Start and End.
		leftSidePanel.add(unavailableEditor,"wmin pref, wmax 230");
		
		sessionCalendarSplitPane = new SplitPane();
		sessionCalendarSplitPane.setOpaque(false);
		sessionCalendarSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		sessionCalendarSplitPane.setBorder(new EmptyBorder(0,10,0,10));
		add(sessionCalendarSplitPane,"push, grow");
		
		sessionCalendarSplitPane.setLeftComponent(leftSidePanel);
		sessionCalendarSplitPane.setRightComponent(rightSidePanel);
		// Starts collapsed with both editors hidden.
		showTimetableEditor(false, UNAVAILABLE_EDITOR);

	}

	/**
	 * show or hide edit panels and set editing mode (session editor or unavailable rule editor)
	 * 
	 * @param expanded boolean
	 * @param editMode String
	 * 
	 */
	public void showTimetableEditor(boolean expanded, String editMode) {

		// At most one editor is visible. An unknown editMode hides both even when expanded.
		sessionAndClassEditor.setVisible(expanded && TimetableEditView.SESSION_EDITOR.equals(editMode));

		unavailableEditor.setVisible(expanded && TimetableEditView.UNAVAILABLE_EDITOR.equals(editMode));

		// The divider moves to fit only on expand. Collapsing leaves it where it is.
		if (expanded) {
			sessionCalendarSplitPane.resetToPreferredSizes();
		}
	}
	
	/**
	 * Selects a tab of the session editor
	 * @param index int 
	 * 
	 */
	public void selectTab(int index) {
		this.sessionAndClassEditor.selectTab(index);
	}
	
	/**
	 * Enables or disables a tab of the session editor
	 *
	 */
	public void setTabEnabled(int index, boolean enabled) {
		this.sessionAndClassEditor.setTabEnabled(index, enabled);
	}

	@Override
	public void dispatchEvent(CustomValueChangeEvent event) {
		// Ignores incomplete events and ones this view sent itself. Only "timetabledObject" is
		// passed to the controller.
		if (event != null && event.getPropertyKey() != null && event.getSource() != null && event.getSource() != this) {
			if (event.getPropertyKey().equals("timetabledObject") ) {
				this.getViewController().setValueForKey("timetabledObject", event.getValue());
			}
		}
	}
	
}
