/*
 * Keeps the data and business rules for one student's enrolment in a course class, on top of the
 * generated _Enrolment persistence base. It sets defaults on creation, validates before save and
 * refuses deletion. It also serves derived display values, choices, renderers, orderings and
 * search expressions keyed by property name. Setting the class on an unsaved enrolment copies
 * price, tax and accounts into its invoice line, and the discount accessors read and write that
 * same line. Bulk cancel and refund work through a list until the shared ValidationResult holds a
 * failure. A refund builds a credit-note invoice with negated amounts and an optional fee line,
 * then allocates a zero-amount contra payment across the payer's owing invoices.
 */
package ish.oncourse.cayenne;

import ish.common.types.AttendanceType;
import ish.common.types.ClassFundingSource;
import ish.common.types.ConfirmationStatus;
import ish.common.types.EnrolmentStatus;
import ish.common.types.EnrolmentVETFeeHelpStatus;
import ish.common.types.PaymentSource;
import ish.common.types.PaymentStatus;
import ish.common.types.StudyReason;
import ish.common.types.VETFeeExemptionType;
import ish.math.Money;
import ish.messaging.IEnrolment;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._Enrolment;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.MessageEditController;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.cell.TableCellRendererChoices;
import ish.persistence.CommonExpressionFactory;
import ish.util.AccountUtil;
import ish.util.DurationFormatter;
import ish.util.InvoiceUtil;
import ish.util.PaymentMethodUtil;
import ish.util.RuntimeUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Enrolment extends _Enrolment implements IEnrolment, Notable
{
	private final static long	serialVersionUID	= 1L;
	private final static Logger logger = LogManager.getLogger();

	public Enrolment()
	{
		super();
	}

	/**
	 * Keys for derived values that getValueForKey computes on each call rather than reading from a
	 * stored column.
	 */
	public final static String STATUS_STRING = "status_string";
	public final static String CREATED_ON_DAY_OF_YEAR_PROPERTY = "createdOnDayOfYearProperty";
	public final static String ATTENDANCE_PERCENT = "attendance_percent";
	public final static String ATTENDANCE_PERCENT_ICON = "attendance_percent_icon";

	/**
	 * Attendance icons returned by getValueForKey: below 70 percent, from 70 up to 79 percent, and
	 * 80 percent or more.
	 */
	public static final ImageIcon ATTENDANCE_UNDER_70 = ResourcesUtil.imageIcon("/resources/images/entity/attendance/under70.png");
	public static final ImageIcon ATTENDANCE_UNDER_80 = ResourcesUtil.imageIcon("/resources/images/entity/attendance/over70.png");
	public static final ImageIcon ATTENDANCE_OVER_80 = ResourcesUtil.imageIcon("/resources/images/entity/attendance/over80.png");
	
	/**
	 * Property key whose reads and writes go to the invoice line's discount including tax, not to
	 * a field of this object.
	 */
	public final static String DISCOUNT = "discount_prop";

	/**
	 * The generated property keys followed by "invoiceLine" and DISCOUNT, in insertion order,
	 * wrapped read-only.
	 */
	public final static Set<String> allPropertyKeys;
	
	/**
	 * Filled the first time getCreatedOnDayOfYearProperty is called and never reset, so later
	 * changes to createdOn are not reflected.
	 */
	private Integer createdOnDayOfYearProperty;
	
	static {
		Set<String> propkeys = new LinkedHashSet<String>(_PropertyKeys);
		propkeys.add("invoiceLine");
		propkeys.add(DISCOUNT);
		allPropertyKeys = Collections.unmodifiableSet(propkeys);
	}

	/**
	 * Stops before the next enrolment as soon as vr holds any failure, including one present
	 * before the call, so the list may be only partly processed. Progress is i*100/size with a
	 * zero-based i: for 4 enrolments it reports 0, 25, 50 and 75 percent. progressBar must be
	 * non-null here.
	 */
	public static List<Enrolment> cancelEnrolments(List<Enrolment> enrolments, ValidationResult vr, ProgressComponent progressBar)
	{
		List<Enrolment> cancelledEnrolments = new ArrayList<Enrolment>();
		for (int i = 0; i < enrolments.size() && !vr.hasFailures(); i++)
		{
			Enrolment enr = enrolments.get(i);
			if (enr.cancel(vr))
				cancelledEnrolments.add(enr);
			progressBar.setProgress(i * 100 / enrolments.size(), String.format("Done %d of %d enrolments", i, enrolments.size()));
		}
		return cancelledEnrolments;
	}

	/**
	 * Same stop-on-failure loop as cancelEnrolments, but each step builds a credit note, and
	 * progressBar may be null. The fee, tax and account are applied to every enrolment in the
	 * list.
	 */
	public static List<Enrolment> refundEnrolments(List<Enrolment> enrolments, boolean sendCreditNoteEmail, Money fee, Tax tax, Account account,
			ValidationResult vr, ProgressComponent progressBar)
	{
		List<Enrolment> refundedEnrolments = new ArrayList<Enrolment>();
		for (int i = 0; i < enrolments.size() && !vr.hasFailures(); i++)
		{
			Enrolment enr = enrolments.get(i);
			if (enr.refund(sendCreditNoteEmail, fee, tax, account, vr))
				refundedEnrolments.add(enr);
			if (progressBar != null)
				progressBar.setProgress(i * 100 / enrolments.size(), String.format("Done %d of %d enrolments", i, enrolments.size()));
		}
		return refundedEnrolments;
	}

	/**
	 * Only an enrolment in SUCCESS status becomes CANCELLED, and true means its status changed.
	 * Invoices are left as they are and nothing is added to result.
	 */
	private boolean cancel(org.apache.cayenne.validation.ValidationResult result)
	{
		if (!EnrolmentStatus.SUCCESS.equals(getStatus()))
			return false;
		else
		{
			setStatus(EnrolmentStatus.CANCELLED);
			return true;
		}
	}

	// used for getting user friendly strings from enrolment status
	private static final Map<String, EnrolmentStatus> Statuses;

	static
	{
		Map<String, EnrolmentStatus> statuses = new LinkedHashMap<String, EnrolmentStatus>();
		statuses.put(EnrolmentStatus.SUCCESS.getDisplayName(), EnrolmentStatus.SUCCESS);
		statuses.put(EnrolmentStatus.QUEUED.getDisplayName(), EnrolmentStatus.QUEUED);
		statuses.put(EnrolmentStatus.FAILED.getDisplayName(), EnrolmentStatus.FAILED);
		statuses.put(EnrolmentStatus.FAILED_NO_PLACES.getDisplayName(), EnrolmentStatus.FAILED_NO_PLACES);
		statuses.put(EnrolmentStatus.CANCELLED.getDisplayName(), EnrolmentStatus.CANCELLED);
		statuses.put(EnrolmentStatus.REFUNDED.getDisplayName(), EnrolmentStatus.REFUNDED);
		statuses.put(EnrolmentStatus.IN_TRANSACTION.getDisplayName(), EnrolmentStatus.IN_TRANSACTION);
		statuses.put(EnrolmentStatus.NEW.getDisplayName(), EnrolmentStatus.NEW);
		Statuses = Collections.unmodifiableMap(statuses);
	}

	/**
	 * Returns null for any key other than "status" and "source"; getDefaultRendererForKey relies
	 * on this for its two choice renderers.
	 */
	public static Map<String, ?> getChoicesForKey(String key)
	{
		if ("status".equals(key))
			return getStatuses();
		if ("source".equals(key))
			return PaymentInterface.SOURCES;
		return null;
	}

	/**
	 * The attendance percent is typed String because getValueForKey returns it as text such as
	 * "85%".
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (ATTENDANCE_PERCENT.equals(key)) {
			return String.class;
		}else if(ATTENDANCE_PERCENT_ICON.equals(key)) {
			return Icon.class;
		}else{
			return _Enrolment.getDataTypeForKey(key);
		}
	}
	
	private static Map<String, EnrolmentStatus> getStatuses()
	{
		return Statuses;
	}

	/**
	 * Returns false with no failure for any status other than SUCCESS. Without an invoice line it
	 * records a failure on the status field and returns false. Otherwise it creates the
	 * credit-note invoice, copying billing and shipping addresses, notes, debtors account and
	 * contact from the invoiced one, dated and due today. It is marked NOT_SENT only when an email
	 * is wanted.
	 */
	private boolean refund(boolean sendCreditNoteEmail, Money cancellationFee, Tax tax, Account account,
			org.apache.cayenne.validation.ValidationResult result)
	{
		if (!EnrolmentStatus.SUCCESS.equals(getStatus()))
			return false;

		if (getInvoiceLine() == null)
		{
			result.addFailure(ValidationFailure.validationFailure(this, STATUS.getName(), "The enrolment is not related to any invoice."));
			return false;
		}

		// generating credit note

		InvoiceLine invoiceLineToRefund = getInvoiceLine();
		Invoice invoiceToRefund = invoiceLineToRefund.getInvoice_2();
		Invoice refundInvoice = (Invoice) getObjectContext().newObject(Invoice.class);
		refundInvoice.setConfirmationStatus(sendCreditNoteEmail ? ConfirmationStatus.NOT_SENT : ConfirmationStatus.DO_NOT_SEND);
		refundInvoice.setBillToAddress(invoiceToRefund.getBillToAddress());
		refundInvoice.setDescription("Refund for enrolment : " + invoiceLineToRefund.getDescription());
		NoteUtil.copyNotes(invoiceToRefund, refundInvoice, InvoiceNoteRelation.class);
		refundInvoice.setPublicNotes(invoiceToRefund.getPublicNotes());
		refundInvoice.setShippingAddress(invoiceToRefund.getShippingAddress());
		refundInvoice.setInvoiceDate(new Date());
		refundInvoice.setDateDue(new Date());
		refundInvoice.setDebtorsAccount(invoiceToRefund.getDebtorsAccount());
		refundInvoice.setContact(invoiceToRefund.getContact_2());

		// The overload below marks the enrolment REFUNDED and adds the negated lines. Amounts
		// owing are then recalculated on both invoices so the allocation below sees the new
		// balances.
		refund(cancellationFee, tax, account, result, invoiceToRefund, refundInvoice);
		InvoiceUtil.updateAmountOwing(invoiceToRefund);
		InvoiceUtil.updateAmountOwing(refundInvoice);

		// generating and allocating contra amount
		
		PaymentIn contraPayment = (PaymentIn) getObjectContext().newObject(PaymentIn.class);
		contraPayment.setPayer(invoiceToRefund.getContact_2());
		SetPaymentMethod.valueOf(PaymentMethodUtil.getCONTRAPaymentMethods(getObjectContext(), PaymentMethod.class), contraPayment).set();
		contraPayment.setSource(PaymentSource.SOURCE_ONCOURSE);
		contraPayment.setStatus(PaymentStatus.SUCCESS);
		contraPayment.setAmount(Money.ZERO);

		// Puts the refunded invoice first, then the contact's other owing invoices, then the
		// credit note. The invoice is removed before being inserted at index 0, so it never
		// appears twice.
		ArrayList<InvoiceInterface> invoices = new ArrayList<InvoiceInterface>();
		invoices.addAll(invoiceToRefund.getContact_2().getOwingInvoices());
		if (invoices.contains(invoiceToRefund))
			invoices.remove(invoiceToRefund);
		invoices.add(0, invoiceToRefund);
		if (!invoices.contains(refundInvoice))
			invoices.add(refundInvoice);

		// Passes a zero amount, so the contra payment brings in no new money. How the balances are
		// matched across the ordered list is left to InvoiceUtil.
		InvoiceUtil.allocateMoneyToInvoices(Money.ZERO, invoices, contraPayment, new ArrayList<>());

		return true;
	}

	/**
	 * Unlike the private refund, this returns nothing and silently ignores an enrolment whose
	 * status is not SUCCESS. The status changes to REFUNDED before the lines are built. The credit
	 * line copies accounts, tax, title, unit and sort order, and negates each per-unit amount at
	 * quantity 1.00. For example, price 100.00, discount 10.00 and tax 9.00 become -100.00, -10.00
	 * and -9.00.
	 */
	public void refund(Money cancellationFee, Tax tax, Account account,
			org.apache.cayenne.validation.ValidationResult result, Invoice invoiceToRefund, Invoice refundInvoice)
	{
		if (!EnrolmentStatus.SUCCESS.equals(getStatus()))
			return;

		if (getInvoiceLine() == null)
		{
			result.addFailure(ValidationFailure.validationFailure(this, STATUS.getName(), "The enrolment is not related to any invoice."));
			return;
		}

		setStatus(EnrolmentStatus.REFUNDED);

		// generating credit note invoice line

		InvoiceLine invoiceLineToRefund = getInvoiceLine();
		InvoiceLine refundInvoiceLine = (InvoiceLine) getObjectContext().newObject(InvoiceLine.class);
		refundInvoiceLine.setAccount(invoiceLineToRefund.getAccount());
		refundInvoiceLine.setPrepaidFeesAccount(invoiceLineToRefund.getPrepaidFeesAccount());
		refundInvoiceLine.setDescription("Refund for enrolment : " + invoiceLineToRefund.getDescription());
		refundInvoiceLine.setInvoice(refundInvoice);
		refundInvoiceLine.setSortOrder(getInvoiceLine().getSortOrder());
		refundInvoiceLine.setTitle(invoiceLineToRefund.getTitle());
		refundInvoiceLine.setUnit(invoiceLineToRefund.getUnit());
		refundInvoiceLine.setQuantity(new BigDecimal("1.00"));
		refundInvoiceLine.setTax(invoiceLineToRefund.getTax_2());
		refundInvoiceLine.setPriceEachExTax(invoiceLineToRefund.getPriceEachExTax().negate());
		refundInvoiceLine.setDiscountEachExTax(invoiceLineToRefund.getDiscountEachExTax().negate());
		refundInvoiceLine.setTaxEach(invoiceLineToRefund.getTaxEach().negate());

		// A fee line is added only for a strictly positive fee, and it books to the given account.
		// When tax is null the RuntimeException is thrown after the fee line has already been
		// created in the context. The tax is brought into the line's own context before it is
		// assigned.
		if (cancellationFee != null && Money.ZERO.isLessThan(cancellationFee))
		{
			InvoiceLine cancelaltionFeeLine = (InvoiceLine) getObjectContext().newObject(InvoiceLine.class);
			cancelaltionFeeLine.setAccount(account);
			cancelaltionFeeLine.setPrepaidFeesAccount(invoiceLineToRefund.getPrepaidFeesAccount());
			cancelaltionFeeLine.setDescription("Cancellation fee for enrolment : " + invoiceLineToRefund.getDescription());
			cancelaltionFeeLine.setInvoice(refundInvoice);
			cancelaltionFeeLine.setSortOrder(getInvoiceLine().getSortOrder());
			cancelaltionFeeLine.setTitle("Cancellation fee");
			cancelaltionFeeLine.setUnit("");
			cancelaltionFeeLine.setQuantity(new BigDecimal("1.00"));
			if (tax == null)
				throw new RuntimeException("no tax set");
			cancelaltionFeeLine.setTax((Tax) cancelaltionFeeLine.getObjectContext().localObject(tax));
			cancelaltionFeeLine.setPriceEachExTax(cancellationFee);
			cancelaltionFeeLine.setDiscountEachExTax(Money.ZERO);
		}

		// Problems are collected into result rather than thrown, so the caller decides whether to
		// commit. The student's contact is validated as well.
		this.validateForSave(result);
		refundInvoice.validateForSave(result);
		refundInvoiceLine.validateForSave(result);
		getStudent().getContact_2().validateForSave(result);
	}

	/**
	 * Returns the outcome only when exactly one matches the module; no match or several matches
	 * both give null.
	 */
	public Outcome getOutcomeForModule(Module aModule)
	{
		Expression anExpression = ExpressionFactory.matchExp("module", aModule);
		List<Outcome> moduleOutcomes = anExpression.filterObjects(getOutcomes());
		if (moduleOutcomes.size() == 1)
			return moduleOutcomes.get(0);
		else
			return null;
	}

	/**
	 * Sets default values to new enrolment object.
	 */
	@Override
	public void onEntityCreation()
	{
		// Each default is applied only where the field is still null, so values set before
		// creation are kept.
		super.onEntityCreation();
		if (getSource() == null)
			setSource(PaymentSource.SOURCE_ONCOURSE);
		if (getStatus() == null)
			setStatus(EnrolmentStatus.NEW);
		if (getEligibilityExemptionIndicator() == null)
			setEligibilityExemptionIndicator(Boolean.FALSE);
		if (getVetIsFullTime() == null)
			setVetIsFullTime(Boolean.FALSE);
		if (getVetFeeIndicator() == null)
			setVetFeeIndicator(Boolean.FALSE);
		if (getStudyReason() == null)
			setStudyReason(StudyReason.STUDY_REASON_NOT_STATED);
		if (getVetFeeExemptionType() == null)
			setVetFeeExemptionType(VETFeeExemptionType.UNSET);
		// Help is requested only when both the student is fee-help eligible and the class is a
		// fee-help class. validateForSave rejects any status other than NOT_ELIGIBLE when either
		// of these is false.
		if (getStudent() != null && getCourseClass() != null && getStudent().getFeeHelpEligible() && getCourseClass().getFeeHelpClass()) {
			setFeeHelpStatus(EnrolmentVETFeeHelpStatus.HELP_REQUESTED);
		}

		if (getConfirmationStatus() == null) {
			setConfirmationStatus(ConfirmationStatus.NOT_SENT);
		}

		if (getFeeHelpAmount() == null) {
			setFeeHelpAmount(Money.ZERO);
		}
	}

	@Override
	public void onEntityModification()
	{
		super.onEntityModification();
	}	

	@Override
	public void setCourseClass(CourseClass courseClass) {
		// Brings the class into this enrolment's context, so the relationship never links objects
		// from two contexts.
		if (courseClass != null && getContext() != courseClass.getContext())
			courseClass = (CourseClass) getContext().localObject(courseClass);	
		
		if (courseClass != null)
			/* make sure existent loaded */
			courseClass.getEnrolments().size();
		
		super.setCourseClass(courseClass);
		// Re-prices the invoice line from the new class; this has effect only while the enrolment
		// is unsaved.
		updateInvoiceLine();
	}


	/**
	 * Acts only when an invoice line exists and the enrolment is NEW, so a saved enrolment keeps
	 * the amounts it was invoiced at. With a class, the line takes quantity 1, the class tax, fee
	 * ex GST, income account and the default prepaid fees account. With no class, tax, price and
	 * account are cleared.
	 */
	public void updateInvoiceLine() {
		logger.debug("updating invoice lines");
		if (getInvoiceLine() != null && this.getPersistenceState() == PersistenceState.NEW) {
			getInvoiceLine().setQuantity(BigDecimal.ONE);
			if (getCourseClass() != null) {
				getInvoiceLine().setTax(getCourseClass().getTax_2());
				getInvoiceLine().setPriceEachExTax(getCourseClass().getFeeExGst());
				getInvoiceLine().setSortOrder(InvoiceLine.SORT_ORDER_ENROLMENT);
				getInvoiceLine().setAccount(getCourseClass().getIncomeAccount());
				try {
					getInvoiceLine().setPrepaidFeesAccount(
							AccountUtil.getDefaultPrepaidFeesAccount(getContext(), Account.class));
				} catch (Exception somethingHappenedToDefaultFeesAccount) {
					// the invoice line keeps its current prepaid fees account
				}
			} else {
				getInvoiceLine().setTax(null);
				getInvoiceLine().setPriceEachExTax(null);
				getInvoiceLine().setAccount(null);
			}
			updateInvoiceLineDescriptionData();
		}
	}

	/**
	 * Needs a non-null invoice line, and does nothing unless student, class and course are all
	 * present. It gives a title such as "<name> enrolled in <code>" and a description of "<code>
	 * <course name>", plus a discount suffix. The countdown puts a comma only between names:
	 * discounts A and B give " (discounts applied:A, B)". With no discount records but a non-zero
	 * discount ex tax, the suffix reads Manual.
	 */
	public void updateInvoiceLineDescriptionData() {
		if (getStudent() != null && getCourseClass() != null && getCourseClass().getCourse() != null) {
			StringBuilder title = new StringBuilder();
			title.append(getStudent().getContact_2().getName(true)).append(" enrolled in ")
			.append(getCourseClass().getUniqueCode());
			getInvoiceLine().setTitle(title.toString());

			StringBuilder description = new StringBuilder();
			description.append(getCourseClass().getUniqueCode()).append(" ").append(getCourseClass().getCourse().getName());
			if (!getInvoiceLine().getInvoiceLineDiscounts().isEmpty()) {
				int disocuntsApplied = getInvoiceLine().getInvoiceLineDiscounts().size();
				if (disocuntsApplied == 1) {
					description.append(" (discount applied:");
				} else {
					description.append(" (discounts applied:");
				}
				for (InvoiceLineDiscount ild : getInvoiceLine().getInvoiceLineDiscounts()) {
					description.append(ild.getDiscount().getName());
					if (--disocuntsApplied > 0) {
						description.append(", ");
					}
				}
				description.append(")");

			} else if (!Money.ZERO.equals(getInvoiceLine().getDiscountEachExTax())) {
				description.append(" (discount applied: ").append("Manual").append(")");
			}
			
			getInvoiceLine().setDescription(description.toString());
		}	
	}
	

	/**
	 * checks validation of enrolment object.
	 */
	@Override
	public void validateForSave(org.apache.cayenne.validation.ValidationResult result)
	{
		// When the project's ValidationResult reports this object as already validated for
		// Enrolment, nothing is checked again, so repeated calls on one result do not add the same
		// failures twice.
		if ((result instanceof ValidationResult) && ((ValidationResult) result).isValidated(this, Enrolment.class))
			return;
		// The training contract ID and client ID must be filled or empty together, and an empty
		// string counts as missing. Each missing side is reported against its own field.
		if (getVetClientID() != null && getVetClientID().length() > 0 &&
				(getVetTrainingContractID() == null || getVetTrainingContractID().length() == 0)) {
			result.addFailure(ValidationFailure.validationFailure(this, VET_TRAINING_CONTRACT_ID.getName(),
					"If you enter data in either the Training Contract ID or the Training Contract Client ID, then you must fill out both."));
		}
		if (getVetTrainingContractID() != null && getVetTrainingContractID().length() > 0 &&
			(getVetClientID() == null || getVetClientID().length() == 0)) {
			result.addFailure(ValidationFailure.validationFailure(this, VET_CLIENT_ID.getName(),
					"If you enter data in either the Training Contract ID or the Training Contract Client ID, then you must fill out both."));
		}
		
		super.validateForSave(result);
		// make sure we set mandatory fields
		if (getStudent() == null)
			result.addFailure(ValidationFailure.validationFailure(this, STUDENT.getName(), "You must enter a student for this enrolment."));
		else if (getCourseClass()!=null && isSuccessfullOrQueued() && isDuplicateEnroment())
		{
			// The duplicate query runs only when a student and class are set and the status is
			// null, SUCCESS or QUEUED.
			result.addFailure(ValidationFailure.validationFailure(this, COURSE_CLASS.getName(),
					"Student " + getStudent().getContact_2().getName(false) + " is already enrolled in course " + getCourseClass().getCourse().getName() + " ( class code : "
							+ getCourseClass().getUniqueCode() + ")"));
		}

		// The fee, places, cancelled and active checks apply only to a new record. A saved
		// enrolment is not rejected later when the class fills up, is cancelled or is deactivated.
		// A negative places-left count means the class is over capacity.
		if (getCourseClass() == null)
			result.addFailure(ValidationFailure.validationFailure(this, COURSE_CLASS.getName(), "You must enter a class for this enrolment."));
		else if (isNewRecord())
		{
			if (getCourseClass().getFeeIncGst().compareTo(getDiscount()) < 0)
				result.addFailure(ValidationFailure.validationFailure(this, DISCOUNT, "Discount cannot be greater than the fee."));
			if (getCourseClass().getPlacesLeft() < 0)
				result.addFailure(ValidationFailure.validationFailure(this, COURSE_CLASS.getName(), "This enrolment cannot be processed since there are not enough places left in the class."));
			if (getCourseClass().getIsCancelled())
				result.addFailure(ValidationFailure.validationFailure(this, COURSE_CLASS.getName(), "This enrolment cannot be processed since you cannot enrol in a cancelled class."));
			if (!getCourseClass().getIsActive())
				result.addFailure(ValidationFailure.validationFailure(this, COURSE_CLASS.getName(), "Enrolments for this class are currently disabled."));
		}
		// A null code is allowed; otherwise it must lie in 1 to 99 inclusive, so 0 and 100 both
		// fail.
		if (getStudentIndustryANZSICCode() != null && (getStudentIndustryANZSICCode() > 99 || getStudentIndustryANZSICCode() < 1)) {
			result.addFailure(ValidationFailure.validationFailure(this, STUDENT_INDUSTRY_ANZSICCODE.getName(), "Status code must be between 1-99."));
		}
		// Unless both the student and the class are fee-help eligible, the help status must be
		// null or NOT_ELIGIBLE.
		if (getStudent() != null && getCourseClass() != null &&
				(!getStudent().getFeeHelpEligible() || !getCourseClass().getFeeHelpClass()) &&
			 (getFeeHelpStatus() != null && !EnrolmentVETFeeHelpStatus.NOT_ELIGIBLE.equals(getFeeHelpStatus()))) {
			result.addFailure(ValidationFailure.validationFailure(this, FEE_HELP_STATUS.getName(), "Enrolment VET FEE HELP status must be not eligible."));

		}

	}

	/**
	 * A null status counts as successful or queued, so an enrolment with no status is still
	 * checked for duplicates.
	 */
	public boolean isSuccessfullOrQueued() {
		return getStatus() == null || getStatus().equals(EnrolmentStatus.SUCCESS) || getStatus().equals(EnrolmentStatus.QUEUED);
	}

	/**
	 * enrollment can'be deleted.
	 */
	public void validateForDelete(ValidationResult result)
	{
		// Always adds a failure, whatever the state. The new Exception is logged only so the log
		// holds the stack trace of the caller.
		super.validateForDelete(result);
		// an attempt to delete an enrolment is always reported as a failure
		result.addFailure(ValidationFailure.validationFailure(this, "createdOn", "Enrolments cannot be deleted."));
		logger.error("Attempt to delete un-deletable record.", new Exception());
	}

	/**
	 * enrollment can'be deleted.
	 */
	@Override
	public boolean canBeDeletedFromDatabase()
	{
		return false;
	}

	/**
	 * Sets the discount on the invoice line and turns a contact given as student into its student record.
	 */
	@Override
	public void setValueForKey(String key, Object value)
	{
		// A DISCOUNT value must be a Money and is ignored when there is no invoice line. A Contact
		// given as student is ignored if it is a company. Otherwise it is flagged as a student
		// when needed, and its student record is stored in place of the contact. All other keys go
		// to the base class.
		if (DISCOUNT.equals(key)) {
			if (getInvoiceLine() != null) {
				getInvoiceLine().setDiscountEachIncTax((Money)value);
			}
		} else if ("student".equals(key) && value instanceof Contact) {
			Contact contact = (Contact) value;
			if (contact.getIsCompany())
				return;
			if (!contact.getIsStudent()) {
				contact.setIsStudent(Boolean.TRUE);
			}
			super.setValueForKey(key, contact.getStudent());
		} else
			super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key)
	{
		switch (key) {
		case DISCOUNT:
			return getDiscount();
		case STATUS_STRING:
			return getStatusString();
		case ATTENDANCE_PERCENT:
			// A percent of 85 is returned as the text "85%"; null stays null when no session
			// counts.
			Integer percent = getAttendancePercent();
			if (percent == null)
				return null;
			return getAttendancePercent() + "%";
		case ATTENDANCE_PERCENT_ICON:
			Integer iconType = getAttendancePercent();
			if (iconType == null)
				return null;

			// For example, 69 gives the under-70 icon, 75 gives ATTENDANCE_UNDER_80 and 80 gives
			// the over-80 icon.
			if (iconType < 70)
				return ATTENDANCE_UNDER_70;
			else if (iconType < 80)
				return ATTENDANCE_UNDER_80;
			else
				return ATTENDANCE_OVER_80;
		case CREATED_ON_DAY_OF_YEAR_PROPERTY:
			// Uses the default time zone and calendar, and needs createdOn to be non-null, because
			// Calendar.setTime rejects null.
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTime(getCreatedOn());
			return currentCalendar.get(Calendar.DAY_OF_YEAR);

		case "is_successfull_or_queued":
			return isSuccessfullOrQueued();

		default:
			return super.getValueForKey(key);
		}
	}

	/**
	 * Does nothing when there is no invoice line.
	 */
	public void addDiscount(Discount discount) {
		if (getInvoiceLine() != null) {
			getInvoiceLine().addToDiscounts(discount);
		}
	}

	public void removeAllDiscounts() {
		if (getInvoiceLine() != null) {
			// Iterates over a copy, so the loop does not walk a list that the removals may change.
			List<Discount> discounts = new ArrayList<>(getInvoiceLine().getDiscountsAttempted());
			for (Discount d : discounts) {
				getInvoiceLine().removeFromDiscounts(d);
			}
		}
	}

	/**
	 * Zero without an invoice line, so the fee comparison in validateForSave still works for an
	 * unlinked enrolment.
	 */
	public Money getDiscount() {
		if (getInvoiceLine() != null) {
			return getInvoiceLine().getDiscountEachIncTax();
		} else {
			return Money.ZERO;
		}
	}

	public Money getDiscountExTax() {
		if (getInvoiceLine() != null) {
			return getInvoiceLine().getDiscountEachExTax();
		} else {
			return Money.ZERO;
		}
	}

	public static TableCellRenderer getDefaultRendererForKey(String key)
	{
		if ("status".equals(key))
		{
			return new TableCellRendererChoices(getChoicesForKey("status"));
		}
		else if ("source".equals(key))
		{
			return new TableCellRendererChoices(getChoicesForKey("source"));
		}
		else
			return PersistentObject.getDefaultRendererForKey(key);
	}

	/**
	 * The fee column sorts by fee ex GST. The class code sorts by course code then class code, and
	 * the full name by last name then first name, both ignoring case. Unknown keys return null.
	 */
	public static List<Ordering> getOrderingsForKey(String key, Boolean ascending)
	{
		switch (key) {
		case "courseClass.fee_with_tax":
			return Collections.singletonList(new Ordering("courseClass.feeExGst",
					ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
		case "courseClass.uniqueCode":
			ArrayList<Ordering> orderings = new ArrayList<Ordering>();
			orderings.add(new Ordering("courseClass.course.code",
					ascending ? SortOrder.ASCENDING_INSENSITIVE : SortOrder.DESCENDING_INSENSITIVE));
			orderings.add(new Ordering("courseClass.code",
					ascending ? SortOrder.ASCENDING_INSENSITIVE : SortOrder.DESCENDING_INSENSITIVE));
			return orderings;
		case "student.contact.full_name":
			ArrayList<Ordering> result = new ArrayList<Ordering>();
			result.add(new Ordering("student.contact.lastName", ascending ? SortOrder.ASCENDING_INSENSITIVE : SortOrder.DESCENDING_INSENSITIVE));
			result.add(new Ordering("student.contact.firstName", ascending ? SortOrder.ASCENDING_INSENSITIVE : SortOrder.DESCENDING_INSENSITIVE));
			return result;
		
		// if we sort by status row we sort by status and end date of class
		// we sort by end date as well because we want to group all the enrolments that have the same status
		case STATUS_STRING:
			// The class end date sorts in the opposite direction to the status.
			return Arrays.asList(new Ordering("status", ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING),
					new Ordering("courseClass.endDateTime",
							ascending ? SortOrder.DESCENDING : SortOrder.ASCENDING));

		default:
			return null;
		}
	}

	/**
	 * Any condition not handled below falls through to the generic expression built against
	 * Student.class.
	 */
	public static Expression createExpressionForKey(String key, Object condition, Object value)
	{
		switch (key) {
			case "student.find_prop_has_email":
				String path = "student.contact.email";
				// Needs a non-null value. True matches an email containing "@"; false and null
				// both match a missing email.
				if (value.equals("BOOLEAN_TRUE")) {
					return ExpressionFactory.likeExp(path, "%@%");
				} else if (value.toString().equals("BOOLEAN_FALSE")) {
					return ExpressionFactory.matchExp(path, null);
				} else if (value.toString().equals("BOOLEAN_NULL")) {
					return ExpressionFactory.matchExp(path, null);
				}
				break;
			case "student.contact.postcode":
				path = "student.contact.postcode";
				// Contains, ends and begins are case-insensitive LIKE patterns, while = and <>
				// compare exactly.
				if (condition.equals("STRING_CONTAINS"))
					return ExpressionFactory.likeIgnoreCaseExp(path, "%" + value + "%");
				else if (condition.equals("STRING_ENDS"))
					return ExpressionFactory.likeIgnoreCaseExp(path, "%" + value);
				else if (condition.equals("STRING_="))
					return ExpressionFactory.matchExp(path, value);
				else if (condition.equals("STRING_<>"))
					return ExpressionFactory.noMatchExp(path, value);
				else if (condition.equals("STRING_BEGINS"))
					return ExpressionFactory.likeIgnoreCaseExp(path, value + "%");
				else if (condition.equals("==null"))
					return ExpressionFactory.matchExp(path, null);
				else if (condition.equals("!=null"))
					return ExpressionFactory.noMatchExp(path, null);
				else
					break;
			case "courseClass.feeExGst":
				path = "courseClass.feeExGst";
				if (condition.equals("NUMBER_>"))
					return ExpressionFactory.greaterExp(path, value);
				else if (condition.equals("NUMBER_<"))
					return ExpressionFactory.lessExp(path, value);
				else if (condition.equals("NUMBER_="))
					return ExpressionFactory.matchExp(path, value);
				else if (condition.equals("NUMBER_<>"))
					return ExpressionFactory.noMatchExp(path, value);
				else if (condition.equals("!=null"))
					return ExpressionFactory.noMatchExp(path, null);
				else if (condition.equals("==null"))
					return ExpressionFactory.matchExp(path, null);
				else
					break;
			case "student.contact.find_prop_age":
				// Age is turned into birth-date limits. date is today minus N years; for N = 30 it
				// is the same calendar day 30 years ago.
				path = "student.contact.birthDate";
				GregorianCalendar gc = new GregorianCalendar();

				// With no age given, NUMBER_= and ==null match a missing birth date, and any other
				// condition matches a present one.
				if (value == null) {
					if (condition.equals("NUMBER_=") || condition.equals("==null")) {
						return ExpressionFactory.matchExp(path, null);
					}
					return ExpressionFactory.noMatchExp(path, null);
				}

				gc.add(GregorianCalendar.YEAR, 0 - ((Integer)value).intValue());
				Date date = gc.getTime();

				if (condition.equals("NUMBER_<")) {
					// Younger than N: born no earlier than the last instant of the day N years
					// ago.
					return ExpressionFactory.greaterOrEqualExp(path, CommonExpressionFactory.nextMidnightMinusOne(date));

				} else if (condition.equals("NUMBER_>")) {
					// Older than N: born before the midnight that ends the day N+1 years ago.
					GregorianCalendar c = new GregorianCalendar();
					c.setTime(date);
					c.add(GregorianCalendar.YEAR, -1);
					return ExpressionFactory.lessExp(path, CommonExpressionFactory.nextMidnight(c.getTime()));
				} else if (condition.equals("NUMBER_=")) {
					// Exactly N: born from the start of the day N+1 years ago up to, but not
					// including, the midnight after the day N years ago.
					GregorianCalendar c = new GregorianCalendar();
					c.setTime(date);
					c.add(GregorianCalendar.YEAR, -1);
					Date from = c.getTime();

					Expression exp = ExpressionFactory.greaterOrEqualExp(path, CommonExpressionFactory.previousMidnight(from));
					exp = exp.andExp(ExpressionFactory.lessExp(path, CommonExpressionFactory.nextMidnight(date)));
					return exp;
				} else if (condition.equals("NUMBER_<>")) {
					GregorianCalendar c = new GregorianCalendar();
					c.setTime(date);
					c.add(GregorianCalendar.YEAR, -1);
					Date from = c.getTime();

					Expression exp = ExpressionFactory.greaterOrEqualExp(path, CommonExpressionFactory.previousMidnight(date));
					exp = exp.orExp(ExpressionFactory.lessExp(path, CommonExpressionFactory.nextMidnight(from)));
					return exp;
				}
				break;

			case "courseClass.course.tag_find_prop":
			case "courseClass.tag_find_prop":
				Expression expression = null;
				// Both keys match a tag through an outer-join path, on the class's own tags or on
				// its course's tags.
				String keyPath = "courseClass.tag_find_prop".equals(key)
						? "courseClass.taggingRelations+.tag"
						: "courseClass.course.taggingRelations+.tag";
				expression = ExpressionFactory.matchExp(keyPath, value);
				return expression;
		}
		return PersistentObject.createExpressionForKey(key, condition, value, Student.class);
	}

	/**
	 * A SUCCESS enrolment whose class has already ended shows as "Complete". Any other status is
	 * shown by its display name, found by reverse lookup in the status map.
	 */
	private String getStatusString() {
		Date now = new Date();
		if (getCourseClass() != null && getCourseClass().getEndDateTime() != null
				&& getCourseClass().getEndDateTime().before(now)
				&& EnrolmentStatus.SUCCESS.equals(getStatus()))
			return "Complete";
		else
			return (String)getKeyForValue(getStatus(), getStatuses());
	}
	
	public boolean isInFinalStatus() 
	{
		return EnrolmentStatus.STATUSES_FINAL.contains(getStatus());
	}

	/**
	 * True when at least one outcome is linked to a module; an empty outcome list gives false.
	 */
	public boolean hasVETOutcomes() {
		List<Outcome> outcomes = getOutcomes();
		for(Outcome outcome: outcomes) {
			if(outcome.getModule() != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.ENROLMENT;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	/**
	 * Does nothing for a null list. Enrolments missing a student or class are skipped. Contacts
	 * may repeat, while each class is listed once, in HashSet order, which is not stable. With two
	 * classes the email lists one class per line between line separators. The SMS joins them with
	 * ", ", for example "Your enrolment for Art A1-1, Music M2-3 was cancelled."
	 */
	public static void sendEnrolmentCancelMessage(List<Enrolment> enrolments, ViewController controller)
	{
		if (enrolments != null)
		{
			List<Contact> contacts = new ArrayList<Contact>();
			Set<CourseClass> classes = new HashSet<CourseClass>();
			for (Enrolment enrolment : enrolments)
			{
				if (enrolment.getStudent() != null && enrolment.getCourseClass() != null)
				{
					contacts.add(enrolment.getStudent().getContact_2());
					classes.add(enrolment.getCourseClass());
				}
			}
			StringBuilder emailMessage = new StringBuilder();
			StringBuilder smsMessage = new StringBuilder();
			emailMessage.append("We are sorry to notify you that your enrolment in ");
			smsMessage.append("Your enrolment for ");
			if (classes.size() > 1)
				emailMessage.append(RuntimeUtil.LINE_SEPARATOR);
			for (Iterator<CourseClass> iter = classes.iterator(); iter.hasNext();)
			{
				CourseClass cclass = iter.next();
				StringBuilder classDescription = new StringBuilder();
				classDescription.append(cclass.getCourse().getName());
				classDescription.append(" ");
				classDescription.append(cclass.getCourse().getCode());
				classDescription.append("-");
				classDescription.append(cclass.getCode());
				emailMessage.append(classDescription.toString());
				smsMessage.append(classDescription.toString());
				if (iter.hasNext())
				{
					emailMessage.append(RuntimeUtil.LINE_SEPARATOR);
					smsMessage.append(", ");
				}
			}
			if (classes.size() > 1)
			{
				emailMessage.append(RuntimeUtil.LINE_SEPARATOR);
			}
			emailMessage.append(" has been cancelled. ");
			smsMessage.append(" was cancelled. ");
			// With no AVETMISS phone set, both texts ask the reader to contact the college without
			// giving a number.
			String phone = PreferenceController.getController().getAvetmissPhone();
			if (StringUtils.isEmpty(phone))
			{
				emailMessage.append("Please contact the college if you require further assistance.");
				smsMessage.append("Please contact the college for details.");
			} else
			{
				emailMessage.append("Please contact the college on ");
				emailMessage.append(phone);
				emailMessage.append(" if you require further assistance.");

				smsMessage.append("Call ");
				smsMessage.append(phone);
				smsMessage.append(" for further details.");
			}

			// The message editor works in a new dedicated context, separate from the one holding
			// these enrolments.
			MessageEditController mmc = new MessageEditController(controller,
					ContextManager.getNewDedicatedContext(), contacts);
			mmc.sendToSuppressed(true);
			mmc.sendEmailSubject("Your enrolment has been cancelled.");
			mmc.sendEmailMessage(emailMessage.toString());
			mmc.sendSMSMessage(smsMessage.toString());
		}
	}

	@Override
	public ClassFundingSource getFundingSource() {
		// The enrolment's own funding source takes priority, then the class's; null when neither
		// is set.
		ClassFundingSource result = super.getFundingSource();
		if (result != null)
			return result;
		if (getCourseClass() != null)
			return getCourseClass().getFundingSource();
		else
			return null;
	}


	/**
	 * Returns the attendance percentage for this enrolment, only including sessions that have already finished and
	 * have an attendance marking.
	 *
	 * @return Returns the attendance percentage as an integer
	 */
	public Integer getAttendancePercent() {
		double minutesPassed = 0.00;
		double minutesPresent = 0.00;
		Date now = new Date();
		for (Attendance a : getAttendances()) {
			// Only sessions that have ended and carry a marking other than UNMARKED count toward
			// the total.
			if (a.getSession().getEndDatetime().before(now) && a.getAttendanceType() != null && !AttendanceType.UNMARKED.equals(a.getAttendanceType())) {
				double sessionDuration = a.getSession().getDurationInMinutes().doubleValue();

				minutesPassed += sessionDuration;
				if (AttendanceType.ATTENDED.equals(a.getAttendanceType())) {
					minutesPresent += sessionDuration;
				} else if (AttendanceType.PARTIAL.equals(a.getAttendanceType())) {
					// A partial attendance with no minutes recorded adds its session to the total
					// but nothing to the time present, so it counts like an absence.
					Integer partialDuration = a.getDurationMinutes();
					if (partialDuration == null) {
						continue;
					}
					// Partial minutes are capped at the session length; 90 minutes in a 60-minute
					// session counts as 60.
					minutesPresent += partialDuration > sessionDuration ? sessionDuration : partialDuration;
				}
			}
		}
		if (minutesPassed == 0.00) {
			return null;
		}

		// For example, 60 minutes attended plus 30 minutes partial out of two 60-minute sessions
		// gives 90/120, which is 75. The cast drops the fraction, so 2 of 3 equal sessions gives
		// 66.
		return (int) (100.00 * minutesPresent/minutesPassed);
	}

	/**
	 * Returns the attendances for this enrolment, signifying the attendance for the student in this enrolment with all
	 * session of the class
	 *
	 * @return the list of Attendances
	 */
	public List<Attendance> getAttendances() {
		// Needs a course class. For each session it takes the first attendance whose student
		// equals this enrolment's student. When there is none, it creates a new UNMARKED
		// Attendance in this context, so calling this method adds uncommitted objects that a later
		// commit will save.
		List<Attendance> attendances = new ArrayList<>();
		if(getCourseClass().getSessions().isEmpty()) {
			return attendances;
		}

		for (Session s : getCourseClass().getSessions()) {
			Attendance attendance = null;
			//match attendance to student for this enrolment
			for(Attendance a : s.getAttendance()) {
				if (a.getStudent().equals(getStudent())) {
					attendance = a;
					break;
				}
			}

			if (attendance == null) {
				attendance = (Attendance) getContext().newObject(Attendance.class);
				attendance.setAttendanceType(AttendanceType.UNMARKED);
				attendance.setSession(s);
				attendance.setStudent(getStudent());
			}
			attendances.add(attendance);
		}
		return attendances;
	}

	/**
	 * Returns the minutes between two dates as a BigDecimal
	 *
	 * @param start Start date
	 * @param end End date
	 * @return Number of minutes between dates
	 */
	public BigDecimal getDurationInMinutes(Date start, Date end) {
		// Zero when either date is null; otherwise the parsed minutes are truncated to a whole
		// number.
		if (start == null || end == null) {
			return new BigDecimal("0");
		}
		return new BigDecimal(DurationFormatter.parseDurationInMinutes(start, end).intValue());
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// Any relation that is not an EnrolmentAttachmentRelation fails with a ClassCastException.
		addToAttachmentRelations((EnrolmentAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((EnrolmentAttachmentRelation) relation);
	}

	public Integer getCreatedOnDayOfYearProperty() {
		if (createdOnDayOfYearProperty == null) {
			createdOnDayOfYearProperty = (Integer) getValueForKey(CREATED_ON_DAY_OF_YEAR_PROPERTY);
		}
		return createdOnDayOfYearProperty;
	}
	
	public boolean isDuplicateEnroment()
	{
		// An unsaved student or class has no id to query by, so it never counts as a duplicate.
		if (getStudent() == null || getStudent().isNewRecord()) {
			return false;
		}

		if (getCourseClass() == null || getCourseClass().isNewRecord()) {
			return false;
		}

		SelectQuery<Enrolment> refreshQuery = SelectQuery.query(Enrolment.class);
		// The or-qualifier joins the null-status test before the student and class filters are
		// added. The query is therefore (status null or legit) and this student and this class.
		refreshQuery.andQualifier(Enrolment.STATUS.isNull());
		refreshQuery.orQualifier(Enrolment.STATUS.in(EnrolmentStatus.STATUSES_LEGIT));
		refreshQuery.andQualifier(Enrolment.STUDENT.dot(Student.ID).eq(getStudent().getId()));
		refreshQuery.andQualifier(Enrolment.COURSE_CLASS.dot(CourseClass.ID).eq(getCourseClass().getId()));

		List<Enrolment> enrolments = getObjectContext().select(refreshQuery);
		// A duplicate means some other matching row exists. A single row that is this enrolment is
		// not a duplicate, while one row belonging to another enrolment, or two rows, is.
		if (enrolments.size() == 0)
		{
			return false;
		}
		else if (enrolments.size() == 1 && enrolments.contains(this))
		{
			return false;
		}
		else
			return true;
	}


}
