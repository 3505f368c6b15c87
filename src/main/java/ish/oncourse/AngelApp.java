/*
 * Starts the desktop client. main sets the debug and deployed flags, then runs the public
 * constructor on a separate thread. The constructor does the setup in this order: proxy, locale,
 * logging, Guice injector, login type, repaint checking, UI defaults, a version check that can
 * abort, licence key, tooltips, logging reset, runtime init, and then the splash and login
 * screens. The static application reference set by the constructors is what application() and
 * getInjector use to reach the instance. handleQuit disposes the controllers and logs out before
 * quitting.
 */
package ish.oncourse;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.miginfocom.util.LicenseValidator;

import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.controller.LoginController;
import ish.oncourse.di.AngelClientModule;
import ish.oncourse.util.SystemUtils;
import ish.util.CheckThreadViolationRepaintManager;
import ish.util.ISHGuiApplication;
import ish.util.ProxyUtils;
import ish.util.RuntimeUtil;
import ish.view.IshPanelUI;
import ish.view.StyleManager;

import java.awt.Insets;

import javax.swing.RepaintManager;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AngelApp extends ISHGuiApplication {
	
	private static Logger logger = LogManager.getLogger();
	
	public static boolean APPLICATION_DEPLOYED = false;

	private String wedVersion;
	private ControllerManager controllerManager;
	private Injector injector;
	
	/**
	 * Builds an instance around a given ControllerManager and skips every startup step that the
	 * public constructor performs.
	 */
	private AngelApp(ControllerManager cm) {
		super();
		this.controllerManager = cm;
		this.application = this;

		QUIT_SIGNAL_CAUGHT = true;
	}
	
	public AngelApp() {
		super();

		ProxyUtils.initProxyForS3();
		this.application = this;

		RuntimeUtil.assertDefaultLocale();
		ResourcesUtil.initialiseLogging(false);
		
		// Null when the property is absent; that case is handled below.
		String loginTypeString = SystemUtils.getProperty("applicationDeployMode");

		injector = Guice.createInjector(new AngelClientModule());
		
		// Enum valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for a null one; both cases fall back to STANDARD.
		try {
			LoginController.loginType = LoginType.valueOf(loginTypeString);
		} catch (IllegalArgumentException e) {
			logger.warn("The application deploy mode cannot be established, starting in standard mode.");
			LoginController.loginType = LoginType.STANDARD;
		} catch (NullPointerException e) {
			logger.warn("The application deploy mode was not provided, starting in standard mode.");
			LoginController.loginType = LoginType.STANDARD;
		}
		
		logger.warn("Application started in {} mode with working directory {}", LoginController.loginType.toString(), System.getProperty("user.dir"));

		// Installed before any component is built, so that every later repaint goes through it.
		RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager());

		initialiseUIDefaults();

		// Aborting calls handleQuit and returns, so the licence, tooltip and runtime setup below
		// never run and no screen is shown.
		if (getVersion() == null) {
			logger.error("The version cannot be established, aborting startup.");
			handleQuit();
			return;
		}
		
		if (ResourcesUtil.getLicenseBypass()) {
			logger.warn("*LBM enabled*");
			PreferenceController.LICENSE_BYPASS_MODE = true;
		}
		
		LicenseValidator.setLicenseKey(MIG_CALENDAR_LICENSE);
	
		ToolTipManager.sharedInstance().setInitialDelay(100);
		ToolTipManager.sharedInstance().setDismissDelay(2000);

		// reset removes all java.util.logging handlers before initApplication runs.
		java.util.logging.LogManager lm = java.util.logging.LogManager.getLogManager();
		lm.reset();
		RuntimeUtil.initApplication(this, false, true);
		
		try {
			System.setProperty("jasper.reports.compile.temp", RuntimeUtil.getTempDir());
		} catch (Exception e) {}

		controllerManager().viewSplash(DEBUG_MODE ? 1 : 6);
		controllerManager().viewLogin();
	}

	public static void main(String[] args) {

		// Check for debug mode on the commandline
		String aValue = ResourcesUtil.argValue(args, "DEBUG");
		// Any other value, or an absent DEBUG argument, leaves DEBUG_MODE unchanged.
		if ("true".equalsIgnoreCase(aValue)) {
			DEBUG_MODE = true;
			System.out.println("DEBUG MODE ENABLED");
		}
		
		APPLICATION_DEPLOYED = true;
		
		// Startup runs on its own thread; main joins it and returns once the constructor finishes,
		// or logs and returns if it is interrupted.
		Thread appThread = new Thread(new Runnable() {
		    public void run() {
		    	new AngelApp();
		    }
		});

		appThread.start();
		
		try {
			appThread.join();
		} catch (InterruptedException e) {
			logger.warn("Main method is now ending.");
		}
	}

	/**
	 * Must run before any Swing component is created, because UIManager defaults are read when a
	 * component is built.
	 */
	private void initialiseUIDefaults() {
		if(RuntimeUtil.isRunningOnWindows()){
			UIManager.put("TabbedPaneUI","javax.swing.plaf.basic.BasicTabbedPaneUI");
			System.setProperty("awt.useSystemAAFontSettings","lcd");
			System.setProperty("swing.aatext", "true");
		}else if(RuntimeUtil.isRunningOnMac()){
			// MAC UI & Styling Adjustments
			UIManager.put("TextArea.border", UIManager.get("TextField.border"));
			Insets i = UIManager.getInsets("TabbedPane.tabInsets");
			// Copies top, left and right from the current insets and only replaces bottom with 6.
			UIManager.put("TabbedPane.tabInsets", new Insets(i.top, i.left, 6, i.right)); 
		}
		
		UIManager.put("PanelUI", IshPanelUI.class.getName());
		
		UIManager.put("TextField.inactiveForeground",StyleManager.DISABLED_FG_COLOR);
		UIManager.put("TextField.inactiveBackground",StyleManager.DISABLED_BG_COLOR);
		UIManager.put("TextArea.inactiveForeground",StyleManager.DISABLED_FG_COLOR);
		UIManager.put("TextArea.inactiveBackground",StyleManager.DISABLED_BG_COLOR);
		UIManager.put("CheckBox.disabledText", StyleManager.DISABLED_FG_COLOR);
		UIManager.put("ComboBox.disabledForeground", StyleManager.DISABLED_FG_COLOR);
	}

	public static AngelApp application() {
		return (AngelApp) application;
	}
	
	/**
	 * Created lazily, so this never returns null.
	 */
	public ControllerManager controllerManager() {
		if (controllerManager == null) {
			controllerManager = new ControllerManager();
		}
		return controllerManager;
	}

	/**
	 * The version is cached once it is non-null; a null result is fetched again on each call.
	 */
	public final String getVersion() {
		if (wedVersion == null) {
			wedVersion = ResourcesUtil.getReleaseVersionString();
		}
		return wedVersion;
	}

	/**
	 * Returns true only when disposeControllers reports success and a login controller exists; the
	 * controller then logs out and is disposed. QUIT_SIGNAL_CAUGHT keeps the dispose result either
	 * way.
	 */
	public synchronized final boolean handleQuit() {
		if (controllerManager() != null) {
			QUIT_SIGNAL_CAUGHT = controllerManager().disposeControllers();
			if (controllerManager().getLoginController() != null && QUIT_SIGNAL_CAUGHT) {
				controllerManager().getLoginController().logout(true);
				controllerManager().getLoginController().dispose();				
				logger.info("quitting...");
				return true;
			}
		}
		return false;
	}

	public void handleShowAbout() {
		controllerManager().viewSplash(0);
	}

	public void handleShowPreferences() {
		AngelApp.application().controllerManager().createIntegrationsController();
	}

	private static void debugProperties() {
		for (Object key : System.getProperties().keySet()) {
			System.out.println(key + " " + System.getProperty((String) key));
		}
	}
	
	/**
	 * Reads the static flag that only main sets, so it is false when the instance is created any
	 * other way.
	 */
	public boolean isApplicationDeployed() {
		return APPLICATION_DEPLOYED;
	}
	
	/**
	 * Returns null before a constructor has set application, and also while the public constructor
	 * is still before the injector step.
	 */
	public static Injector getInjector() {
		if (application() != null) {
			return application().injector;
		}
		return null;
		
	}
	
	private static final String MIG_CALENDAR_LICENSE = "YOUR_MIG_CALENDAR_LICENSE_KEY";
}
