/*
 * Builds a contact selection controller for the given main controller, along with a new mediator
 * and view, and links each of them to the others.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class ContactSelectionControllerBuilder implements ControllerBuilder<ContactSelectionController,QEMainController>{

	/**
	 * Build controller and associate with new mediator and view.
	 */	
	@Override
	public ContactSelectionController build(QEMainController mainController) {
		ContactSelectionController controller = new ContactSelectionController();
		controller.setMainController(mainController);
		ContactSelectionMediator mediator = new ContactSelectionMediator();
		ContactSelectionView view = new ContactSelectionView();
		mediator.setView(view);
		mediator.setController(controller);
		controller.setMediator(mediator);
        // init runs only after the view and controller are set. It creates the listeners that the
        // mediator's activate and refreshView0 attach.
        mediator.init();
		return controller;
	}

}
