package ish.oncourse.cayenne;

import ish.payroll.IPayrollCosting;
import ish.payroll.IPayrollGenerating;
import ish.common.types.AttachmentSpecialType;
import ish.math.Money;
import ish.messaging.IContact;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._Contact;
import ish.persistence.CommonExpressionFactory;
import ish.util.DateFormatter;
import ish.validation.ValidationFailure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class Contact extends _Contact implements IPayrollGenerating, IContact, ContactInterface, CalendarEnabled, Notable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys computed from the contact: its name last name first, its name first name first, and the total it owes.
	 */
	public static final String FULL_NAME_PROP = "full_name";
	public static final String CONTACT_NAME_PROP = "contactName";
	public static final String TOTAL_OWING_PROP = "total_owing";
	public static final String TYPE_PROP = "type_prop";
	public static final String SHORT_BIRTH_DATE_PROP = "short_birth_date";

	/**
	 * Whether the contact is to get the message being written by email, sms or post; ticked for every contact until unticked,
	 * not stored.
	 */
	public static final String WILL_RECEIVE_EMAIL_PROP = "willReceiveEmail";
	public static final String WILL_RECEIVE_SMS_PROP = "willReceiveSms";
	public static final String WILL_RECEIVE_POST_PROP = "willReceivePost";

	/**
	 * Find keys: the age in years.
	 */
	public static final String FIND_AGE_PROP = "find_prop_age";

	public static final Set<String> allPropertyKeys;

	static {
		Set<String> keys = new LinkedHashSet<>(_PropertyKeys);
		Collections.addAll(keys, FULL_NAME_PROP, CONTACT_NAME_PROP, TOTAL_OWING_PROP, TYPE_PROP, SHORT_BIRTH_DATE_PROP, WILL_RECEIVE_EMAIL_PROP,
				WILL_RECEIVE_SMS_PROP, WILL_RECEIVE_POST_PROP);
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	/**
	 * A delivery status (email, post or sms) at or above this value means messages of that kind can't reach the contact.
	 */
	public static final int DELIVERY_IMPOSSIBLE = 6;

	private static final Map<String, Boolean> GENDERS = new LinkedHashMap<>();

	static {
		GENDERS.put("Male", Boolean.TRUE);
		GENDERS.put("Female", Boolean.FALSE);
	}

	/**
	 * The choices of the gender box of the contact window.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		return IS_MALE.getName().equals(key) ? GENDERS : null;
	}

	private transient Boolean willReceiveEmail = Boolean.TRUE;
	private transient Boolean willReceiveSms = Boolean.TRUE;
	private transient Boolean willReceivePost = Boolean.TRUE;

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsCompany() == null) {
			setIsCompany(Boolean.FALSE);
		}
		if (getIsStudent() == null) {
			setIsStudent(Boolean.FALSE);
		}
		if (getIsTutor() == null) {
			setIsTutor(Boolean.FALSE);
		}
		if (getAllowEmail() == null) {
			setAllowEmail(Boolean.TRUE);
		}
		if (getAllowPost() == null) {
			setAllowPost(Boolean.TRUE);
		}
		if (getAllowSms() == null) {
			setAllowSms(Boolean.TRUE);
		}
		if (getDeliveryStatusEmail() == null) {
			setDeliveryStatusEmail(0);
		}
		if (getDeliveryStatusPost() == null) {
			setDeliveryStatusPost(0);
		}
		if (getDeliveryStatusSms() == null) {
			setDeliveryStatusSms(0);
		}
	}

	/**
	 * Marks the contact a student; taking the role on gives the contact a student record if it has none, and dropping it
	 * removes a student record that was never saved.
	 */
	@Override
	public void setIsStudent(Boolean isStudent) {
		super.setIsStudent(isStudent);
		if (getObjectContext() == null) {
			return;
		}
		if (Boolean.TRUE.equals(isStudent) && getStudent() == null) {
			setStudent(getObjectContext().newObject(Student.class));
		} else if (Boolean.FALSE.equals(isStudent) && getStudent() != null && getStudent().isNewRecord()) {
			Student student = getStudent();
			setStudent(null);
			getObjectContext().deleteObjects(student);
		}
	}

	/**
	 * Marks the contact a tutor; taking the role on gives the contact a tutor record if it has none, and dropping it removes a
	 * tutor record that was never saved.
	 */
	@Override
	public void setIsTutor(Boolean isTutor) {
		super.setIsTutor(isTutor);
		if (getObjectContext() == null) {
			return;
		}
		if (Boolean.TRUE.equals(isTutor) && getTutor() == null) {
			setTutor(getObjectContext().newObject(Tutor.class));
		} else if (Boolean.FALSE.equals(isTutor) && getTutor() != null && getTutor().isNewRecord()) {
			Tutor tutor = getTutor();
			setTutor(null);
			getObjectContext().deleteObjects(tutor);
		}
	}

	/**
	 * @param firstNameFirst "John Smith" when true, "Smith, John" when false; a company is its (last) name
	 * @return the name of the contact
	 */
	public String getName(boolean firstNameFirst) {
		String first = StringUtils.trimToNull(getFirstName());
		String last = StringUtils.trimToEmpty(getLastName());
		if (Boolean.TRUE.equals(getIsCompany()) || first == null) {
			return last;
		}
		return firstNameFirst ? first + " " + last : last + ", " + first;
	}

	/**
	 * @return the name, last name first
	 */
	public String getName() {
		return getName(false);
	}

	/**
	 * @return first, middle and last name; a company's name
	 */
	public String getFullName() {
		if (Boolean.TRUE.equals(getIsCompany())) {
			return StringUtils.trimToEmpty(getLastName());
		}
		StringBuilder result = new StringBuilder();
		for (String part : new String[] { getFirstName(), getMiddleName(), getLastName() }) {
			if (StringUtils.isNotBlank(part)) {
				if (result.length() > 0) {
					result.append(' ');
				}
				result.append(part.trim());
			}
		}
		return result.toString();
	}

	/**
	 * @return the street on the first line, then suburb, state and postcode; blank parts are left out
	 */
	public String getAddress() {
		StringBuilder result = new StringBuilder();
		if (StringUtils.isNotBlank(getStreet())) {
			result.append(getStreet().trim());
		}
		StringBuilder line = new StringBuilder();
		for (String part : new String[] { getSuburb(), getState(), getPostcode() }) {
			if (StringUtils.isNotBlank(part)) {
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(part.trim());
			}
		}
		if (line.length() > 0) {
			if (result.length() > 0) {
				result.append('\n');
			}
			result.append(line);
		}
		return result.toString();
	}

	/**
	 * @return age in whole years today, or null without a birth date
	 */
	public Integer getAge() {
		if (getBirthDate() == null) {
			return null;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(getBirthDate());
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * Splits a name typed as "last, first" or "first last" (the last name being everything after the first space).
	 *
	 * @return first name and last name; a single word is a last name, with an empty first name
	 */
	public static String[] splitName(String name) {
		String value = StringUtils.trimToEmpty(name);
		int comma = value.indexOf(',');
		if (comma >= 0) {
			return new String[] { value.substring(comma + 1).trim(), value.substring(0, comma).trim() };
		}
		int space = value.indexOf(' ');
		if (space >= 0) {
			return new String[] { value.substring(0, space).trim(), value.substring(space + 1).trim() };
		}
		return new String[] { "", value };
	}

	/**
	 * Builds the quick search for contacts by name: a company whose name starts with the text, or a person whose last name
	 * (and first name, if the text has two parts, see {@link #splitName(String)}) start with the parts of the text.
	 *
	 * @param searchString the text typed
	 * @param pathToContact the path from the searched entity to its contact, or null when contacts are searched
	 */
	public static Expression createNameExpressionToSearchContacts(String searchString, String pathToContact) {
		String prefix = StringUtils.isBlank(pathToContact) ? "" : pathToContact + ".";
		String value = StringUtils.trimToEmpty(searchString);
		if (value.isEmpty()) {
			return ExpressionFactory.expTrue();
		}
		String[] names = splitName(value);
		Expression companyExp = ExpressionFactory.matchExp(prefix + IS_COMPANY.getName(), true)
				.andExp(ExpressionFactory.likeIgnoreCaseExp(prefix + LAST_NAME.getName(), value + "%"));
		Expression personExp = ExpressionFactory.likeIgnoreCaseExp(prefix + LAST_NAME.getName(), names[1] + "%");
		if (!names[0].isEmpty()) {
			personExp = personExp.andExp(ExpressionFactory.likeIgnoreCaseExp(prefix + FIRST_NAME.getName(), names[0] + "%"));
		}
		return companyExp.orExp(personExp);
	}

	/**
	 * A company can't be a student.
	 */
	public boolean canAddStudentRole() {
		return !Boolean.TRUE.equals(getIsCompany());
	}

	/**
	 * The student role can be dropped while no enrolment, application, certificate, prior learning or waiting list refers to
	 * the student.
	 */
	public boolean canRemoveStudentRole() {
		Student student = getStudent();
		return student == null || (student.getEnrolments().isEmpty() && student.getApplications().isEmpty()
				&& student.getCertificates().isEmpty() && student.getPriorLearnings().isEmpty() && student.getWaitingLists().isEmpty());
	}

	/**
	 * A company can't be a tutor.
	 */
	public boolean canAddTutorRole() {
		return !Boolean.TRUE.equals(getIsCompany());
	}

	/**
	 * The tutor role can be dropped while the tutor has no class roles and no sessions.
	 */
	public boolean canRemoveTutorRole() {
		Tutor tutor = getTutor();
		return tutor == null || (tutor.getCourseClassRoles().isEmpty() && tutor.getSessions().isEmpty());
	}

	/**
	 * @return the invoices with money owing to the college
	 */
	public List<Invoice> getOwingInvoices() {
		List<Invoice> result = new ArrayList<>();
		for (Invoice invoice : getInvoices()) {
			if (invoice.getAmountOwing() != null && invoice.getAmountOwing().compareTo(Money.ZERO) > 0) {
				result.add(invoice);
			}
		}
		return result;
	}

	/**
	 * @return the invoices not paid off exactly: owing to the college or in credit
	 */
	public List<Invoice> getUnbalancedInvoices() {
		List<Invoice> result = new ArrayList<>();
		for (Invoice invoice : getInvoices()) {
			if (invoice.getAmountOwing() != null && invoice.getAmountOwing().compareTo(Money.ZERO) != 0) {
				result.add(invoice);
			}
		}
		return result;
	}

	/**
	 * @return the sum owing on all the contact's invoices (negative when in credit)
	 */
	public Money getTotalOwing() {
		Money total = Money.ZERO;
		for (Invoice invoice : getInvoices()) {
			if (invoice.getAmountOwing() != null) {
				total = total.add(invoice.getAmountOwing());
			}
		}
		return total;
	}

	/**
	 * @return the memberships the contact holds
	 */
	public List<Membership> getMemberships() {
		List<Membership> result = new ArrayList<>();
		for (ProductItem item : getProductItems()) {
			if (item instanceof Membership) {
				result.add((Membership) item);
			}
		}
		return result;
	}

	/**
	 * @return the document attached to the contact as its profile picture, or null
	 */
	public Document getProfilePicture() {
		for (ContactAttachmentRelation relation : getAttachmentRelations()) {
			if (AttachmentSpecialType.PROFILE_PICTURE.equals(relation.getSpecialType()) && !relation.getIsDeleted()) {
				return relation.getDocument();
			}
		}
		return null;
	}

	@Override
	public Expression getSessionsExpression() {
		return Session.TUTORS.dot(Tutor.CONTACT).eq(this);
	}

	@Override
	public String calendarTitle() {
		return getName(true);
	}

	@Override
	public List<UnavailableRule> getUnavailableRules() {
		List<UnavailableRule> rules = new ArrayList<>();
		for (ContactUnavailableRuleRelation relation : getUnavailableRuleRelations()) {
			rules.add(relation.getRule());
		}
		return rules;
	}

	@Override
	public String getShortRecordDescription() {
		return getName(true);
	}

	@Override
	public Object getValueForKey(String key) {
		if (FULL_NAME_PROP.equals(key)) {
			return getName(false);
		} else if (CONTACT_NAME_PROP.equals(key)) {
			return getName(true);
		} else if (TOTAL_OWING_PROP.equals(key)) {
			return getTotalOwing();
		} else if (TYPE_PROP.equals(key)) {
			return getTypeIcon();
		} else if (SHORT_BIRTH_DATE_PROP.equals(key)) {
			return getBirthDate() == null ? null : new SimpleDateFormat(DateFormatter.FORMAT_DATE_DD_MMM_YY).format(getBirthDate());
		} else if (WILL_RECEIVE_EMAIL_PROP.equals(key)) {
			return getWillReceiveEmail();
		} else if (WILL_RECEIVE_SMS_PROP.equals(key)) {
			return getWillReceiveSms();
		} else if (WILL_RECEIVE_POST_PROP.equals(key)) {
			return getWillReceivePost();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (WILL_RECEIVE_EMAIL_PROP.equals(key)) {
			willReceiveEmail = (Boolean) value;
		} else if (WILL_RECEIVE_SMS_PROP.equals(key)) {
			willReceiveSms = (Boolean) value;
		} else if (WILL_RECEIVE_POST_PROP.equals(key)) {
			willReceivePost = (Boolean) value;
		} else {
			super.setValueForKey(key, value);
		}
	}

	public Boolean getWillReceiveEmail() {
		return willReceiveEmail;
	}

	public Boolean getWillReceiveSms() {
		return willReceiveSms;
	}

	public Boolean getWillReceivePost() {
		return willReceivePost;
	}

	private Icon getTypeIcon() {
		if (Boolean.TRUE.equals(getIsCompany())) {
			return IconStore.COMPANY_ICON;
		}
		boolean student = Boolean.TRUE.equals(getIsStudent());
		boolean tutor = Boolean.TRUE.equals(getIsTutor());
		if (student && tutor) {
			return IconStore.STUDENTTUTOR_ICON;
		}
		return student ? IconStore.STUDENT_ICON : tutor ? IconStore.TUTOR_ICON : IconStore.PERSON_ICON;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (FULL_NAME_PROP.equals(key) || CONTACT_NAME_PROP.equals(key) || SHORT_BIRTH_DATE_PROP.equals(key)) {
			return String.class;
		} else if (TYPE_PROP.equals(key)) {
			return Icon.class;
		} else if (WILL_RECEIVE_EMAIL_PROP.equals(key) || WILL_RECEIVE_SMS_PROP.equals(key) || WILL_RECEIVE_POST_PROP.equals(key)) {
			return Boolean.class;
		} else if (TOTAL_OWING_PROP.equals(key)) {
			return Money.class;
		} else if (FIND_AGE_PROP.equals(key)) {
			return Integer.class;
		}
		return _Contact.getDataTypeForKey(key);
	}

	/**
	 * Names sort by last name, then first name.
	 */
	public static List<Ordering> getOrderingsForKey(String key, Boolean ascending) {
		if (FULL_NAME_PROP.equals(key) || CONTACT_NAME_PROP.equals(key)) {
			SortOrder order = ascending ? SortOrder.ASCENDING_INSENSITIVE : SortOrder.DESCENDING_INSENSITIVE;
			return Arrays.asList(new Ordering(LAST_NAME.getName(), order), new Ordering(FIRST_NAME.getName(), order));
		} else if (SHORT_BIRTH_DATE_PROP.equals(key)) {
			return Collections.singletonList(new Ordering(BIRTH_DATE.getName(), ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
		}
		return null;
	}

	/**
	 * The find expressions of the keys computed from a contact or its student; other keys are left to the default (null).
	 */
	public static Expression createExpressionForKey(String key, Object condition, Object value) {
		if (FIND_AGE_PROP.equals(key)) {
			return createAgeExpression(BIRTH_DATE.getName(), condition, value);
		}
		if (key != null && key.startsWith(STUDENT.getName() + ".")) {
			Expression expression = Student.createExpressionForKey(key.substring(STUDENT.getName().length() + 1), STUDENT.getName() + ".", condition, value);
			if (expression != null) {
				return expression;
			}
		}
		return PersistentObject.createExpressionForKey(key, condition, value, Contact.class);
	}

	/**
	 * @param birthDatePath the path to the birth date
	 * @param condition NUMBER_=, NUMBER_<>, NUMBER_> or NUMBER_<, or ==null / !=null
	 * @param value the age in years
	 * @return expression comparing the age in whole years today with the value
	 */
	static Expression createAgeExpression(String birthDatePath, Object condition, Object value) {
		if (value == null || "==null".equals(condition)) {
			return ExpressionFactory.matchExp(birthDatePath, null);
		}
		if ("!=null".equals(condition)) {
			return ExpressionFactory.noMatchExp(birthDatePath, null);
		}
		int age = ((Number) value).intValue();
		// born after this day: younger than age; born on or before it: at least age
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -age);
		Date turnedAgeToday = CommonExpressionFactory.nextMidnight(calendar.getTime());
		calendar.add(Calendar.YEAR, -1);
		Date turnedAgePlusOneToday = CommonExpressionFactory.nextMidnight(calendar.getTime());
		Expression exactly = ExpressionFactory.greaterOrEqualExp(birthDatePath, turnedAgePlusOneToday)
				.andExp(ExpressionFactory.lessExp(birthDatePath, turnedAgeToday));
		if ("NUMBER_<".equals(condition)) {
			return ExpressionFactory.greaterOrEqualExp(birthDatePath, turnedAgeToday);
		} else if ("NUMBER_>".equals(condition)) {
			return ExpressionFactory.lessExp(birthDatePath, turnedAgePlusOneToday);
		} else if ("NUMBER_<>".equals(condition)) {
			return exactly.notExp();
		}
		return exactly;
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.CONTACT;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		addToAttachmentRelations((ContactAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((ContactAttachmentRelation) relation);
	}

	/**
	 * The wage costs of this tutor that payslips are generated from.
	 */
	@Override
	public java.util.Collection<IPayrollCosting> payslipCostings(java.util.Date until) {
		return ClassCost.wages(getClassCosts());
	}

	/**
	 * Fails without a last name (a company's name): the contact list and title show it.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, Contact.class)) {
			return;
		}
		super.validateForSave(result);
		if (StringUtils.trimToNull(getLastName()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, LAST_NAME.getName(),
					Boolean.TRUE.equals(getIsCompany()) ? "You must enter a company name." : "You must enter a last name."));
		}
	}
}
