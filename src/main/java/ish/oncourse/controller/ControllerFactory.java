/*
 * Picks and builds the editor window controller for a persistent record. A static, read-only table
 * maps each record class to a default controller class. The overloads all funnel into the
 * six-argument record method. The class-based overloads first create a new object in the context
 * (adding a linked Contact for a Student or Tutor) and then hand it to that method. There the
 * controller class is chosen in order: the parent's override, then the table, then fixed rules for
 * tag groups and class costs. The chosen class is then instantiated by reflection with (parent,
 * context, record, isModal).
 */
package ish.oncourse.controller;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.common.types.NodeType;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.ApplicationAttachmentRelation;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactAttachmentRelation;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseAttachmentRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassAttachmentRelation;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.CustomFieldType;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.EmailTemplate;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.EnrolmentAttachmentRelation;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Message;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.RoomAttachmentRelation;
import ish.oncourse.cayenne.Script;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SiteAttachmentRelation;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.TrainingPackage;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.application.ApplicationEditController;
import ish.oncourse.controller.classcost.ClassCostEditController;
import ish.oncourse.controller.classcost.DiscountClassCostEditController;
import ish.oncourse.controller.classcost.ExpenseClassCostEditController;
import ish.oncourse.controller.classcost.FeeIncomeClassCostEditController;
import ish.oncourse.controller.classcost.IncomeClassCostEditController;
import ish.oncourse.controller.classcost.WagesClassCostEditController;
import ish.oncourse.controller.entity.AccountEditController;
import ish.oncourse.controller.entity.ArticleProductEditController;
import ish.oncourse.controller.entity.AttachmentInfoEditController;
import ish.oncourse.controller.entity.AttachmentRelationshipController;
import ish.oncourse.controller.entity.BankingEditController;
import ish.oncourse.controller.entity.CertificateEditController;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.controller.entity.ConcessionTypeEditController;
import ish.oncourse.controller.entity.ContactEditController;
import ish.oncourse.controller.entity.ContactRelationController;
import ish.oncourse.controller.entity.CorporatePassEditController;
import ish.oncourse.controller.entity.CourseEditController;
import ish.oncourse.controller.entity.CustomFieldsTypeEditController;
import ish.oncourse.controller.entity.DefinedTutorRoleEditController;
import ish.oncourse.controller.entity.DiscountEditController;
import ish.oncourse.controller.entity.DiscountMembershipEditController;
import ish.oncourse.controller.entity.EnrolmentEditController;
import ish.oncourse.controller.entity.ExportTemplateEditController;
import ish.oncourse.controller.entity.InvoiceEditController;
import ish.oncourse.controller.entity.InvoiceLineEditController;
import ish.oncourse.controller.entity.MailingListEditController;
import ish.oncourse.controller.entity.MembershipEditController;
import ish.oncourse.controller.entity.MembershipProductEditController;
import ish.oncourse.controller.entity.MessagePersonEditController;
import ish.oncourse.controller.entity.MessageViewEditController;
import ish.oncourse.controller.entity.ModuleEditController;
import ish.oncourse.controller.entity.OutcomeEditController;
import ish.oncourse.controller.entity.PayRateEditController;
import ish.oncourse.controller.entity.PaymentInEditController;
import ish.oncourse.controller.entity.PaymentOutEditController;
import ish.oncourse.controller.entity.QualificationEditController;
import ish.oncourse.controller.entity.ReportEditController;
import ish.oncourse.controller.entity.RoomEditController;
import ish.oncourse.controller.entity.ScriptEditController;
import ish.oncourse.controller.entity.SiteEditController;
import ish.oncourse.controller.entity.StudentConcessionEditController;
import ish.oncourse.controller.entity.TagGroupsEditController;
import ish.oncourse.controller.entity.TaxEditController;
import ish.oncourse.controller.entity.TemplateEditController;
import ish.oncourse.controller.entity.TrainingPackageEditController;
import ish.oncourse.controller.entity.TutorRoleEditController;
import ish.oncourse.controller.entity.UnavailableRuleEditController;
import ish.oncourse.controller.entity.UserEditController;
import ish.oncourse.controller.entity.VoucherEditController;
import ish.oncourse.controller.entity.VoucherProductEditController;
import ish.oncourse.controller.entity.WaitingListEditController;
import ish.oncourse.controller.paymentMetod.PaymentMethodEditController;
import ish.oncourse.controller.payslip.PayslipEditController;
import ish.oncourse.controller.preference.ACLRoleEditController;
import ish.oncourse.controller.preference.ContactRelationTypeEditController;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This utility is responsible for spawning editors of various types for
 * persistent records.
 */
public class ControllerFactory {
	/**
	 * Used for the debug line on each new record, the trace-level context profiling around
	 * controller construction, and the error logged before an exception is thrown.
	 */
	private static final Logger logger = LogManager.getLogger();

	/**
	 * This static UnmodifiableMap associates a class of modifiable persistent object and
	 * class of controller view that can edit that class of persistent object.
	 */
	public static final Map<Class<? extends PersistentObjectI>, Class<? extends EditController<?>>> EDIT_CONTROLLERS;

	static {
		// A LinkedHashMap keeps the insertion order below, so iterating EDIT_CONTROLLERS yields
		// entries in this order. Lookups use get() on the record's runtime class, so only classes
		// listed exactly here match; a repeated key would silently replace the earlier entry.
		Map<Class<? extends PersistentObjectI>, Class<? extends EditController<?>>> editControllers = new LinkedHashMap<Class<? extends PersistentObjectI>, Class<? extends EditController<?>>>();
		editControllers.put(ACLRole.class, ACLRoleEditController.class);
		
		editControllers.put(Account.class, AccountEditController.class);
		editControllers.put(Application.class, ApplicationEditController.class);
		editControllers.put(ArticleProduct.class,
				ArticleProductEditController.class);
		editControllers.put(Certificate.class, CertificateEditController.class);
		// Only a fallback: the record-based factory method replaces it with a flow-specific
		// controller for DISCOUNT, EXPENSE, INCOME and WAGES costs.
		editControllers.put(ClassCost.class, ClassCostEditController.class);
		editControllers
				.put(ConcessionType.class, ConcessionTypeEditController.class);
		editControllers.put(Contact.class, ContactEditController.class);
		editControllers.put(ContactRelation.class, ContactRelationController.class);
		editControllers.put(ContactRelationType.class, ContactRelationTypeEditController.class);
		editControllers.put(CorporatePass.class, CorporatePassEditController.class);
		editControllers.put(Course.class, CourseEditController.class);
		editControllers.put(CourseClass.class, ClassEditController.class);
		editControllers.put(CourseClassTutor.class,
				TutorRoleEditController.class);
		editControllers.put(CustomFieldType.class,
				CustomFieldsTypeEditController.class);
		editControllers.put(DefinedTutorRole.class,
				DefinedTutorRoleEditController.class);
		editControllers.put(Discount.class, DiscountEditController.class);
		editControllers.put(DiscountMembership.class,
				DiscountMembershipEditController.class);
		editControllers.put(Enrolment.class, EnrolmentEditController.class);
		editControllers.put(ExportTemplate.class,
				ExportTemplateEditController.class);
		editControllers.put(Invoice.class, InvoiceEditController.class);
		editControllers.put(InvoiceLine.class, InvoiceLineEditController.class);
		editControllers.put(MembershipProduct.class,
				MembershipProductEditController.class);
		editControllers.put(MessagePerson.class,
				MessagePersonEditController.class);
		editControllers.put(Module.class, ModuleEditController.class);
		editControllers.put(Outcome.class, OutcomeEditController.class);
		editControllers.put(PaymentIn.class, PaymentInEditController.class);
		editControllers.put(PaymentOut.class, PaymentOutEditController.class);
		editControllers.put(PaymentMethod.class, PaymentMethodEditController.class);
		editControllers.put(PayRate.class, PayRateEditController.class);
		editControllers.put(Payslip.class, PayslipEditController.class);
		editControllers.put(Qualification.class, QualificationEditController.class);
		editControllers.put(Report.class, ReportEditController.class);
		editControllers.put(Room.class, RoomEditController.class);
		editControllers.put(Site.class, SiteEditController.class);
		// Student and Tutor open the same editor as Contact; the class-based factory method
		// creates a Contact linked to each new Student or Tutor.
		editControllers.put(Student.class, ContactEditController.class);
		editControllers.put(StudentConcession.class, StudentConcessionEditController.class);
		editControllers.put(SystemUser.class, UserEditController.class);
		editControllers.put(Tax.class, TaxEditController.class);
		editControllers.put(TrainingPackage.class, TrainingPackageEditController.class);
		editControllers.put(Tutor.class, ContactEditController.class);
		editControllers.put(UnavailableRule.class, UnavailableRuleEditController.class);
		editControllers.put(VoucherProduct.class, VoucherProductEditController.class);
		editControllers.put(Voucher.class, VoucherEditController.class);
		editControllers.put(WaitingList.class, WaitingListEditController.class);
		editControllers.put(Script.class, ScriptEditController.class);
		editControllers.put(EmailTemplate.class, TemplateEditController.class);
		editControllers.put(Banking.class, BankingEditController.class);
		editControllers.put(Message.class, MessageViewEditController.class);
		editControllers.put(Document.class, AttachmentInfoEditController.class);
		// All seven attachment relation types share one controller class, which receives the
		// concrete relation class as its record parameter type.
		editControllers.put(CourseAttachmentRelation.class, AttachmentRelationshipController.class);
		editControllers.put(CourseClassAttachmentRelation.class, AttachmentRelationshipController.class);
		editControllers.put(ContactAttachmentRelation.class, AttachmentRelationshipController.class);
		editControllers.put(RoomAttachmentRelation.class, AttachmentRelationshipController.class);
		editControllers.put(SiteAttachmentRelation.class, AttachmentRelationshipController.class);
		editControllers.put(EnrolmentAttachmentRelation.class, AttachmentRelationshipController.class);
		editControllers.put(ApplicationAttachmentRelation.class, AttachmentRelationshipController.class);
		editControllers.put(Membership.class, MembershipEditController.class);
		// The published map is a read-only view, so callers calling put on it get
		// UnsupportedOperationException; only this static block fills it.
		EDIT_CONTROLLERS = Collections.unmodifiableMap(editControllers);

	}

	/**
	 * Same as the five-argument form with createChildContext set to true.
	 */
	public static <S extends PersistentObjectI> EditController<?> createEditController(
			Class<S> persistentClass, ViewController parent, boolean isModal, CayenneContext context) {
		return createEditController(persistentClass, parent, isModal, context, true);
	}

	/**
	 * Creates a new, unsaved object of the given class and opens an editor for it. When
	 * createChildContext is set, a parent exists and the caller passed the parent's own context,
	 * the object is created in a child of that context instead. The context must not be null here,
	 * because equals is called on it before any null check.
	 */
	public static <S extends PersistentObjectI> EditController<?> createEditController(
			Class<S> persistentClass, ViewController parent, boolean isModal, CayenneContext context, boolean createChildContext) {
		if (createChildContext && parent != null && context.equals(parent.getContext())) {
			context = context.createChildContext();
		}
				
		logger.debug("Creating new record for class: {}", persistentClass);
		// The cast requires every class passed in to produce a PersistentObject from newObject.
		PersistentObject po = (PersistentObject) context.newObject(persistentClass);

		// A new Student or Tutor gets its own new Contact in the same context, because the Contact
		// editor mapped to these classes works through the contact that owns the role.
		if (persistentClass == Student.class) {
			Contact c = context.newObject(Contact.class);
			c.setStudent((Student) po);
		} else if(persistentClass == Tutor.class) {
			Contact c = context.newObject(Contact.class);
			c.setTutor((Tutor) po);
		}

		// createChildContext is passed on, but if a child was made above the context no longer
		// equals the parent's, so the record method does not nest a second child context.
		return createEditController(po, parent, isModal, context, createChildContext);
	}

	/**
	 * Uses a context from ContextManager.getNewDedicatedContext() and, through the four-argument
	 * form, createChildContext true. A child is then made only if that context equals the
	 * parent's.
	 */
	public static <S extends PersistentObjectI> EditController<?> createEditController(
			Class<S> persistentClass, ViewController parent,
			boolean isModal) {
		return createEditController(persistentClass, parent, isModal, ContextManager.getNewDedicatedContext());
	}

	/**
	 * Uses a dedicated context from ContextManager and, through the four-argument form,
	 * createChildContext false, so the record itself is handed to the controller.
	 */
	public static <T extends PersistentObjectI> EditController<?> createEditController(T record,
			ViewController parent,
			boolean isModal) {
		return createEditController(record, parent, isModal, ContextManager.getNewDedicatedContext());
	}

	/**
	 * createChildContext is false here, so the record is never moved into a child context.
	 */
	public static <T extends PersistentObjectI> EditController<?> createEditController(T record,
			ViewController parent, boolean isModal, CayenneContext context) {
		return createEditController(record, parent, isModal, context, false);
	}

	/**
	 * isChildController is false, so the parent is passed to the controller's constructor.
	 */
	public static <T extends PersistentObjectI> EditController<?> createEditController(T record,
			ViewController parent, boolean isModal, CayenneContext context, boolean createChildContext) {
		
		return createEditController(record, parent, isModal, context, createChildContext, false);
	}

	/**
	 * Resolution order: the parent's overrideDefaultEditControllerClassFor result, then the
	 * EDIT_CONTROLLERS entry for the record's runtime class. The Tag and ClassCost rules below
	 * then overwrite whatever was chosen. With isChildController true, the controller is built
	 * with a null parent, although the parent is still consulted for the override and context.
	 */
	public static <T extends PersistentObjectI> EditController<?> createEditController(T record,
			ViewController parent, boolean isModal, CayenneContext context, boolean createChildContext,
			boolean isChildController) {
		
		// A null context is only logged here; execution continues with it.
		if (context == null) {
			IllegalArgumentException e = new IllegalArgumentException("Context may not be null");
			logger.error("This edit window could not be created.", e);
		}
		
		T localRecord;
		// Example: the parent uses context P, the caller passes P and asks for a child. A child C
		// of P is made, and localObject returns C's instance of the same record, so the editor
		// works on that copy. In every other case the record is used unchanged in the given
		// context.
		if (createChildContext && parent != null && parent.getContext().equals(context)) {
			context = parent.getContext().createChildContext();
			localRecord = (T) context.localObject(record);
		} else {
			localRecord = record;
		}
		
		// The runtime class serves both as the table key and as the record parameter type when the
		// constructor is looked up.
		Class<? extends PersistentObjectI> recordClass = localRecord.getClass();
		Class<? extends EditController<?>> controllerClass = null;

		// first of all, try asking the parent view controller to override its "normal" behaviour
		if (parent != null) {
			// A null return from the parent means no override; a non-null one skips the table
			// lookup.
			controllerClass = parent.overrideDefaultEditControllerClassFor(localRecord);
		}

		// if the parent didn't override the default edit controllers, 
		// then lets do the normal logic.
		if (controllerClass == null) {
			// if the parent didnt specify an alternative, lets try the default one for this object type
			controllerClass = EDIT_CONTROLLERS.get(recordClass);
		}

		// Tag is not in the table, so only tags whose node type is TAG get a controller from this
		// rule, replacing even a parent override. A mailing-list group gets the mailing list
		// editor; any other group gets the tag groups editor. A Tag with a null or other node type
		// keeps the parent's override, if any, and otherwise reaches the no-controller error
		// below.
		if (localRecord instanceof Tag
				&& ((Tag) localRecord).getNodeType() != null
				&& ((Tag) localRecord).getNodeType().equals(NodeType.TAG)) {
			if (((Tag) localRecord).isMailingListTagGroup()) {
				controllerClass = MailingListEditController.class;
			} else {
				controllerClass = TagGroupsEditController.class;
			}
		}

		// The flow type must be non-null, since equals is called on it. A flow type outside these
		// four keeps the earlier choice, which is ClassCostEditController when no parent override
		// applied.
		if (localRecord instanceof ClassCost) {
			if (((ClassCost) localRecord).getFlowType().equals(ClassCostFlowType.DISCOUNT)) {
				controllerClass = DiscountClassCostEditController.class;
			} else if (((ClassCost) localRecord).getFlowType().equals(ClassCostFlowType.EXPENSE)) {
				controllerClass = ExpenseClassCostEditController.class;
			} else if (((ClassCost) localRecord).getFlowType().equals(ClassCostFlowType.INCOME)) {
				// Income splits by repetition and invoicing. PER_ENROLMENT with invoiceToStudent
				// TRUE gives the fee income editor. PER_ENROLMENT with invoiceToStudent null or
				// false gives the plain income editor, as Boolean.TRUE.equals treats null as
				// false. The repetition type must be non-null here.
				if(((ClassCost) localRecord).getRepetitionType().equals(ClassCostRepetitionType.PER_ENROLMENT) && Boolean.TRUE.equals(((ClassCost) localRecord).getInvoiceToStudent())){
					controllerClass = FeeIncomeClassCostEditController.class;
				}else{
					controllerClass = IncomeClassCostEditController.class;
				}
			} else if (((ClassCost) localRecord).getFlowType().equals(ClassCostFlowType.WAGES)) {
				controllerClass = WagesClassCostEditController.class;
			}
		}

		if (controllerClass != null) {
			try {
				// Commons Lang matches a public constructor whose parameters accept these four
				// types by assignability, including a primitive boolean for the Boolean. If none
				// matches it returns null, and the newInstance call below then throws inside the
				// try.
				Constructor<? extends EditController<?>> con = ConstructorUtils
						.getMatchingAccessibleConstructor(controllerClass, ViewController.class,
								CayenneContext.class, recordClass, Boolean.class);
				// A child controller gets no parent reference.
				ViewController parentController = isChildController ? null : parent;
				// The profiler is attached before construction and terminated after it, so the
				// trace covers the context activity caused by the controller's constructor.
				if (logger.isTraceEnabled()) {
					if (context != null) {
						context.attachCayenneContextProfiler("Creating edit controller: " + controllerClass + ", record: "
								+ localRecord);
					} else {
						logger.trace("Cannot profile creation of {} as the context hasn't been initialised", controllerClass);	
					}
				}

				// isModal is boxed to Boolean to match the looked-up signature.
				EditController<?> result = con.newInstance(parentController, context, localRecord, isModal);

				if (logger.isTraceEnabled()) {
					if (context != null) {
						// The profile is taken at the logger's current level and written as one
						// trace entry.
						String profile = context.terminateCayenneContextProfiler(logger.getLevel());
						logger.trace(profile);
					}
				}
				return result;
			} catch (Exception e) {
				throw new RuntimeException("failed to initialise edit controller of type " + controllerClass
						+ " with record " + recordClass, e);
			}
		} else {
			// Reached when neither the parent, the table nor the Tag or ClassCost rules gave a
			// controller class. The exception is logged and then thrown to the caller.
			IllegalArgumentException e = new IllegalArgumentException("There is no edit controller for "
					+ localRecord.getClass());
			logger.error("This edit window could not be created.", e);
			throw e;
		}
	}
}
