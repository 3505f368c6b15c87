/*
 * Creates one voucher of a voucher product on the model's main invoice. The voucher gets a
 * generated code, NEW status, an onCourse source and the caller's expiry date. It is registered in
 * the model under the redeeming contact, or under the payer when there is no contact. The new
 * Voucher is returned as the result value, which ActionAddVoucherProduct reads.
 */
package ish.oncourse.qe.main.actions;

import ish.common.types.PaymentSource;
import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.util.SecurityUtil;

import java.util.Date;

public class ActionCreateVoucher extends AbstractAction {
    private Contact contact;
    private VoucherProduct product;
    private Date expiryDate;


    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public VoucherProduct getProduct() {
        return product;
    }

    public void setProduct(VoucherProduct product) {
        this.product = product;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    protected void performAction() {
        Invoice invoice = getModel().getInvoice();

        InvoiceLine invoiceLine = (InvoiceLine) getModel().getContext().newObject(InvoiceLine.class);
        Voucher voucher = (Voucher) getContext().newObject(Voucher.class);
        voucher.setProduct(product);
        // The contact may be null, which leaves the voucher with no redeeming contact.
        voucher.setRedeemableBy(contact);
        voucher.setStatus(ProductStatus.NEW);
        voucher.setSource(PaymentSource.SOURCE_ONCOURSE);
        // The code comes from SecurityUtil when the voucher is created.
        voucher.setCode(SecurityUtil.generateVoucherCode());
        voucher.setInvoiceLine(invoiceLine);

        invoiceLine.setInvoice(invoice);

        ActionUpdateVoucherProperties action = new ActionUpdateVoucherProperties();
        action.setVoucher(voucher);
        action.setProduct(product);
        action.setMainController(getMainController());
        action.perform();

        // The expiry is set after ActionUpdateVoucherProperties, so the caller's date is the one
        // left on the voucher.
        voucher.setExpiryDate(expiryDate);

        // Without a contact, the voucher is filed in the model under the payer. This needs a
        // non-null payer, which ActionAddVoucherProduct checks.
        if (contact != null) {
            getModel().addVoucher(contact, voucher);
        } else {
            getModel().addVoucher(getModel().getPayer(), voucher);
        }

        ActionResult result = new ActionResult();
        result.setResultValue(voucher);
        setActionResult(result);
    }

    @Override
    protected boolean validate() {
        return true;
    }
}
