/*
 * Adds a contact to the model. A saved contact is first re-read from the context with its related
 * data prefetched. When autoPurchaseAddedItems is on and the contact is not a company, it creates
 * an enrolment for each class, a membership for each membership product and an article for each
 * article product the model already holds. When the added contact is the only one in the model, it
 * also becomes the payer. validate() rejects a contact that is already in the model.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.util.ContactUtil;
import ish.util.ProductUtil;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.SelectQuery;

public class ActionAddContact extends AbstractAction {

    private Contact contact;
    private boolean autoPurchaseAddedItems = true;

    @Override
    protected void performAction() {
        Contact contactToAdd;
        // A saved contact is re-fetched into this action's context with the ContactUtil prefetch
        // paths. A new record has no stored row to query, so it is used as passed.
        if (!contact.isNewRecord()) {
            SelectQuery<Contact> contactQuery = SelectQuery.query(Contact.class, Contact.ID.eq(contact.getId()));
            for (String prefetchPath : ContactUtil.CONTACT_PREFETCHES) {
                contactQuery.addPrefetch(prefetchPath);
            }
            contactToAdd = (Contact) Cayenne.objectForQuery(getContext(), contactQuery);
        } else {
            contactToAdd = contact;
        }
        getModel().addContact(contactToAdd);
        if (autoPurchaseAddedItems) {
            // Companies are added without any automatically created items.
            if (!contactToAdd.getIsCompany()) {
                createEnrolments(contactToAdd);
                createMemberships(contactToAdd);
                createArticles(contactToAdd);
            }
        }

        // A size of 1 right after adding means this is the model's only contact, so it becomes the
        // payer. Adding further contacts leaves the payer unchanged.
        if (getModel().getContacts().size() == 1) {
            getMainController().createActionSetPayer(contactToAdd).perform();
        }
        // Replaces any earlier result with a fresh ActionResult.
        setActionResult(new ActionResult());
    }

    private void createArticles(Contact contact) {
        List<ArticleProduct> articleProducts = getModel().getArticleProducts();
        for (ArticleProduct articleProduct : articleProducts) {
            ActionCreateArticle action = new ActionCreateArticle();
            action.setMainController(getMainController());
            action.setContact(contact);
            action.setProduct(articleProduct);
            action.perform();
        }

    }

    private void createMemberships(Contact contact) {
        List<MembershipProduct> membershipProducts = getModel().getMembershipProducts();
        for (MembershipProduct membershipProduct : membershipProducts) {
            List<Membership> activeMemberships = getModel().getMembershipsBy(membershipProduct);
            // A new membership takes the start date of the first existing membership of the same
            // product, so it lines up with memberships already in the model. When the product has
            // none, it starts today.
            Date startDate = activeMemberships.isEmpty() ? ProductUtil.getToday() : activeMemberships.get(0).getStartDate();
            ActionCreateMembership action = new ActionCreateMembership();
            action.setMainController(getMainController());
            action.setContact(contact);
            action.setMembershipProduct(membershipProduct);
            action.setStartDate(startDate);
            action.perform();
        }
    }

    private void createEnrolments(Contact contact) {
        List<CourseClass> courseClasses = getModel().getCourseClasses();
        for (CourseClass courseClass : courseClasses) {
            ActionCreateEnrolment action = new ActionCreateEnrolment();
            action.setMainController(getMainController());
            action.setContact(contact);
            action.setCourseClass(courseClass);
            action.perform();
        }
    }

    @Override
    protected boolean validate() {
        // The check uses the contact as passed, before any re-fetch. A duplicate sets a failure
        // result and stops perform() from running the action.
        if (getModel().getContacts().contains(contact)) {
            ActionResult result = new ActionResult();
            result.addValidationFailure(QEValidationFailure.valueOf(QEMainController.ValidationKey.contact.name(),
                    "Contact is already added.", true));
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
            return false;
        }
        return true;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setAutoPurchaseAddedItems(boolean autoPurchaseAddedItems) {
        this.autoPurchaseAddedItems = autoPurchaseAddedItems;
    }
}
