/*
 * Edits a class budget line through string keys that the views bind to. Computed keys read amounts
 * and labels off the cost and ClassCostService, and setting any input that feeds an amount fires
 * change events for the other amount keys, so the displayed totals refresh. init, and any change
 * of repetition type, re-run updateFields, which sends access-rights events that show, disable or
 * hide the managed fields. Subclasses set keyCode and their view before calling init. On save, the
 * cost is either only validated and left in the parent's shared context or committed by the
 * inherited path, and a parent class editor then refreshes its budget.
 */
package ish.oncourse.controller.classcost;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.entity.services.ClassCostService;
import ish.oncourse.entity.services.ClassCostService.Estimate;
import ish.common.types.AccountType;
import ish.util.MoneyFormatter;
import ish.common.types.TypesUtil;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.DefaultFormatter;

/**
 * Base of the class cost (budget line) editors. Each subclass sets its own view; this class serves
 * the computed keys the views share, shows or hides the fields the repetition type calls for, and
 * saves the cost into the class editor that opened it.
 */
public abstract class ClassCostEditController extends EditController<ClassCost> {

	/**
	 * Keys the views bind to besides the entity's own properties; getValueForKey answers each of
	 * them, and setValueForKey also handles the amount inputs and the income account.
	 */
	public static final String MAIN_LABEL = "mainLabel";
	public static final String DISPLAYED_AMOUNT = "displayed_amount";
	public static final String DISPLAYED_AMOUNT_INC = "displayed_amount_inc";
	public static final String PER_UNIT_AMOUNT_INC = "per_unit_amount_inc";
	public static final String TOTAL_AMOUNT_LABEL = "totalAmountLabel";
	public static final String INCOME_ACCOUNT = "income_account_prop";
	public static final String SUBTOTAL_AMOUNT = "calculatedSubtotalAmount";
	public static final String SUBTOTAL_AMOUNT_WITH_DESCRIPTION = "calculatedSubtotalAmountWithDescription";
	public static final String ONCOSTS_AMOUNT = "calculatedOncostsAmount";
	public static final String TOTAL_AMOUNT = "calculatedTotalAmount";

	/**
	 * Keys that only display values: setting them changes nothing else.
	 */
	protected final Set<String> ignorableEventKeys = new HashSet<>(Arrays.asList(MAIN_LABEL, TOTAL_AMOUNT_LABEL, SUBTOTAL_AMOUNT,
			SUBTOTAL_AMOUNT_WITH_DESCRIPTION, ONCOSTS_AMOUNT, TOTAL_AMOUNT));

	/**
	 * Fields whose visibility depends on the cost; the others are left as the view made them.
	 */
	private static final List<String> MANAGED_FIELDS = Arrays.asList(ClassCost.REPETITION_TYPE.getName(),
			ClassCost.UNIT_COUNT.getName(), DISPLAYED_AMOUNT, ClassCost.DEFINED_TUTOR_ROLE.getName(), ClassCost.MINIMUM_COST.getName(),
			ClassCost.MAXIMUM_COST.getName(), TOTAL_AMOUNT_LABEL);

	/**
	 * Keys whose shown value depends on the amount inputs. setValueForKey fires a change event for
	 * each of them except the key just set, and all but the two text labels get the money
	 * formatter.
	 */
	private static final List<String> AMOUNT_KEYS = Arrays.asList(DISPLAYED_AMOUNT, DISPLAYED_AMOUNT_INC, PER_UNIT_AMOUNT_INC,
			ClassCost.PER_UNIT_AMOUNT_EX_TAX.getName(), TOTAL_AMOUNT_LABEL, SUBTOTAL_AMOUNT, SUBTOTAL_AMOUNT_WITH_DESCRIPTION,
			ONCOSTS_AMOUNT, TOTAL_AMOUNT);

	private final ClassCostService classCostService = new ClassCostService();

	public ClassCostEditController(ViewController parent, CayenneContext context, ClassCost record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	/**
	 * Subclasses set keyCode and their view, then call this.
	 */
	@Override
	protected void init() {
		// A keyCode a subclass already set is kept; only a missing one falls back to the budget
		// code, before the inherited init runs.
		if (keyCode == null) {
			keyCode = KeyCode.BUDGET;
		}
		super.init();
		// Applies field visibility for the cost's current repetition type once the editor is set
		// up.
		updateFields();
	}

	public ClassCost getClassCost() {
		return getRecord();
	}

	/**
	 * @return the heading of the editor
	 */
	public abstract String getMainLabel();

	@Override
	public String getEntityName() {
		return "Class cost";
	}

	@Override
	public String getRecordDescription() {
		// A null description becomes an empty string, so callers never get null.
		return getRecord().getDescription() == null ? "" : getRecord().getDescription();
	}

	@Override
	public Object getValueForKey(String key) {
		if (key == null) {
			return null;
		}
		ClassCost cost = getRecord();
		switch (key) {
		case MAIN_LABEL:
			return getMainLabel();
		case DISPLAYED_AMOUNT:
			return cost.getPerUnitAmountExTax();
		case DISPLAYED_AMOUNT_INC:
		case PER_UNIT_AMOUNT_INC:
			return cost.getPerUnitAmountIncTax();
		case INCOME_ACCOUNT:
			return cost.getCourseClass() == null ? null : cost.getCourseClass().getIncomeAccount();
		case SUBTOTAL_AMOUNT:
			return subtotal();
		case ONCOSTS_AMOUNT:
			// Oncosts are the subtotal times the service's rate; for example, a subtotal of 200
			// with a rate of 0.1 gives 20.
			return new Money(subtotal().toBigDecimal().multiply(classCostService.getOncostRate(cost)));
		case TOTAL_AMOUNT:
			return classCostService.getTotal(cost, Estimate.BUDGETED);
		case SUBTOTAL_AMOUNT_WITH_DESCRIPTION:
			Money unit = classCostService.getPerUnitAmountExTax(cost);
			// A null or fixed repetition shows only the unit amount. Otherwise the repetition name
			// in lower case and the budgeted units are added, and stripTrailingZeros with
			// toPlainString prints 3.50 units as 3.5 and 10.00 as 10 rather than 1E+1.
			if (cost.getRepetitionType() == null || ClassCostRepetitionType.FIXED.equals(cost.getRepetitionType())) {
				return unit.toString();
			}
			return unit + " " + cost.getRepetitionType().getDisplayName().toLowerCase() + " x "
					+ classCostService.getUnits(cost, Estimate.BUDGETED).stripTrailingZeros().toPlainString();
		case TOTAL_AMOUNT_LABEL:
			// Only FIXED gives an empty label here. A null type falls through and builds both
			// totals, though updateFields hides this label for null as well.
			if (ClassCostRepetitionType.FIXED.equals(cost.getRepetitionType())) {
				return "";
			}
			return "Budgeted total " + classCostService.getTotal(cost, Estimate.BUDGETED) + ", maximum "
					+ classCostService.getTotal(cost, Estimate.MAXIMUM);
		default:
			return super.getValueForKey(key);
		}
	}

	/**
	 * The amount of one unit times the budgeted units, before oncosts and limits.
	 */
	private Money subtotal() {
		// For example, 40 per unit times 2.5 budgeted units gives 100.
		return new Money(classCostService.getPerUnitAmountExTax(getRecord()).toBigDecimal().multiply(
				classCostService.getUnits(getRecord(), Estimate.BUDGETED)));
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		switch (key) {
		case DISPLAYED_AMOUNT:
			// The value is cast to Money, so any other type throws ClassCastException.
			getRecord().setPerUnitAmountExTax((Money) value);
			break;
		case DISPLAYED_AMOUNT_INC:
		case PER_UNIT_AMOUNT_INC:
			getRecord().setPerUnitAmountIncTax((Money) value);
			break;
		case INCOME_ACCOUNT:
			if (getRecord().getCourseClass() != null) {
				// The income account belongs to the class, not the cost, so it is set on the class
				// after localObject brings the chosen account into this editor's context; with no
				// class the value is dropped.
				getRecord().getCourseClass().setIncomeAccount(value == null ? null : (Account) getContext().localObject((Account) value));
			}
			break;
		default:
			super.setValueForKey(key, value);
		}
		// Display-only keys stop here, so setting one fires no further events.
		if (ignorableEventKeys.contains(key)) {
			return;
		}
		// Any input that feeds an amount refreshes every amount key except the one just set.
		if (AMOUNT_KEYS.contains(key) || ClassCost.TAX.getName().equals(key) || ClassCost.UNIT_COUNT.getName().equals(key)
				|| ClassCost.ON_COST_RATE.getName().equals(key) || ClassCost.MINIMUM_COST.getName().equals(key)
				|| ClassCost.MAXIMUM_COST.getName().equals(key) || ClassCost.REPETITION_TYPE.getName().equals(key)
				|| ClassCost.DEFINED_TUTOR_ROLE.getName().equals(key)) {
			for (String amountKey : AMOUNT_KEYS) {
				if (!amountKey.equals(key)) {
					fireValueChangedEvent(amountKey);
				}
			}
		}
		// A new repetition type changes which fields apply, so visibility is recomputed after the
		// amount events.
		if (ClassCost.REPETITION_TYPE.getName().equals(key)) {
			updateFields();
		}
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// The two label keys hold text, so they keep the inherited formatter.
		if (AMOUNT_KEYS.contains(key) && !TOTAL_AMOUNT_LABEL.equals(key) && !SUBTOTAL_AMOUNT_WITH_DESCRIPTION.equals(key)) {
			return MoneyFormatter.getInstance();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (ClassCost.TAX.getName().equals(key)) {
			return Tax.getTaxes();
		} else if (ClassCost.DEFINED_TUTOR_ROLE.getName().equals(key)) {
			return DefinedTutorRole.mapALLRecordsToKey(getContext(), DefinedTutorRole.NAME.getName());
		} else if (INCOME_ACCOUNT.equals(key)) {
			return Account.getAccountsForType(AccountType.INCOME);
		} else if (ClassCost.REPETITION_TYPE.getName().equals(key)) {
			// The map is keyed by display name, which is why the removals below look entries up by
			// getDisplayName.
			Map<String, ClassCostRepetitionType> types = TypesUtil.getValuesAsMap(ClassCostRepetitionType.class);
			// discounts have their own editor; per enrolment wages don't exist
			types.remove(ClassCostRepetitionType.DISCOUNT.getDisplayName());
			// PER_ENROLMENT is offered only when the cost's flow type is not wages.
			if (ClassCostFlowType.WAGES.equals(getRecord().getFlowType())) {
				types.remove(ClassCostRepetitionType.PER_ENROLMENT.getDisplayName());
			}
			return types;
		}
		return super.getChoicesForKey(key);
	}

	protected void fireValueChangedEvent(String key) {
		fireEvent(new CustomValueChangeEvent(this, key));
	}

	protected void updateFields() {
		// Fresh lists are passed because the overload adds its own entries to them.
		updateFields(new ArrayList<String>(), new ArrayList<String>());
	}

	/**
	 * Hides (access 0) or disables (access 1) the given fields and shows the other managed fields.
	 * The unit count is shown only for costs paid per unit, the limits and total only for costs
	 * that are not fixed.
	 */
	protected void updateFields(final List<String> hiddenFields, final List<String> disabledFields) {
		ClassCostRepetitionType type = getRecord().getRepetitionType();
		if (!ClassCostRepetitionType.PER_UNIT.equals(type)) {
			hiddenFields.add(ClassCost.UNIT_COUNT.getName());
		}
		// A null type is treated like FIXED: no limits and no total label.
		if (type == null || ClassCostRepetitionType.FIXED.equals(type)) {
			hiddenFields.add(ClassCost.MINIMUM_COST.getName());
			hiddenFields.add(ClassCost.MAXIMUM_COST.getName());
			hiddenFields.add(TOTAL_AMOUNT_LABEL);
		}
		// Shown fields get access 5 when the record can be saved and 1 otherwise, so a read-only
		// editor shows them disabled.
		int editable = canSaveRecord() ? 5 : 1;
		for (String field : MANAGED_FIELDS) {
			if (!hiddenFields.contains(field) && !disabledFields.contains(field)) {
				fireEvent(new AccessRightsChangeEvent(this, field, editable));
			}
		}
		// Caller-listed fields need not be managed ones; a field in both lists gets its hidden
		// event last.
		for (String field : disabledFields) {
			fireEvent(new AccessRightsChangeEvent(this, field, 1));
		}
		for (String field : hiddenFields) {
			fireEvent(new AccessRightsChangeEvent(this, field, 0));
		}
	}

	/**
	 * A cost opened on a class that isn't saved yet lives in the class editor's own context: it is
	 * kept there and saved with the class. Otherwise its child context is committed into the class
	 * editor's context. Either way the class editor's budget is refreshed.
	 */
	@Override
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		ViewController parent = getParentController();
		boolean result;
		// Sharing the parent's context means nothing is committed here; only validation runs, and
		// the cost is saved along with the class.
		if (parent != null && parent.getContext() == getContext()) {
			processValidation();
			// The progress component is disposed whether or not validation passes, since this path
			// never hands it to the inherited commit.
			if (progress != null) {
				progress.dispose();
			}
			if (getValidationResult().hasFailures()) {
				// Only the first failure is shown; the editor stays open and false is returned.
				getFrame().createModalDialog("The record cannot be saved:<br>" + getValidationResult().getFailures().get(0).getDescription());
				return false;
			}
			if (closeFrame) {
				dispose();
			}
			result = true;
		} else {
			result = super.commitChanges(closeFrame, progress, disposeProgressOnSuccess);
		}
		// The budget is refreshed only after a successful save and only when a class editor opened
		// this one.
		if (result && parent instanceof ClassEditController) {
			((ClassEditController) parent).refreshBudget();
		}
		return result;
	}
}
