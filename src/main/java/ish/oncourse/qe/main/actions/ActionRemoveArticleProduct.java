/*
 * Removes an article product from the quick-enrol model together with every article of it. For
 * each contact that holds such articles, the work is handed to ActionRemoveArticles, and then the
 * product itself is removed from the model. Validation throws if the product is not currently
 * selected.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.ActionResult;

public class ActionRemoveArticleProduct extends AbstractAction {
    public final static String UNABLE_TO_REMOVE_NOT_SELECTED_ARTICLE_PRODUCT_MESSAGE = "Unable to remove not selected article product.";

    private ArticleProduct product;


    public void setProduct(ArticleProduct product) {
        this.product = product;
    }


    @Override
    protected void performAction() {
        for (Contact contact : getModel().getContacts()) {
            // Contacts with no articles of this product are skipped, because ActionRemoveArticles
            // reads its first article.
            if (!getModel().getArticlesBy(contact, product).isEmpty()) {
                ActionRemoveArticles action = new ActionRemoveArticles();
                action.setContact(contact);
                action.setProduct(product);
                action.setMainController(getMainController());
                action.perform();
            }
        }
        // The product is removed only after all of its articles are gone.
        getModel().removeArticleProduct(product);
        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        if (!getModel().getArticleProducts().contains(product)) {
            // An unselected product is treated as a caller error and throws, instead of returning
            // false with a validation failure.
            throw new IllegalArgumentException(UNABLE_TO_REMOVE_NOT_SELECTED_ARTICLE_PRODUCT_MESSAGE);
        }
        return true;
    }
}
