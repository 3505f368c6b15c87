/*
 * Edit screen controller for a single voucher. `init` installs the voucher edit view and then
 * marks derived and purchase-related properties read-only by firing access-rights events; once the
 * voucher has expired it also locks the contact and the expiry date. Key lookups from the view are
 * answered here for the remaining-value text, for the payment source choices and for a synthetic
 * property listing the payment lines of the voucher's redemption payments. All other keys go to
 * the superclass. A "load_invoice" property change opens an edit controller for the invoice of the
 * payment line carried in the event.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.glue._PaymentIn;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.VoucherEditView;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VoucherEditController extends EditController<Voucher> {
	private static Logger logger = LogManager.getLogger();

	public static final String VOUCHER_PAYMENT_IN_LINES_PROP = "voucher_payment_lines_prop";

	public VoucherEditController(final ViewController parent, final CayenneContext context, final Voucher record, final Boolean isModal) {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// The key code and the view are set before `super.init()`, and the read-only events are
		// fired after it, so they follow the base initialisation.
		keyCode = KeyCode.VOUCHER;
		setViewPanel(new VoucherEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
		disableUneditableFields();
	}

	@Override
	public DefaultFormatter getFormatterForKey(final String key) {
		// The remaining value is handled as a plain String in insert mode, so the text is shown as
		// supplied rather than converted to another type.
		if ("value_remaining_string".equals(key)) {
			DefaultFormatter result = new DefaultFormatter();
			result.setValueClass(String.class);
			result.setOverwriteMode(false);
			return result;
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public Map<String, ?> getChoicesForKey(final String key) {
		// The dotted path from a payment line to its payment's source gets its choices from
		// `PaymentIn.SOURCES`.
		if ((PaymentInLine.PAYMENT_IN.getName() + "." + _PaymentIn.SOURCE.getName()).equals(key)) {
			return PaymentIn.SOURCES;
		}
		return super.getChoicesForKey(key);
	}

	@Override
	public Object getValueForKey(final String key) {
		if (VOUCHER_PAYMENT_IN_LINES_PROP.equals(key)) {
			return getPaymentInLinesForRecord();
		}
		return super.getValueForKey(key);
	}

	@Override
	public String getEntityName() {
		return ((ish.oncourse.cayenne.Voucher) getRecord()).getClass().getSimpleName();
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getVoucherProduct().getName();
	}

	/**
	 * Lines are collected across all redemption payments in iteration order, so a voucher with no
	 * redemption payments gives an empty list rather than null.
	 */
	private List<PaymentInLine> getPaymentInLinesForRecord() {
		List<PaymentInLine> pils = new ArrayList<PaymentInLine>();
		for (PaymentIn p : ((Voucher) getRecord()).getRedemptionPayments()) {
			pils.addAll(p.getPaymentInLines());
		}
		return pils;
	}

	private void disableUneditableFields() {
		// Each event marks one property path with access level 1; the nested paths reach through
		// the invoice line and invoice to the purchaser contact and the unit price.
		fireEvent(new AccessRightsChangeEvent(this, Voucher.PRODUCT.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Voucher.INVOICE_LINE.getName() + "." + InvoiceLine.INVOICE.getName()
				+ "." + Invoice.CONTACT.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Voucher.CREATED_ON.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Voucher.INVOICE_LINE.getName() + "."
				+ InvoiceLine.PRICE_EACH_EX_TAX.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Voucher.STATUS.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, Voucher.CODE.getName(), 1));
		fireEvent(new AccessRightsChangeEvent(this, "value_remaining_string", 1));

		if (getRecord().isExpired()) {
			fireEvent(new AccessRightsChangeEvent(this, Voucher.CONTACT.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Voucher.EXPIRY_DATE.getName(), 1));
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		if ("load_invoice".equals(event.getPropertyName())) {
			logger.debug("fired load invoice action");
			// The event's new value must be a `PaymentInLine`, and the controller built for its
			// invoice is cast to `InvoiceEditController` before being registered with the
			// controller manager.
			InvoiceEditController invoiceEditController = (InvoiceEditController) ControllerFactory
					.createEditController(((PaymentInLine) event.getNewValue()).getInvoice(), null, false);
			controllerManager().addController(invoiceEditController);
		} else {
			super.propertyChange(event);
		}
	}

}
