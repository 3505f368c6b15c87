package ish.oncourse.cayenne.glue;

import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.math.Money;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SystemUser;

import java.util.Date;

/**
 * Common superclass of the generated payment in and payment out classes: the attributes both
 * carry, declared here so that either can be handled as a PaymentInterface, and the keys that lists
 * of payments of both kinds read.
 */
public abstract class Payment extends PersistentObject implements PaymentInterface {

	private static final long serialVersionUID = 1L;

	/** The reference of the card transaction at the gateway. */
	public static final String CC_TRANS = "cc_trans";
	public static final String STATUS_STRING = "status_string";
	public static final String DATE_BANKED = "dateBanked";
	public static final String PAYMENT_TYPE = "paymentType";
	public static final String METHOD = "method";
	public static final String DISPLAYABLE_AMOUNT = "displayableAmount";
	public static final String CONTACT = "contact";

	public abstract Money getAmount();

	public abstract void setAmount(Money amount);

	public abstract Date getCreatedOn();

	public abstract Boolean getReconciled();

	public abstract void setReconciled(Boolean reconciled);

	public abstract PaymentStatus getStatus();

	public abstract void setAdministrationCentre(Site administrationCentre);

	public abstract Banking getBanking();

	public abstract void setCreatedBy(SystemUser createdBy);

	public abstract PaymentMethod getPaymentMethod();

	public abstract String getGatewayReference();

	/**
	 * A new payment, in or out, starts at zero, unreconciled and new.
	 */
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getAmount() == null) {
			setAmount(Money.ZERO);
		}
		if (getReconciled() == null) {
			setReconciled(Boolean.FALSE);
		}
		if (getStatus() == null) {
			setStatus(PaymentStatus.NEW);
		}
	}

	/**
	 * @return the amount as it counts for the college: negative for money paid out
	 */
	public Money getDisplayableAmount() {
		Money amount = getAmount() == null ? Money.ZERO : getAmount();
		return TYPE_OUT.equals(getTypeOfPayment()) ? amount.negate() : amount;
	}

	/**
	 * @return the type of a key that payments of both kinds answer, or null for other keys
	 */
	protected static Class<?> getPaymentDataTypeForKey(String key) {
		if (CC_TRANS.equals(key) || STATUS_STRING.equals(key)) {
			return String.class;
		} else if (DATE_BANKED.equals(key)) {
			return Date.class;
		} else if (PAYMENT_TYPE.equals(key)) {
			return PaymentType.class;
		} else if (METHOD.equals(key)) {
			return PaymentMethod.class;
		} else if (DISPLAYABLE_AMOUNT.equals(key)) {
			return Money.class;
		} else if (CONTACT.equals(key)) {
			return Contact.class;
		}
		return null;
	}

	@Override
	public Object getValueForKey(String key) {
		if (CC_TRANS.equals(key)) {
			return getGatewayReference();
		} else if (STATUS_STRING.equals(key)) {
			return getStatus() == null ? "" : getStatus().getDisplayName();
		} else if (DATE_BANKED.equals(key)) {
			return getBanking() == null ? null : getBanking().getSettlementDate();
		} else if (PAYMENT_TYPE.equals(key)) {
			return getPaymentMethod() == null ? null : getPaymentMethod().getType();
		} else if (METHOD.equals(key)) {
			return getPaymentMethod();
		} else if (DISPLAYABLE_AMOUNT.equals(key)) {
			return getDisplayableAmount();
		} else if (CONTACT.equals(key)) {
			return getContact();
		}
		return super.getValueForKey(key);
	}
}
