/*
 * Rewrites the invoice line description of every enrolment, purchased voucher, article and
 * membership held by the model, each as 'name (code name)'. The action keeps no state and always
 * validates, so rerunning it just writes the same fields again.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Voucher;

public class ActionUpdateInvoiceLinesDescription extends AbstractAction
{

	@Override
	protected void performAction()
	{
		for (Enrolment enrolment : getModel().getEnrolments())
		{
			// The enrolment's description data is refreshed before the line text is set, in the
			// same order used when a class is applied.
			enrolment.updateInvoiceLineDescriptionData();
			enrolment.getInvoiceLine().setDescription(String.format("%s (%s %s)",
					enrolment.getStudent().getContact_2().getName(true), enrolment.getCourseClass().getUniqueCode(),
					enrolment.getCourseClass().getCourse().getName()));
		}

		for (Voucher voucher : getModel().getPurchasedVouchers())
		{
			// A voucher may have no contact. In that case the name part is empty and the text
			// starts with a space, for example ' (SKU name)'. The article and membership loops
			// below have no such guard.
			voucher.getInvoiceLine().setDescription(String.format("%s (%s %s)",
					voucher.getContact_2() != null ? voucher.getContact_2().getName(true) : "", voucher.getProduct().getSku(), voucher.getProduct().getName()));
		}

		for (Article article : getModel().getArticles())
		{
			article.getInvoiceLine().setDescription(String.format("%s (%s %s)",
					article.getContact_2().getName(true), article.getProduct().getSku(), article.getProduct().getName()));
		}

		for (Membership membership : getModel().getMemberships())
		{
			membership.getInvoiceLine().setDescription(String.format("%s (%s %s)",
					membership.getContact_2().getName(true), membership.getProduct().getSku(), membership.getProduct().getName()));
		}

	}

	@Override
	protected boolean validate()
	{
		return true;
	}

}
