/*
 * Models a class of a course and the many values computed from it. The stored flags isActive,
 * isShownOnWeb and isCancelled combine into one status that getValueForKey reads and
 * setValueForKey writes. The other computed keys, listed in allPropertyKeys, are worked out in
 * getValueForKey from sessions, enrolments, tutors, discounts, modules and costs. Budget keys are
 * parsed into a figure and an estimate and summed over the class costs through a ClassCostService,
 * which is either injected or created on demand. Static helpers supply the find expressions,
 * choices, data types and mass edit actions, and validateForSave requires a course and a code.
 */
package ish.oncourse.cayenne;

import ish.payroll.IPayrollCosting;
import ish.payroll.IPayrollGenerating;
import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.common.types.EnrolmentStatus;
import ish.common.types.KeyCode;
import ish.math.Money;
import ish.oncourse.actions.MassEditAction;
import ish.oncourse.cayenne.glue._CourseClass;
import ish.oncourse.entity.services.ClassCostService;
import ish.util.DateFormatter;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class CourseClass extends _CourseClass implements IPayrollGenerating, CalendarEnabled, Notable {

	private static final long serialVersionUID = 1L;

	/**
	 * The status of a class, read and set through {@link #STATUS_PROP}; it is derived from isActive, isShownOnWeb and
	 * isCancelled, not stored.
	 */
	public static final Integer STATUS_ENROLMENT_DISABLED = 0;
	public static final Integer STATUS_ENROLMENT_ENABLED = 1;
	public static final Integer STATUS_ENROLMENT_ENABLED_AND_WEB = 2;
	public static final Integer STATUS_CANCELLED = 3;

	/**
	 * Names of the computed keys, all appended to allPropertyKeys and typed in getDataTypeForKey;
	 * some pairs give the same value, e.g. FEE_WITH_TAX_PROP and SUMMARY_FEE_PROP, or
	 * ENROLMENTS_COUNT_PROP and SUCCESS_AND_QUEUED_COUNT_PROP.
	 */
	public static final String STATUS_PROP = "status_prop";
	public static final String UNIQUE_CODE_PROP = "uniqueCode";
	public static final String FULL_NAME_PROP = "full_name_of_class_with_code";
	public static final String FEE_WITH_TAX_PROP = "fee_with_tax";
	public static final String PLACES_LEFT_PROP = "places_left";
	public static final String ENROLMENTS_COUNT_PROP = "enrolments_count";
	public static final String SUCCESS_AND_QUEUED_COUNT_PROP = "successAndQueuedEnrolmentsCount";
	public static final String SESSIONS_COUNT_PROP = "sessions_count_prop";
	public static final String DISPLAYABLE_START_DATE_PROP = "displayable_start_date";
	public static final String DISPLAYABLE_END_DATE_PROP = "displayable_end_date";
	public static final String TUTOR_NAMES_ABRIDGED_PROP = "tutor_names_abridged";
	public static final String SUMMARY_TUTOR_PROP = "summary_tutor";
	public static final String TUTOR_NAMES_PROP = "tutor_names";
	public static final String SUMMARY_FEE_PROP = "summary_fee";
	public static final String CANCELLED_STRING_PROP = "class_cancelled_string";
	public static final String ROOM_CAPACITY_PROP = "room_capacity";
	public static final String CLASSROOM_HOURS_PROP = "classroomHoursProp";
	public static final String TIMETABLE_SUMMARY_PROP = "timetableSummary";
	public static final String UNIQUE_SESSION_MODULES_PROP = "unique_session_modules";
	public static final String OUTCOMES_PROP = "outcomes";
	public static final String SUMMARY_FEE_DISCOUNTS_PROP = "summary_fee_discounts";
	public static final String NOMINAL_HOURS_PROP = "nominalHoursProp";
	public static final String STUDENT_CONTACT_HOURS_PROP = "studentContactHoursProp";
	public static final String ENROLMENTS_TO_PROCEED_PROP = "enrolments_to_proceed";
	public static final String ENROLMENTS_TO_PROFIT_PROP = "enrolments_to_profit";

	/**
	 * Budget figures are read as "classBudget_" + maximum/budgeted/actual + "_" + figure, e.g. "classBudget_budgeted_total_cost".
	 */
	public static final String BUDGET_PREFIX = "classBudget_";
	/**
	 * The eight figure names. The static block pairs each of them with every estimate to build the
	 * budget keys, and getBudgetFigure must handle each name, because its inner default branch
	 * throws on any other.
	 */
	private static final String[] BUDGET_FIGURES = { "fee_income", "other_income", "discounts", "total_income", "sunk_cost", "running_cost",
			"total_cost", "total_profit" };

	/**
	 * Status labels mapped to their numbers; the LinkedHashMap keeps the order in which they were
	 * put, and the map is wrapped unmodifiable.
	 */
	public static final Map<String, Integer> classStatuses;

	public static final Set<String> allPropertyKeys;

	static {
		Map<String, Integer> statuses = new LinkedHashMap<>();
		statuses.put("Enrolment disabled", STATUS_ENROLMENT_DISABLED);
		statuses.put("Enrolment enabled", STATUS_ENROLMENT_ENABLED);
		statuses.put("Enrolment enabled and visible online", STATUS_ENROLMENT_ENABLED_AND_WEB);
		statuses.put("Cancelled", STATUS_CANCELLED);
		classStatuses = Collections.unmodifiableMap(statuses);

		// Starts from the generated keys and appends the computed ones; the LinkedHashSet keeps
		// that order and drops any duplicate.
		Set<String> keys = new LinkedHashSet<>(_PropertyKeys);
		Collections.addAll(keys, STATUS_PROP, UNIQUE_CODE_PROP, FULL_NAME_PROP, FEE_WITH_TAX_PROP, PLACES_LEFT_PROP, ENROLMENTS_COUNT_PROP,
				SUCCESS_AND_QUEUED_COUNT_PROP, SESSIONS_COUNT_PROP, DISPLAYABLE_START_DATE_PROP, DISPLAYABLE_END_DATE_PROP,
				TUTOR_NAMES_ABRIDGED_PROP, SUMMARY_TUTOR_PROP, TUTOR_NAMES_PROP, SUMMARY_FEE_PROP, CANCELLED_STRING_PROP, ROOM_CAPACITY_PROP,
				CLASSROOM_HOURS_PROP, TIMETABLE_SUMMARY_PROP, UNIQUE_SESSION_MODULES_PROP, OUTCOMES_PROP, SUMMARY_FEE_DISCOUNTS_PROP,
				NOMINAL_HOURS_PROP, STUDENT_CONTACT_HOURS_PROP, ENROLMENTS_TO_PROCEED_PROP, ENROLMENTS_TO_PROFIT_PROP);
		// One key per estimate and figure, with the estimate name lower-cased, e.g. BUDGETED with
		// sunk_cost gives "classBudget_budgeted_sunk_cost"; getValueForKey upper-cases that part
		// again before calling valueOf.
		for (ClassCostService.Estimate estimate : ClassCostService.Estimate.values()) {
			for (String figure : BUDGET_FIGURES) {
				keys.add(BUDGET_PREFIX + estimate.name().toLowerCase() + "_" + figure);
			}
		}
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	/**
	 * Transient, so it is not serialized; it is null until something injects it, and
	 * getClassCostService then falls back to a new instance.
	 */
	@Inject
	private transient ClassCostService classCostService;

	/**
	 * Fills in only the fields that are still null, so values set earlier are kept: a class starts
	 * with enrolment enabled, not cancelled, hidden from the web, zero places and a zero fee.
	 */
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsActive() == null) {
			setIsActive(Boolean.TRUE);
		}
		if (getIsCancelled() == null) {
			setIsCancelled(Boolean.FALSE);
		}
		if (getIsShownOnWeb() == null) {
			setIsShownOnWeb(Boolean.FALSE);
		}
		if (getIsDistantLearningCourse() == null) {
			setIsDistantLearningCourse(Boolean.FALSE);
		}
		if (getIsClassFeeApplicationOnly() == null) {
			setIsClassFeeApplicationOnly(Boolean.FALSE);
		}
		if (getSuppressAvetmissExport() == null) {
			setSuppressAvetmissExport(Boolean.FALSE);
		}
		if (getFeeHelpClass() == null) {
			setFeeHelpClass(Boolean.FALSE);
		}
		if (getMaximumPlaces() == null) {
			setMaximumPlaces(0);
		}
		if (getMinimumPlaces() == null) {
			setMinimumPlaces(0);
		}
		if (getFeeExGst() == null) {
			setFeeExGst(Money.ZERO);
		}
	}

	// ------ expressions

	/**
	 * The full code ("course code-class code", as {@link #getUniqueCode()} writes it) is not a
	 * column: a search for a full code beginning with some text matches the course code and the
	 * class code.
	 */
	public static Expression createExpressionForKey(String key, Object condition, Object value) {
		// Only a begins-with search on full_code_prop is handled here; any other key or condition,
		// or a null value, goes to the generic builder.
		if ("full_code_prop".equals(key) && "STRING_BEGINS".equals(condition) && value != null) {
			String text = value.toString();
			// Splits at the first dash only. "ABC-3" matches a course code like "ABC" (ignoring
			// case) and a class code starting "3". "AB-C-1" splits into "AB" and "C-1". "AB", with
			// no dash, matches course codes starting "AB".
			int dash = text.indexOf('-');
			if (dash < 0) {
				return COURSE.dot(Course.CODE).startsWithIgnoreCase(text);
			}
			return COURSE.dot(Course.CODE).likeIgnoreCase(text.substring(0, dash)).andExp(CODE.startsWithIgnoreCase(text.substring(dash + 1)));
		}
		return createExpressionForKey(key, condition, value, CourseClass.class);
	}

	public static Expression getExpressionForNotCancelledClasses() {
		return IS_CANCELLED.eq(false);
	}

	public static Expression getExpressionForCancelledClasses() {
		return IS_CANCELLED.eq(true);
	}

	/**
	 * Reads the clock when the expression is built, so the moment it compares with is fixed from
	 * then on; not started means starting strictly after that moment.
	 */
	public static Expression getExpressionForClassesWhichNotStarted() {
		return START_DATE_TIME.gt(new Date());
	}

	public static Expression getExpressionForClassesWhichNotEnded() {
		return END_DATE_TIME.gte(new Date());
	}

	/**
	 * Also keeps classes with no end date, such as a class whose sessions have no end times, which
	 * updateStartEndDates leaves with a null end.
	 */
	public static Expression getExpressionForClassesWhichNotEndedOrHaveNoEndDate() {
		return END_DATE_TIME.isNull().orExp(getExpressionForClassesWhichNotEnded());
	}

	/**
	 * Distance learning classes have no end, so they count as running while they are enabled and not cancelled.
	 */
	public static Expression getExpressionForActiveDistanceLearningClasses() {
		// Ignores the dates entirely; a class counts only while it is marked distance learning,
		// enrolment is enabled and it is not cancelled.
		return IS_DISTANT_LEARNING_COURSE.eq(true).andExp(IS_ACTIVE.eq(true)).andExp(getExpressionForNotCancelledClasses());
	}

	// ------ derived values

	/**
	 * @return course code and class code, e.g. "ABC-3"
	 */
	public String getUniqueCode() {
		// A missing course or code becomes an empty string, so the dash is always there: no course
		// with code "3" gives "-3", and course "ABC" with no code gives "ABC-".
		String courseCode = getCourse() == null ? null : getCourse().getCode();
		return StringUtils.defaultString(courseCode) + "-" + StringUtils.defaultString(getCode());
	}

	public Tax getTax_2() {
		return getTax();
	}

	/**
	 * @return the fee with the tax of the class added, plus its tax adjustment
	 */
	public Money getFeeIncGst() {
		// A null fee or tax rate counts as zero. Example: fee 100.00 at rate 0.10 gives 110.00,
		// and a tax adjustment of 0.01 makes it 110.01.
		Money fee = getFeeExGst() == null ? Money.ZERO : getFeeExGst();
		BigDecimal rate = getTax() == null || getTax().getRate() == null ? BigDecimal.ZERO : getTax().getRate();
		Money result = fee.add(fee.multiply(rate));
		if (getTaxAdjustment() != null) {
			result = result.add(getTaxAdjustment());
		}
		return result;
	}

	/**
	 * @return the enrolments that are successful or waiting to be processed
	 */
	public List<Enrolment> getSuccessAndQueuedEnrolments() {
		List<Enrolment> result = new ArrayList<>();
		for (Enrolment enrolment : getEnrolments()) {
			// Only SUCCESS and QUEUED take a place; enrolments with any other status are left out
			// of the counts and out of places left.
			if (EnrolmentStatus.SUCCESS.equals(enrolment.getStatus()) || EnrolmentStatus.QUEUED.equals(enrolment.getStatus())) {
				result.add(enrolment);
			}
		}
		return result;
	}

	/**
	 * @return the number of enrolments taking a place: successful or queued
	 */
	public int getValidEnrolmentCount() {
		return getSuccessAndQueuedEnrolments().size();
	}

	public boolean hasEnrolments() {
		// Counts only successful and queued enrolments, so a class whose enrolments all have other
		// statuses reports false.
		return getValidEnrolmentCount() > 0;
	}

	/**
	 * @return maximum places less the places taken (negative when overbooked)
	 */
	public int getPlacesLeft() {
		// A null maximum counts as 0; for example, maximum 10 with 12 successful or queued
		// enrolments gives -2.
		int maximum = getMaximumPlaces() == null ? 0 : getMaximumPlaces();
		return maximum - getValidEnrolmentCount();
	}

	/**
	 * A private booking is a class made for one booking in quick enrol, not saved yet.
	 */
	public boolean getIsPrivateBooking() {
		// Rests on the record state alone: any class not yet saved reports true.
		return isNewRecord();
	}

	/**
	 * @return the number of other classes of the course with the same code
	 */
	public int getTimesClassCodeRepeatsWithinCourse() {
		int count = 0;
		if (getCourse() != null) {
			for (CourseClass other : getCourse().getCourseClasses()) {
				// Skips this class by identity and compares codes ignoring case; two classes that
				// both have a null code count as repeats, because StringUtils.equalsIgnoreCase
				// treats two nulls as equal.
				if (other != this && StringUtils.equalsIgnoreCase(other.getCode(), getCode())) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Sets the class start and end to those of its first and last session.
	 */
	public void updateStartEndDates() {
		Date start = null;
		Date end = null;
		for (Session session : getSessions()) {
			// Deleted sessions are skipped so they don't stretch the range.
			if (session.getIsDeleted()) {
				continue;
			}
			// A session missing a start or an end adds nothing to that bound; if no session has
			// one, the bound stays null.
			if (session.getStartDatetime() != null && (start == null || session.getStartDatetime().before(start))) {
				start = session.getStartDatetime();
			}
			if (session.getEndDatetime() != null && (end == null || session.getEndDatetime().after(end))) {
				end = session.getEndDatetime();
			}
		}
		// Both dates are always overwritten, so a class with no usable session ends up with null
		// dates.
		setStartDateTime(start);
		setEndDateTime(end);
	}

	public String getDisplayableStartDate() {
		// Gives an empty string rather than null when there is no start.
		return getStartDateTime() == null ? "" : DateFormatter.formatDate(getStartDateTime());
	}

	// ------ related records

	/**
	 * @return the tutors of the class, each once
	 */
	public List<Tutor> getTutors() {
		List<Tutor> tutors = new ArrayList<>();
		for (CourseClassTutor role : getTutorRoles()) {
			// A tutor with several roles appears once (contains uses equals), in the order of the
			// roles.
			if (role.getTutor() != null && !tutors.contains(role.getTutor())) {
				tutors.add(role.getTutor());
			}
		}
		return tutors;
	}

	/**
	 * Gives the tutor a role in the class unless it has one.
	 */
	public void addToTutors(Tutor tutor) {
		// Checks the current roles first so repeated calls don't give the same tutor a second
		// role.
		if (getTutors().contains(tutor)) {
			return;
		}
		// The class must already be in an object context, because the new role is created in it.
		CourseClassTutor role = getObjectContext().newObject(CourseClassTutor.class);
		role.setCourseClass(this);
		role.setTutor(tutor);
	}

	/**
	 * @return the discounts available on the class
	 */
	public List<Discount> getDiscounts() {
		List<Discount> discounts = new ArrayList<>();
		for (DiscountCourseClass dcc : getDiscountCourseClasses()) {
			// Skips links that have no discount and links flagged deleted.
			if (dcc.getDiscount() != null && !dcc.getIsDeleted()) {
				discounts.add(dcc.getDiscount());
			}
		}
		return discounts;
	}

	public void addToDiscounts(Discount discount) {
		// Looks only at non-deleted links, so a discount whose only link is flagged deleted gets a
		// new link.
		if (getDiscounts().contains(discount)) {
			return;
		}
		DiscountCourseClass dcc = getObjectContext().newObject(DiscountCourseClass.class);
		dcc.setCourseClass(this);
		dcc.setDiscount(discount);
	}

	public void removeFromDiscounts(Discount discount) {
		// Loops over a copy because removeFromDiscountCourseClasses changes the live list. Every
		// link to the discount is removed, including links flagged deleted, and a null discount
		// removes nothing.
		for (DiscountCourseClass dcc : new ArrayList<>(getDiscountCourseClasses())) {
			if (discount != null && discount.equals(dcc.getDiscount())) {
				removeFromDiscountCourseClasses(dcc);
				getObjectContext().deleteObjects(dcc);
			}
		}
	}

	/**
	 * @return the costs of the class with the given flow type
	 */
	public List<ClassCost> getCostsOfType(ClassCostFlowType flowType) {
		List<ClassCost> result = new ArrayList<>();
		for (ClassCost cost : getCosts()) {
			// A null flow type matches no cost, so the result is empty.
			if (flowType != null && flowType.equals(cost.getFlowType())) {
				result.add(cost);
			}
		}
		return result;
	}

	/**
	 * @return the session modules of all the sessions of the class
	 */
	public List<SessionModule> getSessionModules() {
		List<SessionModule> result = new ArrayList<>();
		for (Session session : getSessions()) {
			// Takes the modules of every session, deleted sessions included, so one module can
			// appear several times.
			result.addAll(session.getSessionModules());
		}
		return result;
	}

	/**
	 * @return true if the class's course has modules
	 */
	public boolean hasModules() {
		// Looks at the course's modules, not at the modules linked to the sessions.
		return getCourse() != null && !getCourse().getModules().isEmpty();
	}

	/**
	 * Adds the module to each session of the class that doesn't have it.
	 */
	public void addModuleToAllSessions(Module module) {
		for (Session session : getSessions()) {
			// Only sessions missing the module get a new link. localObject brings the module into
			// this class's context, so the new link doesn't join objects from two contexts.
			if (!session.hasModule(module)) {
				SessionModule sessionModule = getObjectContext().newObject(SessionModule.class);
				sessionModule.setSession(session);
				sessionModule.setModule((Module) getObjectContext().localObject(module));
			}
		}
	}

	/**
	 * Deletes the module from every session of the class.
	 */
	public void removeModuleFromAllSessions(Module module) {
		List<SessionModule> toDelete = new ArrayList<>();
		for (SessionModule sessionModule : getSessionModules()) {
			// A null module matches nothing, so an empty list is passed to deleteObjects.
			if (module != null && module.equals(sessionModule.getModule())) {
				toDelete.add(sessionModule);
			}
		}
		getObjectContext().deleteObjects(toDelete);
	}

	/**
	 * @return true if the class has instalments to pay its fee by
	 */
	public boolean hasPaymentPlan() {
		return !getPaymentPlanLines().isEmpty();
	}

	/**
	 * @return the actions offered for the selected classes: show them on the website or take them off it, enable or disable
	 *         enrolment
	 */
	public static List<MassEditAction<CourseClass>> getMassEditActions(List<CourseClass> list) {
		// A null list is treated as empty.
		if (list == null) {
			list = Collections.emptyList();
		}
		// Two or more classes give labels like "Show 3 classes on website"; zero or one gives
		// "Show class on website". Each action sets IS_SHOWN_ON_WEB or IS_ACTIVE to true or false.
		String classes = list.size() > 1 ? list.size() + " classes" : "class";
		List<MassEditAction<CourseClass>> actions = new ArrayList<>();
		actions.add(new MassEditAction<>("Show " + classes + " on website", KeyCode.CLASS, list, IS_SHOWN_ON_WEB.getName(), Boolean.TRUE, true));
		actions.add(new MassEditAction<>("Remove " + classes + " from website", KeyCode.CLASS, list, IS_SHOWN_ON_WEB.getName(), Boolean.FALSE, true));
		actions.add(new MassEditAction<>("Enable enrolment for " + classes, KeyCode.CLASS, list, IS_ACTIVE.getName(), Boolean.TRUE, true));
		actions.add(new MassEditAction<>("Disable enrolment for " + classes, KeyCode.CLASS, list, IS_ACTIVE.getName(), Boolean.FALSE, true));
		return actions;
	}

	// ------ CalendarEnabled

	@Override
	public Expression getSessionsExpression() {
		return Session.COURSE_CLASS.eq(this);
	}

	@Override
	public String calendarTitle() {
		return getUniqueCode();
	}

	@Override
	public List<UnavailableRule> getUnavailableRules() {
		// A class has no unavailability rules of its own; each call returns a new empty list.
		return new ArrayList<>();
	}

	// ------ budget

	private ClassCostService getClassCostService() {
		// Uses the injected service when there is one; otherwise it builds a fresh instance on
		// every call.
		return classCostService != null ? classCostService : new ClassCostService();
	}

	private static boolean isCost(ClassCost cost) {
		// Expense and wages count as costs; income and discount flow types don't.
		return ClassCostFlowType.EXPENSE.equals(cost.getFlowType()) || ClassCostFlowType.WAGES.equals(cost.getFlowType());
	}

	/**
	 * @param figure one of fee_income, other_income, discounts, total_income (fee and other income less discounts), sunk_cost,
	 *            running_cost, total_cost (sunk and running) or total_profit (total income less total cost)
	 * @return the figure of the class budget for the maximum places, the budgeted places or the enrolments taken
	 */
	private Money getBudgetFigure(String figure, ClassCostService.Estimate estimate) {
		// The three totals are built recursively from the five basic figures. Example: fee income
		// 1000, other income 200 and discounts 100 give total income 1100; sunk cost 300 plus
		// running cost 500 gives total cost 800, and the profit is 300.
		switch (figure) {
		case "total_income":
			return getBudgetFigure("fee_income", estimate).add(getBudgetFigure("other_income", estimate))
					.subtract(getBudgetFigure("discounts", estimate));
		case "total_cost":
			return getBudgetFigure("sunk_cost", estimate).add(getBudgetFigure("running_cost", estimate));
		case "total_profit":
			return getBudgetFigure("total_income", estimate).subtract(getBudgetFigure("total_cost", estimate));
		default:
			// Each basic figure adds up the service's total for every matching cost under the
			// chosen estimate.
			Money total = Money.ZERO;
			for (ClassCost cost : getCosts()) {
				boolean counted;
				switch (figure) {
				case "fee_income":
					// Income invoiced to students is fee income; income not invoiced to them, or
					// with a null flag, is other income.
					counted = ClassCostFlowType.INCOME.equals(cost.getFlowType()) && Boolean.TRUE.equals(cost.getInvoiceToStudent());
					break;
				case "other_income":
					counted = ClassCostFlowType.INCOME.equals(cost.getFlowType()) && !Boolean.TRUE.equals(cost.getInvoiceToStudent());
					break;
				case "discounts":
					counted = ClassCostFlowType.DISCOUNT.equals(cost.getFlowType());
					break;
				case "sunk_cost":
					// Expenses and wages are split by isSunk, and a null isSunk counts as running.
					counted = isCost(cost) && Boolean.TRUE.equals(cost.getIsSunk());
					break;
				case "running_cost":
					counted = isCost(cost) && !Boolean.TRUE.equals(cost.getIsSunk());
					break;
				default:
					// An unknown figure name only throws when the class has at least one cost;
					// with no costs the loop never runs and zero is returned.
					throw new IllegalArgumentException("no budget figure " + figure);
				}
				// A deleted cost is still matched against the figure name, so an unknown name
				// throws even then, but it adds nothing.
				if (counted && !cost.getIsDeleted()) {
					total = total.add(getClassCostService().getTotal(cost, estimate));
				}
			}
			return total;
		}
	}

	/**
	 * @param includeSunkCosts false to cover the running costs only
	 * @return the enrolments needed for the income to cover the costs: costs and income per enrolment (and discounts) grow
	 *         with each enrolment, the others are as budgeted; null if each enrolment brings in no more than it costs
	 */
	private Integer getEnrolmentsToCover(boolean includeSunkCosts) {
		Money fixed = Money.ZERO;
		Money perEnrolment = Money.ZERO;
		for (ClassCost cost : getCosts()) {
			// Deleted costs are skipped; sunk expenses and wages are skipped too when only the
			// running costs must be covered.
			if (cost.getIsDeleted() || isCost(cost) && !includeSunkCosts && Boolean.TRUE.equals(cost.getIsSunk())) {
				continue;
			}
			boolean income = ClassCostFlowType.INCOME.equals(cost.getFlowType());
			// A cost counts per enrolment if it repeats per enrolment or is a discount, by
			// repetition or by flow type; it then uses its per-unit amount ex tax, while every
			// other cost uses its budgeted total.
			boolean perEnrolmentCost = ClassCostRepetitionType.PER_ENROLMENT.equals(cost.getRepetitionType())
					|| ClassCostRepetitionType.DISCOUNT.equals(cost.getRepetitionType()) || ClassCostFlowType.DISCOUNT.equals(cost.getFlowType());
			Money amount = perEnrolmentCost ? getClassCostService().getPerUnitAmountExTax(cost)
					: getClassCostService().getTotal(cost, ClassCostService.Estimate.BUDGETED);
			// Everything that is not income is negated, so income is positive and outgoings
			// negative in both sums.
			if (!income) {
				amount = amount.negate();
			}
			if (perEnrolmentCost) {
				perEnrolment = perEnrolment.add(amount);
			} else {
				fixed = fixed.add(amount);
			}
		}
		// Fixed income that already covers the fixed costs (a sum of zero or more) needs no
		// enrolments.
		if (!fixed.isNegative()) {
			return 0;
		}
		// Each enrolment must bring in more than it costs; otherwise no number of enrolments
		// closes the gap.
		if (!perEnrolment.isGreaterThan(Money.ZERO)) {
			return null;
		}
		// Rounds up. Example: fixed -1000 and 300 per enrolment gives 1000/300 = 3.33, so 4
		// enrolments.
		return fixed.negate().toBigDecimal().divide(perEnrolment.toBigDecimal(), 0, RoundingMode.CEILING).intValue();
	}

	private static String enrolmentsText(Integer enrolments, String purpose) {
		// Example texts: null gives "Enrolments can't cover all costs.", 1 gives "1 enrolment to
		// cover all costs." and 0 gives "0 enrolments to ...".
		if (enrolments == null) {
			return "Enrolments can't " + purpose + ".";
		}
		return enrolments + (enrolments == 1 ? " enrolment" : " enrolments") + " to " + purpose + ".";
	}

	// ------ key value coding

	private Integer getStatus() {
		// Cancelled wins over the other flags; a null isActive reads as disabled, and a null
		// isShownOnWeb as not on the web.
		if (Boolean.TRUE.equals(getIsCancelled())) {
			return STATUS_CANCELLED;
		}
		if (!Boolean.TRUE.equals(getIsActive())) {
			return STATUS_ENROLMENT_DISABLED;
		}
		return Boolean.TRUE.equals(getIsShownOnWeb()) ? STATUS_ENROLMENT_ENABLED_AND_WEB : STATUS_ENROLMENT_ENABLED;
	}

	private void setStatus(Integer status) {
		// The three enrolment statuses set isActive and isShownOnWeb but leave isCancelled as it
		// is, so a cancelled class still reads back as cancelled. STATUS_CANCELLED sets only
		// isCancelled, and any other value, null included, changes nothing.
		if (STATUS_ENROLMENT_DISABLED.equals(status)) {
			setIsActive(false);
			setIsShownOnWeb(false);
		} else if (STATUS_ENROLMENT_ENABLED.equals(status)) {
			setIsActive(true);
			setIsShownOnWeb(false);
		} else if (STATUS_ENROLMENT_ENABLED_AND_WEB.equals(status)) {
			setIsActive(true);
			setIsShownOnWeb(true);
		} else if (STATUS_CANCELLED.equals(status)) {
			setIsCancelled(true);
		}
	}

	private BigDecimal getClassroomHours() {
		BigDecimal hours = BigDecimal.ZERO;
		for (Session session : getSessions()) {
			if (session.getStartDatetime() != null && session.getEndDatetime() != null) {
				// Each session's length is turned into hours to two places, rounded half up,
				// before summing: 90 minutes gives 1.50 and 20 minutes 0.33. Sessions missing
				// either time add nothing, and deleted sessions are counted.
				long millis = session.getEndDatetime().getTime() - session.getStartDatetime().getTime();
				hours = hours.add(BigDecimal.valueOf(millis).divide(BigDecimal.valueOf(3600000L), 2, RoundingMode.HALF_UP));
			}
		}
		return hours;
	}

	private String getTutorNames(boolean lastNamesOnly) {
		List<String> names = new ArrayList<>();
		for (Tutor tutor : getTutors()) {
			Contact contact = tutor.getContact();
			if (contact != null) {
				// Tutors without a contact are skipped. The abridged form uses last names, and a
				// null one joins as an empty string; the full form puts the first name first.
				names.add(lastNamesOnly ? contact.getLastName() : contact.getName(true));
			}
		}
		return StringUtils.join(names, ", ");
	}

	@Override
	public Object getValueForKey(String key) {
		// A null key returns null without reaching the parent.
		if (key == null) {
			return null;
		}
		switch (key) {
		case STATUS_PROP:
			return getStatus();
		case UNIQUE_CODE_PROP:
			return getUniqueCode();
		case FULL_NAME_PROP:
			// The course name, a space and the unique code in brackets, e.g. "Drawing (ABC-3)";
			// without a course only "(-3)".
			return (getCourse() == null ? "" : StringUtils.defaultString(getCourse().getName()) + " ") + "(" + getUniqueCode() + ")";
		case FEE_WITH_TAX_PROP:
		case SUMMARY_FEE_PROP:
			return getFeeIncGst();
		case PLACES_LEFT_PROP:
			return getPlacesLeft();
		case ENROLMENTS_COUNT_PROP:
		case SUCCESS_AND_QUEUED_COUNT_PROP:
			return getValidEnrolmentCount();
		case SESSIONS_COUNT_PROP:
			return getSessions().size();
		case DISPLAYABLE_START_DATE_PROP:
			return getDisplayableStartDate();
		case DISPLAYABLE_END_DATE_PROP:
			return getEndDateTime() == null ? "" : DateFormatter.formatDate(getEndDateTime());
		case TUTOR_NAMES_ABRIDGED_PROP:
			return getTutorNames(true);
		case SUMMARY_TUTOR_PROP:
		case TUTOR_NAMES_PROP:
			return getTutorNames(false);
		case CANCELLED_STRING_PROP:
			return Boolean.TRUE.equals(getIsCancelled()) ? "This class has been cancelled." : "";
		case ROOM_CAPACITY_PROP:
			return getRoom() == null || getRoom().getSeatedCapacity() == null ? "" : "Room capacity " + getRoom().getSeatedCapacity();
		case CLASSROOM_HOURS_PROP:
			return getClassroomHours();
		case TIMETABLE_SUMMARY_PROP:
			int sessions = getSessions().size();
			// Counts every session, but only sessions with both times add hours; e.g. three 2-hour
			// sessions give "3 sessions, 6.00 hours".
			return sessions == 0 ? "No sessions" : sessions + (sessions == 1 ? " session, " : " sessions, ") + getClassroomHours() + " hours";
		case UNIQUE_SESSION_MODULES_PROP:
			List<Module> modules = new ArrayList<>();
			List<SessionModule> uniqueSessionModules = new ArrayList<>();
			// Keeps the first session module seen for each distinct module, giving one entry per
			// module in session order.
			for (SessionModule sessionModule : getSessionModules()) {
				if (sessionModule.getModule() != null && !modules.contains(sessionModule.getModule())) {
					modules.add(sessionModule.getModule());
					uniqueSessionModules.add(sessionModule);
				}
			}
			return uniqueSessionModules;
		case OUTCOMES_PROP:
			List<Outcome> outcomes = new ArrayList<>();
			// Only enrolments that hold a place contribute outcomes.
			for (Enrolment enrolment : getSuccessAndQueuedEnrolments()) {
				outcomes.addAll(enrolment.getOutcomes());
			}
			return outcomes;
		case SUMMARY_FEE_DISCOUNTS_PROP:
			List<String> names = new ArrayList<>();
			for (Discount discount : getDiscounts()) {
				names.add(discount.getName());
			}
			return names.isEmpty() ? "" : "Discounts: " + StringUtils.join(names, ", ");
		case NOMINAL_HOURS_PROP:
			BigDecimal nominal = BigDecimal.ZERO;
			if (getCourse() != null) {
				for (Module module : getCourse().getModules()) {
					// Sums the nominal hours of the course's modules, not of the sessions; modules
					// without hours add nothing.
					if (module.getNominalHours() != null) {
						nominal = nominal.add(module.getNominalHours());
					}
				}
			}
			return nominal;
		case STUDENT_CONTACT_HOURS_PROP:
			// Classroom hours times the successful and queued enrolments, e.g. 6.00 hours with 5
			// enrolments gives 30.00.
			return getClassroomHours().multiply(BigDecimal.valueOf(getValidEnrolmentCount()));
		case ENROLMENTS_TO_PROCEED_PROP:
			// Covers only running costs here; the profit key below counts sunk costs as well.
			return enrolmentsText(getEnrolmentsToCover(false), "cover the running costs");
		case ENROLMENTS_TO_PROFIT_PROP:
			return enrolmentsText(getEnrolmentsToCover(true), "cover all costs");
		default:
			// The text between the prefix and the next underscore names the estimate, and the rest
			// is the figure, e.g. "classBudget_budgeted_fee_income". An unknown estimate name
			// makes valueOf throw IllegalArgumentException; a key with no such underscore goes to
			// the parent.
			if (key.startsWith(BUDGET_PREFIX)) {
				String rest = key.substring(BUDGET_PREFIX.length());
				int split = rest.indexOf('_');
				if (split > 0) {
					return getBudgetFigure(rest.substring(split + 1), ClassCostService.Estimate.valueOf(rest.substring(0, split).toUpperCase()));
				}
			}
			return super.getValueForKey(key);
		}
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (STATUS_PROP.equals(key)) {
			// The status is not a stored field: the value is cast to Integer and spread over the
			// flags by setStatus.
			setStatus((Integer) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	public static Map<String, ?> getChoicesForKey(String key) {
		if (STATUS_PROP.equals(key)) {
			return classStatuses;
		}
		return null;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (key == null) {
			return null;
		}
		switch (key) {
		case STATUS_PROP:
		case PLACES_LEFT_PROP:
		case ENROLMENTS_COUNT_PROP:
		case SUCCESS_AND_QUEUED_COUNT_PROP:
		case SESSIONS_COUNT_PROP:
			return Integer.class;
		case FEE_WITH_TAX_PROP:
		case SUMMARY_FEE_PROP:
			return Money.class;
		case CLASSROOM_HOURS_PROP:
		case NOMINAL_HOURS_PROP:
		case STUDENT_CONTACT_HOURS_PROP:
			return BigDecimal.class;
		// Collection keys report their element type: Outcome for the outcomes and SessionModule
		// for the unique session modules.
		case OUTCOMES_PROP:
			return Outcome.class;
		case SUMMARY_FEE_DISCOUNTS_PROP:
		case ENROLMENTS_TO_PROCEED_PROP:
		case ENROLMENTS_TO_PROFIT_PROP:
			return String.class;
		case UNIQUE_SESSION_MODULES_PROP:
			return SessionModule.class;
		case UNIQUE_CODE_PROP:
		case FULL_NAME_PROP:
		case DISPLAYABLE_START_DATE_PROP:
		case DISPLAYABLE_END_DATE_PROP:
		case TUTOR_NAMES_ABRIDGED_PROP:
		case SUMMARY_TUTOR_PROP:
		case TUTOR_NAMES_PROP:
		case CANCELLED_STRING_PROP:
		case ROOM_CAPACITY_PROP:
		case TIMETABLE_SUMMARY_PROP:
			return String.class;
		default:
			// Every budget key is Money; any other key is typed by the generated class.
			return key.startsWith(BUDGET_PREFIX) ? Money.class : _CourseClass.getDataTypeForKey(key);
		}
	}

	@Override
	public String getShortRecordDescription() {
		return "class " + getUniqueCode();
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.COURSE_CLASS;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		addToAttachmentRelations((CourseClassAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((CourseClassAttachmentRelation) relation);
	}

	/**
	 * The wage costs of this class that payslips are generated from.
	 */
	@Override
	public java.util.Collection<IPayrollCosting> payslipCostings(java.util.Date until) {
		return ClassCost.wages(getCosts());
	}

	/**
	 * Fails without a course or a code: the class list, title and unique code are built from them.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		// A result that already records this object as validated for CourseClass returns at once,
		// so the checks and their failures aren't added twice.
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, CourseClass.class)) {
			return;
		}
		super.validateForSave(result);
		if (getCourse() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, COURSE.getName(), "You must enter a course for this class."));
		}
		// A blank or whitespace-only code fails just like a missing one.
		if (StringUtils.trimToNull(getCode()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, CODE.getName(), "You must enter a class code."));
		}
	}
}
