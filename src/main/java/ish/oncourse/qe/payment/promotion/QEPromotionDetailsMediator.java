/*
 * Fills the promotion details view from the controller's discount: its name, code, amount,
 * validity dates, public description, and the enrolments of the sale it applies to. When no
 * discount is set, nothing is written and the view keeps what it showed before.
 */
package ish.oncourse.qe.payment.promotion;

import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.AbstractMediator;
import ish.util.MoneyFormatter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Fills the promotion details from the promotion shown.
 */
public class QEPromotionDetailsMediator extends AbstractMediator<QEPromotionDetailsView, QEPromotionDetailsController> {

	private static final String NO_DATE = "-";
	private static final String NOT_APPLIED = "Not applied to any enrolment of this sale.";

	@Override
	protected void refreshView0() {
		Discount discount = getController().getDiscount();
		if (discount == null) {
			return;
		}
		getView().getNameValue().setText(discount.getName());
		getView().getCodeValue().setText(discount.getCode());
		getView().getAmountValue().setText(getAmountText(discount));
		getView().getValidFromValue().setText(format(discount.getValidFrom()));
		getView().getValidToValue().setText(format(discount.getValidTo()));
		getView().getDescriptionValue().setText(discount.getPublicDescription());

		List<Enrolment> enrolments = getController().getDiscountedEnrolments();
		// The list is wrapped in html so the label breaks at each <br/>. Each line reads student
		// name, a dash, then the class code. An empty list shows the not-applied notice instead.
		StringBuilder text = new StringBuilder("<html>");
		if (enrolments.isEmpty()) {
			text.append(NOT_APPLIED);
		}
		for (Enrolment enrolment : enrolments) {
			text.append(enrolment.getStudent().getContact_2().getName(true)).append(" - ")
					.append(enrolment.getCourseClass().getUniqueCode()).append("<br/>");
		}
		getView().getEnrolmentsValue().setText(text.append("</html>").toString());
	}

	/**
	 * A money discount shows its amount, a percentage discount its percentage.
	 */
	private static String getAmountText(Discount discount) {
		// A non-zero dollar amount takes precedence over any percentage. A zero or missing dollar
		// amount falls through to the percentage, and a discount with neither shows an empty text.
		if (discount.getDiscountDollar() != null && !discount.getDiscountDollar().isZero()) {
			return MoneyFormatter.getInstance().valueToString(discount.getDiscountDollar());
		}
		if (discount.getDiscountPercent() != null) {
			// A stored 0.15 becomes 15.00 after multiplying. stripTrailingZeros turns that into
			// 15, and toPlainString keeps it from printing as 1.5E+1, giving "15%".
			return discount.getDiscountPercent().multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString() + "%";
		}
		return "";
	}

	private static String format(Date date) {
		// A missing validity date shows a dash rather than an empty label.
		return date == null ? NO_DATE : new SimpleDateFormat("d MMM yyyy").format(date);
	}

	@Override
	public boolean requestFocusOnActivate() {
		return false;
	}
}
