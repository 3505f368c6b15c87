/*
 * Builds the form for an expense line in a class's costs and binds each component to controller
 * data through its property key. The description comes first. Next comes a row with repetition
 * type, count, amount excluding tax, tax and amount including tax, followed by the contact, a
 * total line with optional minimum and maximum caps, and the sunk-cost checkbox. Several
 * components use MigLayout hide modes, so their rows close up when the controller hides them.
 */
package ish.oncourse.view.classcost;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.controller.EditController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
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

public class ClassCostExpenseEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LogManager.getLogger();

	public static final int MIN_PREFERRED_WIDTH = 375;
	
	public ClassCostExpenseEditView(EditController<?> controller) {
		super(controller);
		
		logger.debug("init");

		initComponents();
	}
	
	private void initComponents() {
		
		// MAIN HEADING
		LabelComponent mainLabel = new LabelComponent();
		mainLabel.setPropertyKey("mainLabel");
		mainLabel.setFont(StyleManager.SubHeadFont);
		mainLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		
		ClairvoyanceField<Contact> contact = new ClairvoyanceField<Contact>(Contact.class);
		contact.setLabelText("Contact");
		contact.setDisplayFieldPropertyKey("lastName");
		contact.setPropertyKey("contact");
		
		ComboBox tutorRole = new ComboBox();
		tutorRole.setPropertyKey("definedTutorRole");
		tutorRole.setLabelText("Tutor role");
		
		ComboBox type = new ComboBox();
		type.setLabelText("Type");
		type.setPropertyKey("repetitionType");
		
		TextFieldWithLabel perUnitCount = new TextFieldWithLabel();
		perUnitCount.setLabelText("Count");
		perUnitCount.setPropertyKey("unitCount");
		
		TextFieldWithLabel perUnitAmountExTax = new TextFieldWithLabel();
		perUnitAmountExTax.setLabelText("Amount");
		perUnitAmountExTax.setPropertyKey("displayed_amount");
		
		TextFieldWithLabel perUnitAmountIncTax = new TextFieldWithLabel();
		perUnitAmountIncTax.setLabelText("Amount inc tax");
		perUnitAmountIncTax.setPropertyKey("displayed_amount_inc");		
		
		ComboBox taxId = new ComboBox();
		taxId.setLabelText("Tax");
		taxId.setPropertyKey("tax");
		
		LabelComponent label = new LabelComponent();
		label.setFont(StyleManager.EntryFieldFont);
		label.setBorder(new EmptyBorder(8, 0, 0, 0));
		label.setPropertyKey("totalAmountLabel");
		
		TextFieldWithLabel minimumCost = new TextFieldWithLabel();
		minimumCost.setLabelText("at least");
		minimumCost.setPropertyKey("minimumCost");
		
		TextFieldWithLabel maximumCost = new TextFieldWithLabel();
		maximumCost.setLabelText("limited to");
		maximumCost.setPropertyKey("maximumCost");
		
		TextFieldWithLabel description = new TextFieldWithLabel();
		description.setLabelText("Description");
		description.setPropertyKey("description");
				
		CheckBox isSunk = new CheckBox();
		isSunk.setLabelText("Sunk cost, not recoverable if class cancelled");
		isSunk.setPropertyKey("isSunk");
		
	    // The trailing push row takes all spare height, so the form stays at the top of the panel.
	    MigLayout layout = new MigLayout("aligny top", "[grow]", "[]20[][][][][]push");
		setLayout(layout);
		
		
		add(mainLabel, "newline, span");

		add(description, "newline, span, grow 8");
			
		// hidemode 2 gives a hidden component zero size and zero gaps, while hidemode 3, used for
		// the count, removes it from the layout entirely.
		add(type, "newline, growx, hidemode 2");
		add(perUnitCount, "growx, align left, w 40::, hidemode 3");
		add(perUnitAmountExTax, "growx, align left, w 70::, hidemode 2");
		add(taxId, "growx, align left, w 70::");
		add(perUnitAmountIncTax, "growx, align left, w 70::");
		// The contact spans a row of its own and is at least 150 pixels wide.
		add(contact, "newline, growx, span, align left, w 150::");			
		add(label, "newline, grow 4, hidemode 2");
		// split 2 places the minimum and maximum caps together in the cell after the total label,
		// aligned right.
		add(minimumCost, "split 2, grow 2, align right, w 70::, hidemode 2");
		add(maximumCost, "grow 2, align right, w 70::, hidemode 2");
		// Sits on its own row and shrinks to zero size with no gaps when hidden.
		add(isSunk, "newline, span, grow 6, hidemode 2");

	}
}
