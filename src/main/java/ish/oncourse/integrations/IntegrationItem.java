/*
 * Menu entry that wraps one Integration. getName reads the integration's current name on every
 * call, while the super constructor only receives the name as it was at creation time.
 */
package ish.oncourse.integrations;

import ish.oncourse.cayenne.Integration;
import ish.oncourse.splitview.EventAction;
import ish.oncourse.splitview.items.ItemGroup;

/**
 * menu item.
 * simply keeps reference to underlying integration
 */
public class IntegrationItem extends ItemGroup.Item {

    private Integration integration;

    public IntegrationItem(Integration integration, EventAction onClick, EventAction onRemove) {
        super(integration.getName(), onClick, onRemove);
        this.integration = integration;
    }

    @Override
    public String getName() {
        return integration.getName();
    }

    public Integration getIntegration() {
        return integration;
    }
}
