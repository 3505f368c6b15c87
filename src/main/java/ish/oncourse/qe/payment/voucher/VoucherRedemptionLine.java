/*
 * Holds the display parts for one contact's voucher redemption: a bold contact-name label, and the
 * enrolment purchase lines added for that contact one at a time.
 */
package ish.oncourse.qe.payment.voucher;

import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.contact.purchaselist.PurchaseLine;
import ish.oncourse.qe.core.model.QEEnrolment;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoucherRedemptionLine {
	private LabelledText contactNameLabel;
	
	private List<PurchaseLine<QEEnrolment>> enrolmentLines;

	public VoucherRedemptionLine() {
		super();
		init();
	}

	private void init() {
		this.contactNameLabel = new LabelledText();
		this.contactNameLabel.setFont(this.contactNameLabel.getFont().deriveFont(Font.BOLD));
		this.enrolmentLines = new ArrayList<>();
	}

	public void addEnrolmentLine(PurchaseLine<QEEnrolment> enrolmentPurchaseLine) {
		this.enrolmentLines.add(enrolmentPurchaseLine);
	}
	
	public LabelledText getContactNameLabel() {
		return contactNameLabel;
	}

	/**
	 * Callers get a read-only view, so new lines must go through addEnrolmentLine. The view still
	 * shows lines added after it was returned.
	 */
	public List<PurchaseLine<QEEnrolment>> getEnrolmentLines() {
		return Collections.unmodifiableList(enrolmentLines);
	}
}
