/*
 * Wires up one product purchase details screen. It creates the controller, mediator and view,
 * links the controller to the main controller and the mediator to both controller and view, and
 * hands back the controller as the screen's entry point.
 */
package ish.oncourse.qe.item.article;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEArticleDetailsControllerBuilder implements ControllerBuilder<QEArticleDetailsController, QEMainController> {
	@Override
	public QEArticleDetailsController build(QEMainController mainController) {
		
		QEArticleDetailsController controller = new QEArticleDetailsController();
		QEArticleDetailsMediator mediator = new QEArticleDetailsMediator();
		QEArticleDetailsView view = new QEArticleDetailsView();
		
		controller.setMainController(mainController);
		mediator.setController(controller);
		mediator.setView(view);
		controller.setMediator(mediator);
		
		return controller;
	}

}
