/*
 * Configures Guice dependency injection for the client. Twelve entity service classes are bound as
 * singletons, so every injection point in one injector shares a single instance of each. Each QE
 * controller builder is registered under its generic ControllerBuilder type, with QEMainController
 * as the second type argument. Code that asks the injector for
 * ControllerBuilder<QEFinancialController, QEMainController>, for example, receives a
 * QEFinancialControllerBuilder. The builder bindings carry no scope, so Guice creates a new
 * builder for each injection.
 */
package ish.oncourse.di;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;

import ish.oncourse.entity.services.CertificateService;
import ish.oncourse.entity.services.ClassCostService;
import ish.oncourse.entity.services.ContactService;
import ish.oncourse.entity.services.CourseClassService;
import ish.oncourse.entity.services.CourseService;
import ish.oncourse.entity.services.InvoiceLineService;
import ish.oncourse.entity.services.OutcomeService;
import ish.oncourse.entity.services.SessionService;
import ish.oncourse.entity.services.StudentConcessionService;
import ish.oncourse.entity.services.StudentService;
import ish.oncourse.entity.services.TagService;
import ish.oncourse.entity.services.WaitingListService;
import ish.oncourse.qe.confirmation.QEConfirmationController;
import ish.oncourse.qe.confirmation.QEConfirmationControllerBuilder;
import ish.oncourse.qe.contact.details.ContactDetailsController;
import ish.oncourse.qe.contact.details.ContactDetailsControllerBuilder;
import ish.oncourse.qe.contact.list.QEContactListController;
import ish.oncourse.qe.contact.list.QEContactListControllerBuilder;
import ish.oncourse.qe.contact.purchaselist.ContactPurchaseListController;
import ish.oncourse.qe.contact.purchaselist.ContactPurchaseListControllerBuilder;
import ish.oncourse.qe.contact.selection.ContactSelectionController;
import ish.oncourse.qe.contact.selection.ContactSelectionControllerBuilder;
import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.item.article.QEArticleDetailsController;
import ish.oncourse.qe.item.article.QEArticleDetailsControllerBuilder;
import ish.oncourse.qe.item.enrolment.QEEnrolmentDetailsController;
import ish.oncourse.qe.item.enrolment.QEEnrolmentDetailsControllerBuilder;
import ish.oncourse.qe.item.invoice.QEInvoiceDetailsController;
import ish.oncourse.qe.item.invoice.QEInvoiceDetailsControllerBuilder;
import ish.oncourse.qe.item.list.QEItemListController;
import ish.oncourse.qe.item.list.QEItemListControllerBuilder;
import ish.oncourse.qe.item.membership.QEMembershipDetailsController;
import ish.oncourse.qe.item.membership.QEMembershipDetailsControllerBuilder;
import ish.oncourse.qe.item.search.QESearchItemController;
import ish.oncourse.qe.item.search.QESearchItemControllerBuilder;
import ish.oncourse.qe.item.voucher.QEVoucherDetailsController;
import ish.oncourse.qe.item.voucher.QEVoucherDetailsControllerBuilder;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.QEMainControllerBuilder;
import ish.oncourse.qe.main.financial.QEFinancialController;
import ish.oncourse.qe.main.financial.QEFinancialControllerBuilder;
import ish.oncourse.qe.payment.editor.QEPaymentEditorController;
import ish.oncourse.qe.payment.editor.QEPaymentEditorControllerBuilder;
import ish.oncourse.qe.payment.promotion.QEPromotionDetailsController;
import ish.oncourse.qe.payment.promotion.QEPromotionDetailsControllerBuilder;
import ish.oncourse.qe.payment.voucher.QEVoucherPaymentController;
import ish.oncourse.qe.payment.voucher.QEVoucherPaymentControllerBuilder;
import ish.oncourse.qe.payments.details.QEPaymentsDetailsController;
import ish.oncourse.qe.payments.details.QEPaymentsDetailsControllerBuilder;
import ish.oncourse.qe.payments.list.QEPaymentListController;
import ish.oncourse.qe.payments.list.QEPaymentListControllerBuilder;
import ish.oncourse.qe.payments.search.QEPromotionSearchController;
import ish.oncourse.qe.payments.search.QEPromotionSearchControllerBuilder;

public class AngelClientModule implements Module {

    /**
     * Guice calls this while building an injector from this module; each key may be bound only
     * once, or injector creation fails with a configuration error.
     */
    @Override
    public void configure(Binder binder) {

        // Scopes.SINGLETON makes Guice reuse one instance of each service for every injection
        // within the same injector, so any state a service holds is shared by all its users.
        binder.bind(ContactService.class).in(Scopes.SINGLETON);
        binder.bind(CourseClassService.class).in(Scopes.SINGLETON);
        binder.bind(StudentConcessionService.class).in(Scopes.SINGLETON);
        binder.bind(ClassCostService.class).in(Scopes.SINGLETON);
        binder.bind(TagService.class).in(Scopes.SINGLETON);
        binder.bind(SessionService.class).in(Scopes.SINGLETON);
        binder.bind(OutcomeService.class).in(Scopes.SINGLETON);
        binder.bind(CourseService.class).in(Scopes.SINGLETON);
        binder.bind(WaitingListService.class).in(Scopes.SINGLETON);
        binder.bind(CertificateService.class).in(Scopes.SINGLETON);
        binder.bind(StudentService.class).in(Scopes.SINGLETON);
        binder.bind(InvoiceLineService.class).in(Scopes.SINGLETON);

        // This untargeted, unscoped binding has Guice build the builder through its injectable
        // constructor, with a new instance per injection. Declaring it here lets Guice check the
        // builder's dependencies when the injector is created.
        binder.bind(QEMainControllerBuilder.class);
        // The anonymous TypeLiteral subclass keeps the full generic type, which erasure would
        // otherwise lose, so each ControllerBuilder parameterization is a distinct key; a binding
        // on the raw ControllerBuilder class could name only one target.
        binder.bind(new TypeLiteral<ControllerBuilder<ContactDetailsController, QEMainController>>() {
        }).to(ContactDetailsControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEConfirmationController, QEMainController>>() {
        }).to(QEConfirmationControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEFinancialController, QEMainController>>() {
        }).to(QEFinancialControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEContactListController, QEMainController>>() {
        }).to(QEContactListControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEItemListController, QEMainController>>() {
        }).to(QEItemListControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEPaymentListController, QEMainController>>() {
        }).to(QEPaymentListControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEInvoiceDetailsController, QEMainController>>() {
        }).to(QEInvoiceDetailsControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEPromotionSearchController, QEMainController>>() {
        }).to(QEPromotionSearchControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<ContactSelectionController, QEMainController>>() {
        }).to(ContactSelectionControllerBuilder.class);
        // A request must match both type arguments exactly to find this binding;
        // ControllerBuilder<QEPaymentsDetailsController, QEMainController> and the same builder
        // type with any other second argument are different keys.
        binder.bind(new TypeLiteral<ControllerBuilder<QEPaymentsDetailsController, QEMainController>>() {
        }).to(QEPaymentsDetailsControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEPaymentEditorController, QEMainController>>() {
        }).to(QEPaymentEditorControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QESearchItemController, QEMainController>>() {
        }).to(QESearchItemControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<ContactPurchaseListController, QEMainController>>() {
        }).to(ContactPurchaseListControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEEnrolmentDetailsController, QEMainController>>() {
        }).to(QEEnrolmentDetailsControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEMembershipDetailsController, QEMainController>>() {
        }).to(QEMembershipDetailsControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEVoucherDetailsController, QEMainController>>() {
        }).to(QEVoucherDetailsControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEArticleDetailsController, QEMainController>>() {
        }).to(QEArticleDetailsControllerBuilder.class);
        binder.bind(new TypeLiteral<ControllerBuilder<QEPromotionDetailsController, QEMainController>>() {
        }).to(QEPromotionDetailsControllerBuilder.class);
        // A new QE screen needs one more line of this form; a second line for a key already bound
        // here would make injector creation fail.
        binder.bind(new TypeLiteral<ControllerBuilder<QEVoucherPaymentController, QEMainController>>() {
        }).to(QEVoucherPaymentControllerBuilder.class);
    }
}
