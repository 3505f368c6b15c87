/*
 * Edit controller for a Tax record. Any property whose key is "rate" is formatted as a percentage.
 * Writes to the "idDefaultTax" key mark the current tax as the default in preferences. After init,
 * and after the next/previous property commands, it fires one AccessRightsChangeEvent per
 * property. Each event's mask is picked from three shared static lists by the tax code, with extra
 * entries added when the tax is the default.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.preference.TaxEditView;
import ish.util.PercentFormatter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TaxEditController extends EditController<Tax> {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Created in init, so setValueForKey with "idDefaultTax" relies on init having run first.
	 */
	private PreferenceController prefController;

	public TaxEditController(final ViewController parent, final CayenneContext context, final Tax record,
                             Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public DefaultFormatter getFormatterForKey(final String key) {
		if ("rate".equals(key)) {
			return new PercentFormatter();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public String getEntityName() {
		return "Tax";
	}

	@Override
	public String getRecordDescription() {
		return getTax().getDescription();
	}

	private Tax getTax() {
		return getRecord();
	}

	@Override
	public void init() {
		// The view panel is installed before super.init runs. updateView comes last so its events
		// go out once the view and record are set up.
		setViewPanel(new TaxEditView(this), "CONTROL_PANEL_EDIT");

		super.init();
		prefController = new PreferenceController(getContext());
		updateView();
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// The passed value is ignored. Preferences store the current record's id as the default
		// tax, and the record property setter in super is skipped.
		if ("idDefaultTax".equals(key)) {
			prefController.setTaxPK(getRecord().getId());
			return;
		}
		super.setValueForKey(key, value);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// The base class handles these commands first, then the access masks are fired again for
		// the current record.
		if ("CONTROL_PANEL_NEXT_PROPERTY".equals(e.getActionCommand())
				|| "CONTROL_PANEL_PREV_PROPERTY".equals(e.getActionCommand())) {
			updateView();
		}
		
	}

	private void updateView () {
		// Events go out in list order, so a key that appears twice gets two events and the later
		// mask arrives last.
		List<PropertyMask> masks = getPropertyMasks();
		for (PropertyMask pm : masks) {
			fireEvent(new AccessRightsChangeEvent(this, pm.getPropertyKey(), pm.getMask()));
		}
	}

	private List<PropertyMask> getPropertyMasks () {
		List<PropertyMask> masks;
		// Each branch copies a shared static list so the additions below do not change it. For
		// example, a default tax with code "GST" gets the predefined list: taxCode 1, then 4 for
		// the other six keys. Then taxCode 1 and idDefaultTax 1 are appended, so idDefaultTax
		// fires 4 and then 1.
		if ("*".equals(getTax().getTaxCode())) {
			masks = new ArrayList<>(asteriskTax);
		} else 	if("GST".equals(getTax().getTaxCode()) || "N".equals(getTax().getTaxCode())) {
			masks = new ArrayList<>(predefinedTax);
		} else {
			masks = new ArrayList<>(customTax);
		}
		if (getTax().getIsDefault()) {
			masks.add(new PropertyMask(Tax.TAX_CODE.getName(), 1));
			masks.add(new PropertyMask("idDefaultTax", 1));
		}
		return masks;
	}
	/**
	 * The asterisk list gives mask 1 to all seven keys. The predefined list gives 1 to taxCode and
	 * 4 to the rest. The custom list gives 4 to every key. All three are filled once in the static
	 * block below.
	 */
	public static final List<PropertyMask> asteriskTax;
	public static final List<PropertyMask> predefinedTax;
	public static final List<PropertyMask> customTax;

	static {
		List<PropertyMask> asteriskMasks = new ArrayList<>();
		asteriskMasks.add(new PropertyMask(Tax.TAX_CODE.getName(), 1));
		asteriskMasks.add(new PropertyMask(Tax.RATE.getName(), 1));
		asteriskMasks.add(new PropertyMask(Tax.RECEIVABLE_FROM_ACCOUNT.getName(), 1));
		asteriskMasks.add(new PropertyMask(Tax.IS_GSTTAX_TYPE.getName(), 1));
		asteriskMasks.add(new PropertyMask(Tax.PAYABLE_TO_ACCOUNT.getName(), 1));
		asteriskMasks.add(new PropertyMask(Tax.DESCRIPTION.getName(), 1));
		asteriskMasks.add(new PropertyMask("idDefaultTax", 1));
		asteriskTax = asteriskMasks;

		List<PropertyMask> predefinedMasks = new ArrayList<>();
		predefinedMasks.add(new PropertyMask(Tax.TAX_CODE.getName(), 1));
		predefinedMasks.add(new PropertyMask(Tax.RATE.getName(), 4));
		predefinedMasks.add(new PropertyMask(Tax.RECEIVABLE_FROM_ACCOUNT.getName(), 4));
		predefinedMasks.add(new PropertyMask(Tax.IS_GSTTAX_TYPE.getName(), 4));
		predefinedMasks.add(new PropertyMask(Tax.PAYABLE_TO_ACCOUNT.getName(), 4));
		predefinedMasks.add(new PropertyMask(Tax.DESCRIPTION.getName(), 4));
		predefinedMasks.add(new PropertyMask("idDefaultTax", 4));
		predefinedTax = predefinedMasks;

		List<PropertyMask> customMasks = new ArrayList<>();
		customMasks.add(new PropertyMask(Tax.TAX_CODE.getName(), 4));
		customMasks.add(new PropertyMask(Tax.RATE.getName(), 4));
		customMasks.add(new PropertyMask(Tax.RECEIVABLE_FROM_ACCOUNT.getName(), 4));
		customMasks.add(new PropertyMask(Tax.IS_GSTTAX_TYPE.getName(), 4));
		customMasks.add(new PropertyMask(Tax.PAYABLE_TO_ACCOUNT.getName(), 4));
		customMasks.add(new PropertyMask(Tax.DESCRIPTION.getName(), 4));
		customMasks.add(new PropertyMask("idDefaultTax", 4));
		customTax = customMasks;
	}

	/**
	 * Pairs a property key with the int mask passed to AccessRightsChangeEvent. The fields are set
	 * only in the constructor.
	 */
	private static class PropertyMask {
		private String propertyKey;
		private int mask;

		private PropertyMask(String propertyKey, int mask) {
			this.propertyKey = propertyKey;
			this.mask = mask;
		}

		public String getPropertyKey() {
			return propertyKey;
		}

		public int getMask() {
			return mask;
		}
	}
}
