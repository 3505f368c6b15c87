/*
 * One row of the voucher lines panel, standing for one QEVoucher bought in the sale. It shows the
 * payer's name, an editable price ex tax formatted as money, the tax code and the total. The
 * constructor only builds the fields, and update copies the voucher's current values into them. At
 * most one price listener is attached, through addPriceListener, to report edits of the price.
 * getLineComponents hands the four components over in column order.
 */
package ish.oncourse.qe.item.voucher;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * One voucher bought in the sale: who pays for it, its price ex tax (editable), its tax and total.
 */
public class QEVoucherLine extends AbstractQEItemLine {

	private QEVoucher voucher;

	private LabelledText contactNameLabel;
	private LabelledTextField priceExTaxInput;
	private LabelledText usedTax;
	private LabelledText totalInput;
	private PropertyChangeListener priceListener;

	public QEVoucherLine(QEVoucher voucher) {
		// init runs before the voucher is stored, and the fields stay empty until update is
		// called.
		init();
		setVoucher(voucher);
	}

	public QEVoucher getValue() {
		return voucher;
	}

	public void setVoucher(QEVoucher voucher) {
		this.voucher = voucher;
	}

	private void init() {
		// The row constraint fixes the value row at exactly 25 pixels. The other fields use the
		// same 25 pixel value row, with their labels in a second row below, so values line up
		// across the row.
		contactNameLabel = new LabelledText(LabelContainer.Alignment.right, "0[25!]0");
		contactNameLabel.setFocusable(false);

		priceExTaxInput = new LabelledTextField(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		// This name matches the field key that ActionChangeVoucherPriceExTax uses for its
		// validation failure.
		priceExTaxInput.setName(QEVoucherDetailsController.VoucherFields.priceExTax.name());
		priceExTaxInput.setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		priceExTaxInput.setLabelText("Price each ex tax");
		priceExTaxInput.setHorizontalAlignment(SwingConstants.RIGHT);

		usedTax = new LabelledText(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		usedTax.setLabelText("Tax");
		usedTax.setFocusable(false);
		usedTax.setHorizontalAlignment(SwingConstants.CENTER);

		totalInput = new LabelledText(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		totalInput.setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		totalInput.setLabelText("Total");
		totalInput.setFocusable(false);
		totalInput.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * Replaces any earlier price listener; it reacts only to changes of the field's "value".
	 */
	public void addPriceListener(PropertyChangeListener listener) {
		// Removing the old listener first keeps at most one attached, so calling this twice does
		// not produce two notifications for each change.
		removePriceListener();
		priceListener = listener;
		priceExTaxInput.addPropertyChangeListener("value", priceListener);
	}

	public void removePriceListener() {
		if (priceListener != null) {
			priceExTaxInput.removePropertyChangeListener("value", priceListener);
			priceListener = null;
		}
	}

	public LabelledText getContactNameLabel() {
		return contactNameLabel;
	}

	public LabelledTextField getPriceExTaxInput() {
		return priceExTaxInput;
	}

	public LabelledText getUsedTax() {
		return usedTax;
	}

	public LabelledText getTotalInput() {
		return totalInput;
	}

	/**
	 * Fills the fields from the voucher. The price listener is taken off while the price is set, so
	 * filling it does not count as a change.
	 */
	public void update() {
		if (getValue() == null) {
			throw new IllegalArgumentException("Unable to fill the item line without a voucher");
		}
		// The listener is kept in a local, because removePriceListener clears the field.
		PropertyChangeListener listener = priceListener;
		removePriceListener();

		// With no payer, the name shows as an empty string.
		contactNameLabel.setValue(getValue().getPayer() != null ? getValue().getPayer().getName(true) : "");
		priceExTaxInput.setValue(getValue().getPriceExTax());
		// The tax code shows empty when the QEVoucher has no voucher entity or its invoice line
		// has no tax. When a voucher entity is present, its invoice line is read without a null
		// check.
		usedTax.setValue(getValue().getVoucher() != null && getValue().getVoucher().getInvoiceLine().getTax_2() != null
				? getValue().getVoucher().getInvoiceLine().getTax_2().getTaxCode() : "");
		totalInput.setValue(getValue().getTotalFee());

		// The listener is reattached only if one was attached before, so a line with no listener
		// stays without one.
		if (listener != null) {
			addPriceListener(listener);
		}
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// The order (name, price, tax, total) must match the four columns of the lines panel in
		// QEVoucherDetailsView.
		List<QEComponentContainer> components = new ArrayList<>(4);
		components.add(new QEComponentContainer(contactNameLabel.getComponent(), "al left"));
		components.add(new QEComponentContainer(priceExTaxInput.getComponent(), "al left"));
		components.add(new QEComponentContainer(usedTax.getComponent(), "al left"));
		components.add(new QEComponentContainer(totalInput.getComponent(), "al left"));
		return components;
	}
}
