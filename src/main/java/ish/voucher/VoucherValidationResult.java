package ish.voucher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of each voucher the server could check; a voucher it couldn't (e.g. one in use
 * elsewhere) has no data.
 */
public class VoucherValidationResult implements Serializable {

	private Map<Long, VoucherData> voucherData = new HashMap<>();

	public void addVoucherData(VoucherData data) {
		voucherData.put(data.getVoucherId(), data);
	}

	/**
	 * @return the voucher's data, or null when the server returned none for it
	 */
	public VoucherData getVoucherData(Long voucherId) {
		return voucherData.get(voucherId);
	}
}
