/*
 * Lays out the support-request form as a two-column MigLayout grid, with a label on the left and
 * its input on the right for name, email and problem description. Each input's property key
 * matches a key that the controller reads with getValueForKey, which is how typed values reach
 * validation and sending.
 */
package ish.oncourse.util.support;

import ish.view.StyleManager;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

public class SupportRequestView extends ViewPanel {

    public SupportRequestView(SupportRequestController controller) {
        super(controller);

        // "wrap 2" starts a new row after every second component, so the add order pairs each
        // label with the field added after it. Only the third row grows, giving the description
        // area the spare height.
        setLayout(new MigLayout("wrap 2", "[fill]5[grow,fill]", "[][][grow,fill]"));

        LabelComponent nameLabel = new LabelComponent();
        nameLabel.setLabelText("Name:");
        nameLabel.setFont(StyleManager.EntryFieldFont);

        LabelComponent emailLabel = new LabelComponent();
        emailLabel.setLabelText("Email:");
        emailLabel.setFont(StyleManager.EntryFieldFont);

        LabelComponent descriptionLabel = new LabelComponent();
        descriptionLabel.setLabelText("Problem description:");
        descriptionLabel.setFont(StyleManager.EntryFieldFont);

        TextFieldWithLabel nameField = new TextFieldWithLabel();
        nameField.setPropertyKey("name");
        // The field's own label is cleared because the separate LabelComponent in the left column
        // supplies it.
        nameField.setLabelText(null);

        TextFieldWithLabel emailField = new TextFieldWithLabel();
        emailField.setPropertyKey("email");
        emailField.setLabelText(null);

        TextAreaWithLabel descriptionField = new TextAreaWithLabel();
        descriptionField.setPropertyKey("description");
        descriptionField.setLabelText(null);

        add(nameLabel);
        add(nameField);

        add(emailLabel);
        add(emailField);
        
        add(descriptionLabel);
        add(descriptionField);
    }
}
