package ish.oncourse.qe.contact.list;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEContactListControllerBuilder implements ControllerBuilder<QEContactListController, QEMainController> {

	@Override
	public QEContactListController build(QEMainController mainController) {
		QEContactListController controller = new QEContactListController();
		QEContactListMediator mediator = new QEContactListMediator();
		QEContactListView view = new QEContactListView();

		// The highlighter and selector are shared with the main mediator.
		mediator.setHighlighter(mainController.getMediator().getHighlighter());
		mediator.setSelector(mainController.getMediator().getSelector());

		controller.setMainController(mainController);
		controller.setMediator(mediator);
		mediator.setView(view);
		mediator.setController(controller);
		// init reads the model through the controller, so it runs last.
		mediator.init();
		return controller;
	}
}
