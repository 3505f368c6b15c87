/*
 * Groups the components of one history row: usage text, value text and a show-related-item button.
 * The mediator fills them and adds all three to the history panel's three columns.
 */
package ish.oncourse.qe.payment.voucher;

import ish.oncourse.qe.ShowRelatedItem;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;

import javax.swing.SwingConstants;

public class VoucherHistoryLine {

	private LabelledText voucherUsageRecord;
	private LabelledText voucherValue;
	private ShowRelatedItem linkedPaymentInRecord = new ShowRelatedItem(false, LabelContainer.Alignment.right);
	
	public VoucherHistoryLine() {
		init();
	}
	
	public LabelledText getVoucherUsageRecord() {
		return voucherUsageRecord;
	}
	
	public LabelledText getVoucherValue() {
		return voucherValue;
	}
	
	public ShowRelatedItem getLinkedPaymentInRecord() {
		return linkedPaymentInRecord;
	}

	/**
	 * Both texts are non-focusable; usage text is left-aligned and the value right-aligned, so
	 * amounts line up in their column.
	 */
	private void init() {
		voucherUsageRecord = new LabelledText();
		voucherUsageRecord.setFocusable(false);
		voucherUsageRecord.setHorizontalAlignment(SwingConstants.LEFT);

		voucherValue = new LabelledText();
		voucherValue.setFocusable(false);
		voucherValue.setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
