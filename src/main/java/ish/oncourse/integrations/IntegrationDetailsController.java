/*
 * Edits one Integration's name and its properties through IntegrationDetailsView. init builds two
 * text-change actions once. One writes the new text into the IntegrationProperty it owns. The
 * other renames the integration and then revalidates. Both refresh the parent. setIntegration and
 * setParentController must come before refresh or any edit, because refresh hands the integration
 * and both actions to the view, and the actions call the parent.
 */
package ish.oncourse.integrations;

import ish.oncourse.cayenne.Integration;
import ish.oncourse.cayenne.IntegrationProperty;
import ish.oncourse.splitview.AbstractUIController;
import ish.oncourse.splitview.actions.TextChangeEventAction;
import ish.validation.ValidationResult;

public class IntegrationDetailsController extends AbstractUIController<IntegrationDetailsView> {

    private Integration integration;
    private TextChangeEventAction<IntegrationProperty> propertyChangeEventAction;
    private TextChangeEventAction<Integration> onIntegrationNameChange;
    private IntegrationsController parentController;

    
    public IntegrationDetailsController() {
        init();
    }

    @Override
    protected void init() {
        view = new IntegrationDetailsView();
        
        propertyChangeEventAction = new TextChangeEventAction<IntegrationProperty>() {
            @Override
            public void execute() {
                getOwner().setValue(getNewTextValue());
                // A property edit refreshes the parent but does not run updateValidation the way a
                // name change does.
                parentController.refresh();
            }
        };

        onIntegrationNameChange = new TextChangeEventAction<Integration>() {
            @Override
            public void execute() {
                getOwner().setName(getNewTextValue());
                parentController.refresh();
                updateValidation(); 
            }
        };
    }

    @Override
    public void refresh() {
        // The integration and both actions are handed to the view on every refresh, before the
        // base refresh runs.
        view.setIntegration(integration);
        ((IntegrationDetailsView) getView()).setOnPropertyChange(propertyChangeEventAction);
        ((IntegrationDetailsView) getView()).setOnIntegrationNameChange(onIntegrationNameChange);
        
        super.refresh();
    }

    public void setIntegration(Integration integration) {
        this.integration = integration;
    }
    
    public Integration getIntegration() {
        return integration;
    }

    public void setParentController(IntegrationsController parentController) {
        this.parentController = parentController;
    }
    
    @Override
    public ValidationResult performValidation() {
        ValidationResult result = super.performValidation();
        // With no integration set, the result holds only what the base validation added.
        if (integration != null) {
            integration.validateForSave(result);
        }
        return result;
    }

    private void updateValidation() {
        ValidationResult validationResult = performValidation();

        view.setValidationResult(validationResult);
        // Setting the result and then calling updateValidation lets the view show failures,
        // including the name check run just above.
        view.updateValidation();
    }
    
}
