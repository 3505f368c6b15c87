/*
 * Creates an invoice details controller, mediator and view and wires them, so the controller
 * reaches the main controller and the mediator reaches both the controller and the view.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

/**
 * Builds invoice details controller, with its mediator and view
 * 
 */
public class QEInvoiceDetailsControllerBuilder implements ControllerBuilder<QEInvoiceDetailsController, QEMainController> {

	@Override
	public QEInvoiceDetailsController build(QEMainController mainController) {
		QEInvoiceDetailsController controller = new QEInvoiceDetailsController();
		QEInvoiceDetailsMediator mediator = new QEInvoiceDetailsMediator();
		QEInvoiceDetailsView view = new QEInvoiceDetailsView();
		
		controller.setMainController(mainController);
		mediator.setController(controller);
		mediator.setView(view);
		controller.setMediator(mediator);
		// Runs last, once the mediator holds both its controller and its view.
		mediator.init();
		return controller;
	}

}
