/*
 * Creates one membership of a membership product for a contact, starting on a given date. The
 * membership and a new invoice line are attached to the model's main invoice.
 * ActionUpdateMembershipProperties fills in the product-derived fields. The expiry is then
 * computed from the start date, and the membership is registered in the model.
 * MembershipItemValidator checks the product, contact and start date first.
 */
package ish.oncourse.qe.main.actions;

import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.list.validator.MembershipItemValidator;
import ish.util.ProductUtil;

import java.util.Date;
import java.util.List;

public class ActionCreateMembership extends AbstractAction {
    private MembershipProduct membershipProduct;
    private Contact contact;
    private Date startDate;

    @Override
    protected void performAction() {
        Invoice invoice = getModel().getInvoice();

        // The invoice line comes from the model's context and the membership from the action's
        // context. The two are linked directly below.
        InvoiceLine invoiceLine = (InvoiceLine) getModel().getContext().newObject(InvoiceLine.class);
        Membership membership = (Membership) getContext().newObject(Membership.class);
        membership.setProduct(membershipProduct);
        membership.setContact(contact);
        membership.setStatus(ProductStatus.NEW);
        membership.setInvoiceLine(invoiceLine);

        invoiceLine.setInvoice(invoice);

        ActionUpdateMembershipProperties action = new ActionUpdateMembershipProperties();
        action.setMembership(membership);
        action.setProduct(membershipProduct);
        action.setMainController(getMainController());
        action.perform();

        // The expiry is set after the properties update, so this value, computed from startDate,
        // is the one left on the membership.
        membership.setExpiryDate(ProductUtil.calculateExpiryDate(startDate, getMembershipProduct().getExpiryType(),
                getMembershipProduct().getExpiryDays()));

        getModel().addMembership(contact, membership);


        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        MembershipItemValidator validator = new MembershipItemValidator();
        validator.setMembershipProduct(membershipProduct);
        validator.setContact(contact);
        validator.setStartDate(startDate);
        // A null membership tells the validator this is a new membership, not an edit of an
        // existing one.
        validator.setMembership(null);
        List<QEValidationFailure> validationResult = validator.validate();
        getActionResult().addValidationFailures(validationResult);
        if (!validationResult.isEmpty()) {
            getActionResult().setResult(ActionResult.Result.FAILURE);
        }
        return validationResult.isEmpty();
    }

    public MembershipProduct getMembershipProduct() {
        return membershipProduct;
    }

    public void setMembershipProduct(MembershipProduct membershipProduct) {
        this.membershipProduct = membershipProduct;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
