/*
 * Builds a QEArticleModel for the set product: for each contact in the main controller's model, it
 * asks the QE service for that contact's QEArticle and collects the results in sorted order.
 */
package ish.oncourse.qe.item.article.model;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.core.model.QEArticle;
import ish.oncourse.qe.main.QEMainController;

import java.util.Collections;

public class QEArticleModelBuilder {

	private ArticleProduct product;

	private QEMainController mainController;

	public void setMainController(QEMainController mainController) {
		this.mainController = mainController;
	}

	public void setProduct(ArticleProduct product) {
		this.product = product;
	}

	/**
	 * setMainController must be called first, or the loop throws a NullPointerException.
	 */
	public QEArticleModel build() {
		QEArticleModel model = new QEArticleModel();
		model.setProduct(product);

		for (Contact c : mainController.getModel().getContacts()) {
			QEArticle qeArticle = mainController.getQEService().getArticleBy(c, product);
			model.getAvailableContacts().add(qeArticle);
		}

		// Uses QEArticle's natural ordering.
		Collections.sort(model.getAvailableContacts());

		return model;
	}

}
