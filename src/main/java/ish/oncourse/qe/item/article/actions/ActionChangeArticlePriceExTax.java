/*
 * An action that writes a new price each ex tax to the article's invoice line, after validate
 * rejects negative prices with a failure tied to the priceExTax field. setArticle and
 * setPriceExTax supply its inputs.
 */
package ish.oncourse.qe.item.article.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Article;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.article.QEArticleDetailsController;
import ish.oncourse.qe.main.actions.AbstractAction;

public class ActionChangeArticlePriceExTax extends AbstractAction {
	public static final String NEGATIVE_ARTICLE_PRICE_EX_TAX_MESSAGE = "Unable to apply negative article price ex tax.";
	private Article article;
	private Money priceExTax;
	
	public void setArticle(Article article) {
		this.article = article;
	  }
	
	public void setPriceExTax(Money priceExTax) {
		this.priceExTax = priceExTax;
	}

	@Override
	protected void performAction() {
		article.getInvoiceLine().setPriceEachExTax(priceExTax);
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		// A null price fails here with a NullPointerException; zero passes.
		if (priceExTax.isLessThan(Money.ZERO)) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(
					QEValidationFailure.valueOf(QEArticleDetailsController.ArticleFields.priceExTax.name(),
							NEGATIVE_ARTICLE_PRICE_EX_TAX_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		}
		// A zero or positive price leaves no result set here, so the answer comes from whatever
		// result is already held.
		return getActionResult().isSuccessful();
	}

}
