/*
 * Swing action whose availability follows the logged-in user's access rights. Each instance
 * subscribes itself to AuthorizationQueue when constructed and starts disabled. dispatchEvent then
 * updates the enabled flag from rights-change events, while isEnabled checks the current user
 * directly. Subclasses either override actionPerformed or supply an IActionStrategy.
 */
package ish.oncourse.actions;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.AccessRightsChangeListener;
import ish.event.AuthorizationQueue;
import ish.oncourse.AngelApp;
import ish.oncourse.ControllerManager;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.LoginController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class PermissibleAction extends AbstractAction implements AccessRightsChangeListener {
	private static final long serialVersionUID = 1L;
	private KeyCode keyCode;
	private int mask;
	
	private IActionStrategy actionStrategy;

	private static final Logger logger = LogManager.getLogger();

	public PermissibleAction(String text, KeyCode keyCode) {
		super(text);
		this.keyCode = keyCode;
		addAcessRightsChangeListener(this);
		setEnabled(false);
	}
	
	public PermissibleAction() {
		this(null, null);
	}

	public PermissibleAction(String text) {
		this(text, null);
	}

	public KeyCode getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(KeyCode keyCode) {
		this.keyCode = keyCode;
	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public void setName(String name) {
		putValue(NAME, name);
	}
	
	/**
	 * Needs a NAME value; the no-arg constructor leaves none, and calling this then throws a
	 * NullPointerException.
	 */
	public String getName() {
		return getValue(NAME).toString();
	}

	public IActionStrategy getActionStrategy() {
		return actionStrategy;
	}

	public void setActionStrategy(IActionStrategy actionStrategy) {
		this.actionStrategy = actionStrategy;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// actionStrategy must be set whenever an instance that keeps this method is enabled.
		if (isEnabled()) {
			actionStrategy.execute(e);
		}
	}
  
  protected ControllerManager controllerManager() {
  	return AngelApp.application().controllerManager();
  }

	protected final SystemUser getCurrentUser() {
		return LoginController.getCurrentUser();
	}

	@Override
	public boolean isEnabled() {
		// Checked on every call, so it reflects the current user even before any rights event
		// arrives.
		return getCurrentUser() != null && getCurrentUser().can(keyCode, mask);
	}

	@Override
	public void dispatchEvent(AccessRightsChangeEvent e) {
		// Admins are enabled on any event, as are actions without a key code; an event for another
		// key code leaves the state unchanged.
		if (getCurrentUser() != null && getCurrentUser().getIsAdmin()) {
            setEnabled(true);
        }
        // if action doesn't require rights
		else if (keyCode == null) {
			setEnabled(true);
		}
        // if access change event matches action keycode
		else if (keyCode == KeyCode.valueOf(e.getPropertyKey())) {
			// if event has required rights enable action
			boolean isEnabled = (e.maskValue() & mask) == mask;
			// Every mask bit must be present: with mask 1, an event mask of 3 gives 3 & 1 = 1 and
			// enables the action, while a mask of 2 gives 0 and disables it.
			setEnabled(isEnabled);
		}
	}

	private void addAcessRightsChangeListener(AccessRightsChangeListener listener) {
		AuthorizationQueue.subscribe(listener);
	}

}
