/*
 * Holds the article product and one QEArticle entry per contact for that product, which the
 * builder fills and sorts.
 */
package ish.oncourse.qe.item.article.model;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.qe.core.model.QEArticle;

import java.util.ArrayList;
import java.util.List;

public class QEArticleModel {

	private ArticleProduct product;
	/**
	 * Starts as an empty mutable list so the builder can add to it in place; setAvailableContacts
	 * replaces the list outright.
	 */
	private List<QEArticle> availableContacts = new ArrayList<QEArticle>();

	public ArticleProduct getProduct() {
		return product;
	}

	public void setProduct(ArticleProduct product) {
		this.product = product;
	}

	/**
	 * @return the availableContacts
	 */
	public List<QEArticle> getAvailableContacts() {
		return availableContacts;
	}

	/**
	 * @param availableContacts the availableContacts to set
	 */
	public void setAvailableContacts(List<QEArticle> availableContacts) {
		this.availableContacts = availableContacts;
	}

}
