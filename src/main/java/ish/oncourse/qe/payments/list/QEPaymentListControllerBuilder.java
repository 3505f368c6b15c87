/*
 * Wires up the payment list controller, mediator and view. The mediator reuses the main mediator's
 * highlighter and selector, so payment rows share one highlight and selection state with the rest
 * of the window. `init` runs last, after the view and controller are set on the mediator.
 */
package ish.oncourse.qe.payments.list;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEPaymentListControllerBuilder implements ControllerBuilder<QEPaymentListController, QEMainController> {

	@Override
	public QEPaymentListController build(QEMainController mainController) {
		QEPaymentListController controller = new QEPaymentListController();
		QEPaymentListMediator mediator = new QEPaymentListMediator();
		QEPaymentListView view = new QEPaymentListView();

		mediator.setHighlighter(mainController.getMediator().getHighlighter());
		mediator.setSelector(mainController.getMediator().getSelector());

		controller.setMainController(mainController);
		controller.setMediator(mediator);
		mediator.setView(view);

		mediator.setController(controller);
		mediator.init();
		return controller;
	}
}
