/*
 * Holds one voucher and answers the redemption view's questions about it, mostly by reading the
 * main controller's model: the amount to redeem, eligible enrolments, contacts and voucher
 * payments. It also queries the Cayenne context for earlier payments. Every change goes through an
 * action object passed to performAction. Only the enrolment policy change refreshes the view
 * itself on success. The voucher must be set before the other methods run, because most of them
 * dereference it.
 */
package ish.oncourse.qe.payment.voucher;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.oncourse.qe.payment.voucher.actions.ActionChangeEnrolmentRedemptionPolicy;
import ish.oncourse.qe.payment.voucher.actions.ActionChangeRedeemedAmount;
import ish.oncourse.qe.payment.voucher.actions.ActionChangeVoucherEditMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class QEVoucherPaymentController extends AbstractActionController<QEVoucherPaymentMediator> {

	/**
	 * Keys that tie validation failures to view components; the view registers redeemedAmount
	 * against its redeem-now field.
	 */
	public static enum ValidationKey {
		enrolment, redeemedAmount
	};

	private Voucher voucher;

	public Voucher getVoucher() {
		return voucher;
	}

	public void setVoucher(Voucher voucher) {
		this.voucher = voucher;
	}

	/**
	 * With redeemed-value editing off in the model's redemption list, returns the amount of the
	 * first model voucher payment that belongs to this voucher, or zero if none does; with editing
	 * on, returns the model's pending amount to be redeemed.
	 */
	public Money getRedeemAmount() {
		if (!getMainController().getModel().getVoucherRedemptionList(voucher).isRedeemedValueEditEnabled()) {
			Money amount = Money.ZERO;
			for (VoucherPaymentIn voucherPaymentIn : getMainController().getModel().getVoucherPaymentIns()) {
				if (getVoucher().equals(voucherPaymentIn.getVoucher())) {
					amount = voucherPaymentIn.getPaymentIn().getAmount();
					// The first match wins, so later voucher payments for the same voucher are
					// ignored.
					break;
				}
			}
			return amount;
		} else {
			return getMainController().getModel().getAmountToBeRedeemed(voucher);
		}
	}

	/**
	 * Selects every PaymentIn linked through a voucher payment to a voucher with this voucher's
	 * code, oldest first, so the history rows come out in chronological order.
	 */
	public List<PaymentIn> getPreviousVoucherUsages() {
		Expression exp = PaymentIn.VOUCHER_PAYMENTS.dot(VoucherPaymentIn.VOUCHER.dot(Voucher.CODE)).eq(voucher.getCode());
		SelectQuery<PaymentIn> query = SelectQuery.query(PaymentIn.class, exp);
		query.addOrdering(PaymentIn.CREATED_ON.asc());
		return getContext().select(query);
	}

	/**
	 * A company contact always yields an empty list. For a person, fetches one QEEnrolment per
	 * course class in the model and keeps only those that carry an Enrolment this voucher applies
	 * to.
	 */
	public List<QEEnrolment> getEnrolmentsBy(Contact contact) {
		if (contact.getIsCompany()) {
			return Collections.emptyList();
		} else {
			List<QEEnrolment> enrolments = new ArrayList<>();
			for (CourseClass courseClass : getMainController().getModel().getCourseClasses()) {
				QEEnrolment enrolment = getQEService().getEnrolmentBy(contact, courseClass);
				// Entries without an Enrolment are dropped before isApplicableTo is called on it.
				if (enrolment.getEnrolment() != null && voucher.isApplicableTo(enrolment.getEnrolment())) {
					enrolments.add(enrolment);
				}
			}
			return enrolments;
		}
	}

	public List<Contact> getContacts() {
		return getMainController().getModel().getContacts();
	}

	/**
	 * True when any voucher payment in the model's voucher payments belongs to this voucher and
	 * sits on the same invoice line as the enrolment.
	 */
	public boolean isPurchasedWithVoucher(Enrolment enrolment) {
		for (PaymentIn payment : getMainController().getModel().getVoucherPayments()) {
			for (VoucherPaymentIn vp : payment.getVoucherPayments()) {
				if (vp.getVoucher().equals(getVoucher()) && enrolment.getInvoiceLine().equals(vp.getInvoiceLine())) {
					return true;
				}
			}
		}
		return false;
	}

	public ActionResult changeEnrolmentRedemptionPolicy(Enrolment enrolment, boolean enableRedemption) {
		ActionChangeEnrolmentRedemptionPolicy action = new ActionChangeEnrolmentRedemptionPolicy();
		action.setVoucher(voucher);
		action.setEnrolment(enrolment);
		action.setEnableRedemption(enableRedemption);
		ActionResult result = performAction(action);
		// A failed toggle leaves the current lines in place, so the mediator can mark the failure
		// on the line that was clicked.
		if (result.isSuccessful()) {
			refreshView();
		}
		return result;
	}

	/**
	 * Does not refresh the view; the mediator's amount listener updates the available value itself
	 * when this succeeds.
	 */
	public ActionResult changeVoucherRedeemedAmount(Money amount) {
		ActionChangeRedeemedAmount action = new ActionChangeRedeemedAmount();
		action.setVoucher(voucher);
		action.setAmount(amount);
		return performAction(action);
	}

	public void showSelectedPaymentIn(PaymentIn paymentIn) {
		getMainController().showEntityDetails(paymentIn, null);
	}

	/**
	 * The result is discarded; the mediator's edit-mode listener redraws the view after this call.
	 */
	public void changeVoucherEditMode() {
		ActionChangeVoucherEditMode action = new ActionChangeVoucherEditMode();
		action.setVoucher(getVoucher());
		performAction(action);
	}
}
