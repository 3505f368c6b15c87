/*
 * Wires a voucher details controller, mediator and view to the given main controller and returns
 * the controller; all cross-links are set before mediator.init() is called.
 */
package ish.oncourse.qe.item.voucher;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEVoucherDetailsControllerBuilder implements ControllerBuilder<QEVoucherDetailsController, QEMainController> {

	@Override
	public QEVoucherDetailsController build(QEMainController mainController) {
		QEVoucherDetailsController controller = new QEVoucherDetailsController();
		QEVoucherDetailsMediator mediator = new QEVoucherDetailsMediator();
		QEVoucherDetailsView view = new QEVoucherDetailsView();

		controller.setMainController(mainController);
		mediator.setController(controller);
		mediator.setView(view);
		controller.setMediator(mediator);
		mediator.init();

		return controller;
	}
}
