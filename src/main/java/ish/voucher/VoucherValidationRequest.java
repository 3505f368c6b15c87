package ish.voucher;

import java.io.Serializable;
import java.util.List;

/**
 * Asks the server for the current state of vouchers about to be redeemed.
 */
public class VoucherValidationRequest implements Serializable {

	private List<Long> voucherIds;

	public List<Long> getVoucherIds() {
		return voucherIds;
	}

	public void setVoucherIds(List<Long> voucherIds) {
		this.voucherIds = voucherIds;
	}
}
