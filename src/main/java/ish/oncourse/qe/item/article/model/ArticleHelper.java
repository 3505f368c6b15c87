/*
 * Creates a new Article in the given Cayenne ObjectContext, linked to the contact, product and
 * invoice line, and starting in NEW status.
 */
package ish.oncourse.qe.item.article.model;

import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.InvoiceLine;

import org.apache.cayenne.ObjectContext;

public class ArticleHelper {

	public static Article createArticle(ObjectContext objectContext, Contact contact, ArticleProduct product, InvoiceLine invoiceLine) {
		// The article is only registered in the context; nothing here commits it.
		Article article = objectContext.newObject(Article.class);
		article.setProduct(product);
		article.setContact(contact);
		article.setStatus(ProductStatus.NEW);
		article.setInvoiceLine(invoiceLine);
		return article;
	}
}
