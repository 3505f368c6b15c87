/*
 * Pairs a voucher product with, once bought, the voucher, and keeps the payer apart from the
 * contact. A new item from a product is unselected, with quantity 1, zero prices and an expiry
 * counted from today. An item rebuilt from a voucher copies prices, expiry and quantity from it
 * and its invoice line. Neither factory sets a validation failure, so it stays null.
 */
package ish.oncourse.qe.core.model;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.util.ProductUtil;

import java.util.Date;

public class QEVoucher  extends QEAbstractItem<Voucher, VoucherProduct>
{
	private Money totalFee;
	private Money priceExTax;
	private Date expiryDate;
	private int quantity;
	/**
	 * The contact who pays, which can differ from the contact set on the item.
	 */
	private Contact payer;

	public static QEVoucher valueOf(VoucherProduct product, Contact contact, Contact payer)
	{
		QEVoucher value = new QEVoucher();
		value.setProduct(product);
		value.setContact(contact);
		value.setPayer(payer);
		value.setSelected(false);
		value.setPriceExTax(Money.ZERO);
		value.setTotalFee(Money.ZERO);
		// No voucher is attached yet, so setExpiryDate only stores the field.
		value.setExpiryDate(ProductUtil.calculateExpiryDate(ProductUtil.getToday(), product.getExpiryType(), product.getExpiryDays()));
		value.setQuantity(1);
		return value;
	}

	public static QEVoucher valueOf(Voucher voucher, Contact contact)
	{
		QEVoucher value = new QEVoucher();
		value.setProduct(voucher.getVoucherProduct());
		// The item's contact is whoever may redeem the voucher, and the argument becomes the
		// payer.
		value.setContact(voucher.getRedeemableBy());
		value.setPayer(contact);
		value.setSelected(true);
		value.setPriceExTax(voucher.getInvoiceLine().getPriceEachExTax());
		value.setTotalFee(voucher.getInvoiceLine().getFinalPriceToPayIncTax());		
		// Runs before setVoucher, so the date is not written back to the voucher it came from.
		value.setExpiryDate(voucher.getExpiryDate());
		value.setVoucher(voucher);
		// toBigInteger drops any fraction before intValue, so 2.5 gives 2.
		value.setQuantity(voucher.getInvoiceLine().getQuantity().toBigInteger().intValue());
		
		return value;
	}

	public VoucherProduct getProduct() {
		return getPrimaryEntity();
	}

	public void setProduct(VoucherProduct product) {
		setPrimaryEntity(product);
	}

	public Voucher getVoucher() {
		return getPurchasedEntity();
	}

	public void setVoucher(Voucher voucher) {
		setPurchasedEntity(voucher);
	}

	public Contact getPayer() {
		return payer;
	}

	public void setPayer(Contact payer) {
		this.payer = payer;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Writes the date through to an attached voucher, so the item and the voucher keep the same
	 * expiry.
	 */
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
		if (getVoucher() != null) {
			getVoucher().setExpiryDate(expiryDate);
		}
	}

	public Money getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Money totalFee) {
		this.totalFee = totalFee;
	}

	public Money getPriceExTax() {
		return priceExTax;
	}

	public void setPriceExTax(Money priceExTax) {
		this.priceExTax = priceExTax;
	}
}
