/*
 * Builds the edit form for an income-type class cost: a heading, a description, a contact picker,
 * a repetition type, a unit count, per-unit amounts with and without tax, a tax choice, a total
 * label, and lower and upper cost limits. Each component is given a property key naming the record
 * value it shows. The components are then placed with MigLayout, mostly in a single growing
 * column, with some cells split so related fields share one row.
 */
package ish.oncourse.view.classcost;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.controller.EditController;
import ish.view.StyleManager;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClassCostIncomeEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	private final static Logger logger = LogManager.getLogger();

	public static final int MIN_PREFERRED_WIDTH = 375;

	/**
	 * The controller goes to the superclass first; the components are created and laid out only
	 * after that.
	 */
	public ClassCostIncomeEditView(EditController<?> controller) {
		super(controller);
		logger.debug("init");
		initComponents();
	}

	/**
	 * Creates the form components and lays them out.
	 */
	private void initComponents() {

		/* BEGIN - My variable declarations */
		LabelComponent mainLabel = new LabelComponent();


		// The contact picker is typed to Contact and displays each match by its lastName property.
		ClairvoyanceField<Contact> contact = new ClairvoyanceField<Contact>(Contact.class);


		ComboBox type = new ComboBox();


		TextFieldWithLabel perUnitAmountExTax = new TextFieldWithLabel();

		TextFieldWithLabel perUnitAmountIncTax = new TextFieldWithLabel();

		ComboBox taxId = new ComboBox();

		LabelComponent label = new LabelComponent();

		TextFieldWithLabel minimumCost = new TextFieldWithLabel();

		TextFieldWithLabel maximumCost = new TextFieldWithLabel();

		TextFieldWithLabel description = new TextFieldWithLabel();

		TextFieldWithLabel unitCount = new TextFieldWithLabel();

		/* END - My variable declarations */

		mainLabel.setPropertyKey("mainLabel"); //$NON-NLS-1$
		mainLabel.setFont(StyleManager.SubHeadFont);
		mainLabel.setHorizontalTextPosition(SwingConstants.LEFT);

		contact.setLabelText("Contact"); //$NON-NLS-1$
		contact.setDisplayFieldPropertyKey("lastName"); //$NON-NLS-1$
		contact.setPropertyKey("contact");

		type.setLabelText("Type"); //$NON-NLS-1$
		type.setPropertyKey("repetitionType"); //$NON-NLS-1$

		perUnitAmountExTax.setLabelText("Amount"); //$NON-NLS-1$
		perUnitAmountExTax.setPropertyKey("perUnitAmountExTax"); //$NON-NLS-1$

		perUnitAmountIncTax.setLabelText("Amount inc tax"); //$NON-NLS-1$
		// The key is used as written here, in a different naming style from the ex-tax field's
		// key.
		perUnitAmountIncTax.setPropertyKey("per_unit_amount_inc"); //$NON-NLS-1$

		taxId.setLabelText("Tax"); //$NON-NLS-1$
		taxId.setPropertyKey("tax"); //$NON-NLS-1$

		label.setFont(StyleManager.EntryFieldFont);
		label.setBorder(new EmptyBorder(8, 0, 0, 0));
		label.setPropertyKey("totalAmountLabel"); //$NON-NLS-1$

		minimumCost.setLabelText("at least");
		minimumCost.setPropertyKey("minimumCost");

		maximumCost.setLabelText("limited to");
		maximumCost.setPropertyKey("maximumCost");

		description.setLabelText("Description");
		description.setPropertyKey("description");

		unitCount.setLabelText("Count");
		unitCount.setPropertyKey("unitCount");

		// One column that grows to the full width. The heading row is followed by a 20-pixel gap,
		// and the last row is marked push so spare height gathers below the form rather than
		// between fields; aligny top keeps the form at the top.
		MigLayout layout = new MigLayout("aligny top", "[grow]",
				"[]20[][][][][]push");

		setLayout(layout);

		add(mainLabel, "newline, span, alignx left");

		// A plain span covers every remaining column, so the description takes the full row width;
		// grow 8 gives it a larger share of extra space than the weight-2 fields.
		add(description, "newline, span, grow 8");


		add(contact, "span, grow 8");

		add(type, "newline, growx");

		// w 70:: sets only a 70-pixel minimum width, leaving preferred and maximum widths to the
		// component.
		add(unitCount, "grow 2, align right, w 70::");

		// split 2 puts the ex-tax amount and the tax combo box into one cell, so they sit side by
		// side.
		add(perUnitAmountExTax,
				"split 2, growx, align left, w 70::");

		add(taxId, "growx, align left");

		add(perUnitAmountIncTax, "growx, align left, w 70::");


		// The total label starts a new row and takes weight 4; the two limits that follow share
		// one split cell, right-aligned and at least 70 pixels wide.
		add(label, "newline, grow 4");

		add(minimumCost, "split 3, grow 2, align right, w 70::");
		add(maximumCost, "grow 2, align right, w 70::");
	}

}
