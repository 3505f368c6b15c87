/*
 * Assembles the whole quick-enrol window. It links the main controller, mediator and view, gives
 * the controller a model on the stored Cayenne context, a service, preferences and a support
 * sender named after the logged-in user. It then builds every sub-controller from an injected
 * builder. Last, it shows the frame and initialises the mediator. setContext, setControllerManager
 * and setServerSecureProxy must be called before build, because build only reads those fields.
 */
package ish.oncourse.qe.main;

import com.google.inject.Inject;

import ish.oncourse.AngelServerSecureProxy;
import ish.oncourse.ControllerManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.controller.LoginController;
import ish.oncourse.qe.confirmation.QEConfirmationController;
import ish.oncourse.qe.contact.details.ContactDetailsController;
import ish.oncourse.qe.contact.list.QEContactListController;
import ish.oncourse.qe.contact.purchaselist.ContactPurchaseListController;
import ish.oncourse.qe.contact.selection.ContactSelectionController;
import ish.oncourse.qe.core.ActionController;
import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.core.LockingGlassPanel;
import ish.oncourse.qe.item.article.QEArticleDetailsController;
import ish.oncourse.qe.item.enrolment.QEEnrolmentDetailsController;
import ish.oncourse.qe.item.invoice.QEInvoiceDetailsController;
import ish.oncourse.qe.item.list.QEItemListController;
import ish.oncourse.qe.item.membership.QEMembershipDetailsController;
import ish.oncourse.qe.item.search.QESearchItemController;
import ish.oncourse.qe.item.voucher.QEVoucherDetailsController;
import ish.oncourse.qe.main.financial.QEFinancialController;
import ish.oncourse.qe.payment.editor.QEPaymentEditorController;
import ish.oncourse.qe.payment.promotion.QEPromotionDetailsController;
import ish.oncourse.qe.payment.voucher.QEVoucherPaymentController;
import ish.oncourse.qe.payments.details.QEPaymentsDetailsController;
import ish.oncourse.qe.payments.list.QEPaymentListController;
import ish.oncourse.qe.payments.search.QEPromotionSearchController;
import ish.oncourse.util.support.SupportRequestSender;
import ish.oncourse.view.frame.CommonFrame;
import ish.view.frame.IshFrame;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class QEMainControllerBuilder implements ControllerBuilder<QEMainController, ActionController> {

	/**
	 * Injected by Guice. Each sub-controller builder gets the half-built main controller as its
	 * parent.
	 */
	@Inject
	private ControllerBuilder<QEContactListController, QEMainController> contactListControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEPaymentListController, QEMainController> paymentListControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEPromotionSearchController, QEMainController> promotionSearchControllerBuilder;
	
	@Inject
	private ControllerBuilder<ContactDetailsController, QEMainController> contactDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<ContactSelectionController, QEMainController> contactSelectionControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEPaymentsDetailsController, QEMainController> paymentsDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEPaymentEditorController, QEMainController> paymentEditorControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEItemListController, QEMainController> itemListControllerBuilder;
	
	@Inject
	private ControllerBuilder<QESearchItemController, QEMainController> searchItemDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<ContactPurchaseListController, QEMainController> contactPurchaseListControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEEnrolmentDetailsController, QEMainController> enrolmentDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEMembershipDetailsController, QEMainController> membershipDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEVoucherDetailsController, QEMainController> voucherDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEArticleDetailsController, QEMainController> productDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEConfirmationController, QEMainController> confirmationControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEFinancialController, QEMainController> financialControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEInvoiceDetailsController, QEMainController> invoiceDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEPromotionDetailsController, QEMainController> promotionDetailsControllerBuilder;
	
	@Inject
	private ControllerBuilder<QEVoucherPaymentController, QEMainController> voucherPaymentControllerBuilder;
	
	/**
	 * Not injected; it is passed into the model by buildModel.
	 */
	private CayenneContext context;
	
	private ControllerManager controllerManager;
	
	private AngelServerSecureProxy serverSecureProxy;
	
	@Override
	public QEMainController build(ActionController mainController) {
		QEMainController controller = new QEMainController();
		QEMainMediator mediator = new QEMainMediator();
		QEMainView view = new QEMainView();
		SupportRequestSender sender = new SupportRequestSender();
		// Controller and mediator are linked both ways first, because buildFrame later reaches the
		// view through controller.getMediator().
		mediator.setController(controller);
		mediator.setView(view);
		controller.setMediator(mediator);
		// Model, service and preferences are set before any sub-controller builder runs, and
		// buildFrame reads the preferences.
		QEModel qeModel = buildModel();
		controller.setModel(qeModel);
		QEService qeService = new QEService();
		qeService.setMainController(controller);
		controller.setQEService(qeService);
		controller.setPreferenceController(PreferenceController.getController());
		// The name is first and last name joined by a comma, for example "Ann,Lee". A logged-in
		// user is required.
		sender.setName(LoginController.getCurrentUser().getFirstName() + "," + LoginController.getCurrentUser().getLastName());
		sender.setEmail(LoginController.getCurrentUser().getEmail());
		controller.setSender(sender);

		// The builders run in this order, so while one runs, the controllers set on the lines
		// below it are still unset on the main controller.
		controller.setContactDetailsController(contactDetailsControllerBuilder.build(controller));
		controller.setContactListController(contactListControllerBuilder.build(controller));
		controller.setContactSelectionController(contactSelectionControllerBuilder.build(controller));
		controller.setContactPurchaseListController(contactPurchaseListControllerBuilder.build(controller));
		controller.setPromotionSearchController(promotionSearchControllerBuilder.build(controller));
		controller.setPaymentListController(paymentListControllerBuilder.build(controller));
		controller.setPaymentsDetailsController(paymentsDetailsControllerBuilder.build(controller));
		controller.setPaymentEditorController(paymentEditorControllerBuilder.build(controller));
		controller.setInvoiceDetailsController(invoiceDetailsControllerBuilder.build(controller));
		controller.setPromotionDetailsController(promotionDetailsControllerBuilder.build(controller));
		controller.setVoucherPaymentController(voucherPaymentControllerBuilder.build(controller));
		controller.setItemListController(itemListControllerBuilder.build(controller));
		controller.setSearchItemController(searchItemDetailsControllerBuilder.build(controller));
		controller.setEnrolmentDetailsController(enrolmentDetailsControllerBuilder.build(controller));
		controller.setMembershipDetailsController(membershipDetailsControllerBuilder.build(controller));
		controller.setVoucherDetailsController(voucherDetailsControllerBuilder.build(controller));
		controller.setArticleDetailsController(productDetailsControllerBuilder.build(controller));
		controller.setConfirmationController(confirmationControllerBuilder.build(controller));
		controller.setFinancialController(financialControllerBuilder.build(controller));
		
		controller.setControllerManager(controllerManager);
		controller.setServerSecureProxy(serverSecureProxy);
		
		
		// The frame is built and shown before mediator.init, so init runs with the view in a
		// visible frame and the glass panel already set.
		buildFrame(controller);
		mediator.init();
		return controller;
	}

	/**
	 * Protected so a subclass can supply a different model. The context must already be set, or
	 * the model gets null.
	 */
	protected QEModel buildModel() {
		QEModel model = new QEModel();
		model.setContext(getContext());
		return model;
	}
	
	private void buildFrame(final QEMainController controller) {
		final IshFrame frame = new CommonFrame();
		// Closing is not handled by the frame itself. Only the listener added below reacts, by
		// asking the mediator.
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.add(controller.getMediator().getView());
		
		// The same panel is both the frame's glass pane and the mediator's locking panel.
		LockingGlassPanel panel = new LockingGlassPanel();
		frame.setGlassPane(panel);
		controller.getMediator().setLockingGlassPanel(panel);
		
		// Packing gives the preferred size first. A valid saved position then replaces both size
		// and location.
		frame.pack();
		
		Rectangle frameRectangle = controller.getPreferenceController().
			getFramePosition("quickEnrol");
		// A saved rectangle is used only if it has positive width and height. For example, 0x600
		// is ignored and the packed size stays. x and y are cast to int.
		if (frameRectangle != null
				&& frameRectangle.getSize().getHeight() > 0 && frameRectangle.getSize().getWidth() > 0) {
			frame.setSize(frameRectangle.getSize());
			frame.setLocation((int) frameRectangle.getX(), (int) frameRectangle.getY());
		}
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// When cancelQE returns true, the listener removes itself, so later close events
				// no longer reach the mediator through it. When it returns false, the frame stays
				// as it is.
				if (controller.getMediator().cancelQE()) {
					frame.removeWindowListener(this);
				}
			}
		});
		// Focus is requested before the frame is shown, so the left panel is the one asked to take
		// keyboard input.
		controller.getMediator().getView().getLeftPanel().requestFocusInWindow();
		frame.setVisible(true);
	}

	public CayenneContext getContext() {
		return context;
	}

	public void setContext(CayenneContext context) {
		this.context = context;
	}
	
	public ControllerManager getControllerManager() {
		return controllerManager;
	}
	
	public void setControllerManager(ControllerManager controllerManager) {
		this.controllerManager = controllerManager;
	}
	
	public void setServerSecureProxy(AngelServerSecureProxy serverSecureProxy) {
		this.serverSecureProxy = serverSecureProxy;
	}

}
