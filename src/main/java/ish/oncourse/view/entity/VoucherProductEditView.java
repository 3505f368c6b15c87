/*
 * Builds the Swing form for editing a voucher product: SKU and name above a General tab for
 * accounting, expiry, redemption rules, price and linked courses, and a Web tab for online
 * visibility and description. The constructor decides, before any component exists, whether the
 * course list may be changed, and passes that choice down through the panel builders. The course
 * list is kept in a field and exposed through a getter, while every other component lives only in
 * the panel that holds it.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.VoucherProductCourse;
import ish.oncourse.controller.entity.VoucherProductEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.HelpIcon;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class VoucherProductEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned while the General tab is built during construction, so it is not null once the
	 * constructor has returned.
	 */
	private SubrecordList<VoucherProductCourse> courseList;

	public VoucherProductEditView(VoucherProductEditController controller) {
		super(controller);
		// Course buttons are disabled only for a saved product that already has product items.
		// Because the new-record test comes first, getProductItems is not called on a new record,
		// and the cast requires the controller's record to be a VoucherProduct.
		initComponents(!controller.isNewRecord()&&!((VoucherProduct) controller.getRecord()).getProductItems().isEmpty());
	}

	public SubrecordList<VoucherProductCourse> getCourseList(){
		return courseList;
	}

	private void initComponents(boolean disableCourseButtons) {
		TextFieldWithLabel sku = new TextFieldWithLabel();
		sku.setPropertyKey(VoucherProduct.SKU.getName());

		sku.setLabelText("SKU");

		TextFieldWithLabel name = new TextFieldWithLabel();
		name.setPropertyKey(VoucherProduct.NAME.getName());
		name.setLabelText("Name");

		// The first column takes its width from the SKU field's fixed 100, the second grows with
		// the name field, and the tabs below span both and take the remaining height.
		setLayout(new MigLayout("wrap 2", "[][grow]", "[][grow, fill]"));

		add(sku, "w 100!");
		add(name, "growx");

		TabbedPanel tabs = new TabbedPanel();
		add(tabs, "span 2, grow");
		tabs.addTab("General", generalPanel(disableCourseButtons), new HelpIcon("vouchers.html#voucherType-General"));
		tabs.addTab("Web", webPanel(), new HelpIcon("vouchers.html#voucherType-Web"));

		// Keeps the form at least 600 by 500 pixels, so the five-column General layout is not
		// squeezed below its fixed column widths.
		setMinimumSize(new Dimension(600, 500));
	}

	private JPanel generalPanel(boolean disableCourseButtons) {
		JPanel general = new JPanel();
		general.setOpaque(false);

		ComboBox liabilityAccount = new ComboBox();
		liabilityAccount.setPropertyKey(VoucherProduct.LIABILITY_ACCOUNT.getName());
		liabilityAccount.setLabelText("Liability account");

		TextFieldWithLabel expiryDays = new TextFieldWithLabel();
		expiryDays.setPropertyKey(VoucherProduct.EXPIRY_DAYS.getName());
		expiryDays.setLabelText("");

		((MigLayout) expiryDays.getLayout()).setRowConstraints(StyleManager.componentInsets.top + "[grow,fill]0[0!]"+StyleManager.componentInsets.bottom);


		ComboBox redeemType = new ComboBox();
		redeemType.setPropertyKey("redeem_type");
		redeemType.setLabelText("");

		TextFieldWithLabel maxCoursesRedemption = new TextFieldWithLabel();
		maxCoursesRedemption.setPropertyKey(VoucherProduct.MAX_COURSES_REDEMPTION.getName());
		maxCoursesRedemption.setLabelText("");
		
		TextFieldWithLabel price = new TextFieldWithLabel();
		price.setPropertyKey(VoucherProduct.PRICE_EX_TAX.getName());
		price.setLabelText("Voucher price");

		TextFieldWithLabel redemptionValue = new TextFieldWithLabel();
		redemptionValue.setPropertyKey(VoucherProduct.VALUE.getName());
		redemptionValue.setLabelText(null);
		
		courseList = new SubrecordList<VoucherProductCourse>();
		courseList.setLabelText("Courses");
		courseList.setPropertyKey(VoucherProduct.VOUCHER_PRODUCT_COURSES.getName());
		courseList.setAddButtonAction("action_add_course");

		courseList.setTableModel(new PersistentObjectTableModel<VoucherProductCourse>(createColumnModelForCourses()));
		courseList.setObjectClass(VoucherProductCourse.class);
		// The list is flagged as showing a many-to-many relation, and removing a row is flagged to
		// delete it from the database rather than only unlink it.
		courseList.setRepresentingManyToManyRelation(true);
		courseList.setRemoveButtonDeletesFromDb(true);
		// Both add and remove are disabled and their actions cleared.
		if (disableCourseButtons) {		
			courseList.setRemoveButtonEnabled(false);
			courseList.setRemoveButtonAction(null);
			courseList.setAddButtonEnabled(false);
			courseList.setAddButtonAction(null);
		}
		
		LabelComponent classesFrom = new LabelComponent();
		classesFrom.setLabelText("classes from");
		classesFrom.setPropertyKey("classes_from_label");
		
		LabelComponent classesPriceRange = new LabelComponent();
		classesPriceRange.setPropertyKey("classes_price_range_string");

		
		// Five columns of 100, 100, 60 and 50 pixels plus one that grows; the third row is at
		// least 200 high and grows, which is where the course list lands once its newline
		// constraint starts a fresh row.
		general.setLayout(new MigLayout("wrap 5", "[100][100][60][50][grow]", "[top][][200, grow][][]"));
		general.add(liabilityAccount, "span 2");
		Label expireslabel = new Label("Expires");
		// Bottom-aligned inside a fixed 27-pixel cell, matching the expiry field's fixed height,
		// so the label text lines up with the field across the row.
		expireslabel.setVerticalAlignment(SwingConstants.BOTTOM);
		
		// The first row reads: liability account across two columns, then the expires label, the
		// fixed 50-pixel day count and the days-after label, filling all five columns before the
		// row wraps.
		general.add(expireslabel,"al right, h 27!");
		general.add(expiryDays, "w 50!, h 27!");
		Label daysAfterLabel = new Label("days after purchase");
		daysAfterLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		general.add(daysAfterLabel, "h 27!");
		general.add(new Label("Can be redeemed for"), "al right");
		general.add(redeemType, "growx");
		// With hidemode 3 an invisible component takes no space in the layout, so whichever of
		// these two fields is hidden leaves no gap beside the redeem type.
		general.add(maxCoursesRedemption, "hidemode 3, w 50!, al right");
		general.add(redemptionValue, "hidemode 3, w 70!, al right");
		general.add(classesFrom, "span 2");
		general.add(courseList, "span 5, grow, newline");
		general.add(classesPriceRange, "span 5");
		general.add(price, "wrap");
		return general;
	}

	private JPanel webPanel() {
		JPanel web = new JPanel();
		web.setOpaque(false);

		CheckBox availableOnline = new CheckBox();
		availableOnline.setPropertyKey(VoucherProduct.IS_WEB_VISIBLE.getName());
		availableOnline.setLabelText("Can be purchased online");

		CheckBox isOnSale = new CheckBox();
		isOnSale.setPropertyKey(VoucherProduct.IS_ON_SALE.getName());
		isOnSale.setLabelText("Is on sale");

		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setPropertyKey(VoucherProduct.DESCRIPTION.getName());
		description.setLabelText("Web description");
		// Textile is turned on, so the description is edited as Textile markup.
		description.setTextileEnabled(true);

		// One column; the two check boxes keep their natural height and the third row, holding the
		// description, takes the remaining space.
		web.setLayout(new MigLayout("wrap 1", "[grow]", "[][][grow]"));
		web.add(availableOnline);
		web.add(isOnSale);
		web.add(description, "grow");
		return web;
	}

	private PersistentObjectTableColumnModel createColumnModelForCourses() {
		PersistentObjectTableColumnModel courseListModel = new PersistentObjectTableColumnModel(VoucherProductCourse.class);

		// The dot call forms the path from the link record to its course's name, and the next line
		// does the same for the course's code.
		courseListModel.addColumn(new PersistentObjectTableColumn(VoucherProductCourse.COURSE.dot(Course.NAME).getName(), "Name"));
		courseListModel.addColumn(new PersistentObjectTableColumn(VoucherProductCourse.COURSE.dot(Course.CODE).getName(), "Code"));

		return courseListModel;
	}

}
