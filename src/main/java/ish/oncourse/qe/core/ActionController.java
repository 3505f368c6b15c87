/*
 * Contract for controllers that run actions, expose their data context and mediator, and are
 * attached to a parent controller.
 */
package ish.oncourse.qe.core;

import ish.oncourse.qe.main.actions.AbstractAction;

import org.apache.cayenne.ObjectContext;

public interface ActionController <M extends IMediator, C extends ActionController> {	
	public ActionResult performAction(AbstractAction action);
	public void setMainController(C controller);
	public ObjectContext getContext();
	public M getMediator();
	public void refreshView();
}
