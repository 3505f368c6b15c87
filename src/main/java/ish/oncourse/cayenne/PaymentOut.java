package ish.oncourse.cayenne;

import ish.common.types.AccountType;
import ish.common.types.PaymentType;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._PaymentOut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is subclass of the _PaymentOut generated class {@link _PaymentOut}.
 */
public class PaymentOut extends _PaymentOut {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	/**
	 * @return the active payment methods a payment out can use, keyed by name: every type but
	 *         vouchers
	 */
	public static Map<String, PaymentMethod> getPaymentTypes() {
		return PersistentObject.getMapOfObjectsForComboBoxModel(ContextManager.getSharedContext(), PaymentMethod.class,
				PaymentMethod.ACTIVE.eq(true).andExp(PaymentMethod.TYPE.ne(PaymentType.VOUCHER)), null);
	}

	/**
	 * A payment out is paid from an asset account.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		if (ACCOUNT_OUT.getName().equals(key)) {
			return Account.getAccountsForType(AccountType.ASSET);
		}
		return null;
	}

	public static Class<?> getDataTypeForKey(String key) {
		Class<?> type = getPaymentDataTypeForKey(key);
		return type != null ? type : _PaymentOut.getDataTypeForKey(key);
	}

	@Override
	public String getTypeOfPayment() {
		return TYPE_OUT;
	}

	@Override
	public Contact getContact() {
		return getPayee();
	}

	@Override
	public void setAccount(Account account) {
		setAccountOut(account);
	}

	@Override
	public List<PaymentOutLine> getLines() {
		return getPaymentOutLines();
	}

	@Override
	public PaymentOutLine newPaymentLine(InvoiceInterface invoice, Money amount) {
		PaymentOutLine line = getObjectContext().newObject(PaymentOutLine.class);
		line.setPaymentOut(this);
		line.setInvoice((Invoice) invoice);
		line.setAmount(amount);
		if (invoice instanceof Invoice) {
			line.setAccountIn(((Invoice) invoice).getDebtorsAccount());
		}
		return line;
	}

	/**
	 * @return the successful credit card payments of the payee, which a refund can go back to
	 */
	public List<PaymentIn> getRefundableCreditCardPaymentIns() {
		List<PaymentIn> result = new ArrayList<>();
		if (getPayee() == null) {
			return result;
		}
		for (PaymentIn payment : getPayee().getPaymentsIn()) {
			if (payment.isSuccess() && payment.getPaymentMethod() != null
					&& PaymentType.CREDIT_CARD.equals(payment.getPaymentMethod().getType())
					&& payment.getGatewayReference() != null) {
				result.add(payment);
			}
		}
		return result;
	}
}
