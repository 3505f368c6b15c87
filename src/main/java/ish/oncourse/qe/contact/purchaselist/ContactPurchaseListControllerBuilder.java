/*
 * Creates a purchase-list controller bound to the given main controller, with a fresh mediator and
 * view. The controller reaches the view only through the mediator, which holds both the controller
 * and the view.
 */
package ish.oncourse.qe.contact.purchaselist;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class ContactPurchaseListControllerBuilder implements ControllerBuilder<ContactPurchaseListController, QEMainController> {

	@Override
	public ContactPurchaseListController build(QEMainController controller) {
		ContactPurchaseListController result = new ContactPurchaseListController();
		ContactPurchaseListMediator mediator = new ContactPurchaseListMediator();
		ContactPurchaseListView view = new ContactPurchaseListView();
		
		result.setMainController(controller);
		
		mediator.setController(result);
		mediator.setView(view);
		
		result.setMediator(mediator);
		
		return result;
	}

}
