/*
 * Prices a voucher purchase from its product. It sets the redemption value, the matching value on
 * purchase, a zero redeemed course count, and the invoice line's tax, title, ex-tax price,
 * liability account and description.
 */
package ish.oncourse.qe.main.actions;

import ish.math.Money;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;

public class ActionUpdateVoucherProperties extends AbstractAction
{
	private VoucherProduct product;
	private Voucher voucher;
	

	public VoucherProduct getProduct()
	{
		return product;
	}

	public void setProduct(VoucherProduct product)
	{
		this.product = product;
	}

	public Voucher getVoucher()
	{
		return voucher;
	}

	public void setVoucher(Voucher voucher)
	{
		this.voucher = voucher;
	}

	@Override
	protected void performAction()
	{
		// True only when the product has both a price and a value and no redemption courses. For
		// example, price 90 and value 100 give a redemption value of 100 but a line price of 90,
		// while the same product with redemption courses gives 90 for both.
		final boolean useProductValue = ((product.getPriceExTax() != null) && (product.getValue() != null) && (product.getRedemptionCourses().isEmpty()));
		if (product.getPriceExTax() != null)
		{
			voucher.setRedemptionValue(useProductValue ? product.getValue() : product.getPriceExTax());
		}
		else
		{
			// With no product price the voucher is worth zero, and the line price set below
			// follows it to zero.
			voucher.setRedemptionValue(Money.ZERO);
		}
		voucher.setValueOnPurchase(voucher.getRedemptionValue());

		voucher.setRedeemedCourseCount(0);
		InvoiceLine invoiceLine = getVoucher().getInvoiceLine();
		invoiceLine.setTax(voucher.getProduct().getTax_2());
		invoiceLine.setTitle(getProduct().getName());
		invoiceLine.setPriceEachExTax(useProductValue ? product.getPriceExTax() : getVoucher().getRedemptionValue());
		invoiceLine.setAccount(getProduct().getLiabilityAccount());
		// description needs to be updated
		invoiceLine.setDescription(String.format("%s (%s %s)", getVoucher().getContact_2() != null ? getVoucher().getContact_2().getName(true) : "",
				getProduct().getSku(), getProduct().getName()));
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate()
	{
		return true;
	}

}
