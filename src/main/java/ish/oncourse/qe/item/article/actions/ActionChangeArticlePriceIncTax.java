/*
 * An action that takes a price each inc tax for an article and stores the matching ex-tax price on
 * its invoice line, using the line's tax rate. validate rejects negative prices with a failure
 * tied to the priceIncTax field.
 */
package ish.oncourse.qe.item.article.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.article.QEArticleDetailsController;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.math.BigDecimal;

public class ActionChangeArticlePriceIncTax extends AbstractAction {
	public static final String NEGATIVE_ARTICLE_PRICE_INC_TAX_MESSAGE = "Unable to apply negative article price inc tax.";
	private Article article;
	private Money priceIncTax;

	public void setArticle(Article article) {
		this.article = article;
	  }

	public void setPriceIncTax(Money priceIncTax) {
		this.priceIncTax = priceIncTax;
	}

	@Override
	protected void performAction() {
		// Only the ex-tax price is stored; with an inc-tax price of 110.00 and a rate of 0.10,
		// 110.00 is divided by 1.10 to give 100.00.
		InvoiceLine invoiceLine = article.getInvoiceLine();
		// the ex-tax price is derived from the inc-tax price using the line's tax rate
		invoiceLine.setPriceEachExTax(priceIncTax.divide(BigDecimal.ONE.add(invoiceLine.getTax_2().getRate())));
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		// Zero is allowed; a null price throws a NullPointerException before any result is
		// recorded.
		if (priceIncTax.isLessThan(Money.ZERO)) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(
					QEValidationFailure.valueOf(QEArticleDetailsController.ArticleFields.priceIncTax.name(),
							NEGATIVE_ARTICLE_PRICE_INC_TAX_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		}
		return getActionResult().isSuccessful();
	}

}
