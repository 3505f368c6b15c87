/*
 * Creates one article of an article product for a contact. It builds a new invoice line and the
 * article through ArticleHelper, then attaches the line to the model's main invoice.
 * ActionUpdateArticleProperties fills in the product-derived fields, and the article is registered
 * in the model under the contact. Validation is done by ArticleItemValidator.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.article.model.ArticleHelper;
import ish.oncourse.qe.item.list.validator.ArticleItemValidator;

import java.util.List;

import org.apache.cayenne.ObjectContext;

public class ActionCreateArticle extends AbstractAction {
    private ArticleProduct product;
    private Contact contact;

    public void setProduct(ArticleProduct product) {
        this.product = product;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }


    @Override
    protected void performAction() {
        ObjectContext context = getContext();

        // Each article gets its own new invoice line in the action's object context.
        InvoiceLine invoiceLine = (InvoiceLine) context.newObject(InvoiceLine.class);
        Article article = ArticleHelper.createArticle(context, contact, product, invoiceLine);
        invoiceLine.setInvoice(getModel().getInvoice());

        ActionUpdateArticleProperties action = new ActionUpdateArticleProperties();
        action.setArticle(article);
        action.setProduct(product);
        action.setMainController(getMainController());
        action.perform();

        // The article is added to the model only after its properties are set, so model listeners
        // see a complete article.
        getModel().addArticle(contact, article);

        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        ArticleItemValidator validator = new ArticleItemValidator();
        validator.setContact(contact);
        validator.setProduct(product);
        List<QEValidationFailure> validationResult = validator.validate();
        // Failures are appended to the action's existing result, and the result is marked FAILURE
        // only when the list is non-empty.
        getActionResult().addValidationFailures(validationResult);
        if (!validationResult.isEmpty()) {
            getActionResult().setResult(ActionResult.Result.FAILURE);
        }
        return validationResult.isEmpty();
    }
}
