/*
 * Removes all of one contact's articles of a given product, first from the model and then from the
 * object context, together with an invoice line.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;

import java.util.List;

public class ActionRemoveArticles extends AbstractAction {
    private Contact contact;
    private ArticleProduct product;


    public void setProduct(ArticleProduct product) {
        this.product = product;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }


    @Override
    protected void performAction() {
        // The list must not be empty, because get(0) below reads its first element.
        // ActionRemoveArticleProduct calls this action only when articles exist.
        List<Article> articles = getModel().getArticlesBy(contact, product);
        for (Article article : articles) {
            getModel().removeArticle(contact, article);
        }
        // The invoice line is read before the articles are deleted, since it is reached through an
        // article.
        InvoiceLine invoiceLine = articles.get(0).getInvoiceLine();
        getContext().deleteObjects(articles);
        getContext().deleteObjects(invoiceLine);
        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        return true;
    }
}
