/*
 * Checks whether a contact already has an unsaved article item for a given article product. If so,
 * validate returns one failure keyed to article; otherwise it returns an empty list. The contact
 * must be set before validate is called.
 */
package ish.oncourse.qe.item.list.validator;

import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;

import java.util.ArrayList;
import java.util.List;

public class ArticleItemValidator {

    public static final String UNABLE_TO_CREATE_DUPLICATES_FOR_ARTICLE_PRODUCT_MESSAGE = "%s already have the article item in purchase map";

    private Contact contact;
    private ArticleProduct product;

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setProduct(ArticleProduct product) {
        this.product = product;
    }

    public List<QEValidationFailure> validate() {
        List<QEValidationFailure> result = new ArrayList<>();
        if (isAlreadyAddedInPurchaseList()) {
            result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.article.name(), String.format(UNABLE_TO_CREATE_DUPLICATES_FOR_ARTICLE_PRODUCT_MESSAGE, contact.getName(true)), true));
        }
        return result;
    }

    private boolean isAlreadyAddedInPurchaseList() {
        List<Article>  articlesInPurchaseMap = new ArrayList<>();
        for (ProductItem item : contact.getProductItems()) {
            // An item counts only if it is an article, belongs to the same product and has no id
            // yet; items that already have an id are not treated as being in the purchase map.
            if (item instanceof Article
                    && item.getProduct().equals(product)
                    && item.getId() == null) {
                articlesInPurchaseMap.add(((Article) item));
            }
        }

        return !articlesInPurchaseMap.isEmpty();
    }
}
