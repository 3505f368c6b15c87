/*
 * Runs one app-wide toolbar window and feeds values to its ToolbarView. The shared instance is
 * built lazily. Its init builds the frame, restores the last active tab from preferences and shows
 * the window. The view reads values by key through getValueForKey, and this controller tells it to
 * re-read by firing CustomValueChangeEvent for that key. A Swing Timer fetches enrolment
 * statistics from the server every 10 seconds while the stats tab is active. Logout clears the
 * shared instance and stops the timer, and disposing the frame saves the active tab for the next
 * init.
 */
package ish.oncourse.controller;

import ish.common.types.KeyCode;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.event.LogoutListener;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.view.frame.CommonFrame;
import ish.oncourse.view.frame.ToolbarButton;
import ish.oncourse.view.frame.ToolbarView;
import ish.statistics.EnrolmentStats;
import ish.util.RuntimeUtil;
import ish.view.StyleManager;
import ish.view.ViewUtils;
import ish.view.components.LabelComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ToolbarController extends ViewController implements MouseMotionListener, LogoutListener {

	private static final Logger logger = LogManager.getLogger();
	/**
	 * The last pointer position inside the frame, recorded by mouseMoved; mouseDragged measures
	 * the drag offset from it.
	 */
	private Point mp;
	/**
	 * A flag kept by init, hideFrame, showFrameWithParams, hideToolbar and restoreToolbar; it is
	 * not read back from the frame.
	 */
	private boolean toolbarVisible;
	public static final String TOOLBAR_NAV_PANEL = "toolbar_nav";
	public static final String TOOLBAR_STATUS_MESSAGE = "toolbar_message";

	public static final String TOOLBAR_COURSE = "courses";
	public static final String TOOLBAR_CUSTOMER = "customer";
	public static final String TOOLBAR_ACCOUNT = "account";
	public static final String TOOLBAR_MARKETING = "marketing";
	public static final String TOOLBAR_STATS = "stats";
	public static final String TOOLBAR_ENROLMENTS_GRAPH = "enrolments_graph";
	public static final String TOOLBAR_REVENUE_GRAPH = "revenue_graph";

	public static final String ADMINISTRATIONCENTRE_LABEL = "admin_centre";

	private ToolbarView tbView;
	private String activeTab;
	
	/**
	 * Builds the controller, and so opens the window, on the first call and again after
	 * handleLogout has cleared the field.
	 */
	public static ToolbarController sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new ToolbarController();
		}
		return sharedInstance;
	}
	
	private ToolbarController() {
		super(null, false);
		init();
	}

	@Override
	@SuppressWarnings("serial")
	protected void init() {
		try {
			// Starts the status message empty, so the view's status label reads "" until a button
			// is hovered.
			setValueForKey(TOOLBAR_STATUS_MESSAGE, "");
			setFrame(new CommonFrame("", null));
			((CommonFrame) getFrame()).initiateForToolbar();

			getFrame().addMouseMotionListener(this);
			getFrame().setResizable(false);
			
			// Off macOS the close button does nothing by itself; the listener below quits only if
			// the user answers Yes.
			if (!RuntimeUtil.isRunningOnMac()) {
				getFrame().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				getFrame().addWindowListener(new WindowListener() {

					@Override
					public void windowOpened(WindowEvent e) {
					}

					@Override
					public void windowClosing(WindowEvent e) {
						if (JOptionPane.showConfirmDialog(tbView, "Are you sure you want to quit?", "Confirm quit",
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							AngelApp.application().handleQuit();
						}
					}

					@Override
					public void windowClosed(WindowEvent e) {
					}

					@Override
					public void windowIconified(WindowEvent e) {
					}

					@Override
					public void windowDeiconified(WindowEvent e) {
					}

					@Override
					public void windowActivated(WindowEvent e) {
					}

					@Override
					public void windowDeactivated(WindowEvent e) {
					}
				});
			} else {
				// On macOS the frame has no title bar, so it is moved by dragging its body through
				// mouseDragged.
				getFrame().setUndecorated(true);
			}


			tbView = new ToolbarView(this);
			ViewUtils.registerCustomListeners(tbView, this);

			// A missing or empty saved tab falls back to the customer tab.
			activeTab = PreferenceController.getController().getToolbarActiveTab();
			if (activeTab == null || activeTab.isEmpty()) {
				activeTab = TOOLBAR_CUSTOMER;
			}
			tbView.selectView(activeTab);
			getFrame().setContentPane(tbView);
			getFrame().setSize(tbView.getSize());
			setViewPanel(tbView, "CONTROL_PANEL_NONE");

			if (RuntimeUtil.isRunningOnMac()) {
				logger.debug("Adjusting toolbar position for OS X");
				// y = 20 keeps the toolbar below the macOS menu bar.
				getFrame().setLocation(0, 20);
			} else {
				getFrame().setLocation(0, 0);
				// This controller's own window handlers are all empty.
				getFrame().addWindowListener(this);
			}
			getFrame().setTitle("onCourse");

			getFrame().pack();

			if (!RuntimeUtil.isRunningOnMac()) {
				// Set after pack so that packing does not undo it.
				getFrame().setMinimumSize(new Dimension(650, 420));
			}

			getFrame().setVisible(true);
			toolbarVisible = true;

			// Registers for logout so that handleLogout runs and stops the timer.
			LoginController.sharedInstance().addLogoutListener(this);
			// Makes the view read the "user @ site" label through getValueForKey.
			fireEvent(new CustomValueChangeEvent(this, ADMINISTRATIONCENTRE_LABEL));

			// Swing Timer ticks run on the event dispatch thread. Each tick fetches stats, then
			// makes the view re-read both graphs and every statistics field.
			refreshTimer.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					refreshStats();

					fireEvent( new CustomValueChangeEvent(this, TOOLBAR_ENROLMENTS_GRAPH));
					fireEvent( new CustomValueChangeEvent(this, TOOLBAR_REVENUE_GRAPH));
					for (EnrolmentStats.EnrolmentStatsField f : EnrolmentStats.EnrolmentStatsField.values()) {
						fireEvent( new CustomValueChangeEvent(this, f.getGuiKey()));
					}
				}
			});
			// Starts the timer only if the restored tab is the stats tab.
			manageStatsRefresh(activeTab);
			
		} catch (Exception th) {
			logger.warn(th);
		}
	}

	@Override
	public boolean saveFramePosition() {
		return false;
	}

	/**
	 * Moves the frame by the pointer's offset from the last moved position, for example frame
	 * (100,50), mp (10,5) and drag point (14,8) gives (104,53).
	 */
	public void mouseDragged(MouseEvent m) {
		Point p = m.getPoint();
		if (getFrame() != null && p != null && mp != null) {
			int x = getFrame().getX() + p.x - mp.x;
			int y = getFrame().getY() + p.y - mp.y;
			getFrame().setLocation(x, y);
		}
	}

	public void mouseMoved(MouseEvent m) {
		mp = m.getPoint();
	}

	@Override
	public void windowClosing(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void hideFrame() {
		// Only clears the flag; the window itself stays as it is.
		toolbarVisible = false;
	}
	
	@Override
	public boolean hidesFrameOnDispose() {
		return false;
	}

	@Override
	public void showFrameWithParams(Map<String, ? extends Object> params) {
		// The params are ignored.
		getFrame().setVisible(true);
		toolbarVisible = true;
	}

	@Override
	public String getPreferenceIdentifier() {
		return "toolbar";
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("onCourse");
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		// Hovering a toolbar button shows its description as the status message, and leaving it
		// clears the message; the event source is assumed to be a ToolbarButton.
		if (propertyChangeEvent.getPropertyName().equals("mouse_entered")) {
			ToolbarButton sourceButton = (ToolbarButton) propertyChangeEvent.getSource();
			setValueForKey(TOOLBAR_STATUS_MESSAGE, sourceButton.getDescription());
			fireEvent(new CustomValueChangeEvent(this, TOOLBAR_STATUS_MESSAGE));
		} else if (propertyChangeEvent.getPropertyName().equals("mouse_exited")) {
			setValueForKey(TOOLBAR_STATUS_MESSAGE, "");
			fireEvent(new CustomValueChangeEvent(this, TOOLBAR_STATUS_MESSAGE));
		}

		// Every event, including hover events, is also passed to the superclass.
		super.propertyChange(propertyChangeEvent);
	}

	public boolean isToolbarVisible() {
		return toolbarVisible;
	}

	public void hideToolbar() {
		// The work runs later on the event dispatch thread, so the flag changes after this method
		// returns.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				JPanel p = new JPanel();
				// A zero-size panel lets pack shrink the frame to nothing.
				p.setPreferredSize(new Dimension());
				// on macOS the frame is also moved off screen
				if (RuntimeUtil.isRunningOnMac()) {
					getFrame().setBounds(-10, -10, 1, 1);
				}
				getFrame().setContentPane(p);
				getFrame().pack();
				toolbarVisible = false;
			}
		});
	}


	public void restoreToolbar() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// The bounds are taken from tbView's current size and then packed again.
				getFrame().setContentPane(tbView);
				// on macOS the toolbar sits below the menu bar
				if (RuntimeUtil.isRunningOnMac()) {
					getFrame().setBounds(0, 20, tbView.getWidth(), tbView.getHeight());
				} else {
					getFrame().setBounds(0, 0, tbView.getWidth(), tbView.getHeight());
				}
				getFrame().pack();

				if (!RuntimeUtil.isRunningOnMac()) {
					getFrame().setMinimumSize(new Dimension(650, 420));
				}
				toolbarVisible = true;
			}
		});
	}
	
	@Override
	public Object getValueForKey(String key) {
		
		// Admin label: "First Last @ Site (College)", or "" without a default centre. Graph keys:
		// an ImageIcon plus a clearText event, or "no data" plus a clearIcon event. Statistics
		// keys: prefix, value and suffix, or "". Other keys go to the superclass.
		switch (key) {
			case ADMINISTRATIONCENTRE_LABEL : {
				if (LoginController.getCurrentUser().getDefaultAdministrationCentre() !=null) {
					SystemUser user = LoginController.getCurrentUser();
					return formatAdminCentreString(user, user.getDefaultAdministrationCentre());
				}
				return "";
			}
			case TOOLBAR_ENROLMENTS_GRAPH: {
				if (enrolmentStats != null && enrolmentStats.getEnrolmentsGraph() != null) {
					fireEvent (new CustomPropertyChangeEvent(this, TOOLBAR_ENROLMENTS_GRAPH, "clearTextPropertyChange", ""));
					return  new ImageIcon(enrolmentStats.getEnrolmentsGraph());
				}
				fireEvent (new CustomPropertyChangeEvent(this, TOOLBAR_ENROLMENTS_GRAPH, "clearIconPropertyChange", ""));
				return "no data";
			}
			case TOOLBAR_REVENUE_GRAPH: {
				if (enrolmentStats != null && enrolmentStats.getRevenueGraph() != null) {
					fireEvent (new CustomPropertyChangeEvent(this, TOOLBAR_REVENUE_GRAPH, "clearTextPropertyChange", ""));
					return  new ImageIcon(enrolmentStats.getRevenueGraph());
				}
				fireEvent (new CustomPropertyChangeEvent(this, TOOLBAR_REVENUE_GRAPH, "clearIconPropertyChange", ""));
				return "no data";
			}
			default: {
				// A key matching no statistics field's GUI key falls through to the superclass.
				for (EnrolmentStats.EnrolmentStatsField f : EnrolmentStats.EnrolmentStatsField.values()) {
					if (f.getGuiKey().equals(key)) {
						if ((enrolmentStats != null) && ((enrolmentStats.getValue(f) != null))) {
							return f.getDisplayPrefix() + enrolmentStats.getValue(f) + f.getDisplaySuffix();
						} else {
							return "";
						}						
					}
				}
				return super.getValueForKey(key);
			}
		}
	}

	/**
	 * Without a college name the result is just "First Last @ Site".
	 */
	private String formatAdminCentreString(SystemUser user, Site site) {
		String collegeName = PreferenceController.getController().getCollegeName();
		collegeName = (collegeName != null && !collegeName.isEmpty()) ? " (" + collegeName + ")" : "";
		return user.getFirstName() + " " + user.getLastName() +
				" @ " + site.getName() +
				collegeName;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The popup appears only for a click on the admin label by a user holding the change
		// permission; every other action, including timer ticks, goes to the superclass.
		if (ADMINISTRATIONCENTRE_LABEL.equals(evt.getActionCommand()) && LoginController.getCurrentUser().can(KeyCode.SPECIAL_CHANGE_ADMINISTRATION_CENTRE, 1)) {
			JPopupMenu popup = new JPopupMenu();
			// Lists every administration centre; choosing one makes it the user's active centre
			// and refreshes the label.
			final List<Site> adminSites = Site.getAdministrationCentres();
			for (final Site s : adminSites) {
				JMenuItem menuItem = new JMenuItem();
				popup.add(menuItem);
				SystemUser user = LoginController.getCurrentUser();
				menuItem.setText(formatAdminCentreString(user, s));
				menuItem.setFont(StyleManager.LabelFont);
				menuItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						LoginController.getCurrentUser().setActiveAdministrationCentre(s);
						fireEvent(new CustomValueChangeEvent(this, ADMINISTRATIONCENTRE_LABEL));
					}
				});
			}
			// Shows the popup 10 px below the top of the clicked label, which is cast to
			// LabelComponent.
			popup.show((LabelComponent) evt.getSource(), 0, 10);
		} else {
			super.actionPerformed(evt);
		}
	}

	@Override public void handleLogout() {
		// The next sharedInstance call then builds a fresh controller and window.
		sharedInstance = null;
		refreshTimer.stop();
	}

	/**
	 * Selects the given toolbar tab and starts or stops the statistics refresh accordingly.
	 * @param view - the name of selected view
	 */
	public void selectTab(String view) {
		//we should store a reference to the active tab and restore it on the login stage 
		activeTab = view;
		((ToolbarView) getEditView()).selectView(view);
		// Starts or stops the timer to suit the newly chosen tab.
		manageStatsRefresh(activeTab);
	}

	public void manageStatsRefresh(String anActiveTab) {
		// The isRunning checks make repeat calls harmless. The 50 ms initial delay fetches stats
		// almost at once on entering the tab, then every 10 s.
		if (TOOLBAR_STATS.equals(anActiveTab) && !refreshTimer.isRunning()) {
			refreshTimer.setInitialDelay(50);
			refreshTimer.start();
		} else if (!TOOLBAR_STATS.equals(anActiveTab) && refreshTimer.isRunning()) {
			refreshTimer.stop();
		}		
	}

	@Override
	public void disposeFrame() {
		// Saved before the superclass disposes, so that the next init restores this tab.
		PreferenceController.getController().setToolbarActiveTab(activeTab);
		super.disposeFrame();
	}	
	
	private void refreshStats() {
		try {
			EnrolmentStats result = ContextManager.getServerSecureProxy().getStatistics();
			// A null result or a failed fetch keeps the previous statistics, so the view keeps
			// showing them.
			if (result != null) {
				enrolmentStats = result;
			}
		} catch (Exception e) {
			logger.warn("fetching stats failed... ",e);
		}
	}

	/**
	 * Fires every 10000 ms with this controller as its first listener. The initialiser runs before
	 * the constructor body, so the timer exists when init uses it.
	 */
	private Timer refreshTimer = new Timer(10000, this);
	private EnrolmentStats enrolmentStats;
	private static ToolbarController sharedInstance;
}
