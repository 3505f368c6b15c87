/*
 * Backs the product purchase details panel. It holds the selected ArticleProduct and rebuilds a
 * QEArticleModel from it on every refreshView. It turns user edits into action objects run through
 * performAction. Each edit method fills one action with its article, or its contact and product,
 * and most return the ActionResult so the mediator can show validation failures. Price totals and
 * per-contact article lookups go straight to the QE service. The model always reflects the product
 * last passed to setProduct, as of the latest refresh.
 */
package ish.oncourse.qe.item.article;

import ish.math.Money;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.model.QEArticle;
import ish.oncourse.qe.item.article.actions.ActionChangeArticlePriceExTax;
import ish.oncourse.qe.item.article.actions.ActionChangeArticlePriceIncTax;
import ish.oncourse.qe.item.article.actions.ActionChangeArticleQuantity;
import ish.oncourse.qe.item.article.actions.ActionSelectedArticleProductReload;
import ish.oncourse.qe.item.article.model.QEArticleModel;
import ish.oncourse.qe.item.article.model.QEArticleModelBuilder;
import ish.oncourse.qe.main.actions.ActionCreateArticle;
import ish.oncourse.qe.main.actions.ActionRemoveArticles;

public class QEArticleDetailsController extends
		AbstractActionController<QEArticleDetailsMediator> {

	public enum ArticleFields {
		priceExTax,
		priceIncTax,
		quantity,
	}

	private ArticleProduct product;

	/**
	 * Null until the first refreshView; replaced wholesale on each refresh rather than updated in
	 * place.
	 */
	private QEArticleModel model;

	public QEArticleModel getModel() {
		return model;
	}

	public ArticleProduct getProduct() {
		return product;
	}

	public void setProduct(ArticleProduct product) {
		this.product = product;
	}

	private QEArticleModel buildArticleDetailsModel(ArticleProduct product) {
		QEArticleModelBuilder builder = new QEArticleModelBuilder();
		builder.setMainController(getMainController());
		builder.setProduct(product);
		return builder.build();
	}

	@Override
	public void refreshView() {
		// The model is rebuilt before the superclass refresh runs, so anything that refresh reads
		// through getModel sees the current product.
		this.model = buildArticleDetailsModel(product);
		super.refreshView();
	}

	public void showEntityDetails(ArticleProduct entity) {
		getMainController().showEntityDetails(entity,
				prepareRelaodArticleProductAction());
	}

	/**
	 * Takes the product from the built model, not the product field, so refreshView must have run
	 * first; before that getModel returns null and this call throws.
	 */
	private ActionSelectedArticleProductReload prepareRelaodArticleProductAction() {
		ActionSelectedArticleProductReload action = new ActionSelectedArticleProductReload();
		action.setProduct(getModel().getProduct());
		return action;
	}

	/**
	 * The total comes from the service for the whole product, covering every contact's article,
	 * not one line.
	 */
	public Money getTotalPrice(ArticleProduct product) {
		return getQEService().getItemPriceBy(product);
	}

	/**
	 * Used by the mediator after each change to re-read the stored article for a contact and
	 * product, so a line always shows the latest state.
	 */
	protected QEArticle getArticleBy(Contact contact, ArticleProduct product) {
		return getQEService().getArticleBy(contact, product);
	}

	public ActionResult enableArticle(Contact contact, ArticleProduct product) {
		ActionCreateArticle action = new ActionCreateArticle();
		action.setContact(contact);
		action.setProduct(product);
		return performAction(action);
	}

	/**
	 * Unlike enableArticle, the ActionResult is dropped here, so callers get no validation
	 * failures when articles are removed.
	 */
	public void disableArticles(Contact contact, ArticleProduct product) {
		ActionRemoveArticles action = new ActionRemoveArticles();
		action.setContact(contact);
		action.setProduct(product);
		performAction(action);
	}

	public ActionResult changeArticlePriceExTax(Article article,
			Money priceExTax) {
		ActionChangeArticlePriceExTax action = new ActionChangeArticlePriceExTax();
		action.setArticle(article);
		action.setPriceExTax(priceExTax);
		return performAction(action);
	}

	public ActionResult changeArticlePriceIncTax(Article article,
			Money priceIncTax) {
		ActionChangeArticlePriceIncTax action = new ActionChangeArticlePriceIncTax();
		action.setArticle(article);
		action.setPriceIncTax(priceIncTax);
		return performAction(action);
	}

	public ActionResult changeArticleQuantity(Article article, Integer quantity) {
		ActionChangeArticleQuantity action = new ActionChangeArticleQuantity();
		action.setArticle(article);
		action.setQuantity(quantity);
		return performAction(action);
	}

}
