/*
 * Lays out an edit form for an article product with name and code, a description, ex-tax fee, tax,
 * total fee, income account and status. Each field is bound to the controller by a property key,
 * and most keys come from ArticleProduct attribute names. price_with_tax and status_prop are not
 * ArticleProduct constants and must be resolved by the controller.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.controller.entity.ArticleProductEditController;
import ish.util.RuntimeUtil;
import ish.view.components.ComboBox;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class ArticleProductEditView extends ViewPanel {


	private static final long serialVersionUID = 1L;

	public ArticleProductEditView(ArticleProductEditController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		TextFieldWithLabel name = new TextFieldWithLabel();
		name.setPropertyKey(ArticleProduct.NAME.getName());
		name.setLabelText("Name");

		TextFieldWithLabel sku = new TextFieldWithLabel();
		sku.setPropertyKey(ArticleProduct.SKU.getName());
		sku.setLabelText("Code");

		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setPropertyKey(ArticleProduct.DESCRIPTION.getName());
		description.setLabelText("Description");
		// Textile markup is enabled for the description.
		description.setTextileEnabled(true);

		TextFieldWithLabel price = new TextFieldWithLabel();
		price.setPropertyKey(ArticleProduct.PRICE_EX_TAX.getName());
		price.setLabelText("Fee ex tax");
		price.getLabel().setVerticalAlignment(SwingConstants.BOTTOM);

		TextFieldWithLabel priceInc = new TextFieldWithLabel();
		priceInc.setPropertyKey("price_with_tax");
		priceInc.setLabelText("Total fee");
		priceInc.getLabel().setVerticalAlignment(SwingConstants.BOTTOM);

		ComboBox tax = new ComboBox();
		tax.setPropertyKey(ArticleProduct.TAX.getName());
		tax.setLabelText("Tax");

		ComboBox incomeAccount = new ComboBox();
		incomeAccount.setPropertyKey(ArticleProduct.INCOME_ACCOUNT.getName());
		incomeAccount.setLabelText("Income account");

		ComboBox status = new ComboBox();
		status.setPropertyKey("status_prop");
		status.setLabelText("Status");

		// With wrap 3, components fill cells left to right. Name spans two cells and code takes
		// the third in row 0, the description spans all of row 1, and the fee fields and tax fill
		// row 2. Income account spans row 3 and status row 4.
		MigLayout layout = new MigLayout("wrap 3, fill", "", "[][grow, fill][][][][][grow, fill][]");

		setLayout(layout);
		
		// Read once and reused for both fee fields.
		boolean isRunningOnMac = RuntimeUtil.isRunningOnMac();
		
		add(name, "span 2, grow");
		add(sku, "grow");
		add(description, "span 3, grow, h 165::");
		// Only on macOS do both fee fields get a 2-pixel top gap. Elsewhere the constraint is just
		// grow with a minimum width of 100 and a preferred width of 150.
		add(price, "grow, w 100:150:" + (isRunningOnMac ? ", gaptop 2" : ""));
		add(tax, "grow");
		add(priceInc, "grow, w 100:150:" + (isRunningOnMac ? ", gaptop 2" : ""));
		add(incomeAccount, "span 3,grow");
		add(status, "span 2, grow, wrap");
	}
}
