/*
 * Runs the preferences window. It builds a menu with three parts: the integrations stored in the
 * context, ordered by name; a preferences group; and a Holidays item. Clicking an item selects it,
 * points the details pane at the matching child controller and refreshes. Adding and removing
 * integrations or holidays only changes objects in the shared ObjectContext and the menu. Every
 * refresh runs a fresh validation across the listed integrations, the eight preference tab
 * controllers and the holidays controller, and enables saving only when no check fails.
 */
package ish.oncourse.integrations;

import ish.integrations.IntegrationType;
import ish.oncourse.ControllerManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Integration;
import ish.oncourse.cayenne.IntegrationProperty;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.cayenne.UnavailableRuleRelation;
import ish.oncourse.integrations.preferences.AbstractPreferenceController;
import ish.oncourse.integrations.preferences.AvetmissController;
import ish.oncourse.integrations.preferences.ClassDefaultsController;
import ish.oncourse.integrations.preferences.CollegeController;
import ish.oncourse.integrations.preferences.FinancialController;
import ish.oncourse.integrations.preferences.LdapController;
import ish.oncourse.integrations.preferences.LicencesController;
import ish.oncourse.integrations.preferences.MaintenanceController;
import ish.oncourse.integrations.preferences.MessagingController;
import ish.oncourse.integrations.preferences.PreferencesItemGroup;
import ish.oncourse.integrations.preferences.PreferencesItemGroup.PreferenceItemTab;
import ish.oncourse.splitview.EventAction;
import ish.oncourse.splitview.SplitUIController;
import ish.oncourse.splitview.items.ItemGroup;
import ish.validation.ValidationResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.query.Ordering;

/**
 * controller for all integrations.
 *
 * handles Add = "+" button in menu -> {@link ish.oncourse.integrations.AddIntegrationView}
 * to  add an integration.
 *
 * manages view for each specific integration -> {@link ish.oncourse.integrations.IntegrationDetailsView}
 *
 * holds and maintains child controllers for each type of integration
 */
public class IntegrationsController extends SplitUIController {

    private static final String INTEGRATIONS_GROUP = "INTEGRATIONS";
    private static final String HOLIDAYS = "Holidays";

    // controller for view manually adding an integration -> {@link ish.oncourse.integrations.AddIntegrationView}
    private AddIntegrationController addIntegrationController;

    // controller for view editing single selected integration -> {@link ish.oncourse.integrations.IntegrationDetailsView}
    private IntegrationDetailsController integrationDetailsController;

    // group of menu items, each representing integration
    private ItemGroup<IntegrationItem> integrationsGroup;
    /**
     * LinkedHashMap keeps insertion order, so performValidation visits the tab controllers in the
     * order they are put in initChildControllers.
     */
    private Map<PreferenceItemTab, AbstractPreferenceController> childControllers;
    private HolidaysController holidaysController;

    public IntegrationsController(ObjectContext context, ControllerManager controllerManager) {
        super(context, controllerManager);
    }

    /**
     * Initializes all child controllers and the menu item groups.
     */
    @Override
    protected void init() {
        super.init();

        // Must run before refresh at the end of init, because performValidation reads
        // childControllers and holidaysController.
        initChildControllers();

        integrationsGroup = new ItemGroup<IntegrationItem>();
        integrationsGroup.setTitle(INTEGRATIONS_GROUP);
        integrationsGroup.setMutable(true);
        // Pressing add only switches the details pane to the add controller; no Integration is
        // created at this point.
        integrationsGroup.setOnAddItem(new EventAction() {

            @Override
            public void execute() {
                showDetails(addIntegrationController);
            }
        });

        // Name ordering applies only to this initial load; integrations added later are appended
        // to the end of the group.
        final List<Integration> integrations = ObjectSelect.query(Integration.class).orderBy(Integration.NAME.asc()).select(context);
        for (Integration integration : integrations) {
            integrationsGroup.addItem(createIntegrationItem(integration));
        }
        addItemGroup(integrationsGroup);

        PreferencesItemGroup preferencesGroup = new PreferencesItemGroup(this);
        preferencesGroup.addItem(createHolidaysMenuItem());
        addItemGroup(preferencesGroup);

        // The first refresh computes validation, which sets the initial save button state.
        refresh();
    }

    /**
     * creates sub controllers.
     * passes this object as parent controller.
     * reuses single preference controller.
     */
    private void initChildControllers() {
        addIntegrationController = new AddIntegrationController();
        addIntegrationController.setParentController(this);

        integrationDetailsController = new IntegrationDetailsController();
        integrationDetailsController.setParentController(this);


        childControllers = new LinkedHashMap<>();
        // One PreferenceController, built on the same context, is shared by all eight tab
        // controllers created below.
        PreferenceController preferenceController = new PreferenceController(context, true);

        childControllers.put(PreferenceItemTab.COLLEGE, new CollegeController(this, preferenceController));
        childControllers.put(PreferenceItemTab.LICENCES, new LicencesController(this, preferenceController));
        childControllers.put(PreferenceItemTab.MESSAGING, new MessagingController(this, preferenceController));
        childControllers.put(PreferenceItemTab.CLASS_DEFAULTS, new ClassDefaultsController(this, preferenceController));
        childControllers.put(PreferenceItemTab.LDAP, new LdapController(this, preferenceController));
        childControllers.put(PreferenceItemTab.MAINTENANCE, new MaintenanceController(this, preferenceController));
        childControllers.put(PreferenceItemTab.AVETMISS, new AvetmissController(this, preferenceController));
        childControllers.put(PreferenceItemTab.FINANCIAL, new FinancialController(this, preferenceController));


        // The outer join keeps rules that have no relation row, or whose relation has a null rule;
        // the results are ordered by start time.
        final List<UnavailableRule> unavailableRules = ObjectSelect.query(UnavailableRule.class).where(UnavailableRule.RULE_RELATION.outer().dot(UnavailableRuleRelation.RULE).isNull()).orderBy(UnavailableRule.START_DATE_TIME.asc()).select(context);
        final List<UnavailableRule> holidays = new ArrayList<>(unavailableRules); // mutable copy of the query result
        holidaysController = new HolidaysController(this);
        holidaysController.setUnavailableRules(holidays);
    }

    public UnavailableRule addNewHoliday() {
        // Only registers a new rule in the context; it is not added to the list held by
        // holidaysController.
        return context.newObject(UnavailableRule.class);
    }

    /**
     * creates new integration from integration type,
     * including initialization of all properties as empty.
     *
     * @param integrationType to add
     */
    public void addNewIntegration(IntegrationType integrationType) {
        // The new Integration exists only in the context until it is committed elsewhere.
        Integration integration = context.newObject(Integration.class);
        integration.setType(integrationType);
        // Creates one property per declared key with no value set. This guarantees that the detail
        // view's key-code lookup finds a match for every declared key.
        for (String property : integrationType.getProperties().keySet()) {
            IntegrationProperty integrationProperty = context.newObject(IntegrationProperty.class);
            integrationProperty.setIntegration(integration);
            integrationProperty.setKeyCode(property);
        }
        IntegrationItem item = createIntegrationItem(integration);
        integrationsGroup.addItem(item);
        setSelectedItem(item);
        integrationDetailsController.setIntegration(integration);
        showDetails(integrationDetailsController);
    }

    /**
     * remove integration object from context and group
     *
     * @param integrationItem, item of integration to remove
     */
    public void removeIntegration(IntegrationItem integrationItem) {
        // Marks the integration for deletion, then removes its menu item. performValidation
        // iterates menu items, so the refresh that follows no longer validates the deleted
        // integration.
        context.deleteObject(integrationItem.getIntegration());
        integrationsGroup.removeItem(integrationItem);
        showDetails(addIntegrationController);
        refresh();
    }

    /**
     * creates menu item for integration.
     *
     * @param integration, to create item for
     * @return new integration item
     */
    private IntegrationItem createIntegrationItem(final Integration integration) {
        // The actions are attached after construction because they need to reference the item
        // itself.
        IntegrationItem item = new IntegrationItem(integration, null, null);
        item.setOnClick(new EventAction() {
            @Override
            public void execute() {
                // The integration is set before showDetails so that the details view is built for
                // the clicked integration; the refresh afterwards re-runs validation.
                integrationDetailsController.setIntegration(integration);
                setSelectedItem(item);
                showDetails(integrationDetailsController);
                refresh();
            }
        });
        item.setOnRemove(new EventAction() {
            @Override
            public void execute() {
                removeIntegration(item);
            }
        });

        return item;
    }

    @Override
    public void refresh() {
        super.refresh();
        ValidationResult result = performValidation();
        // Save stays disabled while any integration, tab controller or holiday check reports a
        // failure.
        view.setSaveEnabled(!result.hasFailures());
    }

    /**
     * @return preference identifier
     */
    @Override
    public String getPreferenceIdentifier() {
        return "integrations";
    }

    /**
     * @return window title
     */
    @Override
    public String getTitle() {
        return "Preferences";
    }

    @Override
    public ValidationResult performValidation() {
        ValidationResult result = super.performValidation();
        // Integrations are reached through the menu items, so only those currently listed in the
        // group are validated. All checks add to one shared ValidationResult.
        for (IntegrationItem item : integrationsGroup.getItems()) {
            item.getIntegration().validateForSave(result);
        }

        for (AbstractPreferenceController controller : childControllers.values()) {
            result.addAll(controller.performValidation());
        }
        result.addAll(holidaysController.performValidation());
        return result;
    }

    public Map<PreferenceItemTab, AbstractPreferenceController> getChildControllers() {
        return childControllers;
    }

    @Override
    public void dispose() {
        super.dispose();
        // After the base dispose, the messaging controller is looked up by tab key and disposed;
        // none of the other child controllers is disposed here.
        childControllers.get(PreferenceItemTab.MESSAGING).dispose();
    }

    /**
     * create menu item for holidays
     * @return holidays menu item
     */
    private ItemGroup.Item createHolidaysMenuItem() {
        // Built with only a name, so this item has no remove action.
        final ItemGroup.Item holidayItem = new ItemGroup.Item(HOLIDAYS);
        holidayItem.setOnClick(new EventAction() {
            @Override
            public void execute() {
                // Selects the item before switching to the holidays view and refreshing, which
                // mirrors the integration click handler.
                setSelectedItem(holidayItem);
                showDetails(holidaysController);
                refresh();
            }
        });
        return holidayItem;
    }

}
