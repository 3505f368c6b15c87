/*
 * Discount entity that fills defaults on creation, exposes its class links as a list of course
 * classes, and checks whether a student meets its restrictions. Class links are
 * DiscountCourseClass join records: getCourseClasses reads through them, addToCourseClasses
 * creates one in the discount's object context, and removeFromCourseClasses deletes matching ones.
 * isStudentEligibile applies the postcode, age, concession and membership rules in turn and
 * returns false at the first one that fails. getValueForKey and getDataTypeForKey answer the
 * courseClasses key themselves before falling back to the generated keys.
 */
package ish.oncourse.cayenne;

import ish.common.types.DiscountType;
import ish.math.Money;
import ish.oncourse.cayenne.glue._Discount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This is subclass of the _Discount generated class {@link _Discount}.
 */
public class Discount extends _Discount implements DiscountInterface {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	/**
	 * Key for the derived class list; it is not a generated property, so both key lookups below
	 * answer it before delegating.
	 */
	public static final String COURSE_CLASSES = "courseClasses";

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		// Each default applies only where the field is still null, so values set earlier are kept.
		if (getDiscountType() == null) {
			setDiscountType(DiscountType.PERCENT);
		}
		if (getCombinationType() == null) {
			setCombinationType(Boolean.FALSE);
		}
		if (getDiscountDollar() == null) {
			setDiscountDollar(Money.ZERO);
		}
	}

	/**
	 * @return the classes this discount is offered on
	 */
	public List<CourseClass> getCourseClasses() {
		List<CourseClass> result = new ArrayList<>();
		// Join records without a class are skipped; the list is built anew on each call, so
		// changing it does not change the links.
		for (DiscountCourseClass discountClass : getDiscountCourseClasses()) {
			if (discountClass.getCourseClass() != null) {
				result.add(discountClass.getCourseClass());
			}
		}
		return result;
	}

	/**
	 * Offers this discount on the class, once.
	 */
	public void addToCourseClasses(CourseClass courseClass) {
		// Null and already-linked classes are ignored; the check uses CourseClass equality.
		if (courseClass == null || getCourseClasses().contains(courseClass)) {
			return;
		}
		// The join record is created in this discount's context, so the discount must already be
		// registered in one.
		DiscountCourseClass discountClass = getObjectContext().newObject(DiscountCourseClass.class);
		discountClass.setDiscount(this);
		discountClass.setCourseClass(courseClass);
	}

	/**
	 * Stops offering this discount on the class and deletes the link.
	 */
	public void removeFromCourseClasses(CourseClass courseClass) {
		// Iterates over a copy because clearing the discount on a join record updates the
		// discount's list during the loop.
		for (DiscountCourseClass discountClass : new ArrayList<>(getDiscountCourseClasses())) {
			if (courseClass != null && courseClass.equals(discountClass.getCourseClass())) {
				discountClass.setDiscount(null);
				getObjectContext().deleteObjects(discountClass);
			}
		}
	}

	/**
	 * @return the postcodes of the student postcode restriction, which lists them separated by
	 *         commas or spaces
	 */
	public List<String> getStudentPostcodes() {
		List<String> result = new ArrayList<>();
		if (getStudentPostcode() != null) {
			// Splits on runs of commas and whitespace, so "2000, 2010  3000" gives three
			// postcodes; a leading separator yields an empty first token, dropped below.
			for (String postcode : getStudentPostcode().split("[,\\s]+")) {
				if (!postcode.isEmpty()) {
					result.add(postcode);
				}
			}
		}
		return result;
	}

	/**
	 * @return true if the student meets every restriction of this discount: postcode, age,
	 *         concession and membership
	 */
	public boolean isStudentEligibile(Student student) {
		Contact contact = student == null ? null : student.getContact();
		if (!getStudentPostcodes().isEmpty()) {
			// The student's postcode is trimmed but compared case-sensitively; no contact or
			// postcode fails the rule.
			if (contact == null || contact.getPostcode() == null || !getStudentPostcodes().contains(contact.getPostcode().trim())) {
				return false;
			}
		}
		// The age rule is an operator, a space, then a number; "< 18" rejects a student aged 18
		// because years >= limit. Text without an inner space sets no rule, an operator other than
		// < or > rejects no one, and a non-numeric limit throws NumberFormatException.
		if (getStudentAge() != null && getStudentAge().trim().indexOf(' ') > 0) {
			String age = getStudentAge().trim();
			String op = age.substring(0, age.indexOf(' '));
			int limit = Integer.parseInt(age.substring(age.indexOf(' ') + 1).trim());
			if (contact == null || contact.getBirthDate() == null) {
				return false;
			}
			int years = ageOn(contact.getBirthDate(), new Date());
			if ("<".equals(op) && years >= limit || ">".equals(op) && years <= limit) {
				return false;
			}
		}
		// One matching concession suffices; a concession with no expiry never expires, and one
		// expiring before now does not count.
		if (!getDiscountConcessionTypes().isEmpty()) {
			boolean holds = false;
			if (student != null) {
				for (StudentConcession concession : student.getConcessions()) {
					for (DiscountConcessionType type : getDiscountConcessionTypes()) {
						if (type.getConcessionType() != null && type.getConcessionType().equals(concession.getConcessionType())
								&& (concession.getExpiresOn() == null || concession.getExpiresOn().after(new Date()))) {
							holds = true;
						}
					}
				}
			}
			if (!holds) {
				return false;
			}
		}
		// Needs an active, unexpired Membership item whose product is one of this discount's
		// membership products.
		if (!getDiscountMemberships().isEmpty()) {
			boolean member = false;
			if (contact != null) {
				for (ProductItem item : contact.getProductItems()) {
					for (DiscountMembership membership : getDiscountMemberships()) {
						if (item instanceof Membership && item.isActiveStatus() && !item.isExpired()
								&& membership.getMembershipProduct() != null && membership.getMembershipProduct().equals(item.getProduct())) {
							member = true;
						}
					}
				}
			}
			if (!member) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whole years between the dates: a year difference of 20 with the birth day not yet reached in
	 * that month gives 19.
	 */
	private static int ageOn(Date birthDate, Date day) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthDate);
		Calendar now = Calendar.getInstance();
		now.setTime(day);
		int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			years--;
		}
		return years;
	}

	@Override
	public Object getValueForKey(String key) {
		if (COURSE_CLASSES.equals(key)) {
			return getCourseClasses();
		}
		return super.getValueForKey(key);
	}

	/**
	 * Reports CourseClass, the element type, for the list-valued courseClasses key.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (COURSE_CLASSES.equals(key)) {
			return CourseClass.class;
		}
		return _Discount.getDataTypeForKey(key);
	}

}
