/*
 * Preference pane for college details. It binds the name, ABN and URL fields, a security key label
 * and a time zone combo box to their keys. It masks the security key when reading it, seeds a
 * default server time zone when none is stored, and rejects college names that are blank or
 * shorter than two characters.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.PreferenceController;
import ish.oncourse.splitview.SplitUIController;
import ish.util.TimeZoneUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import org.apache.commons.lang3.StringUtils;

public class CollegeController extends AbstractPreferenceController<CollegeView> {

	/**
	 * Constructor.
	 */
	public CollegeController(SplitUIController parentController,
			PreferenceController preferenceController) {
		super(parentController, preferenceController);
	}

	@Override
	protected void init()
	{
		// The default is stored before super.init, so the combo box then loads and shows it like
		// any stored value.
		if (preferenceController.getOncourseServerDefaultTimezone() == null) {
			preferenceController.setOncourseServerDefaultTimezone("Australia/Sydney");
		}
		
		// The view is created before super.init, because registration and combo filling read it.
		view = new CollegeView();
		super.init();
	}

	@Override
	protected void registerComponents()
	{
		registeredComponents.put(getView().getCollegeName(), "college.name");
		registeredComponents.put(getView().getCollegeABN(), "college.abn");
		registeredComponents.put(getView().getCollegeUrl(), "web.url");
		registeredComponents.put(getView().getSecurityKey(), "services.securitykey");
		registeredComponents.put(getView().getDefaultTimeZone(), "oncourse.server.timezone.default");
		
		getView().getCollegeName().setValidationKey("college.name");
		getView().registerValidatableField(getView().getCollegeName());
	}

	@Override
	protected Object getValueForKey(String key)
	{
		Object value = super.getValueForKey(key);
		if ("services.securitykey".equals(key))
		{
			// Only the last four characters are shown; for example, "abcdef123456" becomes
			// "Security key 3456", and a key shorter than four characters is shown whole. A blank
			// or null key shows "". The key is bound to a Label, which gets no listener, so the
			// masked text is never written back.
			value = (StringUtils.isNotBlank((String) value) ? "Security key " + StringUtils.right((String) value, 4) : "");
		}
		return value;
	}

	@Override
	public ValidationResult performValidation()
	{
		ValidationResult result = super.performValidation();
		
		String name = (String) getValueForKey("college.name");
		// A blank value fails, and so does a single character: "A" fails while "AB" passes.
		if (StringUtils.isBlank(name) || name.length()<2) {
			result.addFailure(new ValidationFailure(this, "college.name", "Please enter a valid college name."));
		}

		return result;
	}

	@Override
	protected void fillComboBoxes()
	{
		// The keys of the choices map become the combo items, and so they are the stored time zone
		// values.
		initCustomComboBox(getView().getDefaultTimeZone(), TimeZoneUtil.getChoices());
	}
}
