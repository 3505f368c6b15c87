/*
 * Backs the contact list window. It defines the table columns and the prefetched relationships,
 * the predefined search filters, the find properties and the tag search tree. It also builds the
 * cog menu (mass message, merge of two contacts, tutor pay) and the Find Related menu that opens
 * other list controllers filtered to the highlighted contacts. The same code serves the
 * StudentListController and TutorListController subclasses, which it checks with instanceof to
 * preselect filters and add payroll actions. Two rewrites happen at query time: the
 * number-of-enrolments pseudo-property becomes a student-id IN clause, and saved finds named like
 * the predefined filters are left out of the saved finds list.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.ProductType;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.CustomFieldType;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Language;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.application.ApplicationListController;
import ish.oncourse.controller.deduplication.ContactDedupeController;
import ish.oncourse.controller.find.ContactRelationFactoryBuilder;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.preference.TransactionListController;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.persistence.CommonExpressionFactory;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.components.OutputList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.exp.parser.ASTEqual;
import org.apache.cayenne.exp.parser.ASTGreater;
import org.apache.cayenne.exp.parser.ASTLess;
import org.apache.cayenne.exp.parser.ASTNotEqual;
import org.apache.cayenne.exp.parser.ASTObjPath;
import org.apache.cayenne.query.EJBQLQuery;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller that handles list of Contact records.
 */
public class ContactListController extends TaggableListController<Contact> {
	/**
	 * Used only by specialDeDupe to record the exception when the merge controller cannot be
	 * created.
	 */
	private static final Logger logger = LogManager.getLogger();

	/**
	 * These three labels name predefined filters in initCoreFilters, and getSavedFinds uses them
	 * to exclude saved finds with the same names, so renaming one affects both places.
	 */
	private static final String CompaniesPredefinedFilterLabel = "Companies";
	private static final String StudentsPredefinedFilterLabel = "Students";
	private static final String TutorsPredefinedFilterLabel = "Tutors";
	
	/**
	 * Builds the cog menu items fresh on each call from the current highlight count, so labels and
	 * enabled states reflect the selection at that moment.
	 */
	@Override
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<>();

		// The count is read once, so every label and enabled flag below uses the same value even
		// if the selection changes while the list is being built.
		int count = highlightedRecordsCount();


		// send message action
		CogItem cogItem = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				specialMassMessage();
			}
		}, null);
		cogItem.setEnabled(count > 0);
		// Builds the label with a plural suffix, e.g. a count of 1 gives "Send message to 1
		// contact" and a count of 3 gives "Send message to 3 contacts".
		cogItem.setText("Send message to " + count + " contact" + ((count != 1) ? "s" : ""));
		cogItems.add(cogItem);

		// A null entry is a placeholder between groups of items; the finalising loop below skips
		// nulls.
		cogItems.add(null);

		cogItem = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				specialDeDupe();
			}
		}, KeyCode.SPECIAL_DE_DUPE);
		// Merging is enabled only when exactly two records are highlighted; specialDeDupe checks
		// the count again and refuses any other number.
		cogItem.setEnabled(count == 2);
		cogItem.setText("Merge 2 selected contacts");
		cogItems.add(cogItem);

		// The payroll group appears only when this instance is a TutorListController, so the plain
		// contact and student lists never show it.
		boolean showPayrollItems = (this instanceof TutorListController);
		if (showPayrollItems) {

			cogItems.add(null);
			
			boolean enablePayrollItems = (count > 0);	
			// open payslip generation dialog action
			cogItem = new CogItem(new IActionStrategy() {
				@Override
				public void execute(EventObject e) {
					generatePayslips();
				}
			}, null);
			cogItem.setEnabled(enablePayrollItems);
			cogItem.setText("Generate tutor pay for " + count + " tutor" + ((count != 1) ? "s" : "") + "...");
			cogItems.add(cogItem);
		}

		// finalise all cog menu items
		for (JMenuItem menuItem : cogItems) {
			// Each non-null item's action is a PermissibleAction, and its name is set from the
			// text assigned above, so item text must be set before this loop runs. The controller
			// itself is registered as the listener of every item.
			if (menuItem != null) {
				((PermissibleAction) menuItem.getAction()).setName(menuItem.getText());
				menuItem.addActionListener(this);
			}
		}

		return cogItems;
	}

	/**
	 * Creating the dialog controller with this list controller is the whole action; nothing is
	 * returned or kept.
	 */
	private void generatePayslips() {
		new PayslipGenerationDialogController(this);
	}

	/**
	 * Student and tutor relationships are prefetched with the contacts, so the Student # column
	 * and the student or tutor checks do not fetch each related record separately.
	 */
	@Override
	protected String[] getPrefetches() {
		return new String[] { 
			Contact.STUDENT.getName(), 
			Contact.TUTOR.getName(),
		};
	}

	/**
	 * Constructs an instance of this controller for the given context and saved find.
	 */
	public ContactListController(CayenneContext context, SavedFind sf) {
		// Three constructors cover the base class entry points: a given context plus saved find,
		// no arguments, or a saved find alone.
		super(Contact.class, context, true, true, true, sf);
	}

	public ContactListController() {
		super(Contact.class, true, true, true);
	}
	
	public ContactListController(SavedFind sf) {
		super(Contact.class, sf);
	}

	/**
	 * The OutputList view panel is installed before the base class initialisation runs.
	 */
	@Override
	public void init() {
		setViewPanel(new OutputList(this), "CONTROL_PANEL_NONE");
		super.init();
	}

	/**
	 * Runs the checks that must pass before ContactDedupeController is started on the two
	 * highlighted contacts; each failed check shows a modal dialog and returns without merging.
	 */
	private void specialDeDupe() {
		if (highlightedRecords().size() != 2) {
			getFrame().createModalDialog("There must be exactly two students selected.");
			return;
		}

		Contact contact1 = highlightedRecords().get(0);
		Contact contact2 = highlightedRecords().get(1);

		// A company cannot be merged with a person, so both contacts must have the same company
		// flag.
		if (contact1.getIsCompany() != contact2.getIsCompany()) {
			getFrame().createModalDialog("You cannot merge company with a person.");
			return;
		}
		
		// The student checks apply only when both contacts are students; if one or neither is a
		// student, only the company check applies.
		if (contact1.getIsStudent() && contact2.getIsStudent()) {

			Student s1 = contact1.getStudent();
			Student s2 = contact2.getStudent();

			// A USI conflict blocks the merge only when both USIs are non-blank and differ: "A1"
			// and "" may merge, while "A1" and "B2" may not.
			if (StringUtils.trimToNull(s1.getUsi()) != null && StringUtils.trimToNull(s2.getUsi()) != null &&  !s1.getUsi().equals(s2.getUsi())) {
				
				getFrame().createModalDialog("The selected students have different unique student identifiers (USI)");
				return;
			}
	
			// Compares every valid enrolment of one student with every valid enrolment of the
			// other and stops at the first class whose unique code appears in both, naming that
			// class in the message.
			for (Enrolment e1 : s1.getValidEnrolments()) {
				
				for (Enrolment e2 : s2.getValidEnrolments()) {
					
					if (e1.getCourseClass().getUniqueCode().equals(e2.getCourseClass().getUniqueCode())) {
						getFrame().createModalDialog("The selected students are currently enrolled in the same class ("
								+ e1.getCourseClass().getUniqueCode() + "), "
								+ "please cancel or refund the apropriate enrolment prior to merging of those contacts.");
						return;
					}
				}
			}
		}
		
		// Any Throwable from creating the merge controller is caught; the user gets a dialog and
		// the error is logged instead of being passed up to the menu action.
		try {
			new ContactDedupeController(contact1, contact2);
		} catch (Throwable e) {
			getFrame().createModalDialog("The merging process failed to initialise, please report the problem to developers");
			logger.error("The contacts merging threw an exception", e);
		}
	}

	/**
	 * The message editor receives a new dedicated context and the currently highlighted contacts
	 * as recipients; the first argument is null.
	 */
	private void specialMassMessage() {		
		new MessageEditController(null, ContextManager.getNewDedicatedContext(), highlightedRecords());
	}

	/**
	 * Columns appear in the order they are added. Several use computed property names rather than
	 * entity attributes.
	 */
	@Override	
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn("type_prop", ""));
		model.addColumn(new PersistentObjectTableColumn("full_name", "Name"));
		model.addColumn(new PersistentObjectTableColumn("short_birth_date", "Birthdate"));
		model.addColumn(new PersistentObjectTableColumn(Contact.STREET.getName(), "Street"));
		model.addColumn(new PersistentObjectTableColumn(Contact.SUBURB.getName(), "Suburb"));
		// The Student # column reads through the student relationship, which is among the
		// prefetches.
		model.addColumn(new PersistentObjectTableColumn(Contact.STUDENT.dot(Student.STUDENT_NUMBER).getName(), "Student #"));

		return model;
	}

	/**
	 * Registers the predefined filters in the search tree. The second argument of
	 * addCustomSearchNode is true only when this controller is the subclass the filter belongs to
	 * (StudentListController for the student filters, TutorListController for the tutor filters);
	 * for the plain contact list every flag is false.
	 */
	@Override
	protected void initCoreFilters() {
		// adding custom search filters

		// adding company filter
		SearchTreeNode companiesNode = new SearchTreeNode(CompaniesPredefinedFilterLabel,
				ExpressionFactory.matchExp(Contact.IS_COMPANY.getName(), true));
		addCustomSearchNode(companiesNode, false);

		// adding student filter
		SearchTreeNode studentsNode = new SearchTreeNode(StudentsPredefinedFilterLabel,
				ExpressionFactory.matchExp(Contact.IS_STUDENT.getName(), true));
		addCustomSearchNode(studentsNode, (this instanceof StudentListController));

		// adding student enrolled in current classes filter
		SearchTreeNode currentStudentsNode = new SearchTreeNode("Students currently enrolled",
				Student.getCurrentlyEnrolledStudentsExpression(Contact.STUDENT));
		addCustomSearchNode(currentStudentsNode, (this instanceof StudentListController));

		// adding tutors filter
		SearchTreeNode tutorsNode = new SearchTreeNode(TutorsPredefinedFilterLabel,
				ExpressionFactory.matchExp(Contact.IS_TUTOR.getName(), true));
		addCustomSearchNode(tutorsNode, (this instanceof TutorListController));

		// adding tutor teaching in currently open classes
		StringBuilder path = new StringBuilder();
		// The path runs contact, tutor, class roles, course class, with each step marked "+" so
		// Cayenne uses outer joins along the chain.
		path.append(Contact.TUTOR.getName())
			.append("+.")
			.append(Tutor.COURSE_CLASS_ROLES.getName())
			.append("+.")
			.append(CourseClassTutor.COURSE_CLASS.getName());
		// A tutor counts as currently teaching when at least one linked class has a non-null end
		// date and time on or after the value previousMidnight returns for the current date, and
		// that class is either not flagged cancelled (null) or flagged false. Example: a class
		// that ended at 09:00 today still qualifies when the filter is run at 15:00.
		Expression result = ExpressionFactory.noMatchExp(path + "+." + CourseClass.END_DATE_TIME.getName(), null);
		result = result.andExp(ExpressionFactory.greaterOrEqualExp(path + "+." + CourseClass.END_DATE_TIME.getName(),
				CommonExpressionFactory.previousMidnight(new Date())));
		result = result.andExp(ExpressionFactory.matchExp(path + "+." + CourseClass.IS_CANCELLED.getName(), null)
				.orExp(ExpressionFactory.matchExp(path + "+." + CourseClass.IS_CANCELLED.getName(), Boolean.FALSE)));

		SearchTreeNode currentTutorsNode = new SearchTreeNode("Tutors currently teaching", result);
		addCustomSearchNode(currentTutorsNode, (this instanceof TutorListController));
	}

	/**
	 * The order of the add calls is the order the find properties are offered. Each
	 * "separator_prop" entry divides the list into groups, and names starting with "find_prop" or
	 * "tag_find_prop" are pseudo-properties rather than mapped attributes.
	 */
	@Override
	public FindProperties<Contact> getFindProperties() {
		FindProperties<Contact> p = new FindProperties<>(Contact.class);

		p.add("find_prop_age", "Age");
		p.add(Contact.FIRST_NAME.getName());
		p.add(Contact.LAST_NAME.getName());
		p.add(Contact.EMAIL.getName());
		p.add(Contact.IS_COMPANY.getName(), "Is company");
		p.add(Contact.STUDENT.dot(Student.CONCESSIONS).dot(StudentConcession.CONCESSION_TYPE).dot(ConcessionType.NAME).getName(), "With concession name");
		// The third argument limits the match to product items whose type is the membership
		// database value, so other product types with a matching name are not found.
		p.add(Contact.PRODUCT_ITEMS.dot(Membership.PRODUCT).dot(Product.NAME).getName(), "With membership name",
				Contact.PRODUCT_ITEMS.dot(ProductItem.TYPE).eq(ProductType.MEMBERSHIP.getDatabaseValue()));
		p.add(Contact.STUDENT.dot("find_prop_with_current_concession").getName(), "With current concession");
		p.add(Contact.STUDENT.dot("find_prop_with_expired_concession").getName(), "With expired concession");

		p.add("separator_prop", "separator_prop");
		p.add("tag_find_prop", "Tagged with");
		p.add("any_tag_find_prop", "Tagged with (including children)");

		p.add("separator_prop", "separator_prop");
		p.add(Contact.IS_STUDENT.getName(), "Is student");
		p.add(Contact.STUDENT.dot("find_prop_enroled_in_class_code").getName(), "Enrolled in class with code");
		p.add(Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot("tag_find_prop").getName(), "Enrolled in class tagged with");
		p.add(Contact.STUDENT.dot("find_prop_enroled_in_course_code").getName(), "Enrolled in course with code");
		p.add(Contact.STUDENT.dot("find_prop_enroled_in_course_name").getName(), "Enrolled in course with name");
		p.add(Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot(CourseClass.COURSE).dot("tag_find_prop").getName(), "Enrolled in course tagged with");

		p.add("separator_prop", "separator_prop");

		p.add(Contact.IS_TUTOR.getName(), "Is tutor");
		p.add(Contact.TUTOR.dot(Tutor.COURSE_CLASS_ROLES).dot(CourseClassTutor.COURSE_CLASS).dot(CourseClass.CODE).getName(), "Tutor for class with code");
		p.add(Contact.TUTOR.dot(Tutor.SESSIONS).dot(Session.COURSE_CLASS).dot("tag_find_prop").getName(), "Tutor for class tagged with");
		p.add(Contact.TUTOR.dot(Tutor.COURSE_CLASS_ROLES).dot(CourseClassTutor.COURSE_CLASS).dot(CourseClass.COURSE).dot(Course.CODE).getName(), "Tutor for course with code");
		p.add(Contact.TUTOR.dot(Tutor.SESSIONS).dot(Session.COURSE_CLASS).dot(CourseClass.COURSE).dot("tag_find_prop").getName(), "Tutor for course tagged with");
		p.add(Contact.TUTOR.dot(Tutor.PAYROLL_REF).getName(), "Payroll reference number");
		p.add("separator_prop", "separator_prop");

		p.add(Contact.STUDENT.dot("find_prop_last_enrolled").getName(), "Enrolled days ago");
		p.add(Contact.STUDENT.dot("find_prop_number_of_enrolments").getName(), "Number of Enrolments");
		p.add(Contact.BIRTH_DATE.getName(), "Birthday");
		p.add(Contact.STUDENT.dot(Student.COUNTRY_OF_BIRTH).dot(Country.NAME).getName());
		p.add(Contact.CREATED_ON.getName());
		p.add(Contact.STUDENT.dot(Student.DISABILITY_TYPE).getName());
		p.add(Contact.STUDENT.dot(Student.LABOUR_FORCE_STATUS).getName(), "Employment category");
		p.add(Contact.STUDENT.dot(Student.ENGLISH_PROFICIENCY).getName());
		p.add(Contact.FAX.getName());
		p.add(Contact.IS_MALE.getName(), "Gender");
		p.add(Contact.STUDENT.dot(Student.HIGHEST_SCHOOL_LEVEL).getName());
		p.add(Contact.HOME_PHONE.getName());
		p.add(Contact.STUDENT.dot(Student.INDIGENOUS_STATUS).getName());

		p.add(Contact.STUDENT.dot(Student.LANGUAGE).dot(Language.NAME).getName(), "Language");

		p.add(Contact.MESSAGE.getName());
		p.add(Contact.MOBILE_PHONE.getName());
		p.add(Contact.MODIFIED_ON.getName());

		// Notes are matched only through note relations whose entity identifier is "Contact", the
		// simple name of this class.
		p.add(Contact.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName(), "Notes",
				Contact.NOTE_RELATIONS.dot(NoteRelation.ENTITY_IDENTIFIER).eq(Contact.class.getSimpleName()));						

		p.add(Contact.STUDENT.dot(Student.IS_OVERSEAS_CLIENT).getName(), "Overseas client");
		p.add(Contact.POSTCODE.getName(), "Postcode");

		p.add(Contact.STUDENT.dot(Student.PRIOR_EDUCATION_CODE).getName());
		p.add(Contact.STUDENT.dot(Student.SPECIAL_NEEDS).getName());
		p.add(Contact.STATE.getName());
		p.add(Contact.STUDENT.dot(Student.IS_STILL_AT_SCHOOL).getName(), "Still at school");
		p.add(Contact.STREET.getName());
		p.add(Contact.STUDENT.dot(Student.STUDENT_NUMBER).getName(), "Student number");
		p.add(Contact.SUBURB.getName());
		p.add(Contact.WORK_PHONE.getName());
		p.add(Contact.STUDENT.dot(Student.YEAR_SCHOOL_COMPLETED).getName());
		p.add(Contact.TUTOR.dot(Tutor.DATE_STARTED).getName());
		p.add(Contact.TUTOR.dot(Tutor.DATE_FINISHED).getName());
        p.add(Contact.ALLOW_EMAIL.getName(), "Allows marketing email");
        p.add(Contact.ALLOW_SMS.getName(), "Allows marketing sms");
        p.add(Contact.ALLOW_POST.getName(), "Allows marketing post");
        p.add("delivery_email", "Email delivery status");
        p.add("delivery_sms", "Sms delivery status");
        p.add("delivery_post", "Post delivery status");
		p.add(Contact.STUDENT.dot(Student.USI).getName(), "USI");
		p.add(Contact.STUDENT.dot(Student.USI_STATUS).getName(), "USI status");



		// One find property is added per custom field type, with the "find_custom_field_prop-"
		// prefix plus the type name; a null or empty list adds none.
		List<CustomFieldType> list = CustomFieldType.getTypes(getContext());
		if (list != null && list.size() > 0) {
			for (CustomFieldType t : list) {
				p.add("find_custom_field_prop-" + t.getName(), t.getName());
			}
		}

		return p;
	}

	/**
	 * Returns the Cayenne entity names of Contact, Student, Tutor and AccountTransaction, looked
	 * up through the context's entity resolver rather than written as literal strings.
	 */
	@Override
	public List<String> getReportableEntities() {
		String entityName =  getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		String student =  getContext().getEntityResolver().lookupObjEntity(Student.class).getName();
		String tutor =  getContext().getEntityResolver().lookupObjEntity(Tutor.class).getName();
		String aTrans =  getContext().getEntityResolver().lookupObjEntity(AccountTransaction.class).getName();

		return Arrays.asList(entityName, student, tutor, aTrans);
	}

	@Override
	public List<SavedFind> getSavedFinds() {
		// signature of Contact Controller's saved finds is:
		// TableName == entity name && Name : not in ("Companies", "Students", "Tutors")
		// so "Companies", "Students", "Tutors" predefined filters are not propagated into the
		// saved finds list

		Ordering ordering = SavedFind.MODIFIED_ON.desc();

		// Saved finds are matched on the table name equal to this controller's entity name.
		Expression expr = SavedFind.TABLE_NAME.eq(getEntityName());
		
		Expression filter = null;
		// Builds name = Companies OR name = Students OR name = Tutors, which is negated below so
		// that saved finds with those names are excluded.
		for (String filterKey : Arrays.asList(CompaniesPredefinedFilterLabel, StudentsPredefinedFilterLabel, TutorsPredefinedFilterLabel)) {
			Expression e = SavedFind.NAME.eq(filterKey);
			filter = (filter == null) ? e : filter.orExp(e);
		}
		if (filter != null) {
			expr = expr.andExp(filter.notExp());
		}

		SelectQuery<SavedFind> q = SelectQuery.query(SavedFind.class, expr.andExp(SavedFind.SYSTEM_USER.dot(SystemUser.ID).eq(LoginController.getCurrentUser().getId())));
        q.addOrdering(ordering);
        q.setCacheGroups(new SavedFind().defaultCacheKeyForEntity());
        
        // The returned query selects saved finds with this table name, none of the three
        // predefined names, and no system user, ordered by modification time with the newest
        // first.
        q = SelectQuery.query(SavedFind.class, 
        		expr.andExp(SavedFind.SYSTEM_USER.isNull()));
        q.addOrdering(ordering);
            
        return getContext().select(q);
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.CONTACT);
	}

	/**
	 * Taggable types must be registered before the base class builds the search tree.
	 */
	@Override
	protected void initSearchTree() {
		addTaggableType(Contact.class, null);
		addTaggableType(Student.class, null);
		addTaggableType(Tutor.class, null);
		// Course is registered twice with different outer-join paths, so course tags can filter
		// contacts either as students enrolled in the course ("Enrolled") or as tutors teaching
		// one of its classes ("Teaching").
		addTaggableType(Course.class, Contact.STUDENT.getName() + "+." + Student.ENROLMENTS.getName() + "+."
				+ Enrolment.COURSE_CLASS.getName() + "+." + CourseClass.COURSE.getName(), "Enrolled");
		addTaggableType(Course.class, Contact.TUTOR.getName() + "+." + Tutor.COURSE_CLASS_ROLES.getName() + "+."
				+ CourseClassTutor.COURSE_CLASS.getName() + "+." + CourseClass.COURSE.getName(), "Teaching");
		super.initSearchTree();
	}

	/**
	 * Filters the list to contacts matching the given search string.
	 *
	 * @param searchString - filtered string
	 */
	@Override
	public void setQuickSearchText(String searchString) {
		// Contact builds the name-matching expression with null as its second argument, and the
		// result replaces the current find filter.
		Expression nameExp = Contact.createNameExpressionToSearchContacts(searchString, null);
		this.setFindFilter(nameExp);
	}

	/**
	 * Returns a new single-element list on each call, so callers may change it without affecting
	 * later calls.
	 */
	@Override
	public List<TaggableClasses> getTagObjectEntityIdentifiers() {
		ArrayList<TaggableClasses> result = new ArrayList<>();
		result.add(TaggableClasses.CONTACT);
		return result;
	}

	/**
	 * Intercepts a filter on the "student.find_prop_number_of_enrolments" pseudo-property, which
	 * has no mapped column. It is replaced by a list of matching student ids before being passed
	 * to the base class. Any other expression passes through unchanged.
	 */
	@Override
	public void addQueryFilter(int kind, Expression exp) {
		if (exp.getOperand(0) instanceof ASTObjPath
				&& ((ASTObjPath) exp.getOperand(0)).getOperand(0).equals(Contact.STUDENT.getName() + "." + "find_prop_number_of_enrolments")) {

			// The right operand must be an Integer; the cast fails for any other type.
			Integer number = (Integer) exp.getOperand(1);
			String queryOperator = null;

			// Only equal, not equal, greater and less are translated. Any other comparison, such
			// as greater-or-equal, leaves the operator null.
			if (exp instanceof ASTEqual) queryOperator = "=";
			else if (exp instanceof ASTNotEqual) queryOperator = "<>";
			else if (exp instanceof ASTGreater) queryOperator = ">";
			else if (exp instanceof ASTLess) queryOperator = "<";

			// With a null number or an untranslated operator, the method returns early and the
			// filter is dropped: the base class is never called with it.
			if (number == null || queryOperator == null) {
				return;
			}

			// counts enrolments with status 3 per student
			EJBQLQuery query = new EJBQLQuery(
					"Select s.id from Student s where (Select count(e) from Enrolment e where e.student=s and e.status=3)" + queryOperator + number);

			// The query result becomes an IN list on student.id. Example: "Number of Enrolments >
			// 2" runs the count query with "> 2", and if it returns students 5 and 9 the filter
			// becomes student.id in (5, 9).
			exp = ExpressionFactory.inExp( Contact.STUDENT.getName() + "." +Student.ID.getName() ,  getContext().performQuery(query));
		}
		super.addQueryFilter(kind, exp);
	}

	/**
	 * Allows a tag only if each highlighted contact satisfies at least one requirement of the
	 * tag's root. A TUTOR requirement needs a tutor, STUDENT needs a student, and CONTACT accepts
	 * anyone.
	 */
	@Override
	protected boolean isApplyToClass(Tag node) {
		List<TagRequirement> tagRequirements = node.getRoot().getTagRequirements();

		if (this.getTagObjectEntityIdentifiers() != null) {
			for (Contact contact : highlightedRecords()) {
				// The flag is reset for each contact, so one contact that meets no requirement
				// makes the whole call return false.
				boolean canBeApplied = false;
				for (TagRequirement tagRequirement : tagRequirements) {
					switch (tagRequirement.getEntityIdentifier()) {
						case TUTOR: {
							if (contact.getIsTutor()) {
								canBeApplied = true;
							}
							break;
						}
						case STUDENT: {
							if (contact.getIsStudent()) {
								canBeApplied = true;
							}
							break;
						}
						case CONTACT: {
							canBeApplied = true;
							break;
						}
					}
				}
				// A root with no requirements leaves the flag false, so it rejects the tag as soon
				// as any record is highlighted.
				if (canBeApplied == false)
					return false;
			}
		}
		// With nothing highlighted the loop body never runs and the method returns true.
		return true;
	}

	/**
	 * Builds the Find Related menu. Each item targets another list controller with an expression
	 * taken from the contact relation factory, and its text comes from the matching
	 * RelatedRecordsType title. The menu is disabled when no record is highlighted. The "Contacts
	 * related as..." submenu sits between the mailing lists and payslips items.
	 */
	@Override
	public JMenu getRelatedItemsMenu() {
		JMenu menu = new JMenu(this.getFindRelatedLabel());
		menu.setEnabled(highlightedRecordsCount() > 0);

		// add menu items to the Find Related menu
		CogItem cogItem;
		// The handler and the factory are created once and shared by every item, including the
		// related contacts submenu.
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<ContactRelationFactoryBuilder.RelatedRecordsType> factory = new ContactRelationFactoryBuilder().build(this, relatedRecordsHandler);

		// RelatedRecordsInvoices
		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.INVOICES));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);

		// RelatedRecordsEnrolments
		cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);

		// ClassesEnrolled
		cogItem = relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.CLASSES_ENROLLED));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.CLASSES_ENROLLED.getTitle());
		menu.add(cogItem);

		// ClassesTaught
		cogItem = relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.CLASSES_TAUGHT));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.CLASSES_TAUGHT.getTitle());
		menu.add(cogItem);

		// RelatedRecordsWaitingLists
		cogItem = relatedRecordsHandler.createCogItem(WaitingListListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.WAITING_LISTS));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.WAITING_LISTS.getTitle());
		menu.add(cogItem);

		// RelatedRecordsMemberships
		cogItem = relatedRecordsHandler.createCogItem(MembershipProductListController.class,
				factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.MEMBERSHIPS));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.MEMBERSHIPS.getTitle());
		menu.add(cogItem);

		// RelatedRecordsTransactions
		cogItem = relatedRecordsHandler.createCogItem(TransactionListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS.getTitle());
		menu.add(cogItem);

		// RelatedRecordsCertificates
		cogItem = relatedRecordsHandler.createCogItem(CertificateListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.CERTIFICATES));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.CERTIFICATES.getTitle());
		menu.add(cogItem);		

		cogItem = relatedRecordsHandler.createCogItem(MailingListListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.MAILING_LISTS));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.MAILING_LISTS.getTitle());
		menu.add(cogItem);	

		// AllRelatedContacts
		menu.add(getRelatedContactsMenu(relatedRecordsHandler, factory));

		cogItem = relatedRecordsHandler.createCogItem(PayslipListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.PAYSLIPS));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.PAYSLIPS.getTitle());
		menu.add(cogItem);	
		
		cogItem = relatedRecordsHandler.createCogItem(PaymentInListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.PAYMENT_IN));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.PAYMENT_IN.getTitle());
		menu.add(cogItem);
		
		cogItem = relatedRecordsHandler.createCogItem(PaymentOutListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.PAYMENT_OUT));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.PAYMENT_OUT.getTitle());
		menu.add(cogItem);
		
		cogItem = relatedRecordsHandler.createCogItem(AttachmentInfoListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.DOCUMENTS.getTitle());
		menu.add(cogItem);			

		cogItem = relatedRecordsHandler.createCogItem(ApplicationListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.APPLICATION));
		cogItem.setText(ContactRelationFactoryBuilder.RelatedRecordsType.APPLICATION.getTitle());
		menu.add(cogItem);

		return menu;
	}


	/**
	 * Builds the submenu for the contact relation types. It starts with an "All related contacts"
	 * item, then adds the items for each relation type. Every item opens another contact list.
	 */
	public JMenu getRelatedContactsMenu(FindRelatedRecordsHandler handler,  RelatedRecordsExpressionFactory factory) {
		JMenu relatedContactsMenu = new JMenu("Contacts related as...");
		CogItem cogItem;

		cogItem = handler.createCogItem(ContactListController.class, factory.get(ContactRelationFactoryBuilder.RelatedRecordsType.ALL_RELATED_CONTACTS));
		cogItem.setText("All related contacts");
		relatedContactsMenu.add(cogItem);

		for (ContactRelationType type : ContactRelationType.getRelationshipTypes()) {

			// A type with different names for its two sides gets two items, one per direction. For
			// a type named A on the from side and B on the to side, the item labelled A searches
			// the to-contacts relation and the item labelled B searches the from-contacts
			// relation.
			if (!type.getFromContactName().equals(type.getToContactName())) {
				cogItem = handler.createCogItem(ContactListController.class,
						factory.getAnd(ContactRelationFactoryBuilder.RelatedRecordsType.TO_CONTACTS_RELATION, Contact.TO_CONTACTS.dot(ContactRelation.RELATION_TYPE).eq(type)));
				cogItem.setText(type.getFromContactName());
				relatedContactsMenu.add(cogItem);
				cogItem = handler.createCogItem(ContactListController.class,
						factory.getAnd(ContactRelationFactoryBuilder.RelatedRecordsType.FROM_CONTACTS_RELATION, Contact.FROM_CONTACTS.dot(ContactRelation.RELATION_TYPE).eq(type)));
				cogItem.setText(type.getToContactName());
				relatedContactsMenu.add(cogItem);
			} else {
				// A type whose two sides share a name gets a single item that matches the relation
				// in either direction, using outer joins on both paths.
				Expression exp =  ExpressionFactory.matchExp(Contact.FROM_CONTACTS.getName() + "+." + ContactRelation.RELATION_TYPE.getName(), type)
						.orExp(ExpressionFactory.matchExp(Contact.TO_CONTACTS.getName() + "+." + ContactRelation.RELATION_TYPE.getName(), type));
				cogItem = handler.createCogItem(ContactListController.class, factory.getAnd(ContactRelationFactoryBuilder.RelatedRecordsType.ALL_RELATED_CONTACTS, exp));
				cogItem.setText(type.getToContactName());
				relatedContactsMenu.add(cogItem);
			}

		}

		// The submenu is returned to getRelatedItemsMenu, which adds it to the Find Related menu.
		return relatedContactsMenu;
	}
}
