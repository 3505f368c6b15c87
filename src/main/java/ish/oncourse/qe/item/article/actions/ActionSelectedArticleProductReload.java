/*
 * An action that refetches an article product from the database and brings the model's articles in
 * line with it. A product still on sale has each contact's articles updated through
 * ActionUpdateArticleProperties; a product no longer on sale has its articles removed by an action
 * from the main controller. A product that cannot be found ends the action with an
 * IllegalStateException.
 */
package ish.oncourse.qe.item.article.actions;

import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionUpdateArticleProperties;

import java.util.List;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.ObjectIdQuery;

public class ActionSelectedArticleProductReload extends AbstractAction {
	public static final String PRODUCT_NOT_EXIST_MESSAGE = "Unable to reload the requested article product because product not exist.";
	private ArticleProduct product;

	public void setProduct(ArticleProduct product) {
		this.product = product;
	  }

	@Override
	protected void performAction() {
		// CACHE_REFRESH makes Cayenne fetch the product afresh rather than reuse the cached copy,
		// so sale status and properties reflect the database.
		ObjectIdQuery objectIdQuery = new ObjectIdQuery(product.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
		ArticleProduct articleProduct = (ArticleProduct)Cayenne.objectForQuery(getModel().getContext(), objectIdQuery);

		if (articleProduct != null) {
			// For each contact with articles of this product, only the first article is passed to
			// the update action.
			if (articleProduct.getIsOnSale()) {
				for (Contact contact : getModel().getContacts()) {
					List<Article> articles = getModel().getArticlesBy(contact, articleProduct);
					if (!articles.isEmpty()) {
						ActionUpdateArticleProperties action = new ActionUpdateArticleProperties();
						action.setArticle(articles.get(0));
						action.setProduct(articleProduct);
						action.setMainController(getMainController());
						action.perform();
					}
				}
			} else {
				// The removal action is given this action's main controller and initiator.
				AbstractAction action = getMainController()
						.createActionRemoveArticlesForProduct(articleProduct);
				action.setMainController(getMainController());
				action.setInitiator(getInitiator());
				action.perform();
			}
		} else {
			// No action result is set on this path because the exception leaves performAction
			// first.
			throw new IllegalStateException(PRODUCT_NOT_EXIST_MESSAGE);
		}

		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		// No input is checked up front; the missing-product case is handled inside performAction.
		return true;
	}

}
