package ish.oncourse.cayenne;

import ish.common.types.EnrolmentStatus;
import ish.oncourse.cayenne.glue._Student;
import ish.persistence.CommonExpressionFactory;
import ish.util.UsiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.exp.Property;

/**
 * The student role of a contact. Students are tagged through their contact.
 */
public class Student extends _Student implements Taggable {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * Find keys computed from a student's concessions and enrolments.
	 */
	public static final String FIND_CURRENT_CONCESSION_PROP = "find_prop_with_current_concession";
	public static final String FIND_EXPIRED_CONCESSION_PROP = "find_prop_with_expired_concession";
	public static final String FIND_CLASS_CODE_PROP = "find_prop_enroled_in_class_code";
	public static final String FIND_COURSE_CODE_PROP = "find_prop_enroled_in_course_code";
	public static final String FIND_COURSE_NAME_PROP = "find_prop_enroled_in_course_name";
	public static final String FIND_LAST_ENROLLED_PROP = "find_prop_last_enrolled";
	public static final String FIND_NUMBER_OF_ENROLMENTS_PROP = "find_prop_number_of_enrolments";
	public static final String FIND_HAS_EMAIL_PROP = "find_prop_has_email";

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getFeeHelpEligible() == null) {
			setFeeHelpEligible(Boolean.FALSE);
		}
		if (getIsOverseasClient() == null) {
			setIsOverseasClient(Boolean.FALSE);
		}
	}

	public Contact getContact_2() {
		return getContact();
	}

	/**
	 * @param pathToStudent the path from the searched entity to the student
	 * @return expression matching students with a successful enrolment in a class that has not ended yet; its joins are
	 *         outer, so that ORed with other filters it keeps the records without enrolments
	 */
	public static Expression getCurrentlyEnrolledStudentsExpression(Property<Student> pathToStudent) {
		Property<List<Enrolment>> enrolments = pathToStudent.outer().dot(ENROLMENTS).outer();
		return enrolments.dot(Enrolment.STATUS).eq(EnrolmentStatus.SUCCESS)
				.andExp(enrolments.dot(Enrolment.COURSE_CLASS).outer().dot(CourseClass.END_DATE_TIME).gte(new Date()));
	}

	/**
	 * @return the successful enrolments of the student
	 */
	public List<Enrolment> getValidEnrolments() {
		List<Enrolment> result = new ArrayList<>();
		for (Enrolment enrolment : getEnrolments()) {
			if (EnrolmentStatus.SUCCESS.equals(enrolment.getStatus())) {
				result.add(enrolment);
			}
		}
		return result;
	}

	public int getWaitingListCount() {
		return getWaitingLists().size();
	}

	/**
	 * @return true if the USI is set and passes the USI check digit
	 */
	public boolean isValidUSI() {
		return UsiUtil.validateKey(getUsi());
	}

	/**
	 * @param includePriorLearning whether the outcomes recorded as prior learning are included
	 * @return the outcomes of the student's enrolments (and prior learning)
	 */
	public List<Outcome> getOutcomes(boolean includePriorLearning) {
		List<Outcome> result = new ArrayList<>();
		for (Enrolment enrolment : getEnrolments()) {
			result.addAll(enrolment.getOutcomes());
		}
		if (includePriorLearning) {
			for (PriorLearning priorLearning : getPriorLearnings()) {
				result.addAll(priorLearning.getOutcomes());
			}
		}
		return result;
	}

	/**
	 * The choices of the "Still at school" box of the contact window's VET tab.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		return IS_STILL_AT_SCHOOL.getName().equals(key) ? YesNoOptions : null;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (FIND_CURRENT_CONCESSION_PROP.equals(key) || FIND_EXPIRED_CONCESSION_PROP.equals(key) || FIND_HAS_EMAIL_PROP.equals(key)) {
			return Boolean.class;
		} else if (FIND_CLASS_CODE_PROP.equals(key) || FIND_COURSE_CODE_PROP.equals(key) || FIND_COURSE_NAME_PROP.equals(key)) {
			return String.class;
		} else if (FIND_LAST_ENROLLED_PROP.equals(key) || FIND_NUMBER_OF_ENROLMENTS_PROP.equals(key)) {
			return Integer.class;
		}
		return _Student.getDataTypeForKey(key);
	}

	/**
	 * The find expression of a key computed from a student's concessions and enrolments.
	 *
	 * @param key the key on the student
	 * @param pathToStudent the path from the searched entity to the student, ending with a dot (empty for students)
	 * @return the expression, or null for a key without one of its own
	 */
	static Expression createExpressionForKey(String key, String pathToStudent, Object condition, Object value) {
		String enrolments = pathToStudent + ENROLMENTS.getName() + ".";
		String concessions = pathToStudent + CONCESSIONS.getName() + ".";
		Date today = CommonExpressionFactory.previousMidnight(new Date());
		if (FIND_CURRENT_CONCESSION_PROP.equals(key) || FIND_EXPIRED_CONCESSION_PROP.equals(key)) {
			Expression expression = ExpressionFactory.noMatchExp(concessions + StudentConcession.ID.getName(), null);
			if (FIND_CURRENT_CONCESSION_PROP.equals(key)) {
				expression = expression.andExp(ExpressionFactory.matchExp(concessions + StudentConcession.EXPIRES_ON.getName(), null)
						.orExp(ExpressionFactory.greaterOrEqualExp(concessions + StudentConcession.EXPIRES_ON.getName(), today)));
			} else {
				expression = expression.andExp(ExpressionFactory.lessExp(concessions + StudentConcession.EXPIRES_ON.getName(), today));
			}
			return "BOOLEAN_TRUE".equals(value) ? expression : expression.notExp();
		} else if (FIND_CLASS_CODE_PROP.equals(key)) {
			String code = value == null ? "" : value.toString();
			int dash = code.lastIndexOf('-');
			if (dash > 0) {
				return ExpressionFactory.matchExp(enrolments + "courseClass.course.code", code.substring(0, dash))
						.andExp(CommonExpressionFactory.createExpression(null, enrolments + "courseClass.code", condition, code.substring(dash + 1)));
			}
			return CommonExpressionFactory.createExpression(null, enrolments + "courseClass.code", condition, value);
		} else if (FIND_COURSE_CODE_PROP.equals(key)) {
			return CommonExpressionFactory.createExpression(null, enrolments + "courseClass.course.code", condition, value);
		} else if (FIND_COURSE_NAME_PROP.equals(key)) {
			return CommonExpressionFactory.createExpression(null, enrolments + "courseClass.course.name", condition, value);
		} else if (FIND_LAST_ENROLLED_PROP.equals(key) && value instanceof Number) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(today);
			calendar.add(Calendar.DAY_OF_MONTH, -((Number) value).intValue());
			Date day = calendar.getTime();
			Date nextDay = CommonExpressionFactory.nextMidnight(day);
			String createdOn = enrolments + Enrolment.CREATED_ON.getName();
			if ("NUMBER_<".equals(condition)) {
				return ExpressionFactory.greaterOrEqualExp(createdOn, nextDay);
			} else if ("NUMBER_>".equals(condition)) {
				return ExpressionFactory.lessExp(createdOn, day);
			}
			Expression onDay = ExpressionFactory.greaterOrEqualExp(createdOn, day).andExp(ExpressionFactory.lessExp(createdOn, nextDay));
			return "NUMBER_<>".equals(condition) ? onDay.notExp() : onDay;
		}
		return null;
	}

	@Override
	public List<Tag> getTags() {
		return getContact() == null ? Collections.<Tag>emptyList() : getContact().getTags();
	}

	@Override
	public String getShortRecordDescription() {
		return getContact() == null ? null : getContact().getName(true);
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		addToAttachmentRelations((StudentAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((StudentAttachmentRelation) relation);
	}
}
