/*
 * Stores the chosen discount on a DiscountCourseClass linked to the cost and exposes it, with the
 * predicted take-up percentage, as two extra keys; every other key goes to the base editor. Reads
 * return null while no link exists, so opening the editor creates nothing, and the link is made on
 * the first write to either key.
 */
package ish.oncourse.controller.classcost;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.classcost.ClassCostDiscountEditView;
import ish.util.PercentFormatter;

import java.math.BigDecimal;

import javax.swing.text.DefaultFormatter;

/**
 * Editor of a discount line of a class budget: which discount the class offers and the share of
 * students expected to take it.
 */
public class DiscountClassCostEditController extends ClassCostEditController {

	public static final String DISCOUNT_PROPERTY = "discount_prop";
	public static final String PREDICTED_PROPERTY = "predicted_prop";

	public DiscountClassCostEditController(ViewController parent, CayenneContext context, ClassCost record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		keyCode = KeyCode.BUDGET;
		// The view is set before super.init, so it is in place when the base sends its field
		// visibility events.
		setViewPanel(new ClassCostDiscountEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
		// Hides the next and previous controls once the base init is done.
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
	}

	@Override
	public String getMainLabel() {
		return "Discount";
	}

	@Override
	public Object getValueForKey(String key) {
		DiscountCourseClass dcc = getRecord().getDiscountCourseClass();
		if (DISCOUNT_PROPERTY.equals(key)) {
			return dcc == null ? null : dcc.getDiscount();
		} else if (PREDICTED_PROPERTY.equals(key)) {
			return dcc == null ? null : dcc.getPredictedStudentsPercentage();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (DISCOUNT_PROPERTY.equals(key)) {
			// The chosen discount is brought into this editor's context before linking. A null
			// value clears it but still creates the link if it was missing.
			Discount discount = value == null ? null : (Discount) getContext().localObject((Discount) value);
			discountCourseClass().setDiscount(discount);
			// The discount's name fills the description only when none was entered, and both keys
			// then fire so the view shows the new values.
			if (discount != null && getRecord().getDescription() == null) {
				getRecord().setDescription(discount.getName());
			}
			fireValueChangedEvent(DISCOUNT_PROPERTY);
			fireValueChangedEvent(ClassCost.DESCRIPTION.getName());
		} else if (PREDICTED_PROPERTY.equals(key)) {
			// Setting the percentage also creates the link if it is missing; a value that is not a
			// BigDecimal throws ClassCastException.
			discountCourseClass().setPredictedStudentsPercentage((BigDecimal) value);
		} else {
			super.setValueForKey(key, value);
		}
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if (PREDICTED_PROPERTY.equals(key)) {
			return new PercentFormatter();
		}
		return super.getFormatterForKey(key);
	}

	/**
	 * The link of the discount to the class, made when the first discount is chosen.
	 */
	private DiscountCourseClass discountCourseClass() {
		DiscountCourseClass dcc = getRecord().getDiscountCourseClass();
		if (dcc == null) {
			// The new link is made in this editor's context and tied to the cost's class, which is
			// null if the cost has none yet.
			dcc = getContext().newObject(DiscountCourseClass.class);
			dcc.setCourseClass(getRecord().getCourseClass());
			getRecord().setDiscountCourseClass(dcc);
		}
		return dcc;
	}
}
