/*
 * Pairs a membership product with, once bought, the membership, for one contact, with price and
 * validity dates. A new item from a product is unselected, priced at zero and runs from today to
 * an expiry worked out from the product. An item rebuilt from a membership is selected and copies
 * prices from the invoice line and dates from the membership.
 */
package ish.oncourse.qe.core.model;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.util.ProductUtil;

import java.util.Date;

public class QEMembership  extends QEAbstractItem<Membership, MembershipProduct>
{
	private Money totalFee;
	private Money priceExTax;
	private Date startDate;
	private Date expiryDate;

	public static QEMembership valueOf(MembershipProduct product, Contact contact, QEValidationFailure validationFailure)
	{
		QEMembership value = new QEMembership();
		value.setProduct(product);
		value.setContact(contact);
		value.setSelected(false);
		value.setPriceExTax(Money.ZERO);
		value.setTotalFee(Money.ZERO);
		// The start date must be set first because the expiry on the next line is computed from
		// getStartDate, using the product's expiry type and day count.
		value.setStartDate(ProductUtil.getToday());
		value.setExpiryDate(ProductUtil.calculateExpiryDate(value.getStartDate(), product.getExpiryType(), product.getExpiryDays()));
		value.setValidationFailure(validationFailure);
		return value;
	}

	public static QEMembership valueOf(Membership membership, QEValidationFailure validationFailure)
	{
		QEMembership value = new QEMembership();
		// Throws ClassCastException if the membership's product is not a MembershipProduct.
		value.setProduct((MembershipProduct)membership.getProduct());
		value.setContact(membership.getContact_2());
		value.setSelected(true);
		
		// Per-unit prices from the invoice line.
		value.setPriceExTax(membership.getInvoiceLine().getPriceEachExTax());
		value.setTotalFee(membership.getInvoiceLine().getPriceEachIncTax());		
		// Dates are copied as stored and not recomputed from the product.
		value.setStartDate(membership.getStartDate());
		value.setExpiryDate(membership.getExpiryDate());
		value.setMembership(membership);
		value.setValidationFailure(validationFailure);
		return value;
	}


	public MembershipProduct getProduct() {
		return getPrimaryEntity();
	}

	public void setProduct(MembershipProduct product) {
		setPrimaryEntity(product);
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

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Membership getMembership() {
		return getPurchasedEntity();
	}

	public void setMembership(Membership membership) {
		setPurchasedEntity(membership);
	}
}
