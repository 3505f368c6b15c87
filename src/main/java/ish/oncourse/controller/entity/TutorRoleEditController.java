/*
 * Controls the editing of one CourseClassTutor, which assigns a tutor to a course class under a
 * defined role, and can also create a wage ClassCost for that assignment. For a new record, init
 * links it to the parent's course class and stores form defaults under string keys, and
 * enableElements fires access-rights events whose masks depend on the current user's rights.
 * Choosing a role copies that role's pay rate, rate type and expense account into the wage fields
 * and then revalidates. Validation checks the tutor, the role, duplicate roles and the wage
 * fields. On commit, a new role is added to the class sessions and, if payroll is ticked, a WAGES
 * cost is created in the same context. Cancelling deletes any unsaved wage costs for that tutor
 * and class.
 */
package ish.oncourse.controller.entity;

import ish.budget.ClassCostUtil;
import ish.common.types.AccountType;
import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.common.types.KeyCode;
import ish.common.types.TypesUtil;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.view.entity.TutorRoleEditView;
import ish.util.MoneyFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Edits a single CourseClassTutor. The wage amount, type, account and unit count, and the session
 * and payroll flags, are not stored on the entity; they live in the controller's value store under
 * the keys below.
 */
public class TutorRoleEditController extends EditController<CourseClassTutor>
{
	/**
	 * Keys under which these non-entity form values are stored, and under which value-change and
	 * access-rights events are fired.
	 */
	public static final String ADD_TUTOR_TO_SESSIONS = "add_tutor_to_sessions";
	public static final String ADD_TUTOR_TO_PAYROLL = "add_tutor_to_payroll";
	public static final String AMOUNT = "wage_amount";
	public static final String WAGE_PER_UNIT_COUNT = "count";
	public static final String WAGETYPE = "wage_type";
	public static final String WAGE_ACCOUNT = "wage_account";
	public static final String LABEL = "label";


	/**
	 * With this constructor, the session flag of a new record comes only from the default that
	 * init sets.
	 */
	public TutorRoleEditController(ViewController parent, CayenneContext context, CourseClassTutor record, Boolean isModal) 
		throws IllegalStateException, NullPointerException
	{
		super(parent, context, record, isModal);
	}

	/**
	 * @param addTutorToSessions whether the new tutor role is added to all sessions of the class; null means true
	 */
	public TutorRoleEditController(ViewController parent, CayenneContext context, CourseClassTutor record, Boolean isModal, Boolean addTutorToSessions) 
		throws IllegalStateException, NullPointerException
	{
		super(parent, context, record, isModal);
		// A null argument becomes true. The event fired next tells listeners on this key to
		// re-read the stored flag.
		setValueForKey(ADD_TUTOR_TO_SESSIONS, (addTutorToSessions == null ? true : addTutorToSessions));
		fireEvent(new CustomValueChangeEvent(this, ADD_TUTOR_TO_SESSIONS));
	}
	
	/**
	 * 
	 * @see EditController#init()
	 */
	public void init()
	{
		// Only new records get defaults. An existing record keeps its stored state and is locked
		// down later by enableElements.
		keyCode = KeyCode.CLASS;
		if (getRecord().isNewRecord()) {
			setValueForKey(ADD_TUTOR_TO_SESSIONS, true);
			setValueForKey(WAGE_ACCOUNT, null);

			// The class comes from the parent: the record of an EditController parent, which is
			// cast to CourseClass, or the timetabled class of a TimetableViewController parent.
			// With no parent the class stays null.
			CourseClass courseClass = null;
			if (getParentController() != null) 
			{
				if (getParentController() instanceof EditController<?>) 
				{
					courseClass = (CourseClass) ((EditController<?>) getParentController()).getRecord();
				} 
				else if (getParentController() instanceof TimetableViewController) 
				{
					courseClass = ((TimetableViewController) getParentController()).getTimetabledCourseClass();
				}
			} 
			else if (getParentController() != null && getParentController() instanceof EditController<?> ) 
			{
				courseClass = (CourseClass)((EditController<?> ) getParentController()).getRecord();
			}
			if (courseClass != null) 
			{
				// The class is brought into this controller's context before it is linked, so the
				// record and the class share one context.
				getRecord().setCourseClass(localObject(courseClass));
			}
			if (getRecord().isNewAndEdited()) 
			{
				for(ClassCost cc : getRecord().getTutor().getContact_2().getClassCosts()) 
				{
					if (cc.getCourseClass().equals(courseClass) && cc.isNewRecord()) 
					{
						break;
					}
				}
			}
			// The payroll checkbox starts ticked only for users who hold the PAYSLIP right at
			// level 2.
			if (LoginController.getCurrentUser().can(KeyCode.PAYSLIP, 2)) 
			{
				setValueForKey(ADD_TUTOR_TO_PAYROLL, true);
			} 
			else 
			{
				setValueForKey(ADD_TUTOR_TO_PAYROLL, false);
			}
			
			// A zero amount with a count of one passes isValidMoneyAmount, because zero is
			// allowed. A fresh form can therefore go onto the payroll at zero cost until a role
			// supplies a rate.
			setValueForKey(WAGETYPE,ClassCostRepetitionType.PER_TIMETABLED_HOUR);			
			setValueForKey("inPublicity",true);
			setValueForKey(AMOUNT, Money.ZERO);
			setValueForKey(WAGE_PER_UNIT_COUNT,BigDecimal.ONE);
			
						
		}// if isNewRecord
		// The view is set before super.init(), and enableElements runs after it, so the rights
		// events follow the base initialisation.
		setViewPanel(new TutorRoleEditView(this), "CONTROL_PANEL_EDIT");		
		setSupportLinkPath("advancedSetup.html#advancedSetup-Tutor");
		super.init();		
		enableElements();
		// A record that is no longer NEW also gets a tutor rights event with mask 1, on top of the
		// masks sent by enableElements.
		if (getRecord().getPersistenceState() != PersistenceState.NEW) {
			fireEvent(new AccessRightsChangeEvent(this, CourseClassTutor.TUTOR.getName(), 1));
		}
	}// init

	/**
	 * Returns courseClass or null for safe access to courseClass from within other methods of this instance.
	 */
	private CourseClass getCourseClass()
	{
		// Returns null when there is no record, and also when the record has no class yet.
		return this.getRecord() != null ? this.getRecord().getCourseClass() : null;
	}

	/**
	 * Returns tutor or null for safe access to tutor from within other methods of this instance.
	 */
	private Tutor getTutor()
	{
		return this.getRecord() != null ? this.getRecord().getTutor() : null;
	}


	/**
	 * Disables/ Enables GUI Elements based on User Rights
	 */
	private void enableElements()
	{
		// For a new record, wage editing is allowed when the user holds TUTOR_ROLE or PAYSLIP at
		// level 4. It is then turned off again if the tutor's contact already has an unsaved
		// ClassCost for this same class.
		if (getRecord().isNewRecord()) {
			boolean enableWageEdit = LoginController.getCurrentUser().can(KeyCode.TUTOR_ROLE, 4)
						|| LoginController.getCurrentUser().can(KeyCode.PAYSLIP, 4);
						
			if (getRecord().isNewAndEdited() && enableWageEdit && getRecord().getTutor() != null) {			
				for(ClassCost cc : getRecord().getTutor().getContact_2().getClassCosts()) {
					if (cc.getCourseClass().equals(getRecord().getCourseClass()) && cc.isNewRecord()) {
						enableWageEdit = false;
						break;
					}
					
				}					
			}
			// The payroll flag gets a mask of 4 or 0. The amount, type and account get that same
			// mask only when the user holds BUDGET at level 4; otherwise they get 1.
			int mask = (enableWageEdit ? 4 : 0);			
			boolean canAlterWage = LoginController.getCurrentUser().can(KeyCode.BUDGET, 4);
			AccessRightsChangeEvent are = new AccessRightsChangeEvent(this,ADD_TUTOR_TO_PAYROLL,mask);
			fireEvent(are);
									
			fireEvent(new AccessRightsChangeEvent(this, AMOUNT , (canAlterWage ? mask : 1)));
			fireEvent(new AccessRightsChangeEvent(this, WAGETYPE , (canAlterWage ? mask : 1)));
			fireEvent(new AccessRightsChangeEvent(this, WAGE_ACCOUNT , (canAlterWage ? mask : 1)));
			// The unit count gets mask 4 only when the user has the budget right and the stored
			// wage type is PER_UNIT. For example, PER_TIMETABLED_HOUR gives 0.
			fireEvent(new AccessRightsChangeEvent(this, WAGE_PER_UNIT_COUNT , (canAlterWage && ClassCostRepetitionType.PER_UNIT.equals(getValueForKey(WAGETYPE))? 4 : 0)));
					
			fireEvent(new AccessRightsChangeEvent(this, "tutor", 4));
			fireEvent(new AccessRightsChangeEvent(this, "definedTutorRole", 4));
			// When wage editing is allowed, the session flag gets 4 if the class has at least one
			// session, and 1 if it has none or no class is set.
			if (enableWageEdit) 
			{
				fireEvent(new AccessRightsChangeEvent(this, ADD_TUTOR_TO_SESSIONS, (	getCourseClass() != null &&
						getCourseClass().getSessions().size() > 0 ? 
						4 : 1)));
			} 
			else 
			{
				fireEvent(new AccessRightsChangeEvent(this, ADD_TUTOR_TO_SESSIONS, 0));
			}					
		} 
		else 
		{
			// An existing tutor role gets 1 for the tutor and the role, and 0 for every wage and
			// flag field.
			fireEvent(new AccessRightsChangeEvent(this, "tutor", 1));
			fireEvent(new AccessRightsChangeEvent(this, "definedTutorRole", 1));
			// tutor, role and session assignment of an existing tutor role can no longer be changed
			fireEvent(new AccessRightsChangeEvent(this, ADD_TUTOR_TO_SESSIONS, 0));
			fireEvent(new AccessRightsChangeEvent(this, ADD_TUTOR_TO_PAYROLL, 0));
			
			fireEvent(new AccessRightsChangeEvent(this, AMOUNT , 0));
			fireEvent(new AccessRightsChangeEvent(this, WAGETYPE , 0));
			fireEvent(new AccessRightsChangeEvent(this, WAGE_ACCOUNT , 0));
			fireEvent(new AccessRightsChangeEvent(this, WAGE_PER_UNIT_COUNT , 0));
			
		}
	}


	private boolean isValidMoneyAmount()
	{
		// When no amount is stored, the role's pay rate at the current time (rounded to the hour)
		// is used instead. For example, a null amount with a role rate of 50 gives true, an amount
		// of -5 gives false, and a null amount with no role gives false.
		Money amount = (Money) getValueForKey(AMOUNT);
		if (amount == null) {
			if (getRecord().getDefinedTutorRole() != null) {
				PayRate rate = getRecord().getDefinedTutorRole().getPayRateForDate(DateUtils.round(new Date(), Calendar.HOUR));
				if (rate != null) {
					amount = rate.getRate();
				}
			}
		}
		return (amount != null) && (amount.isGreaterThan(Money.ZERO) || amount.isZero());
	}


	/**
	 *
	 * @see EditController#getEntityName()
	 */
	public String getEntityName()
	{
		return "Tutor";
	}


	/**
	 * @see EditController#getRecordDescription()
	 */
	public String getRecordDescription()
	{
		// Falls back to "Tutor role" until a tutor has been chosen; after that it shows the
		// contact's name.
		String s = "Tutor role";

		if (getRecord().getTutor() != null) {
			s = getRecord().getTutor().getContact_2().getName();
		}

		return s;
	}


	private boolean isAddingToTutorPayroll()
	{
		// Only an explicit TRUE counts, so a null flag means not adding to payroll. commitChanges
		// treats a null session flag the other way round, as true.
		return Boolean.TRUE.equals(getValueForKey(ADD_TUTOR_TO_PAYROLL));
	}


	/**
	 * @see EditController#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
	}


	/**
	 * @see EditController#valueChanged(CustomComponentInterface, Object)
	 */
	public void valueChanged(CustomComponentInterface source, Object value)
	{
		// The base class stores the value first. A change of tutor re-runs enableElements, because
		// the unsaved-cost check depends on which tutor is chosen.
		super.valueChanged(source,value);
		if ("tutor".equals(source.getPropertyKey())) {
			enableElements();
		}
		if ("definedTutorRole".equals(source.getPropertyKey())) {
			// The role's rate for this class overwrites the amount, type and account, and fires an
			// event for each. If the role has no rate for the class, the fields are left as they
			// are and no revalidation is run.
			DefinedTutorRole role = (DefinedTutorRole)getValueForKey("definedTutorRole");
			if (role != null) {
				PayRate rate = role.getPayRateForCourseClass(getRecord().getCourseClass());
				if (rate != null) {
					setValueForKey(TutorRoleEditController.AMOUNT, rate.getRate());
					fireEvent(new CustomValueChangeEvent(this, TutorRoleEditController.AMOUNT));
					
					setValueForKey(TutorRoleEditController.WAGETYPE, rate.getType());
					fireEvent(new CustomValueChangeEvent(this, TutorRoleEditController.WAGETYPE));
					
					setValueForKey(TutorRoleEditController.WAGE_ACCOUNT, role.getExpenseAccount());
					fireEvent(new CustomValueChangeEvent(this, TutorRoleEditController.WAGE_ACCOUNT));
										
					processValidation();
				}
			}
			
			// Fired on every role change, whether or not a rate was found.
			fireEvent(new CustomValueChangeEvent(this, "tutors_displayed"));		
		}

	}


	@Override
	public void setValueForKey(String key, Object value)
	{
		// The tutor key receives a Contact, which is brought into this context. The record then
		// gets that contact's Tutor, and a null contact clears the tutor.
		if ("tutor".equals(key)) {
			Contact c = (Contact)getContext().localObject((Contact)value);
			getRecord().setTutor(c == null ? null : c.getTutor());
		} 
		else {
			if (TutorRoleEditController.WAGETYPE.equals(key)) {
				// Whenever the wage type is set, the unit count is re-masked before the value is
				// stored: 4 for PER_UNIT and 0 otherwise.
				fireEvent(new AccessRightsChangeEvent(this, TutorRoleEditController.WAGE_PER_UNIT_COUNT , ClassCostRepetitionType.PER_UNIT.equals(value) ? 4 : 0));							
			}	
			super.setValueForKey(key, value);
		}
	}


	public Object getValueForKey(String key)
	{
		Object returnVal = null;
		// This mirrors setValueForKey: for the tutor key it returns the tutor's Contact. When no
		// tutor is set, the lookup falls through to the base value store.
		if ("tutor".equals(key) && getRecord().getTutor() != null) {
			returnVal = getRecord().getTutor().getContact_2();									
		} else {
			returnVal = super.getValueForKey(key);
		}
		return returnVal;
	}


	/**
	 * @see EditController#performLocalValidation()
	 */
	public ValidationResult performLocalValidation()
	{
		ValidationResult vr = super.performLocalValidation();

		// A missing tutor is reported as a failure whether or not payroll is ticked.
		if (getRecord().getTutor() == null) {
			vr.addFailure(ValidationFailure.validationFailure(this, "tutor", "The tutor name is required"));
		}

		if (isAddingToTutorPayroll()) {
			if (!isValidMoneyAmount()) {
				vr.addFailure(ValidationFailure.validationFailure(this, AMOUNT, "Please enter non-negative cost when adding to payroll"));
			}

			// The role comparisons run only when payroll is ticked and a role is chosen. The
			// role's rate for this class supplies both the reference amount and the reference
			// type.
			DefinedTutorRole role = getRecord().getDefinedTutorRole();
			if (role != null) {
				PayRate rate = role.getPayRateForCourseClass(getRecord().getCourseClass());
				Money currentRate = null;
				ClassCostRepetitionType type = null;

				if (rate != null) {
					currentRate = rate.getRate();
					type = rate.getType();
				}

				// Exactly one amount warning is added. For example, with a role rate of 40, an
				// entered 45 warns that it differs, while an entered 40, or an empty amount that
				// falls back to a rate, gives the automatic-assignment warning.
				if (isValidMoneyAmount()) {
					Money chosenRate = (Money) getValueForKey(AMOUNT);
					if (currentRate == null) {
						vr.addWarning(ValidationWarning.validationWarning(this,AMOUNT, "The selected role does not define a wage rate."));
					}
					else if (chosenRate != null && currentRate.compareTo(chosenRate)!=0) {
						vr.addWarning(ValidationWarning.validationWarning(this, AMOUNT, "The amount entered differs from the rate defined for the chosen role."));
					}
					else {
						vr.addWarning(ValidationWarning.validationWarning(this, AMOUNT, "The amount is automatically assigned and updated via the chosen role."));
					}
				}

				ClassCostRepetitionType selectedType = (ClassCostRepetitionType)getValueForKey(WAGETYPE);
				// A role with no rate gives a null type, which always produces the warning that no
				// type is defined.
				if (type == null) {
					vr.addWarning(ValidationWarning.validationWarning(this,WAGETYPE, "The selected role does not define a wage type."));
				}
				else if (!type.equals(selectedType)) {
					vr.addWarning(ValidationWarning.validationWarning(this, WAGETYPE, "The selected type differs from the type defined for the chosen role."));
				}
				BigDecimal perUnitCount = (BigDecimal) getValueForKey(WAGE_PER_UNIT_COUNT);
				// compareTo not equal to 1 means the count is zero or negative, so a count of 0
				// fails. This applies only when the selected type is PER_UNIT.
				if ((perUnitCount == null || perUnitCount.compareTo(BigDecimal.ZERO) != 1) && ClassCostRepetitionType.PER_UNIT.equals(selectedType)) {
					vr.addFailure(ValidationFailure.validationFailure(this, WAGE_PER_UNIT_COUNT, "You must enter a positive unit count for this cost type."));
				}		
				
				// Check if class budget already has wage expense record of same type for this tutor.
				
				if (getRecord().getTutor() != null){
					// Gathers the class's existing WAGES costs for this tutor's contact. Each one
					// that has a different role but the same repetition type adds its own failure.
					Expression tutorWagesExp  = ClassCost.FLOW_TYPE.eq(ClassCostFlowType.WAGES).andExp(ClassCost.CONTACT.eq(getRecord().getTutor().getContact_2()));
					List<ClassCost> currentCosts = tutorWagesExp.filterObjects(getRecord().getCourseClass().getCosts());
					for (ClassCost cost : currentCosts)
						if (!this.getRecord().getDefinedTutorRole().equals(cost.getDefinedTutorRole()) &&
							cost.getRepetitionType().equals(selectedType))
						{
													
						vr.addFailure(ValidationFailure.validationFailure(this, WAGETYPE, "Class budget already has wage record of the selected type for this tutor."));
					}
				}
			}
		}
		
		// Duplicate roles are checked even without payroll. Any other CourseClassTutor in the
		// class with the same tutor and the same role fails, and a missing role fails only when a
		// tutor is set.
		if (getRecord().getTutor() != null) {

			DefinedTutorRole role = getRecord().getDefinedTutorRole();			
			if (role != null ) {
				Tutor tutor = getRecord().getTutor();
				List<CourseClassTutor> tutors = getCourseClass().getTutorRoles();
				for (CourseClassTutor ct : tutors) {
					if (!ct.equals(getRecord()) && ct.getTutor().equals(tutor) && ct.getDefinedTutorRole().equals(role)) {
						vr.addFailure(ValidationFailure.validationFailure(this, "definedTutorRole", "Please select another role. Tutor with such role has already been added."));
					}
				}
			} else {
				vr.addFailure(ValidationFailure.validationFailure(this, "definedTutorRole", "Please select a role."));				
			}
		}
		return vr;
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if (AMOUNT.equals(key)) {
			return MoneyFormatter.getInstance();
		}
		if (WAGE_PER_UNIT_COUNT.equals(key)) {
			// The unit count uses the same formatter as ClassCost's unitCount property, so both
			// screens show it in one format.
			return ClassCost.getDefaultFormatterForKey(ClassCost.class, "unitCount");
		}
		return super.getFormatterForKey(key);
	}

	public Map<String, ?> getChoicesForKey(String key) {
		switch (key) {		
			case "definedTutorRole":
				return definedTutorRolesAsMap();
			case WAGETYPE:
				// Offers every repetition type except DISCOUNT, keyed by display name.
				Map<String, ClassCostRepetitionType> wageTypes = TypesUtil.getValuesAsMap(ClassCostRepetitionType.class);
				wageTypes.remove(ClassCostRepetitionType.DISCOUNT.getDisplayName());			
				return wageTypes;
			case WAGE_ACCOUNT:
				// Only expense accounts are offered for the wage account.
				return Account.getAccountsForType(AccountType.EXPENSE);
			default:
				return super.getChoicesForKey(key);
		}
	}

	
	/**
	 * @return Map of all DefinedTutorRoles mapped to name
	 */
	private Map<String,?> definedTutorRolesAsMap() {
		// Every DefinedTutorRole in this context, keyed by its name.
		return DefinedTutorRole.mapALLRecordsToKey(getContext(),"name");
	}

	
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress)
	{
		// if record is new: assign the tutor role to the class sessions
		if (getRecord() != null && getRecord().isNewRecord()) {
			// Only a new record is changed here. It is added to every session of its class unless
			// the session flag is explicitly FALSE, so a null flag still adds it.
			if (getRecord().getCourseClass() != null &&
					getRecord().getCourseClass().getSessions() != null &&
					getRecord().getCourseClass().getSessions().size() > 0 &&
					!Boolean.FALSE.equals(getValueForKey(TutorRoleEditController.ADD_TUTOR_TO_SESSIONS))) {
				
				for (Session s : getRecord().getCourseClass().getSessions()) 
					s.addToTutorRoles(getRecord());
			}
			
			// User selected to add to payroll and valid amount
			if (	Boolean.TRUE.equals(getValueForKey(TutorRoleEditController.ADD_TUTOR_TO_PAYROLL)) && isValidMoneyAmount() ) {
				logger.debug("adding cost...");
				DefinedTutorRole role = (DefinedTutorRole)getValueForKey("definedTutorRole");
				ClassCost cc = (ClassCost) getContext().newObject(ClassCost.class);
				logger.debug("adding cost for role:{}",role.getName());
				cc.setCourseClass(getRecord().getCourseClass());
				cc.setContact(getTutor().getContact_2());
				
				cc.setCreatedBy(LoginController.getCurrentUser());
				cc.setDefinedTutorRole(role);
				cc.setFlowType(ClassCostFlowType.WAGES);
				cc.setIsSunk(false);
				cc.setTax(null);
				Money amount = (Money)getValueForKey(TutorRoleEditController.AMOUNT);
				// When the amount is empty or equals the role's rate for this class, the per-unit
				// amount is left unset. The cost then follows the role's rate, which is what the
				// "automatically assigned and updated via the chosen role" warning tells the user.
				if (getRecord().getDefinedTutorRole() != null && getRecord().getDefinedTutorRole().getPayRateForCourseClass(getRecord().getCourseClass()) != null) {
					if (amount != null && !amount.equals(getRecord().getDefinedTutorRole().getPayRateForCourseClass(getRecord().getCourseClass()).getRate())) {
						cc.setPerUnitAmountExTax(amount);
					}
				} else {
					// If there is no role, or the role has no rate for this class, the entered
					// amount is stored directly, even when it is null.
					cc.setPerUnitAmountExTax(amount);
				}
				
				cc.setRepetitionType((ClassCostRepetitionType) getValueForKey(TutorRoleEditController.WAGETYPE));
				// A PER_UNIT cost takes the entered count. Any other type has its unit count reset
				// through ClassCostUtil.
				if (ClassCostRepetitionType.PER_UNIT.equals(cc.getRepetitionType())) {
					cc.setUnitCount((BigDecimal)getValueForKey(WAGE_PER_UNIT_COUNT));
				} else {
					ClassCostUtil.resetUnitCount(cc);
				}
				cc.setDescription("Wage for " + getRecord().getTutor().getContact_2().getName(false));					
			}
		}
		// After the commit, whatever its result, the first TimetableViewController among the
		// parent's children gets a timetable-sessions-editor change so it can reload the sessions.
		boolean commitResult = super.commitChanges(disposeFrameAfterCommit, progress);
		if (getParentController() != null) {			
			for(ViewController child: getParentController().getChildControllers() ) {
				if (child instanceof TimetableViewController) {
					child.propertyChange(new PropertyChangeEvent(getParentController(),"timetable-sessions-editor",null,null));
					break;
				}
			}
			
		}
		return commitResult;
	}
	  
	
	@Override
	public boolean cancelEditRecord(boolean showDialog) 
	{
		// Only a new, edited record with a tutor is cleaned up. Its contact's unsaved WAGES costs
		// for this class are deleted before the base cancel runs.
		if (getRecord().isNewAndEdited() && getRecord().getTutor() != null)
		{
			// The loop works on a copy of the contact's costs, so the deletions do not change the
			// list while it is being walked.
			List<ClassCost> classCosts = new ArrayList<>(getRecord().getTutor().getContact_2().getClassCosts());
			for (ClassCost cc : classCosts) 
			{
				if (cc.getCourseClass().equals(getRecord().getCourseClass()) &&
						cc.isNewRecord() &&
						cc.getFlowType().equals(ClassCostFlowType.WAGES)) 
				{
					getContext().deleteObjects(cc);
				} 
			}
		}
		return super.cancelEditRecord(showDialog);
	}

	/**
	 * Used only for debug messages when a wage cost is created during commit.
	 */
	private static Logger logger = LogManager.getLogger();}
