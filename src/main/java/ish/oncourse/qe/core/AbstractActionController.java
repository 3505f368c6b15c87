/*
 * Base for controllers that run actions through a shared main controller. performAction marks this
 * controller as the action's initiator and then delegates. The context, the service and the info
 * messages are also reached through that main controller.
 */
package ish.oncourse.qe.core;

import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.QEService;
import ish.oncourse.qe.main.actions.AbstractAction;

import org.apache.cayenne.ObjectContext;

public abstract class AbstractActionController<M extends IMediator> implements ActionController<M, QEMainController> {
	private QEMainController mainController;
	private M mediator;
	
	public ActionResult performAction(AbstractAction action) {
		action.setInitiator(this);
		return getMainController().performAction(action);
	}
	
	/**
	 * Must be called before performAction, getContext or getQEService, since those dereference the
	 * stored main controller.
	 */
	public void setMainController(QEMainController controller) {
		this.mainController = controller;
	}
	
	public QEMainController getMainController() {
		return this.mainController;
	}
	
	public QEService getQEService() {
		return mainController.getQEService();
	}
	
	public ObjectContext getContext() {
		return mainController.getContext();
	}

	public M getMediator() {
		return mediator;
	}

	public void setMediator(M mediator) {
		this.mediator = mediator;
	}

	public void showInfoMessage(String message) {
		getMainController().showInfoMessage(message);
	}

	@Override
	public void refreshView() {
		getMediator().refreshView();
	}
}
