/*
 * Applies a membership product to a membership being bought. It first recomputes the expiry date
 * from the membership's creation date and the product's expiry type and day count. It then copies
 * the product's tax, ex-tax price, name and income account onto the invoice line, with the default
 * prepaid fees account. The description is rebuilt last from the contact and product.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.util.AccountUtil;
import ish.util.ProductUtil;

public class ActionUpdateMembershipProperties extends AbstractAction
{
	private MembershipProduct product;
	private Membership membership;

	public Membership getMembership()
	{
		return membership;
	}

	public void setMembership(Membership membership)
	{
		this.membership = membership;
	}

	public MembershipProduct getProduct()
	{
		return product;
	}

	public void setProduct(MembershipProduct product)
	{
		this.product = product;
	}

	@Override
	protected void performAction()
	{
		// The expiry is anchored to the membership's creation date rather than to the current
		// time.
		getMembership().setExpiryDate(ProductUtil.calculateExpiryDate(membership.getCreatedOn(), getProduct().getExpiryType(), getProduct().getExpiryDays()));

		InvoiceLine invoiceLine = getMembership().getInvoiceLine();
		invoiceLine.setTax(getProduct().getTax_2());
		invoiceLine.setPriceEachExTax(getProduct().getPriceExTax());
		invoiceLine.setTitle(getProduct().getName());
		invoiceLine.setAccount(getProduct().getIncomeAccount());
		invoiceLine.setPrepaidFeesAccount(AccountUtil.getDefaultPrepaidFeesAccount(getContext(), Account.class));

		// description needs to be updated
		invoiceLine.setDescription(String.format("%s (%s %s)", getMembership().getContact_2().getName(true), getProduct().getSku(), getProduct().getName()));
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate()
	{
		return true;
	}
}
