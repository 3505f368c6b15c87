/*
 * Assembles a voucher payment controller with a new mediator and view and attaches it to the given
 * main controller.
 */
package ish.oncourse.qe.payment.voucher;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEVoucherPaymentControllerBuilder implements ControllerBuilder<QEVoucherPaymentController, QEMainController> {

	@Override
	public QEVoucherPaymentController build(QEMainController mainController) {
		QEVoucherPaymentController controller = new QEVoucherPaymentController();
		QEVoucherPaymentMediator mediator = new QEVoucherPaymentMediator();
		QEVoucherPaymentView view = new QEVoucherPaymentView();

		controller.setMainController(mainController);
		mediator.setController(controller);
		mediator.setView(view);

		// The mediator already knows its controller and view when it is attached, so the returned
		// controller is fully wired.
		controller.setMediator(mediator);
		return controller;
	}
}
