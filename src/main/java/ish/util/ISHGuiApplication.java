package ish.util;

import foxtrot.Worker;
import foxtrot.pumps.QueueEventPump;

/**
 * Base of the desktop application: holds the running instance and the quit and debug flags, and
 * the handlers that the platform menus (About, Preferences, Quit) call.
 */
public abstract class ISHGuiApplication {

	/**
	 * The running application, set by the subclass constructor.
	 */
	protected static ISHGuiApplication application;

	public static boolean DEBUG_MODE = false;

	/**
	 * Set once quitting has been asked for and the open windows agreed to close.
	 */
	protected static volatile boolean QUIT_SIGNAL_CAUGHT = false;

	protected ISHGuiApplication() {
		// foxtrot's default pump opens java.awt internals by reflection, which Java 17 refuses
		Worker.setEventPump(new QueueEventPump());
	}

	public boolean isQuitSignalCaught() {
		return QUIT_SIGNAL_CAUGHT;
	}

	/**
	 * @return true when the application may exit
	 */
	public abstract boolean handleQuit();

	public abstract void handleShowAbout();

	public abstract void handleShowPreferences();
}
