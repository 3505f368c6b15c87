/*
 * Controller behind a contact details pane: it hands the chosen contact to its mediator and reads
 * the payer from the main controller's model. It forwards the mediator's validation failures to
 * the contact list controller. It serves financial items only for contacts that are already saved.
 */
package ish.oncourse.qe.contact.details;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.proxy.FinancialProxy;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.util.ContactUtils;
import ish.validation.ValidationResult;

import java.util.Collections;
import java.util.List;

public class ContactDetailsController extends AbstractActionController<ContactDetailsMediator> {

    public List<FinancialProxy> getFinancialItems(Contact contact) {
        // A null or new contact gives an empty list, so ContactUtils is only asked about saved
        // records.
        return contact == null || contact.isNewRecord() ? Collections.<FinancialProxy>emptyList()
                : ContactUtils.getFinancialItems(contact, FinancialProxy.class);
    }

    public ActionResult showContactDetails(Contact contact) {
        // The mediator holds the current contact and getContact reads it back from there, so the
        // controller keeps no copy.
        getMediator().setContact(contact);
        return new ActionResult();
    }

    public Contact getContact() {
        return getMediator().getContact();
    }

    public Contact getPayer() {
        return getMainController().getModel().getPayer();
    }

    void propagateValidationFailures(Contact contact, ValidationResult validationResult) {
        // Failures appear in the contact list controller, keyed by contact, not in this pane.
        getMainController().getContactListController().displayValidationFailures(contact, validationResult);
    }

    @Override
    public void refreshView() {
        getMediator().refreshView();
    }

    public void contactChanged() {
        // The action does nothing and validate always passes, so only the work performAction wraps
        // around an action takes place.
        performAction(new AbstractAction() {

            @Override
            protected void performAction() {
                // intentionally empty
            }

            @Override
            protected boolean validate() {
                return true;
            }
        });
    }

    public void shutdown() {
        getMediator().shutdown();
    }

}
