/*
 * Edits a wage class cost. It links the cost's contact to the tutor role that contact holds in the
 * class, copies the amount and repetition type from that role's pay rate, and decides whether the
 * pay-rate fields are shown. setValueForKey reacts to changes of contact, flow type, role and the
 * override flag, and each of those paths ends in updateFields. updateFields hides the rate-related
 * fields unless getOverridesDefaultPayrate reports true. That flag is worked out on first request
 * and cached in a field. performLocalValidation warns where the chosen role, rate, type or oncost
 * departs from the defined pay rate, and fails when the tutor already has a wage cost of the same
 * repetition type.
 */
package ish.oncourse.controller.classcost;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.view.classcost.ClassCostWagesEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;

import java.util.List;

import org.apache.cayenne.exp.Expression;

public class WagesClassCostEditController extends ClassCostEditController {
	
	/**
	 * Key for the override flag, read and written through getValueForKey and setValueForKey, and
	 * used as the field target of a validation failure.
	 */
	public static final String OVERRIDES_DEFAULT_PAYRATE_KEY = "overridesDefaultPayrate";
	
	/**
	 * Null means not yet worked out; once the getter or setter assigns it, the value is kept and
	 * reused.
	 */
	private Boolean overridesDefaultPayrate;

	public WagesClassCostEditController(final ViewController parent, final CayenneContext context, final ClassCost record,
			final Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}
	
	@Override
	public void init() {
			
		keyCode = KeyCode.BUDGET;		
		// A new modal cost opened from a class editor takes that editor's class, before the view
		// is built and before the base init runs.
		if (this.isNewRecord() && isModal() && getParentController() != null && (getParentController() instanceof ClassEditController)) {
			getClassCost().setCourseClass(((ClassEditController) getParentController()).getRecord());
		}
		
		setViewPanel(new ClassCostWagesEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
		
		fireEvent(new AccessRightsChangeEvent(this, ClassCost.CONTACT.getName(), 1));
	}
	
	/**
	 * Returns the role assigned in this class to the tutor of the cost's contact, or null
	 * if the contact is not a tutor of the class.
	 */
	private DefinedTutorRole getCorrespondingDefinedTutorRole() {
		// The first tutor role in the class whose tutor matches the contact's tutor wins; the loop
		// stops there.
		DefinedTutorRole result = null;
		Contact c = getRecord().getContact_2();
		if (c != null && c.getTutor() != null) {
			if (getRecord().getCourseClass() != null) {
				List<CourseClassTutor> tutorRoles = getRecord().getCourseClass().getTutorRoles();
				for (CourseClassTutor ctr : tutorRoles) {
					if (c.getTutor().equals(ctr.getTutor())) {
						result = ctr.getDefinedTutorRole();
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public String getMainLabel() {
		StringBuilder buff = new StringBuilder();
		buff.append("Wages for ");
		buff.append(getRecord().getContact_2().getName(false));
		// The role name is added only when the contact is a tutor and a role is set, giving "Wages
		// for <name> (<role name>)".
		if (getRecord().getContact_2().getTutor() != null && getRecord().getDefinedTutorRole() != null) {
			buff.append(" (");
			buff.append(getRecord().getDefinedTutorRole().getName());
			buff.append(")");
		}
		return buff.toString();
	}

	public boolean getOverridesDefaultPayrate() {
		// Without the override right this returns false at once, and the cached field is neither
		// read nor set.
		boolean canOverride = LoginController.getCurrentUser().can(KeyCode.SPECIAL_OVERRIDE_TUTOR_PAYRATE, 4);
		if (!canOverride) {
			return false;
		}

		// The flag is derived only when a role is chosen. It becomes true if that role differs
		// from the tutor's class role, or if the entered amount departs from the role's rate. An
		// entered amount with no defined rate also sets it.
		if (overridesDefaultPayrate == null) {
			DefinedTutorRole role = getRecord().getDefinedTutorRole();
			DefinedTutorRole correspondingDefinedTutorRole = getCorrespondingDefinedTutorRole();
			if (role != null) {
				if (correspondingDefinedTutorRole != null) {
					if (!role.equals(correspondingDefinedTutorRole)) {
						overridesDefaultPayrate = true;
					}
				}

				PayRate definedRate = getRecord().getRelevantPayRate();
				Money rateValue = getRecord().getPerUnitAmountExTax();
				if (definedRate != null && definedRate.getRate() != null) {
					if (rateValue != null) {
						// An override is counted only when the amounts differ both by equals and
						// by compareTo, so amounts that compare as equal leave the flag unset.
						if (!rateValue.equals(definedRate.getRate()) && (rateValue.compareTo(definedRate.getRate()) != 0)) {
							overridesDefaultPayrate = true;
						}
					}
				} else {
					if (rateValue != null) {
						overridesDefaultPayrate = true;
					}
				}
			}
		}
		
		// Falling back to false also caches it, so later calls skip the derivation until the
		// setter changes the value.
		if (overridesDefaultPayrate == null) {
			overridesDefaultPayrate = false;
		}
		return overridesDefaultPayrate;
	}
	
	public void setOverridesDefaultPayrate(boolean flag) {
		overridesDefaultPayrate = flag;
	}
	
	@Override
	public Object getValueForKey(String key) {
		if (OVERRIDES_DEFAULT_PAYRATE_KEY.equals(key)) {
			return getOverridesDefaultPayrate();
		} else {
			return super.getValueForKey(key);	
		}
	}

	
	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();
		DefinedTutorRole role = getRecord().getDefinedTutorRole();
		ClassCostRepetitionType currentType = getRecord().getRepetitionType();
		DefinedTutorRole correspondingDefinedTutorRole = getCorrespondingDefinedTutorRole();

		// These warnings are decided here but added only after the duplicate-cost failures. All
		// three start true only when a role is chosen, and each is cleared as its check passes.
		boolean addDefaultWageWarning = false;
		boolean addTypeNotDefinedWarning = false;
		boolean addTypeDiffersWarning = false;
		
		if (role != null) {
			addDefaultWageWarning = true;
			addTypeNotDefinedWarning = true;
			addTypeDiffersWarning = true;
			if (correspondingDefinedTutorRole != null) {
				if (!role.equals(correspondingDefinedTutorRole)) {
					result.addWarning(ValidationWarning.validationWarning(this,
							ClassCost.DEFINED_TUTOR_ROLE.getName(),
							"The selected role differs from the role assigned to the tutor for this class."));
				}
			}

			PayRate definedRate = getRecord().getRelevantPayRate();
			Money rateValue = getRecord().getPerUnitAmountExTax();
			if (definedRate != null && definedRate.getRate() != null) {
				addDefaultWageWarning = false;
				if (rateValue != null) {
					// When equals reports a difference but compareTo reports equality, the softer
					// "happens to equal" warning is used instead.
					if (!rateValue.equals(definedRate.getRate())) {
						if (rateValue.compareTo(definedRate.getRate()) != 0) { 
							result.addWarning(ValidationWarning.validationWarning(this,
									"displayed_amount",
									"The rate/amount entered differs from, and will override, what is defined for the chosen role."));
						} else {
							result.addWarning(ValidationWarning.validationWarning(this,
									"displayed_amount",
									"The rate/amount entered happens to equal what is defined for the role, but will override any automatic updating from defined pay rates for the role."));
						}
					}
				}
			} else {
				addDefaultWageWarning = true;
				if (rateValue != null) {
					result.addWarning(ValidationWarning.validationWarning(this,
							"displayed_amount",
							"The rate/amount entered differs from, and will override, what is defined for the chosen role, which is undefined."));
				}
			}

			// Types are compared by database value, with -1 standing for a missing type. For
			// example, no defined type and no current type give -1 == -1, which clears both type
			// warnings. No defined type with a current type set keeps only the not-defined
			// warning.
			ClassCostRepetitionType definedType = ((definedRate != null) && (definedRate.getType() != null)) ? definedRate.getType() : null;

			addTypeNotDefinedWarning = definedType == null;
			int definedTypeValue = (definedType != null) ? definedType.getDatabaseValue().intValue() : -1;
			int currentTypeValue = (currentType != null) ? currentType.getDatabaseValue().intValue() : -1;
			
			if (definedTypeValue == currentTypeValue) {
				addTypeNotDefinedWarning = false;
				addTypeDiffersWarning = false;
			}
			
			if (getRecord().getOnCostRate() != null) {
				PayRate relevantRate = getRecord().getRelevantPayRate();
				// Warns when the record has its own oncost and there is no relevant rate, the rate
				// has no oncost, or the two compare unequal.
				if (relevantRate == null || relevantRate.getOncostRate() == null || relevantRate.getOncostRate().compareTo(getRecord().getOnCostRate()) != 0) {
					result.addWarning(ValidationWarning.validationWarning(this, ClassCost.ON_COST_RATE.getName(), 
							"The oncosts amount entered differs from and overrides the chosen role's oncosts value."));
				}
			}
		}
		
		if (getRecord().getContact_2() != null) {
			// Picks the class's WAGES costs for the same contact; the record itself is skipped
			// below.
			Expression tutorWagesExp = ClassCost.FLOW_TYPE.eq(ClassCostFlowType.WAGES).andExp(ClassCost.CONTACT.eq(getRecord().getContact_2()));
			List<ClassCost> currentCosts = tutorWagesExp.filterObjects(getRecord().getCourseClass().getCosts());
			for (ClassCost cost : currentCosts) {
				if (!getRecord().equals(cost)) {
					if (cost.getRepetitionType().equals(getRecord().getRepetitionType())) {
						result.addFailure(ValidationFailure.validationFailure(this,
								ClassCost.REPETITION_TYPE.getName(),
								"Class budget already has wage record of the selected type for this tutor."));
						// A duplicate type also asks the user to override when the flag is
						// currently false.
						if (!getOverridesDefaultPayrate()) {
							result.addFailure(ValidationFailure.validationFailure(
									this,
									OVERRIDES_DEFAULT_PAYRATE_KEY,
									"Default wage for this tutor already exists. Please override the default pay rate."));
						}
					}
				}
			}
		}
		
		if (addDefaultWageWarning) {
			result.addWarning(ValidationWarning.validationWarning(this,
					"displayed_amount",
					"The selected role does not defined a wage rate."));
		}
		
		// The not-defined warning takes precedence, so at most one type warning is added.
		if (addTypeNotDefinedWarning) {
			result.addWarning(ValidationWarning.validationWarning(this,
					ClassCost.REPETITION_TYPE.getName(),
					"Custom value selected. The selected role does not define a wage type."));
		} else if (addTypeDiffersWarning) {
			result.addWarning(ValidationWarning.validationWarning(this,
					ClassCost.REPETITION_TYPE.getName(),
					"The selected type does not match the defined role's type."));
		}

		return result;
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// The base class stores the value first; keys listed as ignorable get no further handling
		// here.
		super.setValueForKey(key, value);
		
		if (ignorableEventKeys.contains(key)) {
			return;
		}
		
		if (OVERRIDES_DEFAULT_PAYRATE_KEY.equals(key)) {
			// A null value is treated as false. Refreshing the fields then shows or hides the
			// pay-rate inputs.
			setOverridesDefaultPayrate((value == null) ? Boolean.FALSE : ((Boolean) value).booleanValue());
			updateFields();
		}
		
		if (ClassCost.CONTACT.getName().equals(key) || ClassCost.FLOW_TYPE.getName().equals(key)) {
			Contact c = getRecord().getContact_2();
			ClassCostFlowType isFunding = getRecord().getFlowType();

			// updateTutorRole writes the role and the type back through setValueForKey, so this
			// method runs again for those keys.
			updateTutorRole(c, isFunding);
			
			if (ClassCost.FLOW_TYPE.getName().equals(key)) {
				// the repetition type choices depend on whether the cost is of the WAGES type
				fireValueChangedEvent(ClassCost.REPETITION_TYPE.getName());
			}
			updateFields();
		}
		
		if (CourseClassTutor.DEFINED_TUTOR_ROLE.getName().equals(key)) {
			DefinedTutorRole role = (DefinedTutorRole) getValueForKey(CourseClassTutor.DEFINED_TUTOR_ROLE.getName());
			if (role != null) {
				PayRate rate = role.getPayRateForCourseClass(getRecord().getCourseClass());
				if (rate != null) {
					// the payrate's rate is exTax, and the oncost must be applied to get the actual wage cost.
					// We're using perUnitAmountExTax as the final amount without getting into payRate/onCostRates, for now.
					Money rateAmount = rate.getRate();
					if (rateAmount != null) {
						// The record gets a new Money built from the rate's BigDecimal. The amount
						// and type are changed only when the rate defines an amount.
						Money newAmount = new Money(rateAmount.toBigDecimal());
						getRecord().setPerUnitAmountExTax(newAmount);
						fireValueChangedEvent("displayed_amount");
						ClassCostRepetitionType payType = rate.getType();
						if (payType != null) {
							// The repetition type follows the rate only when the rate defines one;
							// otherwise the current type stays.
							getRecord().setValueForKey(ClassCost.REPETITION_TYPE.getName(), payType);
							fireValueChangedEvent(ClassCost.REPETITION_TYPE.getName());
						}
					}
				}
			}
			updateFields();
		}
	}


	private void updateTutorRole(Contact contact, ClassCostFlowType isFunding) {
		// Only WAGES costs whose contact is a tutor in a known class get a role filled in; any
		// other case leaves the role and type unchanged.
		if (contact != null && ClassCostFlowType.WAGES.equals(isFunding)) {
			CourseClass costClass = getRecord().getCourseClass();
			if (costClass != null && contact.getTutor() != null) {
				// If the tutor has no role in this class, nothing is set.
				DefinedTutorRole definedRole = getCorrespondingDefinedTutorRole();
				if (definedRole != null) {
					PayRate currentRate = definedRole.getPayRateForCourseClass(getRecord().getCourseClass());
					setValueForKey(ClassCost.DEFINED_TUTOR_ROLE.getName(), definedRole);
					fireEvent(new CustomValueChangeEvent(this, ClassCost.DEFINED_TUTOR_ROLE.getName()));
					// The repetition type is copied only when the role has a pay rate for this
					// class with a type.
					if (currentRate != null && currentRate.getType() != null) {
						setValueForKey(ClassCost.REPETITION_TYPE.getName(), currentRate.getType());
						fireEvent(new CustomValueChangeEvent(this, ClassCost.REPETITION_TYPE.getName()));
					}
				}
			}
		}

	}

	@Override
	protected void updateFields(final List<String> hiddenFields,
			final List<String> disabledFields) {
		// When not overriding, the type, unit count, amount and role fields are hidden. The
		// previous and next property controls are hidden in every case before the base class
		// applies the lists.
		if (!getOverridesDefaultPayrate()) {
			hiddenFields.add(ClassCost.REPETITION_TYPE.getName());
			hiddenFields.add(ClassCost.UNIT_COUNT.getName());
			hiddenFields.add("displayed_amount");
			hiddenFields.add(ClassCost.DEFINED_TUTOR_ROLE.getName());
		}
		hiddenFields.add("CONTROL_PANEL_NEXT_PROPERTY");
		hiddenFields.add("CONTROL_PANEL_PREV_PROPERTY");
		super.updateFields(hiddenFields, disabledFields);
	}
	
}
