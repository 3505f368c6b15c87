/*
 * Creates a details controller attached to the main controller, then creates its mediator. The
 * mediator comes second because its constructor reads controller.getContext().
 */
package ish.oncourse.qe.contact.details;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class ContactDetailsControllerBuilder implements ControllerBuilder<ContactDetailsController, QEMainController> {
    @Override
    public ContactDetailsController build(QEMainController parentController) {
        ContactDetailsController controller = new ContactDetailsController();
        controller.setMainController(parentController);

        ContactDetailsMediator mediator = new ContactDetailsMediator(controller);
        controller.setMediator(mediator);

        return controller;
    }
}
