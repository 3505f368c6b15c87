/*
 * Builds the edit form for a membership product. It uses labelled text fields, combo boxes and a
 * discount sub-list, and tags each one with a property key naming the record attribute it shows.
 * The constructor passes the controller to ViewPanel and then runs initComponents once. Inside it,
 * the discount column model is built before the sub-list because the sub-list's table model wraps
 * it. Components are added in a fixed order into a three-column MigLayout, so their order decides
 * which row and cell each one lands in.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.controller.entity.MembershipProductEditController;
import ish.util.RuntimeUtil;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.ComboBox;
import ish.view.components.SubrecordList;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MembershipProductEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Column layout for the discount table; assigned once in initComponents and then wrapped by
	 * the sub-list's PersistentObjectTableModel.
	 */
	private PersistentObjectTableColumnModel discountListModel;

	/**
	 * Class Constructor
	 * 
	 * @param controller
	 *            Product Edit Controller
	 */
	public MembershipProductEditView(MembershipProductEditController controller) {
		super(controller);
		initComponents();
	}

	/**
	 * Instantiates the UI Components.
	 */
	private void initComponents() {
		discountListModel = new PersistentObjectTableColumnModel(
				DiscountMembership.class);
		// Each column path joins the DISCOUNT relationship name and a Discount attribute name with
		// a dot, so every row, a DiscountMembership join record, displays fields of the discount
		// it points to.
		discountListModel.addColumn(new PersistentObjectTableColumn(
				DiscountMembership.DISCOUNT.getName() + "."
						+ Discount.NAME.getName(), "Name"));
		discountListModel.addColumn(new PersistentObjectTableColumn(
				DiscountMembership.DISCOUNT.getName() + "."
						+ Discount.CODE.getName(), "Code"));
		discountListModel
				.addColumn(new PersistentObjectTableColumn(
						DiscountMembership.DISCOUNT.getName() + "."
								+ Discount.VALID_FROM.getName(), "Valid from"));
		discountListModel
				.addColumn(new PersistentObjectTableColumn(
						DiscountMembership.DISCOUNT.getName() + "."
								+ Discount.VALID_TO.getName(), "Valid to"));

		TextFieldWithLabel name = new TextFieldWithLabel();
		name.setPropertyKey(Product.NAME.getName());
		name.setLabelText("Name");
		// Bottom-aligned labels are used on the four text fields (name, sku, price, priceInc) that
		// also receive the Mac-only top gap in the layout below.
		name.getLabel().setVerticalAlignment(SwingConstants.BOTTOM);

		TextFieldWithLabel sku = new TextFieldWithLabel();
		sku.setPropertyKey(Product.SKU.getName());
		sku.setLabelText("SKU");
		sku.getLabel().setVerticalAlignment(SwingConstants.BOTTOM);
		
		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setPropertyKey(Product.DESCRIPTION.getName());
		description.setLabelText("Description");
		description.setTextileEnabled(true);
		
		TextAreaWithLabel notes = new TextAreaWithLabel();
		notes.setPropertyKey(Product.NOTES.getName());
		notes.setLabelText("Notes");

		TextFieldWithLabel price = new TextFieldWithLabel();
		price.setPropertyKey(Product.PRICE_EX_TAX.getName());
		price.setLabelText("Fee ex tax");
		price.getLabel().setVerticalAlignment(SwingConstants.BOTTOM);

		TextFieldWithLabel expiry = new TextFieldWithLabel();
		expiry.setPropertyKey(MembershipProduct.EXPIRY_DAYS.getName());
		expiry.setLabelText("Expiry days");

		ComboBox expiryType = new ComboBox();
		expiryType.setPropertyKey(MembershipProduct.EXPIRY_TYPE.getName());
		expiryType.setLabelText("Expires");

		TextFieldWithLabel priceInc = new TextFieldWithLabel();
		// This key is a plain string rather than a generated entity constant, so renaming the
		// attribute it refers to is not checked at compile time; the same holds for "status_prop".
		priceInc.setPropertyKey("price_with_tax");
		priceInc.setLabelText("Total fee");
		priceInc.getLabel().setVerticalAlignment(SwingConstants.BOTTOM);

		ComboBox tax = new ComboBox();
		tax.setPropertyKey(Product.TAX.getName());
		tax.setLabelText("Tax");

		ComboBox incomeAccount = new ComboBox();
		incomeAccount.setPropertyKey(Product.INCOME_ACCOUNT.getName());
		incomeAccount.setLabelText("Income account");

		ComboBox status = new ComboBox();
		status.setPropertyKey("status_prop");
		status.setLabelText("Status");
		
		ComboBox type = new ComboBox();
		type.setPropertyKey(Product.TYPE.getName());
		type.setLabelText("Type");
		// The type is displayed but cannot be changed from this form.
		type.setEnabled(false);

		// Lists the product's DiscountMembership join rows using the four discount columns built
		// above.
		SubrecordList<DiscountMembership> discountList = new SubrecordList<DiscountMembership>();
		discountList.setLabelText("Discounts");
		discountList.setPropertyKey(MembershipProduct.DISCOUNT_MEMBERSHIPS
				.getName());
		discountList
				.setTableModel(new PersistentObjectTableModel<DiscountMembership>(
						discountListModel));
		discountList.setObjectClass(DiscountMembership.class);
		// Marks the list as the link side of a many-to-many relation between membership products
		// and discounts.
		discountList.setRepresentingManyToManyRelation(true);

		// Wrap 3 gives three columns; of the eight row constraints only rows 2 and 7 grow and
		// fill, which, tracing the adds below, are the description and the discount list.
		setLayout(new MigLayout("wrap 3, fill", "", "[][grow, fill][][][][][grow, fill][]"));
		// Evaluated once; on Mac the text-field cells get an extra 2 pixel top gap, other
		// components get none.
		boolean isRunningOnMac = RuntimeUtil.isRunningOnMac();
		add(name, "grow" + (isRunningOnMac ? ", gaptop 2" : ""));
		add(sku, "grow" + (isRunningOnMac ? ", gaptop 2" : ""));
		add(type, "grow");
		// Row 2: description spans all three columns with a minimum height of 55.
		add(description, "span 3, grow, h 55::");
		add(price, "grow" + (isRunningOnMac ? ", gaptop 2" : ""));
		add(priceInc, "grow" + (isRunningOnMac ? ", gaptop 2" : ""));
		add(tax, "grow");
		// Row 4: expiry type spans two columns and expiry days takes the third, filling the row.
		add(expiryType, "grow, span 2");
		add(expiry, "grow");
		add(incomeAccount, "span 3,grow");
		// Row 6 is status alone; the explicit wrap ends the row so the discount list starts row 7,
		// the second growing row.
		add(status, "wrap,grow");
		// Minimum height 100; spanning three columns makes it the full width of the form.
		add(discountList, "grow, span 3, h 100::");
	}
}
