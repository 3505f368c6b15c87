/*
 * Drives the edit screen for a voucher product and keeps the record's price, value and
 * course-redemption fields consistent with one chosen redemption mode, stored under
 * REDEEM_TYPE_PROPERTY. init infers or defaults the mode, builds the view and then calls
 * updateRedemptionType. That method clears fields the mode does not use, deletes course links when
 * they no longer apply, fires access-rights change events for the affected fields and revalidates.
 * Mode changes arrive through both propertyChange and valueChanged, and validation checks the
 * record against the current mode. The class fee range shown to the user is computed on each read
 * by two queries over the current classes of the redemption courses.
 */
package ish.oncourse.controller.entity;

import ish.common.types.ExpiryType;
import ish.common.types.KeyCode;
import ish.common.types.ProductType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.VoucherProductCourse;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.VoucherProductEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.CustomComponentInterface;
import ish.view.components.SubrecordList;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.cayenne.query.SelectQuery;

public class VoucherProductEditController extends EditController<VoucherProduct> {

	/**
	 * Key under which the chosen redemption mode is kept via setValueForKey; its values are the
	 * three REDEEM_TYPE_ constants below.
	 */
	public static final String REDEEM_TYPE_PROPERTY = "redeem_type";
	public static final String ACTION_ADD_COURSE = "action_add_course";

	public static final String REDEEM_TYPE_ENROLMENT = "redeem_enrolment";
	public static final String REDEEM_TYPE_PURCHASE_PRICE = "redeem_purchase_price";
	public static final String REDEEM_TYPE_PRICE = "redeem_price";
	public static final String CLASSES_FROM_LABEL_PROPERTY = "classes_from_label";
	public static final String CLASSES_PRICE_RANGE_STRING = "classes_price_range_string";

	/**
	 * Choices for the redemption mode, mapping each label to its mode constant; a LinkedHashMap
	 * keeps the choices in this insertion order.
	 */
	public static final LinkedHashMap<String, String> REDEEM_TYPES = new LinkedHashMap<String, String>(2);
	static {
		REDEEM_TYPES.put("enrolment in", REDEEM_TYPE_ENROLMENT);
		REDEEM_TYPES.put("purchase price", REDEEM_TYPE_PURCHASE_PRICE);
		REDEEM_TYPES.put("value", REDEEM_TYPE_PRICE);
	}

	public VoucherProductEditController(ViewController parent, CayenneContext context, VoucherProduct record, Boolean isModal) {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {

		keyCode = KeyCode.VOUCHER;

		if (isNewRecord()) {
			getRecord().setType(ProductType.VOUCHER.getDatabaseValue());
			getRecord().setIsOnSale(true);
			getRecord().setIsWebVisible(false);
			getRecord().setExpiryType(ExpiryType.DAYS);

			// default option
			setValueForKey(REDEEM_TYPE_PROPERTY, REDEEM_TYPE_ENROLMENT);
		} else {
			// For an existing record the mode is inferred from which fields are set: a max course
			// count means enrolment, otherwise a price means fixed value, otherwise purchase
			// price; e.g. maxCoursesRedemption null and priceExTax 25 gives REDEEM_TYPE_PRICE.
			if (getRecord().getMaxCoursesRedemption() != null) {
				setValueForKey(REDEEM_TYPE_PROPERTY, REDEEM_TYPE_ENROLMENT);
			} else if (getRecord().getPriceExTax() != null) {
				setValueForKey(REDEEM_TYPE_PROPERTY, REDEEM_TYPE_PRICE);
			} else {
				setValueForKey(REDEEM_TYPE_PROPERTY, REDEEM_TYPE_PURCHASE_PRICE);
			}
		}

		setViewPanel(new VoucherProductEditView(this), "CONTROL_PANEL_EDIT");
		super.init();

		// Once any voucher of this product has been sold, an access-rights event at level 1 is
		// fired for the mode selector; it is sent only after the view is set and super.init has
		// run.
		if (!isNewRecord() && getRecord().getSoldVouchersCount().intValue() > 0) {
			fireEvent(new AccessRightsChangeEvent(this, REDEEM_TYPE_PROPERTY, 1));
		}

		// Applies the mode chosen above to the record fields and their access rights, then
		// validates.
		updateRedemptionType();
	}

	@Override
	public String getEntityName() {
		return getRecord().getClass().getSimpleName();
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}

	@Override
	public Object getValueForKey(String key) {

		// Computed on each read by two database queries, one for the cheapest and one for the most
		// expensive current class; with no matching classes both ends read as Money.ZERO.
		if (CLASSES_PRICE_RANGE_STRING.equals(key)) {

			return "Current class fee price range: " + getLowestClassPrice() + " to " + getHighestClassPrice();
		} else {
			return super.getValueForKey(key);
		}
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (REDEEM_TYPE_PROPERTY.equals(key)) {
			return REDEEM_TYPES;
		} else {
			return super.getChoicesForKey(key);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// if action to add course to redemption list through modal
		// table
		if (ACTION_ADD_COURSE.equals(event.getPropertyName())) {

			VoucherAddCourseController controller = new VoucherAddCourseController(this, getContext());
			controllerManager().addController(controller);
		} else if (REDEEM_TYPE_PROPERTY.equals(event.getPropertyName())) {

			// Choosing purchase price clears price and max courses at once; when the old mode was
			// enrolment and the new one is not purchase price, max courses and price get level 4.
			// The fuller field update runs in updateRedemptionType through valueChanged.
			if (REDEEM_TYPE_PURCHASE_PRICE.equals(event.getNewValue())) {
				getRecord().setPriceExTax(null);
				getRecord().setMaxCoursesRedemption(null);

				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.MAX_COURSES_REDEMPTION.getName(), 0));
				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.PRICE_EX_TAX.getName(), 0));
				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.VALUE.getName(), 4));

			} else if (REDEEM_TYPE_ENROLMENT.equals(event.getOldValue())) {
				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.MAX_COURSES_REDEMPTION.getName(), 4));
				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.PRICE_EX_TAX.getName(), 4));
			}
		} else if ("LOAD_RECORD_ACTION".equals(event.getPropertyName())) {
			// unregister controller and start new one

			Toolkit.getDefaultToolkit().removeAWTEventListener(this);

			// Stops this controller listening for AWT events, then opens the edit controller of
			// the course behind the VoucherProductCourse carried as the event's new value.
			VoucherProductCourse object = (VoucherProductCourse) event.getNewValue();

			EditController<?> anEditController = ControllerFactory.createEditController(object.getCourse(), null, false);
			controllerManager().addController(anEditController);

		} else {
			super.propertyChange(event);
		}
	}

	protected void updateCourseList() {
		// Deferred with invokeLater, so the list refresh, its change event and revalidation run on
		// the Swing event thread after the current event has finished.
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
            public void run() {
		    	SubrecordList<VoucherProductCourse> sourceList = ((VoucherProductEditView) getEditView()).getCourseList();
		    	fireEvent(new CustomValueChangeEvent(this, sourceList.getPropertyKey(), null, true));
				refreshCustomComponents(sourceList);
				processValidation();
		    }
		});
	}
	
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);

		// A change to the mode selector re-applies field state for the new mode after the
		// superclass has handled the value.
		if (REDEEM_TYPE_PROPERTY.equals(source.getPropertyKey())) {
			updateRedemptionType();
		}

	}

	@Override
	public ValidationResult performLocalValidation() {

		ValidationResult result = super.performLocalValidation();

		// Checks depend on the current mode: enrolment needs at least one redemption course,
		// purchase price forbids max courses, courses and price, and a fixed value only warns when
		// priceExTax equals zero.
		if (REDEEM_TYPE_ENROLMENT.equals(getValueForKey(REDEEM_TYPE_PROPERTY))) {
			if (getRecord().getRedemptionCourses().isEmpty()) {
				result.addFailure(ValidationFailure.validationFailure(this, VoucherProduct.VOUCHER_PRODUCT_COURSES.getName(), "You should specify some redemption courses."));
			}
		} else if (REDEEM_TYPE_PURCHASE_PRICE.equals(getValueForKey(REDEEM_TYPE_PROPERTY))) {
			if (getRecord().getMaxCoursesRedemption() != null) {
				result.addFailure(ValidationFailure.validationFailure(this, VoucherProduct.MAX_COURSES_REDEMPTION.getName(), "You cannot specify redemption courses if you are using redemption for voucher price."));
			}
			if (!getRecord().getRedemptionCourses().isEmpty()) {
				result.addFailure(ValidationFailure.validationFailure(this, VoucherProduct.VOUCHER_PRODUCT_COURSES.getName(), "You cannot specify redemption courses if you are using redemption for voucher price."));
			}

			if (getRecord().getPriceExTax() != null) {
				result.addFailure(ValidationFailure.validationFailure(this, VoucherProduct.PRICE_EX_TAX.getName(), "You cannot specify price if you are using redemption for voucher price."));
			}
		} else if (REDEEM_TYPE_PRICE.equals(getValueForKey(REDEEM_TYPE_PROPERTY))) {
			if (Money.ZERO.equals(getRecord().getPriceExTax())) {
				result.addWarning(ValidationWarning.validationWarning(this, VoucherProduct.PRICE_EX_TAX.getName(), "Voucher price is set to zero."));
			}
		}

		return result;
	}

	private void updateRedemptionType() {

		String redeemType = (String) getValueForKey(REDEEM_TYPE_PROPERTY);
		
		// Enrolment and purchase-price modes carry no stored value, so VALUE is cleared and set to
		// level 0.
		if (REDEEM_TYPE_ENROLMENT.equals(redeemType) || REDEEM_TYPE_PURCHASE_PRICE.equals(redeemType)) {
			if (getRecord().getValue() != null) {
				getRecord().setValue(null);
			}
			fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.VALUE.getName(), 0));
		}

		// Modes without course redemption drop the max course count and delete the
		// VoucherProductCourse links in the context. This runs on every call, including from init,
		// and it hides every course-related field at level 0.
		if (REDEEM_TYPE_PURCHASE_PRICE.equals(redeemType) || REDEEM_TYPE_PRICE.equals(redeemType)) {
			if (getRecord().getMaxCoursesRedemption() != null) {
				getRecord().setMaxCoursesRedemption(null);
			}

			getContext().deleteObjects(getRecord().getVoucherProductCourses());

			fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.MAX_COURSES_REDEMPTION.getName(), 0));
			fireEvent(new AccessRightsChangeEvent(this, CLASSES_FROM_LABEL_PROPERTY, 0));
			fireEvent(new AccessRightsChangeEvent(this, CLASSES_PRICE_RANGE_STRING, 0));
			fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.VOUCHER_PRODUCT_COURSES.getName(), 0));

			// Purchase price leaves both price and value empty. Fixed value defaults any empty
			// price or value to Money.ZERO, opens both at level 4 and fires value-change events so
			// the components reread them.
			if (REDEEM_TYPE_PURCHASE_PRICE.equals(redeemType)) {
				if (getRecord().getPriceExTax() != null) {
					getRecord().setPriceExTax(null);
				}
				getRecord().setValue(null);
				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.PRICE_EX_TAX.getName(), 0));
			} else {
				if (getRecord().getValue() == null) {
					getRecord().setValue(Money.ZERO);
				}
				if (getRecord().getPriceExTax() == null) {
					getRecord().setPriceExTax(Money.ZERO);
				}

				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.PRICE_EX_TAX.getName(), 4));
				fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.VALUE.getName(), 4));
				
				fireEvent(new CustomValueChangeEvent(this, VoucherProduct.VALUE.getName()));
				fireEvent(new CustomValueChangeEvent(this, VoucherProduct.PRICE_EX_TAX.getName()));
			}

		} else if (REDEEM_TYPE_ENROLMENT.equals(redeemType)) {
			// Enrolment opens max courses, price, the course list and both class-range properties
			// at level 4, then refreshes the course list.
			fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.MAX_COURSES_REDEMPTION.getName(), 4));
			fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.PRICE_EX_TAX.getName(), 4));
			fireEvent(new AccessRightsChangeEvent(this, CLASSES_FROM_LABEL_PROPERTY, 4));
			fireEvent(new AccessRightsChangeEvent(this, VoucherProduct.VOUCHER_PRODUCT_COURSES.getName(), 4));
			fireEvent(new AccessRightsChangeEvent(this, CLASSES_PRICE_RANGE_STRING, 4));
			fireEvent(new CustomValueChangeEvent(this, VoucherProduct.VOUCHER_PRODUCT_COURSES.getName()));
		}
		
		// Validation reruns so that messages match the new mode.
		processValidation();
	}

	/**
	 * Returns the fee of the cheapest class among the redemption courses that is not cancelled and
	 * either ends now or later or has no end date; e.g. open classes at 80, 50 and 120 give 50,
	 * and no matching classes give Money.ZERO.
	 */
	private Money getLowestClassPrice() {

		Money lowest = Money.ZERO;

		SelectQuery<CourseClass> cheapest = SelectQuery.query(CourseClass.class, 
				CourseClass.COURSE.in(getRecord().getRedemptionCourses())
				.andExp(CourseClass.IS_CANCELLED.eq(false))
				.andExp(CourseClass.END_DATE_TIME.gte(new Date()).orExp(CourseClass.END_DATE_TIME.isNull())));

		cheapest.addOrdering(CourseClass.FEE_EX_GST.asc());
		// The result is paginated in pages of one; only its first element is read below.
		cheapest.setPageSize(1);

		List<CourseClass> result = getContext().select(cheapest);

		if (!result.isEmpty()) {
			lowest = result.get(0).getFeeExGst();
		}

		return lowest;
	}

	/**
	 * Works like getLowestClassPrice but sorts by descending fee, so the first row is the most
	 * expensive open class; e.g. fees 80, 50 and 120 give 120.
	 */
	private Money getHighestClassPrice() {

		Money highest = Money.ZERO;

		SelectQuery<CourseClass> mostExpensive = SelectQuery.query(CourseClass.class, 
			CourseClass.COURSE.in(getRecord().getRedemptionCourses())
			.andExp(CourseClass.IS_CANCELLED.eq(false))
			.andExp(CourseClass.END_DATE_TIME.gte(new Date()).orExp(CourseClass.END_DATE_TIME.isNull())));

		mostExpensive.addOrdering(CourseClass.FEE_EX_GST.desc());
		mostExpensive.setPageSize(1);

		List<CourseClass> result = getContext().select(mostExpensive);

		if (!result.isEmpty()) {
			highest = result.get(0).getFeeExGst();
		}

		return highest;
	}
}
