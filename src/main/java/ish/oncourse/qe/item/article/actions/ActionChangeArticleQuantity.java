/*
 * An action that sets a new quantity on an article's invoice line and rebuilds the model's
 * articles for that contact and product to match. It writes the quantity, removes every existing
 * article of that contact and product from the model and deletes them from the context, then
 * creates one new article per unit on the same invoice line. validate keeps the quantity in the
 * inclusive range 1 to 1000.
 */
package ish.oncourse.qe.item.article.actions;

import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.article.QEArticleDetailsController;
import ish.oncourse.qe.item.article.model.ArticleHelper;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.math.BigDecimal;
import java.util.List;

public class ActionChangeArticleQuantity extends AbstractAction {
	/**
	 * Inclusive bounds checked in validate.
	 */
	public static final int MINIMUM_QUANTITY = 1;
	public static final int MAXIMUM_QUANTITY = 1000;
	public static final String LESS_THAN_ONE_QUANTITY_MESSAGE = "Quantity should be greater than 0.";
	public static final String GREATHER_THAN_ONE_THOUSAND_QUANTITY_MESSAGE = "Quantity should not be greater than 1000.";
	private Article article;
	private Integer quantity;

	public void setArticle(Article article) {
		this.article = article;
	  }

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	@Override
	protected void performAction() {
		InvoiceLine invoiceLine = article.getInvoiceLine();
		// The single invoice line carries the quantity and is shared by every article created
		// below.
		invoiceLine.setQuantity(new BigDecimal(quantity));
		Contact contact = article.getContact_2();
		ArticleProduct product = (ArticleProduct)article.getProduct();
		// existing articles of this contact and product are replaced by one article per unit
		removeArticles(contact, product);
		// For quantity 3, all old articles for this contact and product are gone and three new
		// ones are added, each pointing at the same invoice line.
		for (int i = 0; i < quantity; i++) {
			getModel().addArticle(contact,
					ArticleHelper.createArticle(getContext(), contact, product, invoiceLine));
		}

		setActionResult(new ActionResult());
	}

	/**
	 * Articles are taken out of the model before being deleted from the context, so the model
	 * holds no deleted objects.
	 */
	private void removeArticles(Contact contact, ArticleProduct product) {
		List<Article> articles = getModel().getArticlesBy(contact, product);
		for (Article article : articles) {
			getModel().removeArticle(contact, article);
		}
		getContext().deleteObjects(articles);
	}

	@Override
	protected boolean validate() {
		ActionResult result = new ActionResult();
		// Quantity 0 fails the lower bound, 1001 the upper, and 1 or 1000 pass; a null quantity
		// throws when unboxed.
		if (quantity < MINIMUM_QUANTITY) {
			result.addValidationFailure(
					QEValidationFailure.valueOf(QEArticleDetailsController.ArticleFields.quantity.name(),
							LESS_THAN_ONE_QUANTITY_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		} else if (quantity > MAXIMUM_QUANTITY) {
			result.addValidationFailure(
					QEValidationFailure.valueOf(QEArticleDetailsController.ArticleFields.quantity.name(),
							GREATHER_THAN_ONE_THOUSAND_QUANTITY_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		}
		return getActionResult().isSuccessful();
	}

}
