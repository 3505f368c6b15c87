/*
 * Shows the tiles for adding an integration and passes the tile the user picked to the parent
 * controller. The view is built once in init. refresh feeds it every IntegrationType value and
 * then rebuilds it. The parent must be set before any Add click.
 */
package ish.oncourse.integrations;

import ish.integrations.IntegrationType;
import ish.oncourse.splitview.AbstractUIController;
import ish.oncourse.splitview.EventAction;

import java.util.Arrays;

public class AddIntegrationController extends AbstractUIController<AddIntegrationView> {

    private IntegrationsController parentController;

    public AddIntegrationController() {
        init();
    }

    @Override
    protected void init() {
        view = new AddIntegrationView();
        view.init();
        view.setOnAddIntegration(new EventAction<IntegrationType>() {
            @Override
            public void execute() {
                // getOwner() returns the IntegrationType that the view stored just before calling
                // execute.
                parentController.addNewIntegration(getOwner());
            }
        });
    }

    @Override
    public void refresh() {
        ((AddIntegrationView)getView()).setIntegrations(Arrays.asList(IntegrationType.values()));
        view.refresh();
    }
    
    public void setParentController(IntegrationsController parentController) {
        this.parentController = parentController;
    }
    
}
