/*
 * Builds the edit form for an Account from four controls: type, enabled, code and description.
 * Each control is tied to a record property by its property key.
 */
package ish.oncourse.view.preference;

import ish.oncourse.cayenne.Account;
import ish.oncourse.controller.EditController;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * View for editing an Account
 */
public class AccountEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;
    
	private static final Logger logger = LogManager.getLogger();

    public AccountEditView(EditController<Account> c) {
        super(c);
        initComponents();     
    }

	private void initComponents() {
		  // Type
        ComboBox comboType = new ComboBox();
        
        // Enabled
        CheckBox checkBoxEnable = new CheckBox();
        
        // Code
        TextFieldWithLabel code = new TextFieldWithLabel();
        
        // Description
        TextFieldWithLabel description = new TextFieldWithLabel();
        
        // Type
        comboType.setLabelText("Type");
        comboType.setPropertyKey("type");
        
        // Enabled
        checkBoxEnable.setLabelText("Enabled");
        checkBoxEnable.setPropertyKey("isEnabled");
        
        // Code
        code.setLabelText("Code");
        code.setPropertyKey("accountCode");
        
        // Description
        description.setLabelText("Description");
        description.setPropertyKey("description");
        
        // One column that fills and grows, so each component takes a full-width row unless it is
        // split.
        setLayout(new MigLayout("wrap 1","[fill, grow]"));
        add(code);
        // "split 2" puts the enabled checkbox and the type combo in the same cell, giving three
        // rows in total. "top" aligns the checkbox with the top of the taller combo.
        add(checkBoxEnable, "split 2, top");
        add(comboType,"growx");
        add(description);
        
    }
}
