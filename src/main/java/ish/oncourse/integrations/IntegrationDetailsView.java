/*
 * Shows one integration for editing in a two-column panel: the left column holds editable fields
 * and the right column holds the logo, display name and description taken from the integration's
 * type. refresh reads the integration passed to setIntegration and rebuilds every field from
 * scratch, so setIntegration must be called before refresh, and both actions must be set before
 * the user edits anything. Each edit is forwarded through one of the two shared
 * TextChangeEventAction objects. The listener first sets the owner, then sets the new text value,
 * then calls execute, so the same action object is reconfigured for every event.
 */
package ish.oncourse.integrations;

import ish.integrations.IntegrationsConfiguration;
import ish.oncourse.cayenne.Integration;
import ish.oncourse.cayenne.IntegrationProperty;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.common.components.TextLengthLimitAdapter;
import ish.oncourse.splitview.AbstractUIView;
import ish.oncourse.splitview.actions.TextChangeEventAction;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * view for viewing / editing details of active integration.
 *
 * contains
 * - logo, name and description
 * - properties, each depending on property type
 *
 * also defines two event actions, one for property change and one for name change of integration.
 */
public class IntegrationDetailsView extends AbstractUIView {

    private JPanel preferenceListPanel;
    private JPanel infoPanel;
    private Label logoLabel;
    private Label nameLabel;
    private Label descriptionLabel;
    private Integration integration;
    private TextChangeEventAction<IntegrationProperty> onPropertyChange;
    private TextChangeEventAction<Integration> onIntegrationNameChange;

    public IntegrationDetailsView() {
        super();
        init();
    }

    /**
     * builds contents of view.
     * uses main panel with several children panels
     */
    @Override
    protected void init() {
        // Two columns with rows aligned to the top: the first column grows to fill the space and
        // the second is at least 200 pixels wide. Components are added in order, so
        // preferenceListPanel lands on the left and infoPanel on the right.
        setLayout(new MigLayout("wrap 2", "[grow,fill][200::]", "[top]"));

        logoLabel = new Label();

        nameLabel = new Label();
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 14));
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        descriptionLabel = new Label();
        descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        preferenceListPanel = new JPanel();
        // A 30 pixel gap sits above and below the first row, which holds the name field added in
        // refresh.
        preferenceListPanel.setLayout(new MigLayout("wrap 1", "[grow,fill]", "30[]30[][]"));

        infoPanel = new JPanel();
        // The single column is capped at 250 pixels and its contents are right aligned, matching
        // the right alignment set on the labels.
        infoPanel.setLayout(new MigLayout("wrap 1", "[::250,right]", "[][][]"));

        infoPanel.add(logoLabel);
        infoPanel.add(nameLabel);
        infoPanel.add(descriptionLabel);

        add(preferenceListPanel);
        add(infoPanel);
    }

    @Override
    public void refresh() {
    	// build property fields based on active integration
        final Integration currentIntegration = integration;
        // Dereferences the integration without a check, so setIntegration must have been called
        // with a non-null value first.
        logoLabel.setIcon(ResourcesUtil.imageIcon(currentIntegration.getType().getIconPath()));
        nameLabel.setText(currentIntegration.getType().getDisplayName());

        // use html text to support multiline
        descriptionLabel.setText(String.format("<html><p>%s</p></html>", currentIntegration.getType().getDescription()));
        // Drops the fields built by the previous refresh; without this, every refresh would append
        // another full set of fields.
        preferenceListPanel.removeAll();

        // Resets the validatable list so that only the name field built below is registered.
        // Property fields are never registered.
        clearValidatableFields();

        final LabelledTextField nameField = new LabelledTextField();
        nameField.setLabelText("Name");
        nameField.setText(currentIntegration.getName());
        nameField.setValidationKey(Integration.NAME.getName());
        // The adapter is given a limit of 128 and reports the change through
        // propertyChangeAfterLimitation.
        nameField.addPropertyChangeListener("value", new TextLengthLimitAdapter(128) {
            @Override
            public void propertyChangeAfterLimitation(PropertyChangeEvent evt) {
                // currentIntegration is the integration captured when this field was built, so a
                // later setIntegration does not redirect edits made here. onIntegrationNameChange
                // must be set before the user types, or this line throws.
                onIntegrationNameChange.setOwner(currentIntegration);
                onIntegrationNameChange.setNewTextValue((String) evt.getNewValue());
                onIntegrationNameChange.execute();
            }
        });
        registerValidatableField(nameField);
        preferenceListPanel.add(nameField.getComponent());

        // Walks the keys the type declares and, for each, picks the first stored
        // IntegrationProperty with that key code. If the integration has no stored property for a
        // declared key, get(0) throws.
        for (String keyCode : currentIntegration.getType().getProperties().keySet()) {
            final IntegrationProperty property = IntegrationProperty.KEY_CODE
                    .eq(keyCode).filterObjects(currentIntegration.getIntegrationProperties()).get(0);
            // The lookup key equals keyCode, so this is the description for the same declared
            // property.
            final IntegrationsConfiguration.PropertyDesc propertyDesc =
                    currentIntegration.getType().getProperties().get(property.getKeyCode());
            // The field kind is chosen by the declared Java type: String gives a text field,
            // Boolean gives a checkbox, and any other type throws. A throw leaves the panel partly
            // rebuilt and skips super.refresh.
            if (String.class.equals(propertyDesc.getType())) {
                final LabelledTextField propertyField = new LabelledTextField();
                propertyField.setLabelText(propertyDesc.getName());
                propertyField.setText(property.getValue());
                preferenceListPanel.add(propertyField.getComponent());
                // Property values get a limit of 512, compared with 128 for the name.
                propertyField.addPropertyChangeListener("value", new TextLengthLimitAdapter(512) {
                    @Override
                    public void propertyChangeAfterLimitation(PropertyChangeEvent evt) {
                        onPropertyChange.setOwner(property);
                        onPropertyChange.setNewTextValue((String) evt.getNewValue());
                        onPropertyChange.execute();
                    }
                });
            } else if (Boolean.class.equals(propertyDesc.getType())) {
                final CheckBox propertyField = new CheckBox();
                propertyField.setText(propertyDesc.getName());
                // Boolean.valueOf yields true only for "true" in any letter case, so a null or
                // empty stored value shows unchecked.
                propertyField.setSelected(Boolean.valueOf(property.getValue()));
                preferenceListPanel.add(propertyField.getComponent());
                propertyField.addItemListener(e -> {
                    onPropertyChange.setOwner(property);
                    onPropertyChange.setNewTextValue(ItemEvent.SELECTED == e.getStateChange() ? "true" : "false");
                    onPropertyChange.execute();
                });
            } else {
                throw new IllegalStateException(String.format("Unsupported integration property type: %s",
                        propertyDesc.getType().getName()));
            }
        }
        super.refresh();
    }

    public void setIntegration(Integration integration) {
        this.integration = integration;
    }

    public void setOnPropertyChange(TextChangeEventAction<IntegrationProperty> onPropertyChange) {
        this.onPropertyChange = onPropertyChange;
    }

    public void setOnIntegrationNameChange(TextChangeEventAction<Integration> onIntegrationNameChange) {
        this.onIntegrationNameChange = onIntegrationNameChange;
    }
}
