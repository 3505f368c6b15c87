/*
 * Pairs an article product with, once bought, the article, for one contact. One factory builds an
 * unselected item from a product, with zero prices and quantity. The other rebuilds a selected
 * item from an existing article and copies prices and quantity from its invoice line.
 */
package ish.oncourse.qe.core.model;

import ish.math.Money;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.QEValidationFailure;

public class QEArticle extends QEAbstractItem<Article, ArticleProduct> {

	private Money totalFee;
	private Money priceExTax;
	private int quantity;

	/**
	 * No article is set here, so getArticle returns null until setArticle is called.
	 */
	public static QEArticle valueOf(ArticleProduct product, Contact contact, QEValidationFailure validationFailure)
	{
		QEArticle value = new QEArticle();
		value.setProduct(product);
		value.setContact(contact);
		value.setSelected(false);
		value.setPriceExTax(Money.ZERO);
		value.setTotalFee(Money.ZERO);
		value.setQuantity(0);
		value.setValidationFailure(validationFailure);
		return value;
	}

	public static QEArticle valueOf(Article article, QEValidationFailure validationFailure)
	{
		QEArticle value = new QEArticle();
		// Throws ClassCastException if the article's product is not an ArticleProduct.
		value.setProduct((ArticleProduct)article.getProduct());
		value.setContact(article.getContact_2());
		value.setSelected(true);
		// Both prices are per unit, not line totals. With quantity 3 at 11.00 each including tax,
		// totalFee is 11.00.
		value.setPriceExTax(article.getInvoiceLine().getPriceEachExTax());
		value.setTotalFee(article.getInvoiceLine().getPriceEachIncTax());	
		// intValue drops any fractional part of the line quantity.
		value.setQuantity(article.getInvoiceLine().getQuantity().intValue());
		value.setArticle(article);
		value.setValidationFailure(validationFailure);
		return value;
	}

	public ArticleProduct getProduct() {
		return getPrimaryEntity();
	}

	public void setProduct(ArticleProduct product) {
		setPrimaryEntity(product);
	}

	public Article getArticle() {
		return getPurchasedEntity();
	}

	public void setArticle(Article article) {
		setPurchasedEntity(article);
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Money getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Money totalFee) {
		this.totalFee = totalFee;
	}

	public Money getPriceExTax() {
		return priceExTax;
	}

	public void setPriceExTax(Money priceExTax) {
		this.priceExTax = priceExTax;
	}
}
