/*
 * Builds the menu bar that every frame of this type carries, and wires most of its items to shared
 * actions from ActionsHub and the rest to listeners that call the application controller. The
 * constructor assembles the menus first, then adds a focus listener that refreshes the bar's look
 * whenever the frame gains focus. Building the Help menu starts a background fetch of news feed
 * items on the frame's two-thread pool, and on success the placeholder news item is swapped for a
 * submenu on the event thread. The Windows menu is rebuilt from the open frames each time it opens
 * and emptied when it closes. dispose shuts the pool down and later drops listeners and menu
 * references.
 */
package ish.oncourse.view.frame;

import ish.oncourse.AngelApp;
import ish.oncourse.IconStore;
import ish.oncourse.controller.ActionsHub;
import ish.oncourse.controller.LoginController;
import ish.oncourse.util.rss.RSSFeedReader;
import ish.oncourse.util.rss.RSSUtil;
import ish.persistence.CommonPreferenceController;
import ish.util.Log4jUtil;
import ish.util.RuntimeUtil;
import ish.util.SwingUtil;
import ish.util.URILauncher;
import ish.view.frame.IshFrame;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.DefaultEditorKit;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses inherit the full menu bar; the menu fields below are set as side effects of the
 * create methods called from initialiseMenus during construction, so they are non-null from then
 * until dispose clears them.
 */
public class CommonFrame extends IshFrame {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LogManager.getLogger();

	/**
	 * One pool per frame, holding the feed fetch and the task that waits on its result; it is shut
	 * down in dispose.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(2);
	
	/**
	 * Kept as fields so the getters, initiateForToolbar, the Windows menu listeners and dispose
	 * can reach these menus after construction.
	 */
	private JMenu importExportMenu;
	private JMenu editMenu;
	private JMenu helpMenu;
	private JMenu fileMenu;
	private JMenuItem windowClose;
	private JMenu windowMenu;
	/**
	 * The platform's menu shortcut modifier (Command on Mac, Control elsewhere), combined with
	 * each key code passed to createMenuItem and with the W of Close Window.
	 */
	public static final int MENU_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	/**
	 * Kept so the focus listener can refresh it; dispose sets it to null, which is why the
	 * listener checks it first.
	 */
	private JMenuBar menuBar;

	/**
	 * Constructor.
	 */
	public CommonFrame(){
		// Empty title and no preferred bounds.
		this("");
	}
	
	public CommonFrame(Rectangle preferredRectangle){
		this("",preferredRectangle);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param title
	 *            The title to show in frame
	 */
	public CommonFrame(String title){
		this(title, null);
	}
	
    /**
	 * Constructor.
     * @param title
     * @param preferredRectangle
     */
    public CommonFrame(String title, Rectangle preferredRectangle){
    	// The shorter constructors pass null here when no rectangle is given; the menus are built
    	// before the icon and the focus listener are set.
    	super(preferredRectangle);
		setTitle(title);
		initialiseMenus();
		setIconImage(IconStore.ONCOURSE_IMAGE.getImage());

		// On each focus gain the menu bar's look is re-applied through updateUI, deferred with
		// invokeLater so it runs after the focus event has been handled.
		addWindowFocusListener(new WindowFocusListener() {
			
			@Override
			public void windowLostFocus(WindowEvent e) {
			}
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
				if (e.getWindow() instanceof CommonFrame) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							if (menuBar != null)
								menuBar.updateUI();
						}
					});
				}
				
			}
		});
	}
    
	
	/**
	 * @return the proper accelerator key, or none
	 */
	public static int preferencesAccelerator(){
		// The 0 returned outside Mac means no accelerator, matching createMenuItem, which only
		// sets one when the key code is above 0.
		if (RuntimeUtil.isRunningOnMac()) {
			return KeyEvent.VK_COMMA;
		} else
			return 0;
	}
	
	/**
	 * Disables the close window item and the edit menu; outside Mac also adds
	 * About to the help menu and Quit to the file menu.
	 */
	public void initiateForToolbar() {
		// Uses the menu fields, so it must run after construction; calling it twice outside Mac
		// appends a second About and a second Quit item.
		this.windowClose.setEnabled(false);
		this.editMenu.setEnabled(false);
		

		// On Mac no About or Quit items are added here.
		if (!RuntimeUtil.isRunningOnMac()) {
			JMenuItem about_notForMac = new JMenuItem();
			about_notForMac.setText("About");
			about_notForMac.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					AngelApp.application().handleShowAbout();
				}
			});

			JMenuItem quit_notForMac = new JMenuItem();
			quit_notForMac.setText("Quit");
			quit_notForMac.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					AngelApp.application().handleQuit();
				}
			});

			// Appended after whatever the help menu already holds, so About lands below the news
			// item and any upgrade item.
			helpMenu.add(new JSeparator());
			helpMenu.add(about_notForMac);
			helpMenu.add(new JSeparator());
			fileMenu.add(quit_notForMac);
			// Quit uses a fixed Alt+F4 rather than MENU_MASK.
			quit_notForMac.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));

		}
	}
	
	/**
	 * Getter.
	 * 
	 * @return the file menu
	 */
	public JMenu getFileMenu() {
		return fileMenu;
	}
	
	/**
	 * Getter.
	 * 
	 * @return the edit menu
	 */
	public JMenu getEditMenu() {
		return editMenu;
	}

	/**
	 * @return the import/export menu
	 */
	public JMenu getImportExportMenu() {
		return importExportMenu;
	}
	
	
	// <editor-fold defaultstate="collapsed" desc=" menubar creation ">
	private void initialiseMenus() {
		// Menus appear left to right in this order.
		menuBar = new javax.swing.JMenuBar();
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createCoursesMenu());
		menuBar.add(createPeopleMenu());
		menuBar.add(createResourcesMenu());
		menuBar.add(createFinancialMenu());
		menuBar.add(createWindowsMenu());
		menuBar.add(createHelpMenu());

		// Gives the frame a component name that code can look it up by.
		setName("thisCommonFrame");
		setJMenuBar(menuBar);
	}
	
	/**
	 * The action supplies the item's text, icon and enabled state; as ActionsHub actions are
	 * static, the same Action backs the item in every frame, so enabling it changes all of them.
	 * For example VK_1 becomes Ctrl+1 on Windows or Command+1 on Mac.
	 */
	private JMenuItem createMenuItem(final Action action, final int keyShortcut) {
		JMenuItem result = new javax.swing.JMenuItem();
		result.setAction(action);
		if (keyShortcut > 0) {
			result.setAccelerator(KeyStroke.getKeyStroke(keyShortcut, MENU_MASK));
		}
		return result;
	}

	/**
	 * Same as above with no accelerator.
	 */
	private JMenuItem createMenuItem(final Action action) {
		JMenuItem result = new javax.swing.JMenuItem();
		result.setAction(action);
		return result;
	}
	
	/**
	 * Stores the menu in fileMenu as well as returning it, since initiateForToolbar and
	 * getFileMenu need it later.
	 */
	private JMenu createFileMenu() {
		fileMenu = new javax.swing.JMenu();
		fileMenu.setMnemonic('F');
		fileMenu.setText("File");

		JMenu preferenceMenu = new JMenu();
		preferenceMenu.setText("Preferences");

		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_GENERAL_PREFERENCES_ACTION));
		preferenceMenu.add(new JSeparator());
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_TAGS_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_CUSTOM_FIELDS_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_VOUCHER_PRODUCTS_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_CONCESSION_TYPES_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_CONTACT_RELATION_TYPES_ACTION));
		preferenceMenu.add(new JSeparator());
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_USERS_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_ACL_ROLES_ACTION));
		preferenceMenu.add(new JSeparator());
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_REPORTS_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_EXPORT_TEMPLATE_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_MESSAGE_TEMPLATE_ACTION));
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_TUTOR_ROLE_WAGES_ACTION));
		preferenceMenu.add(new JSeparator());
		preferenceMenu.add(createMenuItem(ActionsHub.OPEN_SCRIPTS_ACTION));
		preferenceMenu.add(new JSeparator());

		JMenuItem changePasswordPreferences = new JMenuItem("Change my password");
		preferenceMenu.add(changePasswordPreferences);
		changePasswordPreferences.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AngelApp.application().controllerManager().changeCurrentUserPassword();
			}
		});

		// Created without text; the Preferences menu listener below sets its label each time that
		// submenu opens.
		final JMenuItem toggleTotp = new JMenuItem();
		preferenceMenu.add(toggleTotp);

		toggleTotp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AngelApp.application().controllerManager().toggleTotp();
			}
		});

		preferenceMenu.addMenuListener(new MenuAdapter() {

			@Override
			public void menuSelected(MenuEvent e) {
				// Re-reads the current user's flag on every opening, so a user with two-factor
				// enabled sees "Disable two factor authentication"; this assumes a user is logged
				// in whenever the submenu opens.
				final String menuText = String.format(
					"%s two factor authentication",
					LoginController.getCurrentUser().isTwoFactorAuthEnabled() ? "Disable" : "Enable");

				toggleTotp.setText(menuText);
			}

		});
		fileMenu.add(preferenceMenu);

		{
			// The braces only limit the scope of the avetmiss submenu variable.
			importExportMenu = new javax.swing.JMenu();
			importExportMenu.setText("Import/Export");
			importExportMenu.add(createMenuItem(ActionsHub.IMPORT_XML_ACTION));
			importExportMenu.add(createMenuItem(ActionsHub.IMPORT_AVETMISS_ACTION));
			final JMenu avetmiss = new JMenu("Export AVETMISS");
			avetmiss.add(createMenuItem(ActionsHub.EXPORT_AVETMISS6_ACTION));
			avetmiss.add(createMenuItem(ActionsHub.EXPORT_AVETMISS7_ACTION));
			importExportMenu.add(avetmiss);
			fileMenu.add(importExportMenu);
		}

		fileMenu.add(new javax.swing.JSeparator());

		// Close Window hands off to windowCloseActionPerformed, which runs this frame's window
		// listeners.
		windowClose = new JMenuItem();
		windowClose.setText("Close Window");
		windowClose.setAccelerator(KeyStroke.getKeyStroke('W', MENU_MASK));
		windowClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				windowCloseActionPerformed(evt);
			}
		});

		fileMenu.add(windowClose);

		final JMenuItem logout = new JMenuItem("Logout");
		logout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AngelApp.application().controllerManager().getLoginController().logout(false);
			}
		});
		fileMenu.add(logout);
		return fileMenu;
	}

	private javax.swing.JMenu createEditMenu() {
		editMenu = new javax.swing.JMenu();
		editMenu.setMnemonic('E');
		editMenu.setText("Edit");

		// DefaultEditorKit actions work on whichever text component has focus; their built-in
		// names are internal identifiers such as "cut-to-clipboard", so readable names are set.
		Action cutAction   = new DefaultEditorKit.CutAction();
		cutAction.putValue(Action.NAME, "Cut");
		editMenu.add(cutAction);
		
		Action copyAction  = new DefaultEditorKit.CopyAction();
		copyAction.putValue(Action.NAME, "Copy");
		editMenu.add(copyAction);
		
		Action pasteAction = new DefaultEditorKit.PasteAction();
		pasteAction.putValue(Action.NAME, "Paste");
		editMenu.add(pasteAction);
		
		return editMenu;
	}

	private javax.swing.JMenu createCoursesMenu() {
		JMenu coursesMenu = new javax.swing.JMenu();
		coursesMenu.setMnemonic('C');
		coursesMenu.setText("Courses");

		// Number shortcuts run across menus: Courses 1 and 2, People 3 and 4, Resources 5 and 6.
		coursesMenu.add(createMenuItem(ActionsHub.OPEN_COURSES_ACTION, KeyEvent.VK_1));
		coursesMenu.add(createMenuItem(ActionsHub.OPEN_COURSE_CLASSES_ACTION, KeyEvent.VK_2));
		coursesMenu.add(new javax.swing.JSeparator());

		coursesMenu.add(createMenuItem(ActionsHub.OPEN_DISCOUNTS_ACTION));
		coursesMenu.add(new javax.swing.JSeparator());

		coursesMenu.add(createMenuItem(ActionsHub.OPEN_TRAINEESHIP_COURSES_ACTION));
		coursesMenu.add(createMenuItem(ActionsHub.OPEN_TRAINEESHIPS_ACTION));
		coursesMenu.add(new javax.swing.JSeparator());

		coursesMenu.add(createMenuItem(ActionsHub.OPEN_TRAINING_PACKAGES_ACTION));
		coursesMenu.add(createMenuItem(ActionsHub.OPEN_QUALIFICATIONS_ACTION));
		coursesMenu.add(createMenuItem(ActionsHub.OPEN_MODULES_ACTION));
		return coursesMenu;
	}


	private javax.swing.JMenu createPeopleMenu() {
		JMenu peopleMenu = new javax.swing.JMenu();
		peopleMenu.setMnemonic('P');
		peopleMenu.setText("People");

		peopleMenu.add(createMenuItem(ActionsHub.OPEN_CONTACTS_ACTION));
		peopleMenu.add(new javax.swing.JSeparator());
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_STUDENTS_ACTION, KeyEvent.VK_3));
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_TUTORS_ACTION, KeyEvent.VK_4));
		peopleMenu.add(new javax.swing.JSeparator());
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_APPLICATIONS_ACTION));
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_ENROLMENTS_ACTION));
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_CERTIFICATES_ACTION));
		peopleMenu.add(new javax.swing.JSeparator());
		
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_MEMBERSHIPS_ACTION));
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_MAILING_LISTS_ACTION));
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_WAITING_LISTS_ACTION));
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_MESSAGE_LIST_ACTION));

		peopleMenu.add(new javax.swing.JSeparator());
		// Quick enrol takes the modifier plus E.
		peopleMenu.add(createMenuItem(ActionsHub.OPEN_QUICK_ENROLL,KeyEvent.VK_E));
		return peopleMenu;
	}

	private javax.swing.JMenu createResourcesMenu() {
		JMenu resourcesMenu = new javax.swing.JMenu();
		resourcesMenu.setMnemonic('R');
		resourcesMenu.setText("Resources");

		resourcesMenu.add(createMenuItem(ActionsHub.OPEN_SITES_ACTION, KeyEvent.VK_5));
		resourcesMenu.add(createMenuItem(ActionsHub.OPEN_ROOMS_ACTION, KeyEvent.VK_6));
		
		resourcesMenu.add(createMenuItem(ActionsHub.OPEN_MEMBERSHIP_PRODUCTS_ACTION));
		resourcesMenu.add(createMenuItem(ActionsHub.OPEN_PRODUCTS_ACTION));
		resourcesMenu.add(createMenuItem(ActionsHub.OPEN_VOUCHERS_ACTION));
		resourcesMenu.add(createMenuItem(ActionsHub.OPEN_SALES_ACTION));

		resourcesMenu.add(new javax.swing.JSeparator());
		resourcesMenu.add(createMenuItem(ActionsHub.OPEN_ATTACHMENTS_ACTION));

		return resourcesMenu;
	}

	private JMenu createFinancialMenu() {
		JMenu financialMenu = new javax.swing.JMenu();
		// F is already File's mnemonic, so Financial uses i.
		financialMenu.setMnemonic('i');
		financialMenu.setText("Financial");

		financialMenu.add(createMenuItem(ActionsHub.OPEN_INVOICES_ACTION));
		financialMenu.add(createMenuItem(ActionsHub.OPEN_PAYMENTS_IN_ACTION));
		financialMenu.add(createMenuItem(ActionsHub.OPEN_PAYMENTS_OUT_ACTION));
		financialMenu.add(createMenuItem(ActionsHub.OPEN_PAYMENT_METHODS_ACTION));
		financialMenu.add(new javax.swing.JSeparator());
		financialMenu.add(createMenuItem(ActionsHub.OPEN_PAYSLIPS_ACTION));

		financialMenu.add(new javax.swing.JSeparator());
		financialMenu.add(createMenuItem(ActionsHub.OPEN_BANKING_LIST_ACTION));
		financialMenu.add(createMenuItem(ActionsHub.OPEN_RECONCILE_ACTION));

		financialMenu.add(new javax.swing.JSeparator());
		financialMenu.add(createMenuItem(ActionsHub.OPEN_ACCOUNTS_ACTION));
		financialMenu.add(createMenuItem(ActionsHub.OPEN_TAXES_ACTION));
		
		financialMenu.add(createMenuItem(ActionsHub.OPEN_TRANSACTIONS_ACTION));
		financialMenu.add(createMenuItem(ActionsHub.OPEN_GL_JOURNAL_ENTRY));


		JMenu summaryExtracts = new javax.swing.JMenu();
		summaryExtracts.setText("Summary Extracts");

		summaryExtracts.add(createMenuItem(ActionsHub.EXPORT_MYOB_ACTION));
		summaryExtracts.add(createMenuItem(ActionsHub.TRIAL_BALANCE_REPORT_ACTION));

		financialMenu.add(new javax.swing.JSeparator());
		financialMenu.add(summaryExtracts);
		return financialMenu;
	}

	private JMenu createWindowsMenu() {
		// Starts empty; the listener fills it on opening and empties it on closing or cancel.
		windowMenu = new javax.swing.JMenu();
		windowMenu.setText("Windows");
		windowMenu.addMenuListener(new MenuAdapter() {

			@Override
			public void menuSelected(MenuEvent evt) {
				windowMenuMenuSelected(evt);
			}

			@Override
			public void menuDeselected(MenuEvent evt) {
				windowMenuMenuDeselected(evt);
			}

			@Override
			public void menuCanceled(MenuEvent evt) {
				windowMenuMenuCanceled(evt);
			}
		});
		return windowMenu;
	}
	
	private JMenu createHelpMenu() {
		helpMenu = new javax.swing.JMenu();
		helpMenu.setMnemonic('H');
		helpMenu.setText("Help");


		JMenuItem documentation = new javax.swing.JMenuItem();
		documentation.setText("Documentation");
		documentation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				// Documentation and the forum open through URILauncher with no error handling
				// here.
				URILauncher.openOnlineDocumentation();
			}
		});
		helpMenu.add(documentation);


		JMenuItem communitySupport = new javax.swing.JMenuItem();
		communitySupport.setText("Community support");
		communitySupport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				URILauncher.openOnCourseForum();
			}
		});
		helpMenu.add(communitySupport);

		helpMenu.add(createMenuItem(ActionsHub.OPEN_SUPPORT_REQUEST_ACTION));
		helpMenu.add(createMenuItem(ActionsHub.OPEN_ONCOURSE_CLIENT_LOGS_ACTION));
		helpMenu.add(createSetLogLevelMenu());
		
		// Placeholder that opens the news page; loadRssFeedItems replaces it with a submenu when
		// the feed returns items.
		final JMenuItem rssMenuItem = new JMenuItem();
		rssMenuItem.setText("onCourse news");
		rssMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Declared outside the try so the catch block can log it.
				String url = null;
					try {
						url = "http://www.vendor.example/blog";
						URILauncher.openURL(url);
					} catch (Exception ex) {
						logger.error("Can't open url {}.",url, ex);
					}
				}
		});
		helpMenu.add(rssMenuItem);

		//
		// get the RSS feed data in the background.
		//
		final Future<List<RSSFeedReader.FeedItem>> feedFuture = executorService.submit(new Callable<List<RSSFeedReader.FeedItem>>() {
			@Override
			public List<RSSFeedReader.FeedItem> call() throws Exception {
				return RSSUtil.getFeedItems();
			}
		});

		// This task blocks on the Future, so neither the fetch nor the wait runs on the event
		// thread; the result is passed back with invokeLater. The submenu is only built if the
		// frame is visible at that moment, otherwise the placeholder stays.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final List<RSSFeedReader.FeedItem> feedItems = feedFuture.get();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (isVisible())
							{
								loadRssFeedItems(feedItems, rssMenuItem);
							}
						}
					});
				} catch (InterruptedException e) {
					// An interrupted wait ends the task, and the placeholder stays.
					Thread.interrupted();
				} catch (ExecutionException e) {
					// A failed fetch is logged and the placeholder stays.
					logger.error("Error fetching RSS feed.", e);
				}
			}
		});

		// The upgrade item is added only if a user is logged in when the frame is built, a
		// services security key exists and replication is not TRUE (a null flag counts as not
		// enabled); it is decided once and not updated later.
		if (LoginController.getCurrentUser() != null) {
			final String securityKey = CommonPreferenceController.getController().getServicesSecurityKey();
			final Boolean replicationEnabled = CommonPreferenceController.getController().getReplicationEnabled();
			if (securityKey != null && !Boolean.TRUE.equals(replicationEnabled)) {
				helpMenu.add(new JSeparator());
				JMenuItem upgradeToPro = new javax.swing.JMenuItem();
				upgradeToPro.setText("Upgrade to onCourse Pro");
				upgradeToPro.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent evt) {
						try {
							// Only the last four characters of the key go into the URL;
							// StringUtils.right returns a shorter key whole.
							URILauncher.openURL("https://www.vendor.example/product/signup?securityKey=" + StringUtils.right(securityKey, 4));
						} catch (Exception e) {
							logger.warn("failed to open 'signup to oncourse pro' menu");
						}
					}
				});
				helpMenu.add(upgradeToPro);
			}
		}

		return helpMenu;
	}

	/**
	 * An empty list leaves the placeholder in place. Otherwise the placeholder is removed and the
	 * submenu is appended at the end of the help menu, so it moves below any items added after the
	 * placeholder, such as the upgrade item.
	 */
	private void loadRssFeedItems(List<RSSFeedReader.FeedItem> feedItems, JMenuItem menuItemToReplace) {
		if (feedItems.isEmpty()) {
			return;
		}
		JMenu rssMenu = new JMenu();
		rssMenu.setText("onCourse news");
		for (RSSFeedReader.FeedItem feedItem: feedItems) {
			rssMenu.add(createFeedMenuItem(feedItem));
		}
		helpMenu.remove(menuItemToReplace);
		helpMenu.add(rssMenu);
	}
	
	/**
	 * Each entry shows the feed item's title and opens its link; failures are logged with the
	 * link.
	 */
	private JMenuItem createFeedMenuItem(final RSSFeedReader.FeedItem item) {
		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(item.getTitle());
		
		menuItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					URILauncher.openURL(item.getLink());
				} catch (Exception ex) {
					logger.error("Can't open url {}.",item.getLink(), ex);
				}
			}
		});
		
		return menuItem;
	}
	
	/**
	 * The three radio items share a ButtonGroup so at most one is selected, and on every opening
	 * the selection is re-synced from Log4jUtil.getLogLevel, since the level may change elsewhere;
	 * levels other than these three are logged as a warning.
	 */
	private JMenu createSetLogLevelMenu() {
		JMenu logLevelMenu = new JMenu();
		logLevelMenu.setText("Set log level");
		final JMenuItem debugMenuItem = createLogLevelMenuItem(Level.DEBUG);
		final JMenuItem infoMenuItem = createLogLevelMenuItem(Level.INFO);
		final JMenuItem warnMenuItem = createLogLevelMenuItem(Level.WARN);

		ButtonGroup logLevelMenuGroup = new ButtonGroup();
		logLevelMenuGroup.add(debugMenuItem);
		logLevelMenuGroup.add(infoMenuItem);
		logLevelMenuGroup.add(warnMenuItem);

		logLevelMenu.add(debugMenuItem);
		logLevelMenu.add(infoMenuItem);
		logLevelMenu.add(warnMenuItem);
		logLevelMenu.addMenuListener(new MenuAdapter() {

			@Override
			public void menuSelected(MenuEvent e) {
				final Level currentlogLevel = Log4jUtil.getLogLevel();
				if (Level.WARN.equals(currentlogLevel)) {
					warnMenuItem.setSelected(true);
				} else if (Level.INFO.equals(currentlogLevel)) {
					infoMenuItem.setSelected(true);
				} else if (Level.DEBUG.equals(currentlogLevel)) {
					debugMenuItem.setSelected(true);
				} else {
					logger.warn("Logger level differs from standard level: {}",currentlogLevel.name());
					warnMenuItem.setSelected(false);
					infoMenuItem.setSelected(false);
					debugMenuItem.setSelected(false);
				}
			}
		});
		
		return logLevelMenu;
	}

	/**
	 * WARN is labelled as the default; choosing an item passes its level to
	 * Log4jUtil.changeLogLevel.
	 */
	private JMenuItem createLogLevelMenuItem(final Level level) {
		JMenuItem logLevelItem = new JRadioButtonMenuItem();
		if (Level.WARN.equals(level)) {
			logLevelItem.setText(String.format("%s (default)", level.name()));
		} else {
			logLevelItem.setText(level.name());
		}
		logLevelItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				Log4jUtil.changeLogLevel(level);
			}
		});
		return logLevelItem;
	}
	
	private void windowMenuMenuCanceled(MenuEvent evt) {
		// Emptying on cancel, as on deselect, lets the next opening rebuild the list without
		// duplicates.
		windowMenu.removeAll();
	}

	private void windowMenuMenuDeselected(MenuEvent evt) {
		windowMenu.removeAll();
	}

	/**
	 * Walks every frame from SwingUtil.getAllFrames and lists the visible frames of this type that
	 * are not suppressed. A frame titled exactly "onCourse" becomes a checkbox showing whether the
	 * toolbar is visible, followed by a separator; every other frame becomes a plain item that
	 * brings it to the front.
	 */
	private void windowMenuMenuSelected(MenuEvent evt) {
		List<Frame> frames = SwingUtil.getAllFrames();
		for (Frame window : frames) {
			if (window instanceof CommonFrame) {
				final CommonFrame frame = (CommonFrame) window;
				if (!frame.isSuppressedInWindowMenu() && frame.isVisible())
				{
					JMenuItem item;
					if(frame.getTitle().equals("onCourse")){
						item = new JCheckBoxMenuItem(frame.getTitle());		
						((JCheckBoxMenuItem)item).setSelected(AngelApp.application().controllerManager().isToolbarVisible());					
						item.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								hideActionPerformed(e);
							}
						});
					}
					else{
						item = new JMenuItem(frame.getTitle());
						item.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent evt) {
								frame.toFront();
								// Clears the menu after switching, so the next opening lists the
								// frames afresh.
								windowMenu.removeAll();
							}

						});
					} 
					windowMenu.add(item);
					if(item instanceof JCheckBoxMenuItem){
						windowMenu.add(new JSeparator());
					}
				}
			}
		}
		// drop the trailing separator when the toolbar item is the only entry
		if (windowMenu.getItemCount() == 2 && windowMenu.getMenuComponent(1) instanceof JSeparator) {
			// With only the toolbar listed the menu holds the checkbox and its separator, so index
			// 1 is the separator and is removed.
			windowMenu.remove(1);
		}
	}
	// </editor-fold>

	private void windowCloseActionPerformed(ActionEvent evt) {
		// Closing is simulated by calling windowClosing directly on each registered listener with
		// a new WINDOW_CLOSING event rather than posting the event; what happens then depends
		// entirely on those listeners.
		for (int i = 0; i < getWindowListeners().length; i++) {
			getWindowListeners()[i].windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}
	
	/**
	 * Three cases: if the toolbar frame lacks focus it is brought to the front; if it has focus it
	 * is hidden when visible and restored when hidden.
	 */
	private void hideActionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JCheckBoxMenuItem) {
			if(!AngelApp.application().controllerManager().getToolbarController().getFrame().isFocused()){
				AngelApp.application().controllerManager().getToolbarController().getFrame().toFront();
			}
			else if(AngelApp.application().controllerManager().isToolbarVisible()){
				AngelApp.application().controllerManager().hideToolbar();
			}
			else{
				AngelApp.application().controllerManager().restoreToolbar();
			}
		}
	}

	@Override
	public void dispose() {
		// Shutdown lets queued tasks finish but accepts no new ones; a feed result arriving later
		// finds the frame not visible and is dropped.
		executorService.shutdown();
		super.dispose();
		// release listeners and menu references
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				for (WindowListener listener : getWindowListeners()) {
					removeWindowListener(listener);
				}
				
				for (WindowFocusListener listener : getWindowFocusListeners()) {
					removeWindowFocusListener(listener);
				}
				menuBar = null;
				
				windowMenu = null;
				editMenu = null;
				helpMenu = null;
				fileMenu = null;
				windowClose = null;
			}
		});
		// New content and root panes detach the old components from the frame.
		setContentPane(new JPanel());
		setRootPane(new JRootPane());
	}

	/**
	 * Empty defaults so the anonymous menu listeners above override only the callbacks they need.
	 */
	private abstract class MenuAdapter implements MenuListener {

		@Override
		public void menuSelected(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}
	}

	/**
	 * Shows a message in a dialog of its own, for when no window of the program can own it.
	 *
	 * @param messageType a JOptionPane message type
	 */
	public static void createGlobalModalDialog(String message, String title, int messageType) {
		// With a null parent JOptionPane uses a shared default frame, so the dialog is centred on
		// screen and owned by no window.
		javax.swing.JOptionPane.showMessageDialog(null, message, title, messageType);
	}
}
