/*
 * Builds a payment editor by creating the controller and view, linking both to a new mediator, and
 * initialising that mediator before attaching it to the controller.
 */
package ish.oncourse.qe.payment.editor;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEPaymentEditorControllerBuilder implements ControllerBuilder<QEPaymentEditorController, QEMainController> {

	@Override
	public QEPaymentEditorController build(QEMainController mainController) {
		QEPaymentEditorController controller = new QEPaymentEditorController();
		controller.setMainController(mainController);
		QEPaymentEditorView view = new QEPaymentEditorView();
		QEPaymentEditorMediator mediator = new QEPaymentEditorMediator();
		mediator.setView(view);
		mediator.setController(controller);
		// init reads both the view and the controller's context, so it must come after both
		// setters.
		mediator.init();
		controller.setMediator(mediator);
		return controller;
	}
}
