/*
 * Binds the maintenance view's fields to the logout-timeout and backup preference keys, and fills
 * the backup-time pulldown with hourly choices. Backup fields are disabled unless the database in
 * use is "database.derby". Validation adds a rule that the logout timeout must be between 1 and
 * 360.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.PreferenceController;
import ish.oncourse.splitview.SplitUIController;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MaintenanceController extends AbstractPreferenceController<MaintenanceView> {


    /**
     * Backup time choices for the pulldown, keyed by minute of the day.
     */
    public static final Map<Integer, String> MAINTENANCE_TIMES;

    static {
        // Builds 24 entries keyed by minute of the day. For example, i=1 and j=3 gives key 15,
        // which maps minute 900 to " 3pm". j=0 gives "12am" at 0 and "12pm" at 720, and
        // single-digit hours get a leading space so the labels line up.
        Map<Integer, String> maintenanceTimes = new LinkedHashMap<>();
        String[] ampm = {"am", "pm"};
        for (int i = 0; i < ampm.length; i++) {
            for (int j = 0; j < 12; j++) {
                int key = i * 12 + j;
                String value = ((0 == j) ? ("12") : ((j < 10 ? " " : "") + j));
                maintenanceTimes.put(key * 60, value + ampm[i]);
            }
        }
        MAINTENANCE_TIMES = Collections.unmodifiableMap(maintenanceTimes);
    }

    public MaintenanceController(final SplitUIController parentController, PreferenceController preferenceController) {
        super(parentController, preferenceController);
    }

    @Override
    protected void init() {
        view = new MaintenanceView();
        super.init();

        // On any other database the five backup controls are greyed out, but they remain
        // registered to their keys.
        if (!"database.derby".equals(PreferenceController.getController().getDatabaseUsed())) {
            getView().getEnableBackup().setEnabled(false);
            getView().getBackupDir().setEnabled(false);
            getView().getBackupTime().setEnabled(false);
            getView().getBackupHistory().setEnabled(false);
            getView().getBackupNumber().setEnabled(false);
        }
    }

    @Override
    protected void registerComponents() {
        registeredComponents.put(getView().getLogoutTimeout(), "logout.timeout");
        registeredComponents.put(getView().getEnableBackup(), "backup.enabled");
        registeredComponents.put(getView().getBackupDir(), "backup.destination");
        registeredComponents.put(getView().getBackupTime(), "backup.minuteofday");
        registeredComponents.put(getView().getBackupHistory(), "backup.maxhistory");
        registeredComponents.put(getView().getBackupNumber(), "backup.nextnumber");
        // The validation key is the same one used for the preference and for the failure raised in
        // performValidation.
        getView().getLogoutTimeout().setValidationKey("logout.timeout");
        getView().registerValidatableField(getView().getLogoutTimeout());
    }

	@Override
	protected void fillComboBoxes() {
		// MAINTENANCE_TIMES iterates in insertion order, from 12am through 11pm.
		initCustomComboBox(getView().getBackupTime(), MAINTENANCE_TIMES);
	}

	@Override
	protected void setValueForKey(String key, Object value) {
		if ("logout.timeout".equals(key)) {
			// The logout timeout is passed on as its string form; for example, 30 becomes "30",
			// and null would become "null".
			value = String.valueOf(value);
		}
		super.setValueForKey(key, value);
	}

    @Override
    public ValidationResult performValidation() {
        ValidationResult result = super.performValidation();

        // Expects the field to yield a Long; a null value would throw a NullPointerException when
        // unboxed.
        long timeout = (Long) getValueForKey("logout.timeout");

        // Accepts 1 to 360 inclusive, so 0, negative values and 361 each add a failure.
        if (timeout <= 0 || timeout > 360) {
            result.addFailure(new ValidationFailure(this, "logout.timeout", "Please enter a valid number between 1 and 360"));
        }

        return result;
    }
}
