package ish.payment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.ObjectId;

/**
 * Asks the server to process a committed payment, with the invoices it pays and the enrolments
 * that wait on it, all as object ids.
 */
public class PaymentInRequest implements Serializable {

	private ObjectId paymentIn;
	private List<ObjectId> invoices = new ArrayList<>();
	private List<ObjectId> enrolments = new ArrayList<>();

	public ObjectId getPaymentIn() {
		return paymentIn;
	}

	public void setPaymentIn(ObjectId paymentIn) {
		this.paymentIn = paymentIn;
	}

	public List<ObjectId> getInvoices() {
		return invoices;
	}

	public void addInvoice(ObjectId invoice) {
		invoices.add(invoice);
	}

	public List<ObjectId> getEnrolments() {
		return enrolments;
	}

	public void addEnrolment(ObjectId enrolment) {
		enrolments.add(enrolment);
	}
}
