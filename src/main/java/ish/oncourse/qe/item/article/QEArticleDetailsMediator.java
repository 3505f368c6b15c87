/*
 * Binds the article details view to its controller. refreshView0 fills the product fields, then
 * discards the old lines and builds one QEArticleLine per QEArticle in the model's available
 * contacts. Each line gets listeners for selection, ex-tax price, inc-tax total and quantity. Each
 * listener runs a controller action, then either re-reads the contact's article and refreshes the
 * total, or shows the first validation failure on the matching input. The articles map tracks the
 * live lines so their listeners can be detached before the next rebuild.
 */
package ish.oncourse.qe.item.article;

import ish.math.Money;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.EventFilter;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEArticle;
import ish.oncourse.qe.item.article.model.QEArticleModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.SwingUtilities;

public class QEArticleDetailsMediator extends
		AbstractMediator<QEArticleDetailsView, QEArticleDetailsController> {

	// The delay between a quantity change and its processing.
	private final static long KEY_TYPE_DELAY = 500;

	/**
	 * Filled by createArticleLine and emptied by removeAllArticles; it holds the lines from the
	 * latest refresh only.
	 */
	private BidiMap<QEArticle, QEArticleLine> articles = new BidiMap<QEArticle, QEArticleLine>();

	public QEArticleModel getModel() {
		return getController().getModel();
	}

	/**
	 * All four listeners are detached and each line is taken out of the view before the map is
	 * cleared, so a rebuild starts from an empty list.
	 */
	private void removeAllArticles() {
		for (Map.Entry<QEArticle, QEArticleLine> line : articles.entrySet()) {
			line.getValue().removeArticleSelectionListener();
			line.getValue().removePriceListener();
			line.getValue().removeTotalPriceListener();
			line.getValue().removeQuantityListener();
			getView().removeArticleLine(line.getValue());
		}
		articles.clear();
	}

	/**
	 * Listeners come off before update and go back on after it. This keeps change events raised
	 * while update writes values from reaching the controller as user edits.
	 */
	private void updateArticleLine(final QEArticleLine line) {
		line.removeArticleSelectionListener();
		line.removePriceListener();
		line.removeTotalPriceListener();
		line.removeQuantityListener();

		line.update();

		line.addArticleSelectionListener(new ArticleSelectionListener(line));
		line.addPriceListener(new ArticlePriceExTaxListener(line));
		line.addTotalPriceListener(new ArticlePriceIncTaxListener(line));
		// A new filter is made on every update, so each line's quantity events go through its own
		// filter bound to that line.
		line.addQuantityListener(new ArticleQuantityListener(
				createQuantityChangeEventFilter(line)));
	}

	/**
	 * Create EventFilter for change in quantity of an article. Filter
	 * is required to avoid processing multiple events from labelled
	 * text field.
	 * 
	 * @param line
	 */
	private EventFilter<PropertyChangeEvent> createQuantityChangeEventFilter(
			final QEArticleLine line) {
		// The work is posted with SwingUtilities.invokeLater, so the controller call and the line
		// changes run on the Swing event thread, whatever thread the filter dispatches from. The
		// filter is given KEY_TYPE_DELAY, 500.
		return new EventFilter<PropertyChangeEvent>(
				new EventFilter.EventDispatcher<PropertyChangeEvent>() {
					@Override
					public void dispatchEvent(final PropertyChangeEvent event) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// A new value that is not an Integer makes this cast throw
								// ClassCastException.
								Integer quantity = (Integer) event
										.getNewValue();

								// The old failure is cleared first, so a successful edit leaves no
								// stale message on the input.
								line.getQuantityInput().clearValidation();

								ActionResult result = getController()
										.changeArticleQuantity(
												line.getValue().getArticle(),
												quantity);

								if (result.isSuccessful()) {
									// The article is re-read from the service so the line holds it
									// as stored after the change.
									line.setArticle(getController()
											.getArticleBy(
													line.getValue()
															.getContact(),
													line.getValue()
															.getProduct()));
									updateTotalPrice();
								} else {
									// Only the first failure is shown. A failed result with an
									// empty list leaves the input with no message.
									if (!result.getValidationFailures()
											.isEmpty()) {
										QEValidationFailure validationFailure = (QEValidationFailure) result
												.getValidationFailures().get(0);

										line.getQuantityInput().setFailure(
												validationFailure);
									}
								}
							}
						});
					}

					// Always active, so no posted event is turned away on this account.
					public boolean isActive() {
						return true;
					}
				}, KEY_TYPE_DELAY);
	}

	private QEArticleLine createArticleLine(QEArticle membership) {
		QEArticleLine line = new QEArticleLine(membership);

		// The line is fully wired before it is registered in the map.
		updateArticleLine(line);

		articles.put(membership, line);

		return line;
	}

	private void updateTotalPrice() {
		getView().getTotalPrice().setValue(
				getController().getTotalPrice(getModel().getProduct()));
	}

	@Override
	protected void refreshView0() {
		// The name and SKU come straight from the product; the description is set as text that the
		// view formats as HTML.
		getView().getArticleNameField().getRelatedItemName()
				.setValue(getModel().getProduct().getName());
		getView().getArticleSKUField().getRelatedItemName()
				.setValue(getModel().getProduct().getSku());
		// Clicking the name or the SKU both open the product's own details, passing along a reload
		// action from the controller.
		getView().getArticleNameField().addShowItemListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						getController().showEntityDetails(
								getModel().getProduct());
					}
				});
		getView().getArticleSKUField().addShowItemListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						getController().showEntityDetails(
								getModel().getProduct());
					}
				});
		getView().getArticleDescription().setValue(getModel().getProduct().getDescription());

		// Old lines are removed before new ones are added, so each available contact appears only
		// once.
		removeAllArticles();

		// Add available contacts.
		for (QEArticle article : getModel().getAvailableContacts()) {
			getView().addArticleLine(createArticleLine(article));
		}

		updateTotalPrice();
	}

	/**
	 * When a contact's checkbox is ticked, an article is created for that contact and product;
	 * when it is cleared, the contact's articles are removed.
	 */
	private class ArticleSelectionListener implements ItemListener {
		private QEArticleLine line;

		public ArticleSelectionListener(QEArticleLine line) {
			this.line = line;
		}

		@Override
		public void itemStateChanged(final ItemEvent event) {
			line.getContactNameLabel().clearValidation();
			// Selecting creates an article for the contact, deselecting
			// removes the contact's articles.
			if (ItemEvent.SELECTED == event.getStateChange()) {
				// Only the validation failure list is checked here, not isSuccessful; the line is
				// re-read below either way.
				ActionResult result = getController()
						.enableArticle(
								line.getValue().getContact(),
								line.getValue().getProduct());
				if (!result.getValidationFailures().isEmpty()) {
					// Show validation failure to user.

					line.getContactNameLabel().setFailure(
							(QEValidationFailure) result.getValidationFailures().get(0));
				}
			} else {
				// The price, total and quantity inputs lose their messages, since no article backs
				// them once removed.
				getController().disableArticles(
						line.getValue().getContact(),
						line.getValue().getProduct());
				line.getPriceExTaxInput().clearValidation();
				line.getTotalInput().clearValidation();
				line.getQuantityInput().clearValidation();
			}
			// This runs for both states, so the line shows whether an article now exists.
			// updateArticleLine also replaces this listener with a new instance.
			line.setArticle(getController().getArticleBy(
					line.getValue().getContact(), line.getValue().getProduct()));
			updateArticleLine(line);
			updateTotalPrice();
		}
	}

	/**
	 * Handles edits to the tax-inclusive total field.
	 */
	private class ArticlePriceIncTaxListener implements PropertyChangeListener {
		private QEArticleLine line;

		public ArticlePriceIncTaxListener(QEArticleLine line) {
			this.line = line;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Money price = (Money) event.getNewValue();

			line.getTotalInput().clearValidation();

			ActionResult result = getController().changeArticlePriceIncTax(
					line.getValue().getArticle(), price);

			if (result.isSuccessful()) {
				line.setArticle(getController().getArticleBy(
						line.getValue().getContact(),
						line.getValue().getProduct()));
				// Avoid endless loop.
				line.removePriceListener();
				line.getPriceExTaxInput().setValue(
						line.getValue().getPriceExTax());
				line.addPriceListener(new ArticlePriceExTaxListener(line));

				updateTotalPrice();
			} else {
				if (!result.getValidationFailures().isEmpty()) {
					QEValidationFailure validationFailure = (QEValidationFailure) result
							.getValidationFailures().get(0);
					line.getTotalInput().setFailure(validationFailure);
				}
			}
		}
	}

	/**
	 * Handles edits to the ex-tax price field; it mirrors ArticlePriceIncTaxListener with the two
	 * fields swapped.
	 */
	private class ArticlePriceExTaxListener implements PropertyChangeListener {
		private QEArticleLine line;

		public ArticlePriceExTaxListener(QEArticleLine line) {
			this.line = line;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Money price = (Money) event.getNewValue();

			line.getPriceExTaxInput().clearValidation();

			ActionResult result = getController()
					.changeArticlePriceExTax(line.getValue().getArticle(),
							price);

			if (result.isSuccessful()) {
				line.setArticle(getController().getArticleBy(
						line.getValue().getContact(),
						line.getValue().getProduct()));
				// Avoid endless loop.
				line.removeTotalPriceListener();

				// The total shown is the article's total fee as re-read above, not the value typed
				// by the user.
				line.getTotalInput().setValue(line.getValue().getTotalFee());
				line.addTotalPriceListener(new ArticlePriceIncTaxListener(line));

				updateTotalPrice();
			} else {
				if (!result.getValidationFailures().isEmpty()) {
					QEValidationFailure validationFailure = (QEValidationFailure) result
							.getValidationFailures().get(0);

					line.getPriceExTaxInput().setFailure(validationFailure);
				}
			}
		}
	}

	/**
	 * Does no work itself; it hands each event to the line's filter, which later dispatches the
	 * controller call.
	 */
	private class ArticleQuantityListener implements PropertyChangeListener {
		private EventFilter<PropertyChangeEvent> quantityChangeEventFilter;

		public ArticleQuantityListener(
				EventFilter<PropertyChangeEvent> quantityChangeEventFilter) {
			this.quantityChangeEventFilter = quantityChangeEventFilter;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Using event filter avoids problem of double even processing.
			quantityChangeEventFilter.postEvent(event);
		}
	}

}
