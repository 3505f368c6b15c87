/*
 * Builds the edit form for one invoice line: title, then quantity, unit, and per-unit price and
 * discount, then income account, tax and a read-only total, then a description area and course and
 * class pickers. The constructor hands the controller to ViewPanel and calls initComponents. That
 * method creates each component, keys it to an InvoiceLine property or a plain string key, and
 * adds the rows using MigLayout split constraints.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.controller.EditController;
import ish.util.RuntimeUtil;
import ish.view.components.ComboBox;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

public class InvoiceLineView extends ViewPanel {
	
	private static final long serialVersionUID = 1L;
	
	private ComboBox accountCombo;
	private ComboBox taxCombo;
	private TextFieldWithLabel priceEachExTax;
	private TextFieldWithLabel discountEachExTax;
	private TextFieldWithLabel totalPrice;
	private TextFieldWithLabel quantity;
	private TextFieldWithLabel unit;
	private TextFieldWithLabel itemTitle;
	private TextAreaWithLabel itemDescription;

	public InvoiceLineView(EditController<?> controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		accountCombo = new ComboBox();
		priceEachExTax = new TextFieldWithLabel();
		discountEachExTax = new TextFieldWithLabel();
		taxCombo = new ComboBox();
		quantity = new TextFieldWithLabel();
		unit = new TextFieldWithLabel();
		totalPrice = new TextFieldWithLabel();
		itemTitle = new TextFieldWithLabel();
		itemDescription = new TextAreaWithLabel();

		accountCombo.setLabelText("Income account");
		accountCombo.setPropertyKey(InvoiceLine.ACCOUNT.getName());

		priceEachExTax.setLabelText("Price each ex tax");
		priceEachExTax.setPropertyKey(InvoiceLine.PRICE_EACH_EX_TAX.getName());

		discountEachExTax.setLabelText("Discount each ex tax");
		discountEachExTax.setPropertyKey(InvoiceLine.DISCOUNT_EACH_EX_TAX.getName());

		taxCombo.setLabelText("Tax");
		taxCombo.setPropertyKey(InvoiceLine.TAX.getName());

		quantity.setLabelText("Quantity");
		quantity.setPropertyKey(InvoiceLine.QUANTITY.getName());

		unit.setLabelText("Unit (e.g., kg)");
		unit.setPropertyKey(InvoiceLine.UNIT.getName());

		// The total is disabled and keyed to total_price, so it is shown but not typed into.
		totalPrice.setEnabled(false);
		totalPrice.setLabelText("Total");
		totalPrice.setPropertyKey("total_price");

		itemTitle.setLabelText("Title");
		itemTitle.setPropertyKey(InvoiceLine.TITLE.getName());

		itemDescription.setLabelText("Description");
		itemDescription.setPropertyKey(InvoiceLine.DESCRIPTION.getName());

		// The course is chosen by its code through a ClairvoyanceField keyed to selected_course.
		// The class code combo below is keyed to selected_class and shares the course field's row.
		ClairvoyanceField<Course> courseField = new ClairvoyanceField<Course>(Course.class);
		courseField.setDisplayFieldPropertyKey(Course.CODE.getName());
		courseField.setPropertyKey("selected_course");
		courseField.setLabelText("Course code");

		ComboBox classCode = new ComboBox();
		classCode.setPropertyKey("selected_class");
		classCode.setLabelText("Class code");
		
		// One fill column; the fourth constrained row, which holds the description, grows and has
		// an 80 px minimum height.
		setLayout(new MigLayout("wrap 1", "[fill, grow]", "[][][][fill, grow, 80::]"));

		add(itemTitle);

		// split 4 puts quantity, unit, price and discount on one row; quantity and unit are fixed
		// at 80 px, and the two amounts share the rest.
		add(quantity, "split 4, w 80!");
		add(unit, "w 80!");
		add(priceEachExTax, "grow");
		add(discountEachExTax, "grow");

		// Account, tax and total share a row; the account grows, and tax is fixed at 80 px.
		add(accountCombo, "split 3, grow");
		add(taxCombo, "w 80!");
		// On macOS the total gets an extra 2 px gap above it.
		add(totalPrice, "grow" + (RuntimeUtil.isRunningOnMac() ? ", gaptop 2" : ""));

		add(itemDescription);

		add(courseField, "split 2, grow");
		add(classCode);
	}
}
