/*
 * Wraps a payment in or out as a selectable row. It adds a selection flag that starts true and
 * answers key lookups for that flag, for the payment itself and for the amount, and passes every
 * other key to the payment. The object context is the payment's own.
 */
package ish.oncourse.controller.financial;

import ish.math.Money;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.query.Ordering;

public class BankedPaymentWrapper extends PersistentObject {

	public static final String IS_SELECTED_PROPERTY = "isSelected";
	
	public static final String PAYMENT_PROPERTY = "payment";

	public static final Property<Boolean> IS_SELECTED = new Property<Boolean>(IS_SELECTED_PROPERTY);
	public static final Property<PersistentObject> PAYMENT = new Property<PersistentObject>(PAYMENT_PROPERTY);
	/**
	 * Holds the two wrapper keys in insertion order and cannot be modified.
	 */
	public static final Set<String> _PropertyKeys;

	private boolean isSelected = true;
	
	private PaymentInterface payment;
	
	static {
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(IS_SELECTED_PROPERTY);
		propertyKeys.add(PAYMENT_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);		
	}
	
	public BankedPaymentWrapper(PaymentInterface payment) {
		this.payment = payment;
	}

	@Override
	public Object getValueForKey(String key) {
		if(IS_SELECTED_PROPERTY.equals(key)){
			return isSelected;
		}
		if(PAYMENT_PROPERTY.equals(key)){
			return payment;
		}
		// payments out are shown as negative amounts
		if("amount".equals(key) && payment instanceof PaymentOut){
			return Money.ZERO.subtract(payment.getAmount());			
		}
		return payment.getValueForKey(key);
	}

	/**
	 * No orderings are offered for any key.
	 */
	public static List<Ordering> getOrderingsForKey(String key, Boolean ascending) {
		return Collections.emptyList();
	}

	@Override
	public ObjectContext getObjectContext() {
		return payment.getObjectContext();
	}

	public boolean getIsSelected() {
		return this.isSelected;
	}

	public void setIsSelected(boolean newIsSelected) {
		this.isSelected = newIsSelected;
	}

	public PaymentInterface getPayment() {
		return this.payment;
	}

	public void setPayment(PaymentInterface newPayment) {
		this.payment = newPayment;
	}

}
