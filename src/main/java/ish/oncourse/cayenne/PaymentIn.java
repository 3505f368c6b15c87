package ish.oncourse.cayenne;

import ish.common.types.AccountType;
import ish.common.types.PaymentSource;
import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.oncourse.cayenne.glue._PaymentIn;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.query.SelectQuery;

/**
 * This is subclass of the _PaymentIn generated class {@link _PaymentIn}.
 */
public class PaymentIn extends _PaymentIn {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getSource() == null) {
			setSource(PaymentSource.SOURCE_ONCOURSE);
		}
	}

	/**
	 * A payment in is banked into an asset account.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		if (ACCOUNT_IN.getName().equals(key)) {
			return Account.getAccountsForType(AccountType.ASSET);
		}
		return null;
	}

	public static Class<?> getDataTypeForKey(String key) {
		Class<?> type = getPaymentDataTypeForKey(key);
		return type != null ? type : _PaymentIn.getDataTypeForKey(key);
	}

	@Override
	public String getTypeOfPayment() {
		return TYPE_IN;
	}

	@Override
	public Contact getContact() {
		return getPayer();
	}

	@Override
	public void setAccount(Account account) {
		setAccountIn(account);
	}

	@Override
	public List<PaymentInLine> getLines() {
		return getPaymentInLines();
	}

	@Override
	public PaymentInLine newPaymentLine(InvoiceInterface invoice, Money amount) {
		PaymentInLine line = getObjectContext().newObject(PaymentInLine.class);
		line.setPaymentIn(this);
		line.setInvoice((Invoice) invoice);
		line.setAmount(amount);
		if (invoice instanceof Invoice) {
			line.setAccountOut(((Invoice) invoice).getDebtorsAccount());
		}
		return line;
	}

	public boolean isSuccess() {
		return PaymentStatus.SUCCESS.equals(getStatus());
	}

	/**
	 * The reference this payment is known by at the card gateway: its session.
	 */
	public String getCreditCardClientReference() {
		return getSessionId();
	}

	/**
	 * Marks this payment successful and brings the amount owing of its invoices up to date.
	 */
	public void succeed() {
		setStatus(PaymentStatus.SUCCESS);
		for (PaymentInLine line : getPaymentInLines()) {
			if (line.getInvoice() != null) {
				line.getInvoice().updateAmountOwing();
			}
		}
	}

	/**
	 * @return true if another payment of the same payment session succeeded, so that a decline of
	 *         this one leaves the purchase paid
	 */
	public boolean hasOtherApprovedPayment() {
		if (getSessionId() == null) {
			return false;
		}
		List<PaymentIn> payments = getObjectContext().select(SelectQuery.query(PaymentIn.class,
				SESSION_ID.eq(getSessionId()).andExp(STATUS.eq(PaymentStatus.SUCCESS))));
		for (PaymentIn payment : payments) {
			if (!payment.equalsIgnoreContext(this)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Date getCreatedOn() {
		return super.getCreatedOn();
	}
}
