/*
 * Course entity that extends the generated _Course with computed keys that are not in the model:
 * class and enrolment counts, waiting-list text, a three-valued status and a combined list of
 * related courses and products. getValueForKey and setValueForKey serve these keys, and static
 * lookups give each key its choices, data type, table renderer and query expression. The status is
 * not stored; it is read from and written to the two flags currentlyOffered and isShownOnWeb.
 * onEntityCreation fills defaults that status reads unbox. Module links are held as CourseModule
 * join objects, and every class's sessions are kept in step with them.
 */
package ish.oncourse.cayenne;

import com.google.inject.Inject;

import ish.common.types.CourseEnrolmentType;
import ish.common.types.KeyCode;
import ish.messaging.ICourse;
import ish.oncourse.actions.MassEditAction;
import ish.oncourse.actions.ShowOnWebsiteAction;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._Course;
import ish.oncourse.entity.services.CourseService;
import ish.oncourse.entity.services.TagService;
import ish.oncourse.view.cell.TableCellRendererNumber;
import ish.persistence.CommonExpressionFactory;
import ish.validation.ValidationFailure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Course extends _Course implements ICourse, CalendarEnabled, Notable {

    private static final long serialVersionUID = 1L;

    /**
     * Keys of non-modeled properties, answered by getValueForKey rather than by the generated
     * superclass.
     */
    public final static String CLASS_COUNT_PROPERTY = "classes_count";
    public final static String CURRENT_ENROLMENTS_PROP = "current_enrolments_count";
    public final static String STUDENTS_WAITINGLIST = "students_waitinglist";
    public final static String RELATED_COURSES_PRODUCTS_PROP = "related_courses";
    public final static String STATUS_PROP = "status_prop";

    /**
     * Status codes map onto flag pairs: 0 means not currently offered, 1 means offered but not on
     * the web, and 2 means offered and shown on the web.
     */
    public final static Integer STATUS_DISABLED = 0;
    public final static Integer STATUS_ENABLED = 1;
    public final static Integer STATUS_ENABLED_AND_WEB = 2;
	
	public final static Map<String, Integer> courseStatuses;
	
	static {
		// A LinkedHashMap keeps insertion order, so choice lists show disabled, enabled and online
		// in that order; the map is then wrapped as unmodifiable.
		Map<String, Integer> courseStatusesTemp = new LinkedHashMap<String, Integer>();
		courseStatusesTemp.put("Course disabled", STATUS_DISABLED);
		courseStatusesTemp.put("Enabled", STATUS_ENABLED);
		courseStatusesTemp.put("Enabled and visible online", STATUS_ENABLED_AND_WEB);
		courseStatuses = Collections.unmodifiableMap(courseStatusesTemp);
	}
	
	private static Logger logger = LogManager.getLogger();
	
	protected TaggableClasses getEntityIdentifier()
	{
		return TaggableClasses.COURSE;
	}
	
	@Override
	protected Expression getRelatedTagsExpression() 
	{		
		// Courses supply no extra related-tags expression, so null is returned.
		return null;
	}
	
	/** Similar to _PropertyKeys but with non-modeled keys added */
	public static final Set<String> allPropertyKeys;
	static
	{
		// Copies the modeled keys and appends the computed ones in insertion order;
		// "current_classes_count" is added as a literal because it has no constant.
		Set<String> propkeys = new LinkedHashSet<String>(_PropertyKeys);
		propkeys.add(CLASS_COUNT_PROPERTY);
		propkeys.add("current_classes_count");
		propkeys.add(RELATED_COURSES_PRODUCTS_PROP);
		propkeys.add(STUDENTS_WAITINGLIST);
		propkeys.add(CURRENT_ENROLMENTS_PROP);
		propkeys.add(STATUS_PROP);
		allPropertyKeys = Collections.unmodifiableSet(propkeys);
	}

    /**
     * The injected services are transient, so they are not serialized with the entity;
     * getCurrentClassesCount and getSubjectTags need them injected before use.
     */
    @Inject
    private transient CourseService courseService;

    @Inject
    private transient TagService tagService;

	@Override
    public void onEntityCreation()
	{
		super.onEntityCreation();
		// Only null fields get defaults, so values set before creation are kept; the status key
		// later unboxes currentlyOffered and isShownOnWeb and relies on these.
		if (getIsShownOnWeb() == null) setIsShownOnWeb(Boolean.FALSE); 
		if (getIsSufficientForQualification() == null) setIsSufficientForQualification(Boolean.FALSE); 
		if (getIsVET() == null) setIsVET(Boolean.FALSE);
		if(getCurrentlyOffered() == null) setCurrentlyOffered(true);
		if(getIsTraineeship() == null) setIsTraineeship(false);
		if(getAllowWaitingLists() == null) setAllowWaitingLists(true);
		if (getEnrolmentType() == null)
			setEnrolmentType(CourseEnrolmentType.OPEN_FOR_ENROLMENT);
	}

    @Override
    public void onEntityModification() {
        super.onEntityModification();
    }


    public Integer getCurrentClassesCount()
	{
		return courseService.getCurrentClassesCount(this);
	}

	public Integer getEnrolmentsCount() {
		if(getCourseClasses() == null || getCourseClasses().size() == 0)
			return 0;
		int sum = 0;
		// Only classes that have not ended or have no end date are summed. For example, unfinished
		// classes with 3 and 2 valid enrolments plus an ended class with 4 give 5.
		List<CourseClass> cclasses = CourseClass.getExpressionForClassesWhichNotEndedOrHaveNoEndDate().filterObjects(getCourseClasses());
		for (CourseClass cc : cclasses) {
			sum += cc.getValidEnrolmentCount();
		}
		return sum;		
	}
	
	public Integer getWaitingListCount() 
	{	
		// A null waiting-list relation counts as zero.
		if (getWaitingLists() == null)
			return 0;
		
		return getWaitingLists().size();
	}
	
	@Deprecated
	public List<Tag> getSubjectTags() {
        return tagService.getSubjectTagsForCourse(this);
	}

	public Color getSpecialColorForTableForeground() {

		// Row colour follows status: disabled rows are grey, enabled-only rows are dark grey, and
		// enabled-and-web rows use the superclass colour.
		if (STATUS_DISABLED.equals(getValueForKey(STATUS_PROP))) {
			return Color.GRAY;
		} else if (STATUS_ENABLED.equals(getValueForKey(STATUS_PROP))) {
			return Color.DARK_GRAY;
		}
		
		return super.getSpecialColorForTableForeground();
	}


	@Override
	public Object getValueForKey(String key){
		// The first four keys are matched ignoring case; STATUS_PROP and
		// RELATED_COURSES_PRODUCTS_PROP need an exact match.
		if(key.equalsIgnoreCase(STUDENTS_WAITINGLIST))
		{
			// Builds readable text, so that 1 gives "1 student on waiting list" and 3 gives "3
			// students on waiting list".
			int numberWaitingLists = getWaitingListCount();
			if(numberWaitingLists == 0)
				return "No students on waiting list";
			if(numberWaitingLists == 1)
				return String.valueOf(numberWaitingLists) + " student on waiting list";
			
			return String.valueOf(numberWaitingLists) + " students on waiting list";
		}
		else if(key.equalsIgnoreCase(CLASS_COUNT_PROPERTY))
		{
			// Counts every class, ended ones included; current_classes_count asks CourseService
			// and current_enrolments_count skips ended classes.
			return getCourseClasses().size();
		}
		else if(key.equalsIgnoreCase("current_classes_count"))
		{
			return getCurrentClassesCount();
		}
		else if(key.equalsIgnoreCase(CURRENT_ENROLMENTS_PROP))
		{
			return getEnrolmentsCount();
		}
		else if (STATUS_PROP.equals(key)) {
			// A course not currently offered reports STATUS_DISABLED whatever the web flag, matching
			// the DISABLED filter. The unboxing relies on the
			// non-null defaults from onEntityCreation.
			if (!getCurrentlyOffered())  {
				return STATUS_DISABLED;
			} else if (!getIsShownOnWeb()) {
				return STATUS_ENABLED;
			}
			return STATUS_ENABLED_AND_WEB;
		}
		else if(RELATED_COURSES_PRODUCTS_PROP.equals(key))
		{
			// Each CourseCourseRelation is first stamped with this course and its direction (true
			// for toCourses, false for fromCourses), so the relation knows which side it is seen
			// from. Transient or deleted relations are then left out, while product relations are
			// appended without that filter.
			ArrayList<CourseRelation> result = new ArrayList<>();
			for (CourseCourseRelation cr : getToCourses())
			{
				cr.orginatingCourse = this;
				cr.orginatingCourseTo = true;
				if(cr.getPersistenceState() != PersistenceState.TRANSIENT && cr.getPersistenceState() !=  PersistenceState.DELETED)
					result.add(cr);
			}
			for (CourseCourseRelation cr : getFromCourses())
			{
				cr.orginatingCourse = this;
				cr.orginatingCourseTo = false;
				if(cr.getPersistenceState() != PersistenceState.TRANSIENT && cr.getPersistenceState() !=  PersistenceState.DELETED)
					result.add(cr);
			}
			result.addAll(getProductRelations());
			return result;
		}
		else
			return super.getValueForKey(key);
	}
	
	@Override
	public void setValueForKey(String key, Object value) {
		// Any other status value, null included, changes nothing, and the status key never reaches
		// the superclass.
		if (STATUS_PROP.equals(key)) {
			if (STATUS_DISABLED.equals(value)) {
				setCurrentlyOffered(false);
				setIsShownOnWeb(false);
			} else if (STATUS_ENABLED.equals(value)) {
				setCurrentlyOffered(true);
				setIsShownOnWeb(false);
			} else if (STATUS_ENABLED_AND_WEB.equals(value)) {
				setCurrentlyOffered(true);
				setIsShownOnWeb(true);
			}
		} else {
			super.setValueForKey(key, value);
		}
	}

	@Override
	public void validateForSave(ValidationResult result)
	{		
		// Returns early when the result already reports this object as validated for Course, so
		// failures are not added twice.
		if ((result instanceof ish.validation.ValidationResult) && ((ish.validation.ValidationResult) result).isValidated(this, Course.class))
		{
			return;
		}
		super.validateForSave(result);
		
		// The code rules form a chain, so only the first failing rule is reported. The pattern
		// needs word characters with single dots between groups: "ABC.101" passes, while ".ABC",
		// "AB..C" and "AB-1" fail.
		if (StringUtils.trimToNull(getCode()) == null) 
		{
			result.addFailure(ValidationFailure.validationFailure(this, CODE.getName(), "You must enter a course code."));
		}
		else if (!getCode().matches("^\\w+(\\.\\w+)*$"))
		{
			result.addFailure(ValidationFailure.validationFailure(this, CODE.getName(),
					"Course code must start and end with letters or numbers and can contain full stops."));
		}
		else if (getCode().length() > 32)
		{
			result.addFailure(ValidationFailure.validationFailure(this, CODE.getName(),
					"Course code cannot be greater than 32 characters."));
		}
		else if (detectDuplicate(new String[] { CODE.getName() }, null, true) != null)
		{
			result.addFailure(ValidationFailure.validationFailure(this, CODE.getName(), "You must enter a unique course code."));
		}
		
		if (StringUtils.trimToNull(getName()) == null) 
		{
			result.addFailure(ValidationFailure.validationFailure(this, NAME.getName(), "You must enter a course name."));
		}
		else if (getName().length() > 150)
		{
			result.addFailure(ValidationFailure.validationFailure(this, NAME.getName(), "Course name cannot exceed 150 characters."));
		}
		// Without a qualification, the course may be neither sufficient for one nor a traineeship.
		// With a qualification it must be VET; setQualification sets this, so the failure only
		// arises if isVET is changed later.
		if(this.getQualification() == null)
		{
			if(Boolean.TRUE.equals(getIsSufficientForQualification()))
				result.addFailure(ValidationFailure.validationFailure(this, IS_SUFFICIENT_FOR_QUALIFICATION.getName(), "The course cannot be sufficient for a qualification if there is no qualification set."));	
			if(Boolean.TRUE.equals(getIsTraineeship()))
				result.addFailure(ValidationFailure.validationFailure(this, QUALIFICATION.getName(), "Traineeship requires qualification to be set."));
		}
		else
		{
			if(!Boolean.TRUE.equals(getIsVET()))
				result.addFailure(ValidationFailure.validationFailure(this, IS_VET.getName(), "The course must be VET if there is a qualification set."));
		}

		// Checked only without a qualification, because setQualification copies the field of
		// education from the qualification. Either 0 or 6 characters is allowed, so "12345" fails.
		if(getQualification() == null && getFieldOfEducation() != null && getFieldOfEducation().length() != 6 && getFieldOfEducation().length() != 0)
			result.addFailure(ValidationFailure.validationFailure(this, FIELD_OF_EDUCATION.getName(), "The field of education must be empty or 6 characters long."));
		
		if(getWebDescription() != null && getWebDescription().length() > 32000)
			result.addFailure(ValidationFailure.validationFailure(this,WEB_DESCRIPTION.getName(), "The web description must be shorter."));

		if(getPrintedBrochureDescription() != null && getPrintedBrochureDescription().length() > 32000)
			result.addFailure(ValidationFailure.validationFailure(this,PRINTED_BROCHURE_DESCRIPTION.getName(), "The printed brochure must be shorter."));

		// A traineeship needs reportable hours in addition to the qualification required above.
		if(getReportableHours() == null && Boolean.TRUE.equals(getIsTraineeship())) 
			result.addFailure(ValidationFailure.validationFailure(this, REPORTABLE_HOURS.getName(), "Traineeship requires reportable hours field to be set."));

	}
	
	@Override
	public void validateForDelete(ValidationResult result)
	{
		super.validateForDelete(result);
		
		// For traineeships, only a class with enrolments blocks deletion; the loop stops at the
		// first one so a single failure is added, and the return skips the general classes and
		// waiting-lists rule.
		if (Boolean.TRUE.equals(getIsTraineeship())){
			for(CourseClass courseClass : getCourseClasses()){
				if(!courseClass.getEnrolments().isEmpty()){
					result.addFailure(ValidationFailure.validationFailure(this,CODE.getName(), "This trainership course has class with enrolments."));
					break;
				}
			}
			return;
		}

		if (getCourseClasses().size() > 0 || getWaitingListCount() > 0)
		{
			result.addFailure(ValidationFailure.validationFailure(this, CODE.getName(),
					"The course cannot be deleted because it has classes or waiting lists."));
			logger.error("The course cannot be deleted because it has classes or waiting lists");
		}
	}
	
	/**
	 * Returns null when there are no classes or no class qualifies.
	 */
	public CourseClass getFirstAvailableClassAfter(Date date)
	{
		if (getCourseClasses() == null)
			return null;
		
		// Search order: first classes starting after the date, earliest start first. Then classes
		// not ended by the date, in the same order. Last, any class in stored order. A class
		// qualifies if it is active, not cancelled, and has places left or is a private booking.
		List<CourseClass> classes = CourseClass.START_DATE_TIME.gt(date).filterObjects(getCourseClasses());
		// The same ascending start-time ordering is reused for the second pass.
		Ordering order = new Ordering(CourseClass.START_DATE_TIME.getName(), SortOrder.ASCENDING);
		order.orderList(classes);
		
		for (CourseClass cclass : classes)
		{
			// A private booking qualifies even with no places left.
			if ( (cclass.getPlacesLeft() > 0 || cclass.getIsPrivateBooking()) && cclass.getIsActive() && ! cclass.getIsCancelled())
				return cclass;
		}
		
		classes = CourseClass.END_DATE_TIME.gte(date).filterObjects(getCourseClasses());
		order.orderList(classes);
		
		for (CourseClass cclass : classes)
		{
			if ( (cclass.getPlacesLeft() > 0 || cclass.getIsPrivateBooking()) && cclass.getIsActive() && ! cclass.getIsCancelled())
				return cclass;
		}
		
		// The last pass uses stored order and can return a class that has already ended.
		for (CourseClass cclass : getCourseClasses())
		{
			if ( (cclass.getPlacesLeft() > 0 || cclass.getIsPrivateBooking()) && cclass.getIsActive() && ! cclass.getIsCancelled())
				return cclass;
		}
		
		return null;
	}

	
	/**
	 * Check for enrolments of these course
	 * @return boolean
	 */
	public boolean hasEnrolments(){
		// Stops at the first class that reports enrolments.
		for(int i=0;i < this.getCourseClasses().size();i++){
			if (this.getCourseClasses().get(i).hasEnrolments()) return true;
		}
		return false;
	}


	@Override
	public Expression getSessionsExpression()
	{
		// Matches sessions whose class belongs to this course, compared by id.
		return Session.COURSE_CLASS.dot(CourseClass.COURSE.dot(Course.ID)).eq(getId());
	}
	
	@Override
	public String getShortRecordDescription()
	{
		// For code ABC101 this gives "course ABC101".
		return "course " + getCode();
	}
	
	public static Map<String, ?> getChoicesForKey(String key)
	{
		// The boolean properties get Yes/No options and the status key gets courseStatuses; any
		// other key gets null.
		if (IS_VET.getName().equals(key) || IS_SHOWN_ON_WEB.getName().equals(key) || 
				ALLOW_WAITING_LISTS.getName().equals(key) || IS_SUFFICIENT_FOR_QUALIFICATION.getName().equals(key)
				|| CURRENTLY_OFFERED.getName().equals(key))
		{
			return YesNoOptions;
		}
		if( STATUS_PROP.equals(key)){
			return courseStatuses;
		}
		
		return null;
	}
	
	
	@Override
	public void setQualification(Qualification qualification) 
	{
		// Setting a qualification forces VET and copies its field of education. Clearing it resets
		// VET, the field of education and the sufficient flag, which keeps the qualification rules
		// of validateForSave satisfied.
		super.setQualification(qualification);
		
		if (getQualification() != null) 
		{
			setIsVET(Boolean.TRUE);
			setFieldOfEducation(getQualification().getFieldOfEducation());
		} 
		else 
		{
			setIsVET(Boolean.FALSE);
			setFieldOfEducation(null);
			setIsSufficientForQualification(Boolean.FALSE);
		}
	}
	
	public static Expression createExpressionForKey(String key, Object condition, Object value)
	{
		if( STATUS_PROP.equals(key)){
			// A status value outside the three codes yields a null expression. DISABLED matches on
			// currentlyOffered alone, whatever the web flag, as getValueForKey does.
			Expression result = null;

			if (STATUS_DISABLED.equals(value)) {
				result = ExpressionFactory.matchExp(Course.CURRENTLY_OFFERED.getName(), false);
			} else if (STATUS_ENABLED.equals(value)) {
				result = ExpressionFactory.matchExp(Course.CURRENTLY_OFFERED.getName(), true).andExp(ExpressionFactory.matchExp(Course.IS_SHOWN_ON_WEB.getName(), false));
			} else if (STATUS_ENABLED_AND_WEB.equals(value)) {
				result = ExpressionFactory.matchExp(Course.CURRENTLY_OFFERED.getName(), true).andExp(ExpressionFactory.matchExp(Course.IS_SHOWN_ON_WEB.getName(), true));
			}
			return result;
		}
		
		// Other keys are handled by the generic builder for Course.
		return PersistentObject.createExpressionForKey(key, condition, value, Course.class);
	}

	/**
	 * @return the expression that will return the courses whose classes have no end date or end later than previous midnight today
	 */
	public static Expression coursesWithCurrentOrFutureClassesExpression()
	{
		// The path crosses the to-many courseClasses relation, so one qualifying class is enough
		// for a course to match.
		return
				ExpressionFactory.matchExp(Course.COURSE_CLASSES.getName() + "." + CourseClass.END_DATE_TIME.getName(), null)
				.orExp(ExpressionFactory.greaterExp(Course.COURSE_CLASSES.getName() + "." + CourseClass.END_DATE_TIME.getName(),
						CommonExpressionFactory.previousMidnight(new Date())));
	}

	
	
	public static TableCellRenderer getDefaultRendererForKey(String key) 
	{
		// These literals equal CLASS_COUNT_PROPERTY, "current_classes_count" and
		// CURRENT_ENROLMENTS_PROP, so the count columns render as numbers.
		if ("classes_count".equals(key) || "current_classes_count".equals(key) || "current_enrolments_count".equals(key)) 
		{
			return new TableCellRendererNumber();
		}
    	return null;
	}

	@Override
	public void addToModules(Module module) {
		// Modules are matched by national code. A module with a null or empty code is ignored, and
		// an already linked module with the same code prevents a second link.
		String nationalCode = module.getNationalCode();

		if(nationalCode != null && !nationalCode.isEmpty()){
			Expression anExpression = ExpressionFactory.matchExp(Module.NATIONAL_CODE.getName(), nationalCode);

			// getModules builds a fresh list from the CourseModule joins, so it is filtered in
			// memory.
			List<Module> currentModules = anExpression.filterObjects(new ArrayList<>(this.getModules()));
			logger.debug("current modules {}", new Object[] {currentModules.size()});
			if (currentModules.size() == 0) {
					// Have to make sure the module belongs to the correct context
					Module localModule = (Module) this.getContext().localObject(module);
					// A new CourseModule join links the local copy, and each class adds the module
					// to all its sessions; modifiedOn is set only when isModifiedRecord reports
					// false.
					CourseModule courseModule = this.getContext().newObject(CourseModule.class);
					courseModule.setCourse(this);
					courseModule.setModule(localModule);
					for(CourseClass courseClass: this.getCourseClasses()){
						courseClass.addModuleToAllSessions(localModule);
					}
					if (!isModifiedRecord())
					{
						setModifiedOn(new Date());
					}
			}
		}
	}

	@Override
	public List<Module> getModules() {
		// Builds a new list on each call, so changing it does not change the links.
		List<Module> modules = new ArrayList<>();
		for(CourseModule cm : this.getCourseModules()){
			modules.add(cm.getModule());
		}
		return modules;
	}

	@Override
	public void removeFromModules(Module module) {
		// Deletes every join to the given module from the object context, then removes the module
		// from all sessions of every class.
		Expression expr = ExpressionFactory.matchExp(CourseModule.MODULE.getName(), module);
		List<CourseModule> courseModules = (expr.filterObjects(getCourseModules()));
		this.getObjectContext().deleteObjects(courseModules);
		for(CourseClass courseClass: this.getCourseClasses()){
			courseClass.removeModuleFromAllSessions(module);
		}
		if (!isModifiedRecord())
		{
			setModifiedOn(new Date());
		}
	}

	
	/**
	 * @see CalendarEnabled#calendarTitle()
	 */
	@Override
	public String calendarTitle()
	{
		return "";
	}
	
	
	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// The relation must be a CourseAttachmentRelation; any other type throws
		// ClassCastException.
		addToAttachmentRelations((CourseAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		// The relation is deleted in its own context before it is unlinked from this course.
		relation.getObjectContext().deleteObjects(relation);
		removeFromAttachmentRelations((CourseAttachmentRelation) relation);
	}


    public static List<String> getAdditionalTaggables(){
        return new ArrayList<>();
    }

	public static List<MassEditAction<Course>> getMassEditActions(List<Course> list) {
		MassEditAction<Course> publishOnline;
		MassEditAction<Course> removeFromWeb;

		// A null list is treated as empty. With more than one course the labels include the count,
		// so 3 gives "Show 3 courses on website"; with 0 or 1 the singular label is used.
		if (list == null)
			list = Collections.emptyList();

        List<MassEditAction<Course>> actions = new ArrayList<>();

		if (list.size() > 1) {
			publishOnline = new ShowOnWebsiteAction("Show " + list.size() + " courses on website", KeyCode.COURSE, list);
			// Removal is a generic mass edit that sets IS_SHOWN_ON_WEB to false on every listed
			// course.
			removeFromWeb = new MassEditAction<>("Remove " + list.size() + " courses from website", KeyCode.COURSE, list, Course.IS_SHOWN_ON_WEB.getName(), Boolean.FALSE, true );
		} else {
			publishOnline = new ShowOnWebsiteAction("Show course on website", KeyCode.COURSE, list);
			removeFromWeb = new MassEditAction<>("Remove course from website", KeyCode.COURSE, list, Course.IS_SHOWN_ON_WEB.getName(), Boolean.FALSE, true);
		}


        actions.add(publishOnline);
        actions.add(removeFromWeb);

        return actions;
	}

	@Override
	public List<UnavailableRule> getUnavailableRules() {
		ArrayList<UnavailableRule> rules = new ArrayList<>();
		// Unwraps the rule from each join object.
		for(CourseUnavailableRuleRelation rel : getUnavailableRuleRelations()){
			rules.add(rel.getRule());
		}
		return rules;
	}

	public List<CourseClass> getNotFinishedClasses() {
		// Filters the loaded classes in memory, keeping those with no end date, not yet ended, or
		// active distance-learning classes.
		return ExpressionFactory.matchExp(CourseClass.END_DATE_TIME.getName(), null)
				.orExp(CourseClass.getExpressionForClassesWhichNotEnded())
				.orExp(CourseClass.getExpressionForActiveDistanceLearningClasses()).filterObjects(getCourseClasses());
	}
	
	public List<CourseClass> getCurrentClasses(){
		// Unlike getNotFinishedClasses, this runs a database query and keeps uncancelled classes
		// of this course ending at or after the previous midnight.
		Expression notEndedExp = CourseClass.END_DATE_TIME.gte(CommonExpressionFactory.previousMidnight(new Date()));
		Expression exp = CourseClass.getExpressionForNotCancelledClasses().andExp(notEndedExp)
				.andExp(CourseClass.COURSE.dot(ID).eq(getId()));
		return getObjectContext().select(SelectQuery.query(CourseClass.class, exp));
    }

	public static Class<?> getDataTypeForKey(String key){
		// Gives data types for the non-modeled keys; other keys defer to _Course.
		if(STATUS_PROP.equals(key)){
			return Integer.class;
		}else if(RELATED_COURSES_PRODUCTS_PROP.equals(key)){
			return CourseRelation.class;
		}

		return _Course.getDataTypeForKey(key);
	}
}
