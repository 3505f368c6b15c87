/*
 * Builds the form for a discount line in a class's costs; each component is tied to controller
 * data by its property key, and the ViewPanel base receives the controller before the components
 * are added. Two clairvoyance fields share the key "discount_prop", one searching discounts by
 * name and one by code. They sit side by side under the heading, with the description and the
 * forecast takeup field below them.
 */
package ish.oncourse.view.classcost;

import ish.oncourse.cayenne.Discount;
import ish.oncourse.controller.EditController;
import ish.view.StyleManager;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClassCostDiscountEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LogManager.getLogger();

	public static final int MIN_PREFERRED_WIDTH = 375;
	
	public ClassCostDiscountEditView(EditController<?> controller) {
		super(controller);
		
		logger.debug("init");

		initComponents();
	}
	
	private void initComponents() {
		
		// One growing column; the row spec leaves 20 pixels below the heading row.
		MigLayout layout = new MigLayout("aligny top", "[grow]", "[]20[][][][]");
		setLayout(layout);
		
		// MAIN HEADING
		LabelComponent mainLabel = new LabelComponent();
		mainLabel.setPropertyKey("mainLabel");
		mainLabel.setFont(StyleManager.SubHeadFont);
		mainLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		
		ClairvoyanceField<Discount> discountName = new ClairvoyanceField<Discount>(Discount.class);
		discountName.setLabelText("Discount name");
		discountName.setDisplayFieldPropertyKey("name");
		// Same key as discountName, so both fields are bound to one discount property.
		discountName.setPropertyKey("discount_prop");
		
		ClairvoyanceField<Discount> discountCode = new ClairvoyanceField<Discount>(Discount.class);
		discountCode.setLabelText("Discount code");
		discountCode.setDisplayFieldPropertyKey("code");
		discountCode.setPropertyKey("discount_prop");
		
		TextFieldWithLabel perUnitCount = new TextFieldWithLabel();
		perUnitCount.setLabelText("Forecast takeup in this class");
		perUnitCount.setPropertyKey("predicted_prop");
		
		TextFieldWithLabel description = new TextFieldWithLabel();
		description.setLabelText("Description");
		description.setPropertyKey("description");
		
		add(mainLabel, "newline, span");
		
		// split 2 puts name and code in a single cell, each at least 100 pixels wide.
		add(discountName, "newline, growx, split 2, align left, w 100::");
		add(discountCode, "growx, align left, w 100::");

		add(description, "newline, span, grow 8");
		
		// The takeup field is at least 40 and at most 250 pixels wide.
		add(perUnitCount, "align left, w 40::250");
	}
}
