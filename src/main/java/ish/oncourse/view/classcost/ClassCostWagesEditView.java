/*
 * Builds the edit form for a wage-type class cost, bound through property keys to a record's
 * contact, role and pay-rate override, repetition type, count, amount, cost limits, sunk flag and
 * on-cost rate. Below a separator it shows read-only labels for a subtotal, an on-cost amount and
 * a total. Those labels are right-aligned and placed in the fourth column so the figures line up
 * as a sum. The layout is a four-column MigLayout grid; hidden components take zero size.
 */
package ish.oncourse.view.classcost;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.controller.EditController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClassCostWagesEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	private final static Logger logger = LogManager.getLogger();

	public static final int MIN_PREFERRED_WIDTH = 375;

	/**
	 * Components are built only after the superclass constructor has received the controller.
	 */
	public ClassCostWagesEditView(EditController<?> controller) {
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


		ClairvoyanceField<Contact> contact = new ClairvoyanceField<Contact>(Contact.class);


		// The checkbox is built with a key code, which sets it apart from the plain isSunk
		// checkbox further down.
		CheckBox overrideDefaultRoleRates = new CheckBox(KeyCode.SPECIAL_OVERRIDE_TUTOR_PAYRATE);

		ComboBox tutorRole = new ComboBox();


		ComboBox type = new ComboBox();


		TextFieldWithLabel perUnitCount = new TextFieldWithLabel();

		TextFieldWithLabel perUnitAmountExTax = new TextFieldWithLabel();

		ComboBox taxId = new ComboBox();

		LabelComponent totalAmount = new LabelComponent();

		TextFieldWithLabel minimumCost = new TextFieldWithLabel();

		TextFieldWithLabel maximumCost = new TextFieldWithLabel();

		CheckBox isSunk = new CheckBox();

		TextFieldWithLabel onCost = new TextFieldWithLabel();

		JSeparator line = new JSeparator();

		LabelComponent calculatedSubtotalAmountWithTypeDescription = new LabelComponent();
		LabelComponent subtotalAmountLabel = new LabelComponent();

		LabelComponent oncostAmountLabel = new LabelComponent();

		Label calculatedOncostSummaryDescription = new Label();
		LabelComponent oncostsAmount = new LabelComponent();


		LabelComponent calculatedTotalAmount = new LabelComponent();



		/* END - My variable declarations */

		mainLabel.setPropertyKey("mainLabel"); //$NON-NLS-1$
		mainLabel.setFont(StyleManager.SubHeadFont);
		mainLabel.setHorizontalTextPosition(SwingConstants.LEFT);

		contact.setLabelText("Contact"); //$NON-NLS-1$
		contact.setDisplayFieldPropertyKey("lastName"); //$NON-NLS-1$
		contact.setPropertyKey("contact");


		overrideDefaultRoleRates.setLabelText("Override assigned role's pay rate");
		overrideDefaultRoleRates.setPropertyKey("overridesDefaultPayrate");

		// Keyed to definedTutorRole; placed in the first column of the row that holds type, count
		// and amount.
		tutorRole.setPropertyKey("definedTutorRole"); //$NON-NLS-1$
		tutorRole.setLabelText("Tutor role");

		type.setLabelText("Type"); //$NON-NLS-1$
		type.setPropertyKey("repetitionType"); //$NON-NLS-1$

		perUnitCount.setLabelText("Count"); //$NON-NLS-1$
		perUnitCount.setPropertyKey("unitCount"); //$NON-NLS-1$

		perUnitAmountExTax.setLabelText("Amount"); //$NON-NLS-1$
		// Unlike the income form, the amount field here is keyed to displayed_amount rather than
		// perUnitAmountExTax.
		perUnitAmountExTax.setPropertyKey("displayed_amount"); //$NON-NLS-1$

		taxId.setLabelText("Tax"); //$NON-NLS-1$
		taxId.setPropertyKey("tax"); //$NON-NLS-1$

		totalAmount.setFont(StyleManager.EntryFieldFont);
		totalAmount.setBorder(new EmptyBorder(8, 0, 0, 0));
		totalAmount.setPropertyKey("totalAmountLabel"); //$NON-NLS-1$

		minimumCost.setLabelText("at least");
		minimumCost.setPropertyKey("minimumCost");

		maximumCost.setLabelText("limited to");
		maximumCost.setPropertyKey("maximumCost");

		isSunk.setLabelText("Sunk cost, not recoverable if class cancelled"); //$NON-NLS-1$
		isSunk.setPropertyKey("isSunk"); //$NON-NLS-1$

		// A null label leaves the rate field without its own caption; the fixed "oncost @" text
		// placed to its left serves as one.
		onCost.setLabelText(null);
		onCost.setPropertyKey("onCostRate");

		/* BEGIN calculated view section */

		calculatedSubtotalAmountWithTypeDescription.setFont(StyleManager.EntryFieldFont);
		// The key calculatedSubtotalAmountWithDescription is the one the label binds to; the field
		// name is longer.
		calculatedSubtotalAmountWithTypeDescription.setPropertyKey("calculatedSubtotalAmountWithDescription");
		// Right alignment on this label and the other calculated labels makes amounts line up on
		// their right edges in the fourth column.
		calculatedSubtotalAmountWithTypeDescription.setHorizontalAlignment(SwingConstants.RIGHT);
		calculatedSubtotalAmountWithTypeDescription.setHorizontalTextPosition(SwingConstants.RIGHT);

		subtotalAmountLabel.setFont(StyleManager.EntryFieldFont);
		subtotalAmountLabel.setPropertyKey("calculatedSubtotalAmount"); //$NON-NLS-1$
		subtotalAmountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		subtotalAmountLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

		oncostAmountLabel.setFont(StyleManager.EntryFieldFont);
		oncostAmountLabel.setPropertyKey("calculatedOncostsAmount"); //$NON-NLS-1$
		oncostAmountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		oncostAmountLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

		calculatedOncostSummaryDescription.setFont(StyleManager.EntryFieldFont);
		// The caption is fixed text rather than a property key, so the record never changes it.
		calculatedOncostSummaryDescription.setText("oncost @");
		calculatedOncostSummaryDescription.setHorizontalAlignment(SwingConstants.RIGHT);
		calculatedOncostSummaryDescription.setHorizontalTextPosition(SwingConstants.RIGHT);

		oncostsAmount.setFont(StyleManager.EntryFieldFont);
		oncostsAmount.setBorder(new EmptyBorder(8, 0, 0, 0));
		oncostsAmount.setPropertyKey("calculatedOncostsAmount"); //$NON-NLS-1$

		calculatedTotalAmount.setFont(StyleManager.EntryFieldFont);
		// A one-pixel black rule on the top edge only draws the line above the total, like a sum
		// line.
		calculatedTotalAmount.setBorder(BorderFactory.createMatteBorder(1, 0,
				0, 0, Color.BLACK));
		calculatedTotalAmount.setPropertyKey("calculatedTotalAmount");
		calculatedTotalAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		calculatedTotalAmount.setHorizontalTextPosition(SwingConstants.RIGHT);


		// hidemode 2 gives an invisible component zero size and zero gaps while it still holds its
		// cell. The first two columns grow and fill; the last two fill without growing. Rows after
		// the heading start after a 20-pixel gap.
		MigLayout layout = new MigLayout("aligny top, hidemode 2",
                "[grow, fill][grow, fill][fill][fill]", "[]20[][][][]");

		setLayout(layout);

		add(mainLabel, "newline, span 4, growx");

		add(contact, "newline, span 4, growx");

		add(overrideDefaultRoleRates, "newline, span 4, growx");
		// The tutor role opens a new row in column one; type, count and amount then take columns
		// two to four.
		add(tutorRole, "newline");
		add(type);


		// w 40:40:40 fixes minimum, preferred and maximum width at 40 pixels, so the count field
		// never stretches.
		add(perUnitCount, " align left, w 40:40:40");

		add(perUnitAmountExTax, "align right, w 60::");

		// The total label spans the first three columns; the two limits share the fourth cell
		// through split 2, each fixed at 70 pixels.
		add(totalAmount, "newline, span 3, growx");

		add(minimumCost, "split 2, align right, w 70:70:70");
		add(maximumCost, "align right, w 70:70:70");

		add(isSunk, "newline");

		// The separator spans all four columns but is sized to 80% of the container width.
		add(line, "newline, span 4, growx,  width 80%");

		// width pref! sets minimum, preferred and maximum width to the preferred size. The
		// description text therefore stays at its natural width and right-aligned within the three
		// spanned columns. The subtotal figure goes in column four.
		add(calculatedSubtotalAmountWithTypeDescription, "newline, span 3, growx, width pref!, align right");
		add(subtotalAmountLabel, "width pref!, align right");

		add(calculatedOncostSummaryDescription, "newline, span 3,  growx, width pref!, align right");

		// The rate field, 50 pixels wide, and the calculated on-cost amount share the fourth cell.
		// The rate then sits just before the amount it produces.
		add(onCost, "split 2 , w 50:50:50, align left");
		add(oncostAmountLabel, "width pref!, align right");

		// skip 3 moves past the first three columns, so the total lands under the fourth-column
		// amounts. width min! pins it to its minimum width.
		add(calculatedTotalAmount, "newline, skip 3, width min!, align right");

	}

}
