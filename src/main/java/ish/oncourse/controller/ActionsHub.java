/*
 * Holds the application's menu and toolbar actions as public static final constants, created once
 * when the class is first loaded and shared by every caller that references them. Most are
 * OpenViewAction instances that pair a display label with the controller class to open and a
 * KeyCode. A few OpenEditViewAction constants are anonymous subclasses that override
 * actionPerformed, and sometimes isEnabled, to call a method on the controller manager directly
 * instead of naming a controller class. The class cannot be instantiated, so callers always reach
 * the actions through ActionsHub.
 */
package ish.oncourse.controller;

import ish.common.types.KeyCode;
import ish.oncourse.AngelApp;
import ish.oncourse.actions.AdminOpenViewAction;
import ish.oncourse.actions.OpenDirectoryAction;
import ish.oncourse.actions.OpenEditViewAction;
import ish.oncourse.actions.OpenViewAction;
import ish.oncourse.actions.ToolbarAction;
import ish.oncourse.controller.application.ApplicationListController;
import ish.oncourse.controller.entity.AccountListController;
import ish.oncourse.controller.entity.ArticleProductListController;
import ish.oncourse.controller.entity.AttachmentInfoListController;
import ish.oncourse.controller.entity.BankingListController;
import ish.oncourse.controller.entity.CertificateListController;
import ish.oncourse.controller.entity.ClassListController;
import ish.oncourse.controller.entity.ConcessionTypeListController;
import ish.oncourse.controller.entity.ContactListController;
import ish.oncourse.controller.entity.CorporatePassListController;
import ish.oncourse.controller.entity.CourseListController;
import ish.oncourse.controller.entity.CustomFieldTypeListController;
import ish.oncourse.controller.entity.DefinedTutorRoleListController;
import ish.oncourse.controller.entity.DiscountListController;
import ish.oncourse.controller.entity.EnrolmentListController;
import ish.oncourse.controller.entity.ExportTemplateListController;
import ish.oncourse.controller.entity.InvoiceListController;
import ish.oncourse.controller.entity.MailingListListController;
import ish.oncourse.controller.entity.MembershipListController;
import ish.oncourse.controller.entity.MembershipProductListController;
import ish.oncourse.controller.entity.MessageListController;
import ish.oncourse.controller.entity.ModuleListController;
import ish.oncourse.controller.entity.PaymentInListController;
import ish.oncourse.controller.entity.PaymentOutListController;
import ish.oncourse.controller.entity.PayslipListController;
import ish.oncourse.controller.entity.ProductItemListController;
import ish.oncourse.controller.entity.QualificationListController;
import ish.oncourse.controller.entity.ReportListController;
import ish.oncourse.controller.entity.RoomListController;
import ish.oncourse.controller.entity.ScriptListController;
import ish.oncourse.controller.entity.SessionListController;
import ish.oncourse.controller.entity.SiteListController;
import ish.oncourse.controller.entity.StudentListController;
import ish.oncourse.controller.entity.TagGroupListController;
import ish.oncourse.controller.entity.TaxListController;
import ish.oncourse.controller.entity.TemplateListController;
import ish.oncourse.controller.entity.TraineeshipClassListController;
import ish.oncourse.controller.entity.TraineeshipListController;
import ish.oncourse.controller.entity.TrainingPackageListController;
import ish.oncourse.controller.entity.TutorListController;
import ish.oncourse.controller.entity.UserListController;
import ish.oncourse.controller.entity.VoucherListController;
import ish.oncourse.controller.entity.VoucherTypeListController;
import ish.oncourse.controller.entity.WaitingListListController;
import ish.oncourse.controller.financial.BankedViewController;
import ish.oncourse.controller.financial.ReconcileViewController;
import ish.oncourse.controller.paymentMetod.PaymentMethodListController;
import ish.oncourse.controller.preference.ACLRoleListController;
import ish.oncourse.controller.preference.ContactRelationTypeListController;
import ish.oncourse.controller.preference.TransactionListController;
import ish.oncourse.util.export.avetmiss6.Avetmiss6Controller;
import ish.oncourse.util.export.avetmiss7.Avetmiss7Controller;
import ish.oncourse.util.export.myob.MYOBExportController;
import ish.oncourse.util.export.trialbalance.TrialBalanceController;
import ish.oncourse.util.support.SupportRequestController;

import java.awt.event.ActionEvent;

/**
 * Hub for open view actions of the system.
 * 
 */
public final class ActionsHub {

	/**
	 * Private so no instance is ever created; every member is static and is read through the class
	 * name.
	 */
	private ActionsHub() {
	}

	/**
	 * Training packages, qualifications and modules all pass KeyCode.NTIS_DATA, and they are the
	 * only constants here that use it.
	 */
	public static final OpenViewAction OPEN_TRAINING_PACKAGES_ACTION = new OpenViewAction(
			"Training packages", TrainingPackageListController.class,
			KeyCode.NTIS_DATA);

	public static final OpenViewAction OPEN_QUALIFICATIONS_ACTION = new OpenViewAction(
			"Qualifications", QualificationListController.class,
			KeyCode.NTIS_DATA);

	public static final OpenViewAction OPEN_MODULES_ACTION = new OpenViewAction(
			"Modules", ModuleListController.class, KeyCode.NTIS_DATA);

	public static final OpenViewAction OPEN_CERTIFICATES_ACTION = new OpenViewAction(
			"Certificates", CertificateListController.class,
			KeyCode.CERTIFICATE);

	public static final OpenViewAction OPEN_MAILING_LISTS_ACTION = new OpenViewAction(
			"Mailing lists", MailingListListController.class,
			KeyCode.MAILING_LIST);

	public static final OpenViewAction OPEN_WAITING_LISTS_ACTION = new OpenViewAction(
			"Waiting lists", WaitingListListController.class,
			KeyCode.WAITING_LIST);

	/**
	 * Students, Tutors and All contacts each open a different list controller but pass the same
	 * KeyCode.CONTACT.
	 */
	public static final OpenViewAction OPEN_STUDENTS_ACTION = new OpenViewAction(
			"Students", StudentListController.class, KeyCode.CONTACT);

	public static final OpenViewAction OPEN_ENROLMENTS_ACTION = new OpenViewAction(
			"Enrolments", EnrolmentListController.class, KeyCode.ENROLMENT);

	public static final OpenViewAction OPEN_SITES_ACTION = new OpenViewAction(
			"Sites", SiteListController.class, KeyCode.SITE);

	public static final OpenViewAction OPEN_ROOMS_ACTION = new OpenViewAction(
			"Rooms", RoomListController.class, KeyCode.ROOM);

	public static final OpenViewAction OPEN_COURSES_ACTION = new OpenViewAction(
			"Courses", CourseListController.class, KeyCode.COURSE);

	public static final OpenViewAction OPEN_COURSE_CLASSES_ACTION = new OpenViewAction(
			"Classes", ClassListController.class, KeyCode.CLASS);

	/**
	 * The Schedule label opens SessionListController under KeyCode.SESSION; the label and the
	 * controller name differ.
	 */
	public static final OpenViewAction OPEN_SESSIONS_ACTION = new OpenViewAction(
			"Schedule", SessionListController.class, KeyCode.SESSION);

	/**
	 * Traineeship courses and Traineeships reuse KeyCode.COURSE and KeyCode.CLASS from the
	 * ordinary course and class views, but each opens its own controller.
	 */
	public static final OpenViewAction OPEN_TRAINEESHIP_COURSES_ACTION = new OpenViewAction(
			"Traineeship courses", TraineeshipListController.class,
			KeyCode.COURSE);

	public static final OpenViewAction OPEN_TRAINEESHIPS_ACTION = new OpenViewAction(
			"Traineeships", TraineeshipClassListController.class, KeyCode.CLASS);

	public static final OpenViewAction OPEN_DISCOUNTS_ACTION = new OpenViewAction(
			"Discounts", DiscountListController.class, KeyCode.DISCOUNT);

	public static final OpenViewAction OPEN_TUTORS_ACTION = new OpenViewAction(
			"Tutors", TutorListController.class, KeyCode.CONTACT);

	public static final OpenViewAction OPEN_CONTACTS_ACTION = new OpenViewAction(
			"All contacts", ContactListController.class, KeyCode.CONTACT);

	public static final OpenViewAction OPEN_INVOICES_ACTION = new OpenViewAction(
			"Invoices", InvoiceListController.class, KeyCode.INVOICE);

	/**
	 * Payments In and Payments Out use separate keys, PAYMENT_IN and PAYMENT_OUT, each with its
	 * own controller.
	 */
	public static final OpenViewAction OPEN_PAYMENTS_IN_ACTION = new OpenViewAction(
			"Payments In", PaymentInListController.class, KeyCode.PAYMENT_IN);

	public static final OpenViewAction OPEN_PURCHASES_ACTION = null;

	public static final OpenViewAction OPEN_PAYMENTS_OUT_ACTION = new OpenViewAction(
			"Payments Out", PaymentOutListController.class, KeyCode.PAYMENT_OUT);

	/**
	 * The Purchased memberships label opens MembershipListController, while the Memberships label
	 * below opens MembershipProductListController; both pass KeyCode.MEMBERSHIP.
	 */
	public static final OpenViewAction OPEN_MEMBERSHIPS_ACTION = new OpenViewAction(
			"Purchased memberships", MembershipListController.class,
			KeyCode.MEMBERSHIP);

	public static final OpenViewAction OPEN_MEMBERSHIP_PRODUCTS_ACTION = new OpenViewAction(
			"Memberships", MembershipProductListController.class,
			KeyCode.MEMBERSHIP);

	/**
	 * Products opens ArticleProductListController under KeyCode.PRODUCT, while Sales further down
	 * opens ProductItemListController under a separate KeyCode.SALE.
	 */
	public static final OpenViewAction OPEN_PRODUCTS_ACTION = new OpenViewAction(
			"Products", ArticleProductListController.class, KeyCode.PRODUCT);

	public static final OpenViewAction OPEN_VOUCHERS_ACTION = new OpenViewAction(
			"Vouchers", VoucherListController.class, KeyCode.VOUCHER);

	public static final OpenViewAction OPEN_SALES_ACTION = new OpenViewAction(
			"Sales", ProductItemListController.class, KeyCode.SALE);

	/**
	 * Voucher Types shares KeyCode.VOUCHER with the Vouchers view above but opens
	 * VoucherTypeListController instead.
	 */
	public static final OpenViewAction OPEN_VOUCHER_PRODUCTS_ACTION = new OpenViewAction(
			"Voucher Types", VoucherTypeListController.class, KeyCode.VOUCHER);
	
	/**
	 * Tutor pay and the Tutor roles action further down both pass KeyCode.PAYSLIP, although they
	 * open different controllers.
	 */
	public static final OpenViewAction OPEN_PAYSLIPS_ACTION = new OpenViewAction(
            "Tutor pay", PayslipListController.class, KeyCode.PAYSLIP);
	
	public static final OpenViewAction OPEN_CORPORATE_PASS_ACTION = new OpenViewAction(
            "CorporatePass", CorporatePassListController.class, KeyCode.CORPORATE_PASS);

	/**
	 * Access is the only action built as AdminOpenViewAction, and it receives no KeyCode; the
	 * assignment to an OpenViewAction field compiles, so AdminOpenViewAction is a subtype of
	 * OpenViewAction.
	 */
	public static final OpenViewAction OPEN_ACL_ROLES_ACTION = new AdminOpenViewAction(
			"Access", ACLRoleListController.class);

	public static final OpenViewAction OPEN_USERS_ACTION = new OpenViewAction(
			"Users", UserListController.class, KeyCode.SYSTEMUSER);

	public static final OpenViewAction OPEN_TUTOR_ROLE_WAGES_ACTION = new OpenViewAction(
			"Tutor roles", DefinedTutorRoleListController.class,
			KeyCode.PAYSLIP);

	public static final OpenViewAction OPEN_TAGS_ACTION = new OpenViewAction(
			"Tags", TagGroupListController.class, KeyCode.TAG);

	/**
	 * Custom fields passes KeyCode.GENERAL_PREFERENCES rather than a key of its own. The support
	 * request action and the General preferences action pass the same code.
	 */
	public static final OpenViewAction OPEN_CUSTOM_FIELDS_ACTION = new OpenViewAction(
			"Custom fields", CustomFieldTypeListController.class,
			KeyCode.GENERAL_PREFERENCES);

	public static final OpenViewAction OPEN_CONCESSION_TYPES_ACTION = new OpenViewAction(
			"Concession types", ConcessionTypeListController.class,
			KeyCode.CONCESSION_TYPE);

	public static final OpenViewAction OPEN_CONTACT_RELATION_TYPES_ACTION = new OpenViewAction(
			"Contact relation types",
			ContactRelationTypeListController.class,
			KeyCode.CONTACT_RELATION_TYPE);

	public static final OpenViewAction OPEN_ACCOUNTS_ACTION = new OpenViewAction(
			"Accounts", AccountListController.class, KeyCode.ACCOUNT);

	/**
	 * Taxes passes KeyCode.FINANCIAL_PREFERENCES rather than a tax-specific code.
	 */
	public static final OpenViewAction OPEN_TAXES_ACTION = new OpenViewAction(
			"Taxes", TaxListController.class, KeyCode.FINANCIAL_PREFERENCES);

	public static final OpenViewAction OPEN_TRANSACTIONS_ACTION = new OpenViewAction(
			"Transactions", TransactionListController.class,
			KeyCode.TRANSACTION);

	/**
	 * The Documents label opens AttachmentInfoListController under KeyCode.ATTACHMENT_INFO.
	 */
	public static final OpenViewAction OPEN_ATTACHMENTS_ACTION = new OpenViewAction(
			"Documents", AttachmentInfoListController.class,
			KeyCode.ATTACHMENT_INFO);

	public static final OpenViewAction OPEN_REPORTS_ACTION = new OpenViewAction(
			"Reports", ReportListController.class, KeyCode.REPORT);

	public static final OpenViewAction OPEN_EXPORT_TEMPLATE_ACTION = new OpenViewAction(
			"Export templates", ExportTemplateListController.class,
			KeyCode.EXPORT_TEMPLATE);
	
	/**
	 * Email templates and the Messages list at the end of the class share KeyCode.EMAIL_TEMPLATE.
	 */
	public static final OpenViewAction OPEN_MESSAGE_TEMPLATE_ACTION = new OpenViewAction(
			"Email templates", TemplateListController.class,
			KeyCode.EMAIL_TEMPLATE);

	/**
	 * Opens SupportRequestController from the util.support package rather than an entity list
	 * controller.
	 */
	public static final OpenViewAction OPEN_SUPPORT_REQUEST_ACTION = new OpenViewAction(
			"Send support request...", SupportRequestController.class,
			KeyCode.GENERAL_PREFERENCES);
	
	public static final OpenViewAction OPEN_SCRIPTS_ACTION = new OpenViewAction(
			"Scripts", ScriptListController.class, KeyCode.SCRIPT_TEMPLATE);

	/**
	 * Each of the five toolbar actions takes a lowercase name and null as its second argument;
	 * none of them is given a controller class or a KeyCode.
	 */
	public static final ToolbarAction TOOLBAR_COURSE = new ToolbarAction(
			"courses", null);

	public static final ToolbarAction TOOLBAR_CUSTOMER = new ToolbarAction(
			"customer", null);

	public static final ToolbarAction TOOLBAR_ACCOUNT = new ToolbarAction(
			"account", null);

	public static final ToolbarAction TOOLBAR_MARKETING = new ToolbarAction(
			"marketing", null);

	public static final ToolbarAction TOOLBAR_STATS = new ToolbarAction(
			"stats", null);

	/**
	 * Both AVETMISS exports pass KeyCode.SPECIAL_AVETMISS_EXPORT; they differ only in their label
	 * and controller, one for 6.1 and one for 7.
	 */
	public static final OpenViewAction EXPORT_AVETMISS6_ACTION = new OpenViewAction(
			"Export AVETMISS 6.1 ...", Avetmiss6Controller.class,
			KeyCode.SPECIAL_AVETMISS_EXPORT);

	public static final OpenViewAction EXPORT_AVETMISS7_ACTION = new OpenViewAction(
			"Export AVETMISS 7 ...", Avetmiss7Controller.class,
			KeyCode.SPECIAL_AVETMISS_EXPORT);

	/**
	 * MYOB export and Trial balance each have their own SPECIAL_ key, separate from the AVETMISS
	 * one.
	 */
	public static final OpenViewAction EXPORT_MYOB_ACTION = new OpenViewAction(
			"MYOB export", MYOBExportController.class,
			KeyCode.SPECIAL_MYOB_EXPORT);

	public static final OpenViewAction TRIAL_BALANCE_REPORT_ACTION = new OpenViewAction(
			"Trial balance", TrialBalanceController.class,
			KeyCode.SPECIAL_TRIAL_BALANCE);

	/**
	 * Deposit banking and Banking Deposits near the end both pass KeyCode.BANKING, but they open
	 * BankedViewController and BankingListController.
	 */
	public static final OpenViewAction OPEN_BANKING_ACTION = new OpenViewAction(
			"Deposit banking", BankedViewController.class, KeyCode.BANKING);

	public static final OpenViewAction OPEN_RECONCILE_ACTION = new OpenViewAction(
			"Reconcile statement", ReconcileViewController.class,
			KeyCode.RECONCILIATION);

	// PREFERENCES

	public static final OpenEditViewAction OPEN_GENERAL_PREFERENCES_ACTION = new OpenEditViewAction(
			"General...", KeyCode.GENERAL_PREFERENCES) {
		// Overrides actionPerformed so that triggering General... calls
		// createIntegrationsController on the controller manager; this method does not read the
		// KeyCode passed in the constructor.
		@Override
		public void actionPerformed(ActionEvent e) {
			controllerManager().createIntegrationsController();
		}
	};

	public static final OpenEditViewAction IMPORT_XML_ACTION = new OpenEditViewAction(
			"Import XML...", KeyCode.SPECIAL_IMPORT) {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Checks isEnabled again at the moment the event arrives, so an event delivered while
			// the action is disabled does nothing.
			if (isEnabled()) {
				controllerManager().importXML();
			}
		}
	};

	public static final OpenEditViewAction IMPORT_AVETMISS_ACTION = new OpenEditViewAction(
			"Import students from AVETMISS 80/85...",
			KeyCode.SPECIAL_IMPORT) {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (isEnabled()) {
				// Passes the toolbar controller's frame, reached through
				// AngelApp.application().controllerManager(), as the frame argument to
				// importAvetmiss.
				controllerManager().importAvetmiss(
						AngelApp.application().controllerManager()
								.getToolbarController().getFrame());
			}
		}
	};

	public static final OpenEditViewAction OPEN_QUICK_ENROLL = new OpenEditViewAction(
			"Quick Enrol", KeyCode.ENROLMENT) {
		private static final long serialVersionUID = 1L;
	
		// The action is enabled only when the superclass condition holds and the current user also
		// passes can(KeyCode.ENROLMENT, 2); any caller that asks isEnabled gets this combined
		// result.
		@Override
		public boolean isEnabled() {
			return super.isEnabled()
					&& getCurrentUser().can(KeyCode.ENROLMENT, 2);
		}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			controllerManager().createQEController();
		}
	};

	public static final OpenEditViewAction OPEN_GL_JOURNAL_ENTRY = new OpenEditViewAction(
			"Create GL journal entry", KeyCode.TRANSACTION) {
		private static final long serialVersionUID = 1L;

		// Uses the same pattern as Quick Enrol, but against KeyCode.TRANSACTION: both the
		// superclass condition and can(KeyCode.TRANSACTION, 2) must hold.
		@Override
		public boolean isEnabled() {
			return super.isEnabled()
					&& getCurrentUser()
							.can(KeyCode.TRANSACTION, 2);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Because this calls the overridden isEnabled, the current user's transaction
			// permission is checked again each time the action fires.
			if (isEnabled()) {
				controllerManager().createNewGLJournalEntry();
			}
		}
	};

	/**
	 * Only a label is passed here; the constructor takes no path.
	 */
	public static final OpenDirectoryAction OPEN_ONCOURSE_CLIENT_LOGS_ACTION = new OpenDirectoryAction(
			"Show onCourse Client logs...");

	public static final OpenViewAction OPEN_APPLICATIONS_ACTION = new OpenViewAction(
			"Applications", ApplicationListController.class,
			KeyCode.APPLICATION);
	
	public static final OpenViewAction OPEN_PAYMENT_METHODS_ACTION = new OpenViewAction(
		    "Payment Methods", PaymentMethodListController.class, KeyCode.PAYMENT_METHOD);
	
	public static final OpenViewAction OPEN_BANKING_LIST_ACTION = new OpenViewAction(
		    "Banking Deposits", BankingListController.class, KeyCode.BANKING);
	
    /**
     * Messages is listed under KeyCode.EMAIL_TEMPLATE, the code used by Email templates, rather
     * than under a message-specific key.
     */
    public static final OpenViewAction OPEN_MESSAGE_LIST_ACTION = new OpenViewAction(
            "Messages", MessageListController.class, KeyCode.EMAIL_TEMPLATE);
}
