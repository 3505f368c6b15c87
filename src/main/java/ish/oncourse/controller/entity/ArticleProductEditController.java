/*
 * Edits one article product record: a new record is given the article product type and a zero
 * ex-tax price before its view is built. The income account picker offers income accounts and the
 * tax picker offers all taxes. Setting the tax or the ex-tax price refreshes the derived
 * price_with_tax field, and setting price_with_tax refreshes the ex-tax price field.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.common.types.KeyCode;
import ish.common.types.ProductType;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ArticleProductEditView;

import java.util.Map;

/**
 * Article product edit controller.
 */

public class ArticleProductEditController extends EditController<ArticleProduct> {

	public ArticleProductEditController(final ViewController parent, final CayenneContext context, final ArticleProduct record, final Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// Set before super.init, which this method calls last, after the view and support link are
		// in place.
		keyCode = KeyCode.PRODUCT;

		if (isNewRecord()) {
			getRecord().setType(ProductType.ARTICLE.getDatabaseValue());
			getRecord().setPriceExTax(Money.ZERO);
		}
		setViewPanel(new ArticleProductEditView(this), "CONTROL_PANEL_EDIT");
		setSupportLinkPath("product.html");
		super.init();
	}

	@Override
	public void setValueForKey(String key, Object value) {
		super.setValueForKey(key, value);
		// make sure price with tax gets updated as well
		if ("price_with_tax".equals(key)) {
			// Only change events are fired here, not further setValueForKey calls, so the two keys
			// refresh each other without recursing.
			fireEvent(new CustomValueChangeEvent(this, ArticleProduct.PRICE_EX_TAX.getName()));
		} else if (ArticleProduct.TAX.getName().equals(key) || ArticleProduct.PRICE_EX_TAX.getName().equals(key)) {
			fireEvent(new CustomValueChangeEvent(this, "price_with_tax"));
		}
	}

	@Override
	public String getEntityName() {
		// Reports the generic Product entity rather than ArticleProduct.
		return Product.class.getSimpleName();
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}

	@Override
	public Map<String, ?> getChoicesForKey(final String key) {
		if (ArticleProduct.INCOME_ACCOUNT.getName().equals(key)) {
			return Account.getAccountsForType(AccountType.INCOME);
		} else if (ArticleProduct.TAX.getName().equals(key)) {
			return Tax.getTaxes();
		} else {
			return super.getChoicesForKey(key);
		}
	}
}
