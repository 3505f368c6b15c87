/*
 * Preference pane for class defaults. It binds two place-count fields and two enum combo boxes to
 * courseclass_default_* keys and fills those combos with the DeliveryMode and ClassFundingSource
 * constants.
 */
package ish.oncourse.integrations.preferences;

import ish.common.types.ClassFundingSource;
import ish.common.types.DeliveryMode;
import ish.oncourse.PreferenceController;
import ish.oncourse.splitview.SplitUIController;

import javax.swing.DefaultComboBoxModel;

public class ClassDefaultsController extends AbstractPreferenceController<ClassDefaultsView> {

	/**
	 * Constructor.
	 */
	public ClassDefaultsController(SplitUIController parentController,
			PreferenceController preferenceController) {
		super(parentController, preferenceController);
	}

	@Override
	protected void init()
	{
		// The view is created before super.init, because registration and combo filling read it.
		view = new ClassDefaultsView();
		super.init();
	}

	@Override
	protected void registerComponents()
	{
		registeredComponents.put(getView().getMinimumPlaces(), "courseclass_default_minimumPlaces");
		registeredComponents.put(getView().getDelivery(), "courseclass_default_deliveryMode");
		registeredComponents.put(getView().getMaximumPlaces(), "courseclass_default_maximumPlaces");
		registeredComponents.put(getView().getFundingSource(), "courseclass_default_fundingSource");
	}

	@Override
	protected void fillComboBoxes()
	{
		// The items are the enum constants themselves, so a stored value is shown as selected as
		// long as it is one of those constants.
		getView().getDelivery().setModel(new DefaultComboBoxModel<>(DeliveryMode.values()));
		getView().getFundingSource().setModel(new DefaultComboBoxModel<>(ClassFundingSource.values()));
	}
}
