/*
 * Picks the single discount that gives an enrolment the biggest saving. It asks the QE service
 * which discounts apply to the enrolment's class and student. Each discount is priced on its own,
 * and the winner is passed to ActionUseDiscountForEnrolment. Validation always passes.
 */
package ish.oncourse.qe.main.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountInterface;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.item.enrolment.actions.ActionUseDiscountForEnrolment;
import ish.util.DiscountUtils;

import java.util.Arrays;
import java.util.List;

public class ActionApplyBestDiscountForEnrolment extends AbstractAction {
    private Enrolment enrolment;


    public Enrolment getEnrolment() {
        return enrolment;
    }

    public void setEnrolment(Enrolment enrolment) {
        this.enrolment = enrolment;
    }

    @Override
    protected void performAction() {
        List<Discount> applicableDiscounts = getMainController().getQEService().getDiscountsApplicableForClassAndStudent(
                getEnrolment().getCourseClass(),
                getEnrolment().getStudent().getContact_2());
        Money maxDiscount = Money.ZERO;
        Discount bestDeal = null;
        for (Discount discount : applicableDiscounts) {
            // Each discount is valued alone, as a one-item list, against the class fee excluding
            // GST and the tax rate on the enrolment's invoice line.
            Money discountValue = DiscountUtils.discountValue(Arrays.asList((DiscountInterface) discount),
                    getEnrolment().getCourseClass().getFeeExGst(),
                    getEnrolment().getInvoiceLine().getTax_2().getRate());
            // The comparison is strict, so a tie keeps the earlier discount. For savings of 10, 10
            // and 5, the first discount wins. If no discount beats zero, bestDeal stays null.
            if (discountValue.compareTo(maxDiscount) > 0) {
                bestDeal = discount;
                maxDiscount = discountValue;
            }
        }
        ActionUseDiscountForEnrolment action = new ActionUseDiscountForEnrolment();
        action.setEnrolment(getEnrolment());
        // bestDeal may be null here, either when the list is empty or when no discount gives a
        // positive value.
        action.setDiscount(bestDeal);
        action.setMainController(getMainController());
        action.perform();
    }

    @Override
    protected boolean validate() {
        return true;
    }
}
