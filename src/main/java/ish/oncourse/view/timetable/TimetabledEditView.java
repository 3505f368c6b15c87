/*
 * Wraps a timetable view in a container and adds it to a tabbed panel as a "Timetable" tab. A help
 * icon is added below the timetable only if setTimetableSupportLinkPath was called before
 * setTimetableView.
 */
package ish.oncourse.view.timetable;

import ish.oncourse.controller.ViewController;
import ish.view.components.CustomComponent;
import ish.view.components.HelpIcon;
import ish.view.components.TabbedPanel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

public class TimetabledEditView extends ViewPanel  {
	public final static String TIMETABLE_VIEW_PROPERTY = "timetable_view_prop";

	private static final long serialVersionUID = 1L;
	
	protected TabbedPanel tabbedPane;
	protected CustomComponent timetableContainer;
	private String timetableSupportLinkPath = null;



	/**
	 * Main ViewPanel for whole timetable edit panel
	 * 
	 * @param viewController ViewController this TimetabledEditView associated with
	 * 
	 */
	public TimetabledEditView( ViewController viewController ) {
		super( viewController );
		
		tabbedPane = new TabbedPanel();
		
		timetableContainer = new CustomComponent<>();
		timetableContainer.setPropertyKey(TIMETABLE_VIEW_PROPERTY);
		// One column that fills the width. The first row grows to hold the timetable, and the
		// second is sized to the help icon if there is one.
		timetableContainer.setLayout(new MigLayout("wrap 1","0[grow, fill]0","0[grow, fill]0[]0"));

	}
	

	public void setTimetableView(TimetableEditView timetableEditView) {
		// Using the current tab count as the index puts the new tab last; with two tabs present,
		// it goes at index 2.
		setTimetableView(timetableEditView, tabbedPane.getTabCount());
	}

	public void setTimetableView(TimetableEditView timetableEditView, int index) {
		timetableContainer.add(timetableEditView);
		timetableContainer.setOpaque(true);
		
		// The path is read only at this point, so setting it later does not add an icon.
		if (this.timetableSupportLinkPath != null) {
			timetableContainer.add(new HelpIcon(this.timetableSupportLinkPath));
		}
		
		tabbedPane.addTab("Timetable", null, timetableContainer, null, null, index, null);

	}
	
	/**
	 * Sets the support article path shown with the timetable
	 * 
	 */
	public void setTimetableSupportLinkPath( String faqPath ) {
		// Only stores the path; it takes effect on the next setTimetableView call.
		timetableSupportLinkPath = faqPath; 
	}

}
