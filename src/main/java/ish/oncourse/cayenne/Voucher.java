package ish.oncourse.cayenne;

import ish.common.types.ProductType;
import ish.math.Money;
import ish.oncourse.cayenne.glue._Voucher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This is subclass of the _Voucher generated class {@link _Voucher}.
 */
public class Voucher extends _Voucher {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	public static final String VALUE_REMAINING_STRING = "value_remaining_string";

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getType() == null) {
			setType(ProductType.VOUCHER.getDatabaseValue());
		}
		if (getRedeemedCourseCount() == null) {
			setRedeemedCourseCount(0);
		}
	}

	public VoucherProduct getVoucherProduct() {
		return (VoucherProduct) getProduct();
	}

	public Contact getRedeemableBy() {
		return getContact_2();
	}

	public void setRedeemableBy(Contact contact) {
		setContact(contact);
	}

	/**
	 * @return true for a voucher worth an amount of money, false for one worth a number of
	 *         enrolments
	 */
	public boolean isMoneyVoucher() {
		return getVoucherProduct() == null || getVoucherProduct().getMaxCoursesRedemption() == null;
	}

	/**
	 * @return the money still to redeem: the redemption value
	 */
	public Money getValueRemaining() {
		return getRedemptionValue() == null ? Money.ZERO : getRedemptionValue();
	}

	/**
	 * @return the enrolments still to redeem on a course voucher, never below zero
	 */
	public int getClassesRemaining() {
		if (isMoneyVoucher()) {
			return 0;
		}
		int redeemed = getRedeemedCourseCount() == null ? 0 : getRedeemedCourseCount();
		return Math.max(0, getVoucherProduct().getMaxCoursesRedemption() - redeemed);
	}

	public String getValueRemainingString() {
		if (isMoneyVoucher()) {
			return getValueRemaining().toString();
		}
		int classes = getClassesRemaining();
		return classes + (classes == 1 ? " class" : " classes");
	}

	/**
	 * @return true if the voucher can pay for the enrolment: any enrolment when the product names
	 *         no courses, otherwise an enrolment in one of them
	 */
	public boolean isApplicableTo(Enrolment enrolment) {
		if (getVoucherProduct() == null || getVoucherProduct().getRedemptionCourses().isEmpty()) {
			return true;
		}
		if (enrolment == null || enrolment.getCourseClass() == null) {
			return false;
		}
		return getVoucherProduct().getRedemptionCourses().contains(enrolment.getCourseClass().getCourse());
	}

	/**
	 * @return the payments that redeemed this voucher, each once
	 */
	public List<PaymentIn> getRedemptionPayments() {
		List<PaymentIn> result = new ArrayList<>();
		for (VoucherPaymentIn voucherPayment : getVoucherPaymentsIn()) {
			PaymentIn payment = voucherPayment.getPaymentIn();
			if (payment != null && !result.contains(payment)) {
				result.add(payment);
			}
		}
		return result;
	}

	@Override
	public Object getValueForKey(String key) {
		if (VALUE_REMAINING_STRING.equals(key)) {
			return getValueRemainingString();
		}
		return super.getValueForKey(key);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (VALUE_REMAINING_STRING.equals(key)) {
			return String.class;
		}
		return _Voucher.getDataTypeForKey(key);
	}
}
