/*
 * Turns either a whole quick-enrol model or a single PaymentIn into a PaymentInRequest that
 * carries only Cayenne object ids. One of the two static valueOf factories sets exactly one source
 * field, because the constructor is private. build then picks the matching path.
 */
package ish.oncourse.qe.main;

import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.payment.PaymentInRequest;

public class PaymentInRequestBuilder {
	
	private QEModel qeModel;
	private PaymentIn paymentIn;
	
	private PaymentInRequestBuilder() {}
	
	/**
	 * If valueOf was given null, neither field is set and this throws IllegalArgumentException.
	 */
	public PaymentInRequest build() {
		
		if (qeModel != null) {
			return buildFromQEModel();
		}
		
		if (paymentIn != null) {
			return buildFromPaymentIn();
		}
		
		throw new IllegalArgumentException();
	}
	
	private PaymentInRequest buildFromQEModel() {
		PaymentInRequest paymentInRequest = new PaymentInRequest();
		
		// The model's PaymentIn must be present; there is no null check here.
		paymentInRequest.setPaymentIn(qeModel.getPaymentIn().getObjectId());
		// The main invoice is optional, but payment-plan invoices and enrolments are always
		// iterated, so those collections must not be null.
		if (qeModel.getInvoice() != null) {
			paymentInRequest.addInvoice(qeModel.getInvoice().getObjectId());
		}	
		for (Invoice invoice : qeModel.getPaymentPlanInvoices()) {
			paymentInRequest.addInvoice(invoice.getObjectId());
		}
		for (Enrolment enrolment : qeModel.getEnrolments()) {
			paymentInRequest.addEnrolment(enrolment.getObjectId());
		}
		
		return paymentInRequest;
	}
	
	private PaymentInRequest buildFromPaymentIn() {
		PaymentInRequest paymentInRequest = new PaymentInRequest();
		
		paymentInRequest.setPaymentIn(paymentIn.getObjectId());
		
		return paymentInRequest;
	}
	
	public static PaymentInRequestBuilder valueOf(PaymentIn paymentIn) {
		PaymentInRequestBuilder builder = new PaymentInRequestBuilder();
		builder.paymentIn = paymentIn;
		return builder;
	}
	
	public static PaymentInRequestBuilder valueOf(QEModel qeModel) {
		PaymentInRequestBuilder builder = new PaymentInRequestBuilder();
		builder.qeModel = qeModel;
		return builder;
	}
}
