/*
 * Builds an ordered map of feature names to on/off flags read from the preference controller and
 * hands it to a LicencesView, which sorts them into enabled and inactive lists. It also binds the
 * credit-card checkbox to the "services.cc" preference and makes the upgrade button open a signup
 * page in the browser. init creates the view before calling super.init() and ends with refresh, so
 * the view receives the map.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.PreferenceController;
import ish.oncourse.splitview.SplitUIController;
import ish.util.BrowserLaunch;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

public class LicencesController extends AbstractPreferenceController<LicencesView> {

	/**
	 * Shared with LicencesView, which places the credit-card checkbox only under the entry whose
	 * key equals this text, so renaming it changes both the label and that match.
	 */
	public static final String CREDIT_CARD = "Credit card";


	public LicencesController(final SplitUIController parentController, PreferenceController preferenceController) {
		super(parentController, preferenceController);
	}

	/**
	 * A LinkedHashMap is used so that insertion order in registerComponents sets the order the
	 * labels appear in, SMS first and Gravatar last.
	 */
	private Map<String, Boolean> licencesMap;

	@Override
	protected void init() {
		view = new LicencesView();
		super.init();

		getView().getUpgradeButton().addActionListener((ActionEvent event) -> BrowserLaunch.openURL(UPGRADE_LINK));

		refresh();
	}

	@Override
	protected void registerComponents() {
		registeredComponents.put(getView().getEnableCCBox(), "services.cc");

		// The map is rebuilt on each call, with the flags read at that moment; "Gravatar" comes
		// from a preference flag rather than a licence getter but is displayed the same way.
		this.licencesMap = new LinkedHashMap<>();
		licencesMap.put("SMS", preferenceController.getLicenseSms());
		licencesMap.put(CREDIT_CARD, preferenceController.getLicenseCCProcessing());
		licencesMap.put("Budget", preferenceController.getLicenseBudget());
		licencesMap.put("Access control", preferenceController.getLicenseAccessControl());
		licencesMap.put("External database", preferenceController.getLicenseExternalDB());
		licencesMap.put("Payroll", preferenceController.getLicensePayroll());
		licencesMap.put("Vouchers", preferenceController.getLicenseVoucher());
		licencesMap.put("Attendance", preferenceController.getLicenseAttendance());
		licencesMap.put("Membership", preferenceController.getLicenseMembership());
        licencesMap.put("Scripting", preferenceController.getLicenseScripting());
        licencesMap.put("VET Fee Help exports", preferenceController.getLicenseFeeHelpExport());
        licencesMap.put("Gravatar", preferenceController.getGravatarEnabled());
	}

	@Override
	public void refresh() {
		// The view stores this same map reference, and its refresh skips all work while the map is
		// null, so the map is handed over before super.refresh().
		getView().setLicencesMap(licencesMap);
		super.refresh();
	}

	/**
	 * Signup page opened by the upgrade button
	 */
	private static final String UPGRADE_LINK = "http://www.vendor.example/signup";
}
