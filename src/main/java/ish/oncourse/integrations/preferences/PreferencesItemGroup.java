/*
 * Fills a fixed, non-editable side-panel group titled PREFERENCES with one clickable item for each
 * child-controller key of the given controller. It also declares the eight preference tabs with
 * their display names. Clicking an item marks it selected, shows that child controller's details
 * and refreshes the controller.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.integrations.IntegrationsController;
import ish.oncourse.splitview.EventAction;
import ish.oncourse.splitview.UIController;
import ish.oncourse.splitview.items.ItemGroup;

public class PreferencesItemGroup extends ItemGroup<ItemGroup.Item> {

    private static final String PREFERENCES_GROUP = "PREFERENCES";
    private IntegrationsController  controller;

    public PreferencesItemGroup(IntegrationsController controller) {
        this.controller = controller;
        // Items are built only here, so the child-controller map must be filled before this
        // constructor runs; keys added later get no item.
        init();
    }


    private void init() {
        setTitle(PREFERENCES_GROUP);
        setMutable(false);
        controller.getChildControllers().keySet().stream().forEach(childKey -> {
            ItemGroup.Item item = new ItemGroup.Item(childKey.getDisplayName());
            item.setOnClick(new EventAction() {
                @Override
                public void execute() {
                    controller.setSelectedItem(item);
                    // The child is looked up again on each click and cast to UIController, so a
                    // value of another type throws ClassCastException when it is clicked.
                    controller.showDetails((UIController) controller.getChildControllers().get(childKey));
                    controller.refresh();
                }
            });
            addItem(item);
        });
    }


    public enum PreferenceItemTab {
        COLLEGE("College"),
        LICENCES("Licences"),
        MESSAGING("Messaging"),
        CLASS_DEFAULTS("Class defaults"),
        LDAP("LDAP"),
        MAINTENANCE("Maintenance"),
        AVETMISS("AVETMISS"),
        FINANCIAL("Financial");

        private String displayName;

        PreferenceItemTab(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
