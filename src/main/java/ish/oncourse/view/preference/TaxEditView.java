/*
 * Builds the edit form for a Tax from seven controls, each tied to a record property by its
 * property key. Tax code, rate, the GST flag and the default flag share the top row. The payable
 * account, receivable account and description each take a row of their own.
 */
package ish.oncourse.view.preference;

import ish.oncourse.controller.entity.TaxEditController;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * View for editing a Tax
 */
public class TaxEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LogManager.getLogger();
	
    public TaxEditView(TaxEditController controller) {
        super(controller);
        
        initComponents();
        
        
    }

	
	
	private void initComponents() {
		// Code
        TextFieldWithLabel taxCode = new TextFieldWithLabel();
        
        // Rate
        TextFieldWithLabel rate = new TextFieldWithLabel();
        
        // GST Checkbox
        CheckBox checkBoxIsGst = new CheckBox();
        
        // Receivable From Account ComboBox
        ComboBox receivableFromAccount = new ComboBox();
        
        // Payable To Account ComboBox
        ComboBox payableToAccount = new ComboBox();
        
        // Tax Description
        TextFieldWithLabel description = new TextFieldWithLabel();
        
        // Default Checkbox
        CheckBox defaultTaxName = new CheckBox();
        
        // Code
        taxCode.setLabelText("Tax code");
        taxCode.setPropertyKey("taxCode");
        
        // Rate
        rate.setLabelText("Rate");
        rate.setPropertyKey("rate");
        
        // GST
        checkBoxIsGst.setLabelText("GST");
        checkBoxIsGst.setPropertyKey("isGSTTaxType");
        
        // Receivable From Account ComboBox
        receivableFromAccount.setLabelText("Receivable account");
        receivableFromAccount.setPropertyKey("receivableFromAccount");
        
        // Payable To Account ComboBox
        payableToAccount.setLabelText("Payable account");
        payableToAccount.setPropertyKey("payableToAccount");
        
        // Description
        description.setLabelText("Description");
        description.setPropertyKey("description");
        
        // Default
        defaultTaxName.setLabelText("Default");
        defaultTaxName.setPropertyKey("idDefaultTax");
        
        // The single column grows and fills with a minimum width of 400. There are four rows sized
        // to their content, and the trailing "push" takes any extra height so the fields stay at
        // the top.
        setLayout(new MigLayout("wrap 1","grow, fill, 400::","[][][][]push"));
        
        // "split 4" makes this cell hold the next three components too, so all four appear on the
        // first row.
        add(taxCode, "gapleft 5, split 4, grow");
        add(rate, "split 4, grow, gapleft 5");
        add(checkBoxIsGst, "split 4, grow");
        add(defaultTaxName, "split 4, grow, gapright 5");
        // The payable account is placed above the receivable account, although they were created
        // in the other order.
        add(payableToAccount);
        add(receivableFromAccount);
        // The 5 px gaps on each side match the outer gaps of the first row.
        add(description, "gapleft 5, gapright 5");
        
        
        
	}

	
}
