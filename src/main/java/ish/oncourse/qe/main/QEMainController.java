/*
 * Runs the quick-enrol window: this controller owns the shared QEModel, the list controllers on
 * the left, and one active detail controller on the right, which is swapped in by
 * refreshRightController. Every change to the model is an AbstractAction passed to performAction.
 * After a successful action, that method recomputes the invoice and balances, refreshes every view
 * except the one that started the action, and then reruns general validation, which enables or
 * disables Save. save() guards against overlapping saves with the paymentInProcessing flag and the
 * controllerManager save barrier. It then runs ActionSaveQE on a worker thread and handles the
 * result on the Swing event thread. The setters must all be called before init(), because init and
 * performAction use the mediator, the financial controller and the list controllers directly.
 */
package ish.oncourse.qe.main;

import ish.oncourse.AngelServerSecureProxy;
import ish.oncourse.ControllerManager;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.common.SystemEvent;
import ish.oncourse.common.SystemEventType;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.qe.QEPaymentPostProcessor;
import ish.oncourse.qe.confirmation.QEConfirmationController;
import ish.oncourse.qe.confirmation.QEConfirmationModelBuilder;
import ish.oncourse.qe.contact.details.ContactDetailsController;
import ish.oncourse.qe.contact.list.QEContactListController;
import ish.oncourse.qe.contact.purchaselist.ContactPurchaseListController;
import ish.oncourse.qe.contact.selection.ContactSelectionController;
import ish.oncourse.qe.core.ActionCallback;
import ish.oncourse.qe.core.ActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.item.article.QEArticleDetailsController;
import ish.oncourse.qe.item.enrolment.QEEnrolmentDetailsController;
import ish.oncourse.qe.item.enrolment.QEPrivateBookingEditController;
import ish.oncourse.qe.item.enrolment.actions.ActionAddEnrolmentForContactAndCourse;
import ish.oncourse.qe.item.enrolment.actions.ActionChangeCourseClass;
import ish.oncourse.qe.item.enrolment.actions.ActionRemoveCourseClass;
import ish.oncourse.qe.item.enrolment.model.QEEnrolmentModel;
import ish.oncourse.qe.item.enrolment.model.QEEnrolmentModelBuilder;
import ish.oncourse.qe.item.invoice.QEInvoiceDetailsController;
import ish.oncourse.qe.item.list.QEItemListController;
import ish.oncourse.qe.item.membership.QEMembershipDetailsController;
import ish.oncourse.qe.item.search.QESearchItemController;
import ish.oncourse.qe.item.search.QESearchItemModel;
import ish.oncourse.qe.item.voucher.QEVoucherDetailsController;
import ish.oncourse.qe.item.voucher.model.QEVoucherModel;
import ish.oncourse.qe.item.voucher.model.QEVoucherModelBuilder;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionAddArticleProduct;
import ish.oncourse.qe.main.actions.ActionAddContact;
import ish.oncourse.qe.main.actions.ActionAddCourse;
import ish.oncourse.qe.main.actions.ActionAddMembershipProduct;
import ish.oncourse.qe.main.actions.ActionAddVoucherProduct;
import ish.oncourse.qe.main.actions.ActionPerformGeneralValidation;
import ish.oncourse.qe.main.actions.ActionRemoveArticleProduct;
import ish.oncourse.qe.main.actions.ActionRemoveContact;
import ish.oncourse.qe.main.actions.ActionRemoveMembershipProduct;
import ish.oncourse.qe.main.actions.ActionRemoveVoucherProduct;
import ish.oncourse.qe.main.actions.ActionSaveQE;
import ish.oncourse.qe.main.actions.ActionSetPayer;
import ish.oncourse.qe.main.actions.ActionUpdateInvoiceLinesDescription;
import ish.oncourse.qe.main.financial.QEFinancialController;
import ish.oncourse.qe.payment.editor.QEPaymentEditorController;
import ish.oncourse.qe.payment.promotion.QEPromotionDetailsController;
import ish.oncourse.qe.payment.voucher.QEVoucherPaymentController;
import ish.oncourse.qe.payments.details.QEPaymentsDetailsController;
import ish.oncourse.qe.payments.list.QEPaymentListController;
import ish.oncourse.qe.payments.search.QEPromotionSearchController;
import ish.oncourse.util.support.SupportRequestSender;
import ish.payment.PaymentProcessResult;
import ish.persistence.CommonPreferenceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.cayenne.ObjectContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * QuickEnrol main controller. Contains logic common to all specific QE controllers.
 * Contains mediator used by sub-controllers.
 */
public class QEMainController implements ActionController {

	protected static final Logger logger = LogManager.getLogger();
	/**
	 * Shown by save() when controllerManager refuses to start a save operation for this
	 * controller.
	 */
	public static final String QE_CONCURRENT_PAYMENT_PROCESSING_MESSAGE = "Another QuickEnrol payment is being processed now. " +
			"Please wait for it to finish and try again.";
	/**
	 * Shown by save() when this controller's own save is still running, that is, when
	 * paymentInProcessing is true.
	 */
	public static final String QE_PAYMENT_IN_PROCESSING_MESSAGE = "The QuickEnrol payment is being processed now. Please wait.";

	/**
	 * HTML text for the dialog that handleUnexpectedException shows just before it shuts the
	 * window.
	 */
	public static final String UNEXPECTED_PROBLEM = "Something unexpected has happened.<p>We're sorry you're seeing this error message." +
			" Error report will be sent to ish automatically.</p>";

	/**
	 * Set as the description of the support request that handleUnexpectedException sends.
	 */
	public static final String REPORT_MESSAGE = "Unexpected exception occurred while processing QE. This report was generated automatically";

	public static final String PREFERENCE_IDENTIFIER = "quickEnrol";
	private CommonPreferenceController preferenceController;
	/**
	 * View side of this controller: panel layout, locking, dialogs, the Save button and disposing
	 * the window all go through it.
	 */
	private IQEMainMediator mediator;
	/**
	 * Holds the invoice, payer, enrolments and payment for this session; getContext() reads
	 * through it, so a call before setModel throws NullPointerException.
	 */
	private QEModel model;
	private QEService qeService;
	private QEContactListController contactListController;
	private QEPaymentListController paymentListController;
	private QEItemListController itemListController;
	private ContactSelectionController contactSelectionController;
	private ContactDetailsController contactDetailsController;
	private ContactPurchaseListController contactPurchaseListController;
	private QEPaymentsDetailsController paymentsDetailsController;
	private QEPaymentEditorController paymentEditorController;
	private QEPromotionDetailsController promotionDetailsController;
	private QEPromotionSearchController promotionSearchController;
	private QEVoucherPaymentController voucherPaymentController;
	private QESearchItemController searchItemController;
	private QEInvoiceDetailsController invoiceDetailsController;
	private QEEnrolmentDetailsController enrolmentDetailsController;
	private QEMembershipDetailsController membershipDetailsController;
	private QEVoucherDetailsController voucherDetailsController;
	private QEArticleDetailsController articleDetailsController;
	private QEConfirmationController confirmationController;
	private QEFinancialController financialController;
	private ControllerManager controllerManager;
	private AngelServerSecureProxy serverSecureProxy;
	/**
	 * Set to true by save() just before the asynchronous save starts, and set back to false at the
	 * end of the save callback; save() refuses to start while it is true.
	 */
	private boolean paymentInProcessing = false;
	/**
	 * Edit windows opened from this controller by showEntityDetails and openClassEditWindow; each
	 * is also registered with controllerManager.
	 */
	private final List<EditController> editControllers = new ArrayList<>();
	/**
	 * Three worker threads shared by performAsyncAction, which uses one task to run the action and
	 * a second task that waits for its result, and by handleUnexpectedException, which uses it to
	 * send the support report; shutdown() stops the pool.
	 */
	private ExecutorService asyncThreadExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Controller whose panel fills the right side, or null while the begin panel is shown; only
	 * refreshRightController and resetRightController change it.
	 */
	private ActionController rightController;

	private SupportRequestSender sender;

	public enum ValidationKey {
		contact, course, courseClass, membership, voucher, article, otherCharge, contactList, itemList, payment
	}

	/**
	 * Runs the first setup as an action so that it passes through performAction: after the lists
	 * are added, the views are refreshed and general validation sets the Save button state from
	 * the start.
	 */
	public void init() {
		AbstractAction action = new AbstractAction() {
			@Override
			protected void performAction() {
				// The financial model is initialised inside the action, so it already exists when
				// performAction calls refreshBalanceOutstanding afterwards.
				financialController.initModel();
				
				// intialize lists on the left panel
				getMediator().addToLeftPanel(getContactListController().getMediator());
				getMediator().addToLeftPanel(getItemListController().getMediator());
				getMediator().addToLeftPanel(getPaymentListController().getMediator());
			}

			@Override
			protected boolean validate() {
				// Setup has no precondition, so validation always passes.
				return true;
			}
		};

		// Skips financialController.refreshBalance() for this action only;
		// refreshBalanceOutstanding and the view refresh still run.
		action.setRefreshBalance(false);
		
		performAction(action);
	}

	/**
	 * Refresh gui components.
	 * 
	 * @param initializer
	 *            controller we should not refresh
	 */
	private void refresh(ActionController initializer) {
		// Refreshes this window, then each list and the right panel, but skips the initiator,
		// which has already updated itself. For example, an action started by the item list
		// refreshes the contact list, the payment list and the right controller, but not the item
		// list.
		refreshView();
		if (initializer != getContactListController()) {
			getContactListController().refreshView();
		}
		if (initializer != getPaymentListController()) {
			getPaymentListController().refreshView();
		}
		if (initializer != getItemListController()) {
			getItemListController().refreshView();
		}
		if (rightController != null && rightController != initializer) {
			rightController.refreshView();
		}
		// Runs last, after every panel has its new content.
		getMediator().adjustMinimumDividerLocation();
	}

	protected List<EditController> getEditControllers() {
		return editControllers;
	}

	public IQEMainMediator getMediator() {
		return mediator;
	}

	public void setMediator(IQEMainMediator mediator) {
		this.mediator = mediator;
	}

	public void setMainController(ActionController controller) {
	}

	public ObjectContext getContext() {
		// Delegates to the model, so it needs setModel to have been called first.
		return this.model.getContext();
	}

	public QEModel getModel() {
		return model;
	}

	public void setModel(QEModel model) {
		this.model = model;
	}

	public void setQEService(QEService qeService) {
		this.qeService = qeService;
	}

	public QEService getQEService() {
		return qeService;
	}

	/**
	 * Perform action on model.
	 */
	public ActionResult performAction(AbstractAction action) {
		try {
			// Attaches this controller before perform, so the action can reach the model and the
			// sub-controllers.
			action.setMainController(this);

			action.perform();

			ActionResult actionResult = action.getActionResult();

			// Only a successful result triggers recalculation and refresh; a failed action leaves
			// the views as they are, but validation below still runs.
			if (actionResult.isSuccessful()) {
				// The model may have no invoice; when it has one, its amount owing is recomputed
				// before the balances are read from it.
				if (getModel().getInvoice() != null) {
					getModel().getInvoice().updateAmountOwing();
				}
				
				// Actions such as the one built in init() turn this off, which skips the full
				// balance refresh but keeps the outstanding balance up to date.
				if(action.isRefreshBalance()) {
					financialController.refreshBalance();
				}
				
				financialController.refreshBalanceOutstanding();
				refresh(action.getInitiator());
			}
			
			// Runs after every action, successful or not, so the Save button and the failure
			// markers always match the latest model.
			performGeneralValidation();

			return actionResult;

		} catch (RuntimeException e) {
			// Starts the unexpected-error path (barrier release, support report, dialog, shutdown)
			// and then rethrows, so the caller still sees the exception.
			handleUnexpectedException(e, action);
			throw e;
		}
	}

	/**
	 * Runs the action on a worker thread, without the refresh and validation that performAction
	 * does; the callback therefore gets the raw result on the Swing event thread and must do any
	 * view update itself.
	 */
	public void performAsyncAction(final AbstractAction action, final ActionCallback callback) {
		Future<ActionResult> resultFuture = asyncThreadExecutor.submit(new Callable<ActionResult>() {
			@Override
			public ActionResult call() throws Exception {
				action.setMainController(QEMainController.this);
				action.perform();
				return action.getActionResult();
			}
		});

		// A second task blocks on the future, so that the wait for the result happens on a worker
		// thread and only the hand-off is queued to the event thread.
		asyncThreadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					final ActionResult result = resultFuture.get();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {
								// An exception thrown by the callback, including one from an
								// unmatched switch case in save(), ends in
								// handleUnexpectedException.
								callback.actionPerformed(result);
							} catch (Exception e) {
								handleUnexpectedException(e, action);
							}
						}
					});

				} catch (ExecutionException e) {
					// An ExecutionException wraps whatever action.perform threw; it is reported on
					// the event thread like a callback failure.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							handleUnexpectedException(e, action);
						}
					});
				} catch (InterruptedException e) {
					// On interruption the interrupt flag is restored, and neither the callback nor
					// the error handler runs.
					Thread.currentThread().interrupt();
				}
			}
		});
	}

	private void handleUnexpectedException(Throwable t, AbstractAction action) {
		// The save barrier is released on the calling thread before anything else. The report,
		// dialog and shutdown are then queued, so this method returns at once.
		logger.error("Action {} execution finished with error:", action.getClass().getSimpleName(), t);
		// ensure barrier is dropped even if crashing Window.
		controllerManager.endQESaveOperation(this);

		asyncThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The support request is sent on a worker thread, not on the thread that hit
					// the error.
					sender.setDescription(REPORT_MESSAGE);
					sender.send();
				} finally {
					// Because this is in finally, the frame is unlocked, the dialog shown and the
					// window shut even when sending the report throws.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							getMediator().unlockFrame();
							QEMainController.this.showDialog(UNEXPECTED_PROBLEM, "OK");
							shutdown();
						}
					});
				}
			}
		});
	}

	/**
	 * Perform general validation, if validation fails message should be
	 * displayed to user and save button should not be active.
	 * 
	 * @return true if validation succeeded
	 */
	private boolean performGeneralValidation() {
		// The same failure list goes to all three lists, so each one marks its own entries. save()
		// uses the returned flag to decide whether to proceed.
		ActionPerformGeneralValidation validationAction = new ActionPerformGeneralValidation();
		validationAction.setMainController(this);
		validationAction.perform();
		ActionResult result = validationAction.getActionResult();

		getContactListController().displayValidation(result.getValidationFailures());
		getItemListController().displayValidation(result.getValidationFailures());
		getPaymentListController().displayValidation(result.getValidationFailures());

		// Save is enabled only while the whole model passes validation.
		getMediator().setSaveButtonEnabled(result.isSuccessful());

		return result.isSuccessful();
	}

	/**
	 * Build enrolment details model.
	 * 
	 * @param showFinished
	 *            show finished sessions
	 */
	public QEEnrolmentModel buildEnrolmentDetailsModel(Course course, CourseClass courseClass, boolean showFinished) {
		// The builder is given this controller as well as the selection, and showFinished is
		// passed through unchanged.
		QEEnrolmentModelBuilder builder = new QEEnrolmentModelBuilder();
		builder.setMainController(this);

		builder.setCourse(course);
		builder.setCourseClass(courseClass);

		builder.setShowFinished(showFinished);

		return builder.build();
	}

	public QEVoucherModel buildVoucherDetailsModel(Voucher voucher) {
		QEVoucherModelBuilder builder = new QEVoucherModelBuilder();
		builder.setMainController(this);
		builder.setVoucher(voucher);
		return builder.build();
	}

	/**
	 * Like the other create* factories, this returns an action that has not run yet, with this
	 * controller attached; the caller is expected to pass it to performAction.
	 */
	public AbstractAction createActionRemoveArticlesForProduct(ArticleProduct product) {
		ActionRemoveArticleProduct action = new ActionRemoveArticleProduct();
		action.setMainController(this);
		action.setProduct(product);
		return action;
	}

	public AbstractAction createActionRemoveMembershipsForProduct(MembershipProduct product) {
		ActionRemoveMembershipProduct action = new ActionRemoveMembershipProduct();
		action.setMainController(this);
		action.setProduct(product);
		return action;
	}

	public AbstractAction createActionRemoveVouchersForProduct(Voucher voucher) {
		ActionRemoveVoucherProduct action = new ActionRemoveVoucherProduct();
		action.setMainController(this);
		action.setVoucher(voucher);
		return action;
	}

	/**
	 * Remove enrolment for given class.
	 * 
	 * @param courseClass
	 *            course class
	 */
	public AbstractAction createRemoveEnrolmentsForClass(CourseClass courseClass) {
		// Returns the action without running it; the caller performs it.
		ActionRemoveCourseClass action = new ActionRemoveCourseClass();
		action.setCourseClass(courseClass);
		action.setMainController(this);
		return action;
	}

	public ActionResult searchContact(String searchText) {
		// The search result is returned to the caller, and the right panel switches to contact
		// selection and refreshes whether or not the search succeeded.
		ActionResult result = getContactSelectionController().changeSearchString(searchText);
		refreshRightController(contactSelectionController);
		return result;
	}

	public AbstractAction createActionAddContact(Contact contact) {
		ActionAddContact actionAddContact = new ActionAddContact();
		actionAddContact.setMainController(this);
		actionAddContact.setContact(contact);
		return actionAddContact;
	}

	public AbstractAction createActionSetPayer(Contact contact) {
		ActionSetPayer action = new ActionSetPayer();
		action.setContact(contact);
		action.setMainController(this);
		return action;
	}

	public AbstractAction createActionRemoveContact(Contact contact) {
		ActionRemoveContact action = new ActionRemoveContact();
		action.setContact(contact);
		action.setMainController(this);
		return action;
	}

	public void setPromotionSearchController(QEPromotionSearchController promotionSearchController) {
		this.promotionSearchController = promotionSearchController;
	}

	public QEPromotionSearchController getPromotionSearchController() {
		return promotionSearchController;
	}

	public QEContactListController getContactListController() {
		return contactListController;
	}

	public void setContactListController(QEContactListController contactListController) {
		this.contactListController = contactListController;
	}

	public QEPaymentListController getPaymentListController() {
		return paymentListController;
	}

	public void setPaymentListController(QEPaymentListController paymentListController) {
		this.paymentListController = paymentListController;
	}

	public ContactSelectionController getContactSelectionController() {
		return contactSelectionController;
	}

	public void setContactSelectionController(ContactSelectionController contactSelectionController) {
		this.contactSelectionController = contactSelectionController;
	}

	public ContactDetailsController getContactDetailsController() {
		return contactDetailsController;
	}

	public void setContactDetailsController(ContactDetailsController contactDetailsController) {
		this.contactDetailsController = contactDetailsController;
	}

	public QEPaymentsDetailsController getPaymentsDetailsController() {
		return paymentsDetailsController;
	}

	public void setPaymentsDetailsController(QEPaymentsDetailsController paymentsDetailsController) {
		this.paymentsDetailsController = paymentsDetailsController;
	}

	public void showPaymentEditor() {
		// Gives the editor the model's current PaymentIn each time, so it always edits the payment
		// the model holds at that moment.
		paymentEditorController.setPaymentIn(getModel().getPaymentIn());
		refreshRightController(paymentEditorController);
	}

	public void showVoucherDetails(Voucher voucher) {
		voucherPaymentController.setVoucher(voucher);
		refreshRightController(voucherPaymentController);
	}

	public void showPromotionDetails(Discount promotion) {
		promotionDetailsController.setDiscount(promotion);
		refreshRightController(promotionDetailsController);
	}

	public AbstractAction createActionAddMembershipProduct(MembershipProduct membershipProduct) {
		ActionAddMembershipProduct action = new ActionAddMembershipProduct();
		action.setMainController(this);
		action.setProduct(membershipProduct);
		return action;
	}

	public AbstractAction createActionAddVoucherProduct(VoucherProduct voucherProduct) {
		ActionAddVoucherProduct action = new ActionAddVoucherProduct();
		action.setMainController(this);
		action.setProduct(voucherProduct);
		return action;
	}

	public AbstractAction createActionArticleProduct(ArticleProduct product) {
		ActionAddArticleProduct action = new ActionAddArticleProduct();
		action.setMainController(this);
		action.setProduct(product);
		return action;
	}

	public AbstractAction createActionAddProduct(Product product) {
		// Picks the factory by runtime type, checking membership, then voucher, then article. Any
		// other Product subtype, or null, matches no branch and gets IllegalArgumentException.
		if (product instanceof MembershipProduct) {
			return createActionAddMembershipProduct((MembershipProduct) product);
		} else if (product instanceof VoucherProduct) {
			return createActionAddVoucherProduct((VoucherProduct) product);
		} else if (product instanceof ArticleProduct) {
			return createActionArticleProduct((ArticleProduct) product);
		}
		throw new IllegalArgumentException();

	}

	public ActionAddCourse createActionAddCourse(Course course) {
		ActionAddCourse action = new ActionAddCourse();
		action.setMainController(this);
		action.setCourse(course);
		return action;
	}

	/**
	 * Unlike the create* factories, this builds the action and performs it at once.
	 */
	public void createEnrolmentForContactAndCourse(Contact contact, Course course) {

		ActionAddEnrolmentForContactAndCourse action = new ActionAddEnrolmentForContactAndCourse();
		action.setCourse(course);
		action.setContact(contact);
		action.setMainController(this);
		performAction(action);
	}

	public <I> void showItem(I item) {
		getItemListController().showItem(item);
	}

	public void showInfoMessage(String message) {
		getMediator().showInfoMessage(message);
	}

	public int showDialog(String message, String... buttons) {
		return getMediator().showDialog(message, buttons);
	}

	public void showEntityDetails(PersistentObject entity, AbstractAction reloadViewAction) {
		// Opens a generic edit window for the entity and tracks it both in controllerManager and
		// in editControllers; the mediator runs reloadViewAction when that window closes.
		EditController<?> editController = ControllerFactory.createEditController(entity, null, false);
		controllerManager.addController(editController);
		editControllers.add(editController);
		getMediator().addCloseActionFor(editController, reloadViewAction);
	}

	public void openClassEditWindow(final QEEnrolmentDetailsController controller, final CourseClass courseClass,
			final boolean editable) {
		// The main frame stays locked until the booking window saves or cancels, and both
		// callbacks below unlock it.
		getMediator().lockFrame("Please create or cancel the private <br> class window in order to continue...");

		ActionCallback saveAction = new ActionCallback() {

			@Override
			public void actionPerformed(ActionResult result) {
				// When editable is false, the enrolment details selection is first moved from its
				// current class to courseClass.
				if (!editable) {
					controller.changeCourseClassSelection(controller.getModel().getSelectedClass(),
							courseClass);
				}

				// Old and new class are the same object, so this action reapplies courseClass
				// after the booking window has edited it; performAction then refreshes and
				// revalidates.
				ActionChangeCourseClass action = new ActionChangeCourseClass();
				action.setOldCourseClass(courseClass);
				action.setNewCourseClass(courseClass);

				performAction(action);
				getMediator().unlockFrame();
			}
		};

		ActionCallback cancelAction = new ActionCallback() {

			@Override
			public void actionPerformed(ActionResult result) {
				// When editable is false, cancelling removes courseClass from the sale again; when
				// editable is true, the class is kept.
				if (!editable) {
					ActionRemoveCourseClass action = new ActionRemoveCourseClass();
					action.setCourseClass(courseClass);
					performAction(action);
				}

				getMediator().unlockFrame();
			}
		};

		// getContext() must return a CayenneContext here, otherwise the cast throws
		// ClassCastException.
		QEPrivateBookingEditController bookingEditController = new QEPrivateBookingEditController(
				(CayenneContext) getContext(), courseClass, editable, saveAction, cancelAction);
		controllerManager.addController(bookingEditController);
		editControllers.add(bookingEditController);
		getMediator().addCloseActionFor(bookingEditController, null);

		// Validation and the custom components are set up only after the window is registered with
		// controllerManager and the mediator.
		bookingEditController.processValidation();

		bookingEditController.refreshCustomComponents();
	}

	/**
	 * Save changes on QE.
	 */
	public void save() {
		// Per-window guard: a second click while this window's save is running only shows a
		// message.
		if (paymentInProcessing) {
			showInfoMessage(QE_PAYMENT_IN_PROCESSING_MESSAGE);
			return;
		}

		// Barrier held in controllerManager; once it is taken, every exit path below must call
		// endQESaveOperation, either directly or through processSaveValidationFailure,
		// executePostSave or handleUnexpectedException.
		if (!controllerManager.beginQESaveOperation(this)) {
			showInfoMessage(QE_CONCURRENT_PAYMENT_PROCESSING_MESSAGE);
			return;
		}
		
		//update invoice lines description prior performing save action. 
		ActionUpdateInvoiceLinesDescription updateInvoiceLines = new ActionUpdateInvoiceLinesDescription();
		// Invoice line descriptions are brought up to date before validation and saving;
		// performAction itself also reruns validation.
		performAction(updateInvoiceLines);

		// Validation is run again to get its result: on failure the barrier is released, and Save
		// is already disabled by that validation.
		if (!performGeneralValidation()) {
			controllerManager.endQESaveOperation(this);
			return;
		}

		// The frame is locked, Save disabled and the flag set before the asynchronous save starts,
		// so nothing can change the model or trigger a second save while it runs.
		getMediator().lockFrame("Please wait...");
		getMediator().setSaveButtonEnabled(false);
		paymentInProcessing = true;

		final ActionSaveQE action = new ActionSaveQE();

		performAsyncAction(action, new ActionCallback() {
			@Override
			public void actionPerformed(ActionResult result) {

				switch (result.getResult()) {
				// Communication failure restores everything so the user can retry: the frame is
				// unlocked, Save is enabled again, the barrier is released and the error message
				// is shown.
				case COMMUNICATION_FAILURE:
					getMediator().unlockFrame();
					getMediator().setSaveButtonEnabled(true);
					controllerManager.endQESaveOperation(QEMainController.this);
					showDialog(result.getErrorMessage(), "OK");
					break;

				// Server-side validation failure: the failures are shown on the payment list; Save
				// is not re-enabled in this branch.
				case FAILURE:
					processSaveValidationFailure(result);
					break;
				case ERROR:
				// ERROR and SUCCESS both go to executePostSave, which branches on isSuccessful and
				// on the payment processing result.
				case SUCCESS:

					executePostSave(result, action.getPaymentProcessResult());
					break;
				default:
					// An unknown result throws here, on the event thread. The try in
					// performAsyncAction catches it and sends it to handleUnexpectedException, so
					// the flag below is not reset.
					throw new IllegalStateException();
				}

				// Reached after every handled case, which allows the next save.
				paymentInProcessing = false;
			}
		});
	}

	/**
	 * Method that displays validation failure results.
	 * 
	 * @param saveResult
	 */
	private void processSaveValidationFailure(final ActionResult saveResult) {
		// The frame is unlocked and the barrier released before the failures are shown, so the
		// user can correct the data and save again.
		getMediator().unlockFrame();
		controllerManager.endQESaveOperation(this);
		getPaymentListController().displayValidation(saveResult.getValidationFailures());
	}

	/**
	 * Executes post save operations.
	 * 
	 * @param saveResult
	 *            action result
	 * @param paymentProcessResult
	 *            payment process result.
	 */
	private void executePostSave(final ActionResult saveResult, PaymentProcessResult paymentProcessResult) {
		// The barrier is released first in every branch. Then, on success, the post processor
		// decides: true shows the confirmation view and posts events, false closes the window; on
		// failure, processFailure runs and the window closes.
		getMediator().unlockFrame();
		controllerManager.endQESaveOperation(this);

		QEPaymentPostProcessor postProcessor = QEPaymentPostProcessor.valueOf(this, paymentProcessResult);

		if (saveResult.isSuccessful()) {
			if (postProcessor.processPaymentResult()) {
				showConfirmationView();
				postEnrolmentSuccessfulEvents();
			} else {
				shutdown();
			}
		} else {
			postProcessor.processFailure();
			shutdown();
		}

	}

	/**
	 * Closes QE window without performing any actions.
	 */
	public boolean shutdown() {
		// ExecutorService.shutdown lets tasks already queued still run but accepts no new ones.
		// Three sub-controllers are then shut down, the window is disposed and this controller is
		// unregistered; the method always returns true.
		asyncThreadExecutor.shutdown();
		getContactListController().shutdown();
		getItemListController().shutdown();
		getContactDetailsController().shutdown();
		getMediator().disposeWindow();
		controllerManager.removeController(this);
		return true;
	}

	/**
	 * Frame will be destroyed after first call to this method, so nobody should
	 * try to call methods on the main controller.
	 */
	public void finishQE() {
		// Notifications are printed and email notifications marked to be sent, then other open
		// lists are refreshed; finally ensures the frame is unlocked and the window closed even if
		// one of these steps throws.
		getMediator().lockFrame("Please wait...");

		try {
			getConfirmationController().printNotifications();
			getConfirmationController().markEmailNotificationsToSend();

			triggerListsUpdate();
		} finally {
			getMediator().unlockFrame();
			shutdown();
		}
	}

	private void triggerListsUpdate() {
		// Asks controllerManager to refresh lists of each entity type a completed sale can touch,
		// so that other windows show the saved records.
		controllerManager.refreshListsForObjectType(Contact.class);
		controllerManager.refreshListsForObjectType(CourseClass.class);
		controllerManager.refreshListsForObjectType(Enrolment.class);
		controllerManager.refreshListsForObjectType(Invoice.class);
		controllerManager.refreshListsForObjectType(WaitingList.class);
		controllerManager.refreshListsForObjectType(PaymentIn.class);
	}

	private void disableLeftPanel() {
		// Called from showConfirmationView, before the confirmation panel is shown.
		getMediator().updateToConfirmationButtons();
		// Prevent anything new from being added while the sale is
		// confirmed
		getMediator().disableLeftPane();
	}

	/**
	 * @return the paymentEditorController
	 */
	public QEPaymentEditorController getPaymentEditorController() {
		return paymentEditorController;
	}

	/**
	 * @param paymentEditorController
	 *            the paymentEditorController to set
	 */
	public void setPaymentEditorController(QEPaymentEditorController paymentEditorController) {
		this.paymentEditorController = paymentEditorController;
	}

	/**
	 * @return the promotionDetailsController
	 */
	public QEPromotionDetailsController getPromotionDetailsController() {
		return promotionDetailsController;
	}

	/**
	 * @param promotionDetailsController
	 *            the promotionDetailsController to set
	 */
	public void setPromotionDetailsController(QEPromotionDetailsController promotionDetailsController) {
		this.promotionDetailsController = promotionDetailsController;
	}

	/**
	 * @param voucherPaymentController
	 *            the voucherPaymentController to set
	 */
	public void setVoucherPaymentController(QEVoucherPaymentController voucherPaymentController) {
		this.voucherPaymentController = voucherPaymentController;
	}

	/**
	 * @return the voucherPaymentController
	 */
	public QEVoucherPaymentController getVoucherPaymentController() {
		return voucherPaymentController;
	}

	/**
	 * @return the itemListController
	 */
	public QEItemListController getItemListController() {
		return itemListController;
	}

	/**
	 * @param itemListController
	 *            the itemListController to set
	 */
	public void setItemListController(QEItemListController itemListController) {
		this.itemListController = itemListController;
	}

	/**
	 * @return the searchItemController
	 */
	public QESearchItemController getSearchItemController() {
		return searchItemController;
	}

	/**
	 * @param searchItemController
	 *            the searchItemController to set
	 */
	public void setSearchItemController(QESearchItemController searchItemController) {
		this.searchItemController = searchItemController;
	}

	/**
	 * @return the contactPurchaseListController
	 */
	public ContactPurchaseListController getContactPurchaseListController() {
		return contactPurchaseListController;
	}

	/**
	 * @param contactPurchaseListController
	 *            the contactPurchaseListController to set
	 */
	public void setContactPurchaseListController(
			ContactPurchaseListController contactPurchaseListController) {
		this.contactPurchaseListController = contactPurchaseListController;
	}

	/**
	 * @return the enrolmentDetailsController
	 */
	public QEEnrolmentDetailsController getEnrolmentDetailsController() {
		return enrolmentDetailsController;
	}

	/**
	 * @param enrolmentDetailsController
	 *            the enrolmentDetailsController to set
	 */
	public void setEnrolmentDetailsController(
			QEEnrolmentDetailsController enrolmentDetailsController) {
		this.enrolmentDetailsController = enrolmentDetailsController;
	}

	/**
	 * @return the membershipDetailsController
	 */
	public QEMembershipDetailsController getMembershipDetailsController() {
		return membershipDetailsController;
	}

	/**
	 * @param membershipDetailsController
	 *            the membershipDetailsController to set
	 */
	public void setMembershipDetailsController(
			QEMembershipDetailsController membershipDetailsController) {
		this.membershipDetailsController = membershipDetailsController;
	}

	/**
	 * @return the voucherDetailsController
	 */
	public QEVoucherDetailsController getVoucherDetailsController() {
		return voucherDetailsController;
	}

	/**
	 * @param voucherDetailsController
	 *            the voucherDetailsController to set
	 */
	public void setVoucherDetailsController(
			QEVoucherDetailsController voucherDetailsController) {
		this.voucherDetailsController = voucherDetailsController;
	}

	/**
	 * @return the articleDetailsController
	 */
	public QEArticleDetailsController getArticleDetailsController() {
		return articleDetailsController;
	}

	/**
	 * @param articleDetailsController
	 *            the articleDetailsController to set
	 */
	public void setArticleDetailsController(
			QEArticleDetailsController articleDetailsController) {
		this.articleDetailsController = articleDetailsController;
	}

	/**
	 * @return the confirmationController
	 */
	public QEConfirmationController getConfirmationController() {
		return confirmationController;
	}

	/**
	 * @param confirmationController
	 *            the confirmationController to set
	 */
	public void setConfirmationController(
			QEConfirmationController confirmationController) {
		this.confirmationController = confirmationController;
	}

	public CommonPreferenceController getPreferenceController() {
		return preferenceController;
	}

	public void setPreferenceController(
			CommonPreferenceController preferenceController) {
		this.preferenceController = preferenceController;
	}

	/**
	 * @return the financialController
	 */
	public QEFinancialController getFinancialController() {
		return financialController;
	}

	/**
	 * @param financialController
	 *            the financialController to set
	 */
	public void setFinancialController(QEFinancialController financialController) {
		this.financialController = financialController;
	}

	public SupportRequestSender getSender() {
		return sender;
	}

	public void setSender(SupportRequestSender sender) {
		this.sender = sender;
	}
	
	public AbstractAction createActionRemoveOtherCharge(final InvoiceLine otherCharge) {
		// Builds an action that removes the charge from the payer's entries in the model, detaches
		// it from its invoice and deletes it from the context; it has no precondition, so validate
		// always passes.
		AbstractAction action = new AbstractAction() {

			@Override
			protected void performAction() {
				getModel().removeOtherCharge(getModel().getPayer(), otherCharge);
				otherCharge.setInvoice(null);
				getModel().getContext().deleteObjects(otherCharge);
			}

			@Override
			protected boolean validate() {
				return true;
			}
		};
		return action;
	}

	/**
	 * @return the invoiceDetailsController
	 */
	public QEInvoiceDetailsController getInvoiceDetailsController() {
		return invoiceDetailsController;
	}

	/**
	 * @param invoiceDetailsController
	 *            the invoiceDetailsController to set
	 */
	public void setInvoiceDetailsController(
			QEInvoiceDetailsController invoiceDetailsController) {
		this.invoiceDetailsController = invoiceDetailsController;
	}

	public void setControllerManager(ControllerManager controllerManager) {
		this.controllerManager = controllerManager;
	}

	public void setServerSecureProxy(AngelServerSecureProxy serverSecureProxy) {
		this.serverSecureProxy = serverSecureProxy;
	}

	public AngelServerSecureProxy getServerSecureProxy() {
		return serverSecureProxy;
	}

	public ActionController getRightController() {
		return rightController;
	}

	public void resetRightController() {
		// The current right controller is deactivated before the begin panel replaces it, so no
		// controller stays active while hidden.
		if (rightController != null) {
			rightController.getMediator().deactivate();
		}
		rightController = null;
		getMediator().showBeginPanel();
	}

	private void refreshRightController(ActionController rightController) {
		// Switches panels only when the target differs: the old controller is deactivated, then
		// the new one is installed and activated. The view is refreshed either way, so calling
		// showPaymentsDetails twice switches once and refreshes twice. A null argument throws
		// NullPointerException.
		if (this.rightController != rightController) {
			if (this.rightController != null) {
				this.rightController.getMediator().deactivate();
			}
			this.rightController = rightController;
			getMediator().setRightPanel(rightController.getMediator());
			this.rightController.getMediator().activate();
		}
		this.rightController.refreshView();
	}

	public void showInvoiceDeatils() {
		refreshRightController(invoiceDetailsController);
	}

	public void showPromotionSearch() {
		refreshRightController(promotionSearchController);
	}

	public void showConfirmationView() {
		// The left panel is disabled first, so nothing can be added while the confirmation model
		// is built from the current QE model.
		disableLeftPanel();
		QEConfirmationModelBuilder builder = new QEConfirmationModelBuilder();
		builder.setConfirmationController(confirmationController);
		builder.setModel(getModel());
		confirmationController.setModel(builder.build());
		refreshRightController(confirmationController);
	}

	public void postEnrolmentSuccessfulEvents() {
		// TODO refactor event logger
		List<Enrolment> enrolments = getModel().getEnrolments();
		// Posts one ENROLMENT_SUCCESSFUL event per enrolment in the model; an empty list posts
		// nothing.
		for (Enrolment enrolment : enrolments) {
			serverSecureProxy.postEvent(SystemEvent.valueOf(SystemEventType.ENROLMENT_SUCCESSFUL, enrolment));
		}
	}

	public void refreshSearchItemView(QESearchItemModel model) {
		// Makes the search controller receive the item list's selections while the search panel is
		// shown.
		itemListController.setSelectionDelegate(searchItemController);
		searchItemController.setModel(model);
		refreshRightController(searchItemController);
	}

	public void showContactDetails(Contact contact) {
		contactDetailsController.showContactDetails(contact);
		refreshRightController(contactDetailsController);
	}

	public void showPaymentsDetails() {
		refreshRightController(paymentsDetailsController);
	}

	public void showContactPurchaseList() {
		refreshRightController(contactPurchaseListController);
	}

	public void refreshEnrolmentDetails(QEEnrolmentModel value) {
		// The model is set before the switch, so the refresh inside refreshRightController already
		// shows the new enrolment details.
		enrolmentDetailsController.setModel(value);
		refreshRightController(enrolmentDetailsController);
	}

	public void updateCourseClassItemSelection(CourseClass newSelection) {
		getItemListController().selectItem(newSelection);
	}

	public void refreshMembershipDetails(MembershipProduct product) {
		membershipDetailsController.setProduct(product);
		refreshRightController(membershipDetailsController);
	}

	public void refreshVoucherDetails(QEVoucherModel value) {
		voucherDetailsController.setModel(value);
		refreshRightController(voucherDetailsController);
	}

	public void refreshArticleDetails(ArticleProduct product) {
		articleDetailsController.setProduct(product);
		refreshRightController(articleDetailsController);
	}

	@Override
	public void refreshView() {
		// Refreshes only this window's own view; refresh() is what also updates the lists and the
		// right panel.
		getMediator().refreshView();
	}
}
