package ish.voucher;

import ish.math.Money;

import java.io.Serializable;

/**
 * The server's view of one voucher: the value left to redeem and the enrolments it has paid for.
 */
public class VoucherData implements Serializable {

	private Long voucherId;
	private Money redemptionValue;
	private Integer enrolmentsUsed;

	public VoucherData(Long voucherId, Money redemptionValue, Integer enrolmentsUsed) {
		this.voucherId = voucherId;
		this.redemptionValue = redemptionValue;
		this.enrolmentsUsed = enrolmentsUsed;
	}

	public Long getVoucherId() {
		return voucherId;
	}

	public Money getRedemptionValue() {
		return redemptionValue;
	}

	public Integer getEnrolmentsUsed() {
		return enrolmentsUsed;
	}
}
