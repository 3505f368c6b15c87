/*
 * Base class for quick-enrol actions. perform() calls the subclass's validate() and runs
 * performAction() only when it returns true. Subclasses report their outcome by replacing
 * actionResult. The main controller supplies the model and the Cayenne context, so it has to be
 * set before perform(). The refreshBalance flag defaults to true.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.qe.core.ActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.QEModel;

import org.apache.cayenne.ObjectContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractAction
{
	protected static final Logger logger = LogManager.getLogger();
	/**
	 * Starts as a fresh result, so a validate() that only sets a result on failure can still read
	 * it.
	 */
	private ActionResult actionResult = new ActionResult();
	private QEMainController mainController;
	private ActionController initiator;
	private boolean refreshBalance = true;

	/**
	 * Performs the action only when validation passes.
	 */
	public void perform() {
		if (validate()) {
			performAction();
		}
	}

	protected abstract void performAction();

	protected abstract boolean validate();

	/**
	 * A null result counts as valid, as does a successful one.
	 */
	protected boolean isValid() {
		return getActionResult() == null || getActionResult().isSuccessful();
	}

	protected QEModel getModel() {
		return getMainController().getModel();
	}
	protected ObjectContext getContext() {
		return getMainController().getContext();
	}

	public ActionResult getActionResult() {
		return actionResult;
	}

	protected void setActionResult(ActionResult actionResult) {
		this.actionResult = actionResult;
	}

	public QEMainController getMainController() {
		return mainController;
	}

	public void setMainController(QEMainController mainController) {
		this.mainController = mainController;
	}

	public boolean isRefreshBalance() {
		return refreshBalance;
	}

	public void setRefreshBalance(boolean refreshBalance) {
		this.refreshBalance = refreshBalance;
	}

	public ActionController getInitiator() {
		return initiator;
	}

	public void setInitiator(ActionController initiator) {
		this.initiator = initiator;
	}
}
