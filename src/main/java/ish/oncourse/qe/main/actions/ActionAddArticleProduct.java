/*
 * Adds an article product to the model and then creates an article of it for each contact already
 * in the model, using ActionCreateArticle. On success the product becomes the result value.
 * validate() rejects a product the model already holds.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;

public class ActionAddArticleProduct extends AbstractAction
{
	public static final String PRODUCT_ALREADY_LINKED_MESSAGE = "Unable to select article product because this product already linked.";
	private ArticleProduct product;

	public ArticleProduct getProduct()
	{
		return product;
	}

	public void setProduct(ArticleProduct product)
	{
		this.product = product;
	}

	@Override
	protected void performAction()
	{
		// The product is registered first, so contacts added later also get an article through the
		// model's article product list.
		getModel().addArticleProduct(getProduct());
		for (Contact contact : getModel().getContacts()) {
			ActionCreateArticle action = new ActionCreateArticle();
			action.setContact(contact);
			action.setProduct(getProduct());
			action.setMainController(getMainController());
			// The child action's result is not inspected, so one contact's outcome does not stop
			// the loop.
			action.perform();
		}
		ActionResult result = new ActionResult();
		result.setResultValue(product);
		setActionResult(result);
	}

	@Override
	protected boolean validate()
	{
		if (getModel().getArticleProducts().contains(getProduct())) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(QEMainController.ValidationKey.article.name(), PRODUCT_ALREADY_LINKED_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		}
		// When the product is new, this returns whatever the current result reports.
		return getActionResult().isSuccessful();
	}

}
