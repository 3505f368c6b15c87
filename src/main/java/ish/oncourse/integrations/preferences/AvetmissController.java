/*
 * Preference pane for training organisation details. It creates an AvetmissView, binds its fields
 * to enableRTOGUI, use.offered.qualifications.only and avetmiss.* keys, and fills the
 * jurisdiction, type and state combo boxes. It also adds a length check on the stored identifier
 * to the inherited validation.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.PreferenceController;
import ish.oncourse.common.ExportJurisdiction;
import ish.oncourse.splitview.SplitUIController;
import ish.oncourse.util.export.AvetmissConstants;
import ish.persistence.CommonPreferenceController;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang3.StringUtils;

public class AvetmissController extends AbstractPreferenceController<AvetmissView> {

	/**
	 * Constructor.
	 *
	 */
	public AvetmissController(SplitUIController parentController,
			PreferenceController preferenceController) {
		super(parentController, preferenceController);
	}

	@Override
	protected void init()
	{
		// The view must exist before super.init, because registerComponents and fillComboBoxes
		// both read it.
		view = new AvetmissView();
		super.init();
	}

	@Override
	protected void registerComponents() {

		registeredComponents.put(getView().getShowRTOGUI(), "enableRTOGUI");
		registeredComponents.put(getView().getOrganisationName(), "avetmiss.collegename");
		registeredComponents.put(getView().getExportJurisdiction(), "avetmiss.jurisdiction");
		registeredComponents.put(getView().getIdentifier(), "avetmiss.identifier");
		registeredComponents.put(getView().getAvetmissType(), "avetmiss.type");
		registeredComponents.put(getView().getAddress1(), "avetmiss.address.line1");
		registeredComponents.put(getView().getSuburb(), "avetmiss.address.suburb");
		registeredComponents.put(getView().getAddress2(), "avetmiss.address.line2");
		registeredComponents.put(getView().getPostcode(), "avetmiss.address.postcode");
		registeredComponents.put(getView().getState(), "avetmiss.address.state");
		registeredComponents.put(getView().getContactName(), "avetmiss.contactname");
		registeredComponents.put(getView().getContactEmail(), "avetmiss.email");
		registeredComponents.put(getView().getTelephone(), "avetmiss.phone");
		registeredComponents.put(getView().getFax(), "avetmiss.fax");
		registeredComponents.put(getView().getCertSignatoryName(), "avetmiss.certificate.signatory.name");
		registeredComponents.put(getView().getUseOnlyOfferedQualifications(), "use.offered.qualifications.only");
		registeredComponents.put(getView().getQldRtoId(), "avetmiss.qld.identifier");

		// Uses the same key as the failure raised in performValidation.
		getView().getIdentifier().setValidationKey("avetmiss.identifier");
		getView().registerValidatableField(getView().getIdentifier());
	}

	@Override
	protected void fillComboBoxes() {
		// Both constant maps are inverted, so their values become the combo items and the stored
		// values. If two entries share a value, Collectors.toMap throws IllegalStateException.
		Map<String, String> avetmissTypes = AvetmissConstants.TrainingOrg_Types.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
		Map<String, String> states = CommonPreferenceController.AddressStates.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));

		// This combo box holds the ExportJurisdiction constants directly and uses no custom
		// renderer.
		getView().getExportJurisdiction().setModel(new DefaultComboBoxModel<>(ExportJurisdiction.values()));
		initCustomComboBox(getView().getAvetmissType(), avetmissTypes);
		initCustomComboBox(getView().getState(), states);
	}

	@Override
	public ValidationResult performValidation() {

		ValidationResult result = super.performValidation();
		
		// Checks the stored value, not the field text. For example, "123456" passes and "1234567"
		// fails. A blank identifier passes this check. A stored value that is not a String makes
		// the cast throw.
		String avetmissId = (String) getValueForKey("avetmiss.identifier");
		if(StringUtils.isNotBlank(avetmissId) && avetmissId.length() > 6) {
			result.addFailure(new ValidationFailure(this, "avetmiss.identifier", "AVETMISS Identifier cannot be longer than 6 characters."));
		}
		
		return result;
	}
	
}
