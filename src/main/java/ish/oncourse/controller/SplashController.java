/*
 * Shows the application's splash window through one shared controller instance. With a positive
 * timeout in the show parameters, the window is shown, the calling thread sleeps that many
 * seconds, and the controller removes itself. Otherwise the credits are shown and the window is
 * removed by the first key press, focus loss or mouseClicked call, each guarded by canHide, which
 * is only set once the window is visible.
 */
package ish.oncourse.controller;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.view.frame.SplashScreen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for the splash Wrapper.
 *
 */
public class SplashController extends ViewController implements FocusListener, KeyListener {
	private static final Logger logger = LogManager.getLogger();
	public static final String SHOW_PARAM_TIMEOUT = "timeout";
	private SplashScreen frame;
	/**
	 * Volatile because the key and focus listeners read it on the event thread while
	 * showFrameWithParams sets it.
	 */
	private volatile boolean canHide = false;

	private static SplashController sharedInstance;
	/**
	 * Created on the first call and returned on every later one.
	 */
	public static SplashController sharedInstance() {
		if (SplashController.sharedInstance == null) {
			SplashController.sharedInstance = new SplashController();
		}
		return SplashController.sharedInstance;
	}

	private SplashController() {
	}

	@Override
	public void disposeFrame() {
		if(frame != null) {
			frame.dispose();
		}
	}

	@Override
	public boolean hidesFrameOnDispose() {
		return false;
	}

	@Override
	public CayenneContext getContext() {
		return null;
	}

	@Override
	public String getPreferenceIdentifier() {
		return "splash";
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(canHide) {
			logger.debug("key pressed: hiding the splash");
			this.controllerManager().removeController(this);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void focusGained(FocusEvent event) {
	}

	@Override
	public void focusLost(FocusEvent event) {
		if(canHide) {
			logger.debug("focus lost: hiding the splash");
			this.controllerManager().removeController(this);
		}
	}

	public void mouseClicked() {
		if(canHide) {
			logger.debug("mouse clicked: hiding the splash");
			this.controllerManager().removeController(this);
		}
	}

	@Override
	public void setFrameTitle(ViewController controller) {
	}

	@Override
	public void showFrameWithParams(Map<String, ? extends Object> params) {
		this.frame = new SplashScreen(this);
		this.frame.setLocationRelativeTo(null);
		// The timeout is in seconds, so 3 gives a 3000 ms sleep; an interrupt ends the sleep early
		// and removal still happens.
		Number timeout = (Number) params.get(SplashController.SHOW_PARAM_TIMEOUT);
		if( timeout != null && timeout.intValue() > 0 ){
			this.frame.setVisible(true);
			try {
				Thread.sleep(1000L * timeout.intValue());
			} catch (InterruptedException ex) {
			}
			logger.debug("removing view");
			controllerManager().removeController(this);
		} else {
			// Kept false while listeners are attached and the window is made visible, so focus
			// events fired during showing cannot remove it at once.
			canHide = false;
			this.frame.addFocusListener(this);
			this.frame.addKeyListener(this);
			logger.debug("showFrameWithParams setting credits visible");
			frame.setCreditsVisible();
			this.frame.setVisible(true);
			canHide=true;
		}
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

}
