/*
 * Looks up discounts and vouchers by the codes typed into the payment search field and adds every
 * match to the payment. validate trims the input, rejects empty input, runs the database search,
 * and fails when neither list has a match. performAction relies on the discounts and vouchers
 * lists that the search filled and hands each item to ActionAddPromotion or ActionAddVoucher.
 * Failures from those nested actions are gathered into one result, so one rejected code does not
 * stop the others being tried.
 */
package ish.oncourse.qe.payments.list.actions;

import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.payments.list.QEPaymentListController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.lang3.StringUtils;

public class ActionSearchPromotion extends AbstractAction {
    private static final String MESSAGE_NOTHING_FOUND = "The code you have entered was incorrect or not available.";
    private static final String MESSAGE_EMPTY_CODE = "Please enter Promotional Code, Gift Certificate or Voucher before start search.";
    /**
     * Escape character passed to the LIKE expression; escapeLikePattern also uses it to make %, _
     * and itself literal.
     */
    private static final char LIKE_ESCAPE_CHAR = '!';
    private String searchString;
    /**
     * Matches filled by performSearch during validate. They stay null until validate gets past the
     * empty-input check.
     */
    private List<Discount> discounts;
    private List<Voucher> vouchers;

    @Override
    protected void performAction() {
        ActionResult result = new ActionResult();
        for (Discount discount : discounts) {
            ActionAddPromotion action = new ActionAddPromotion();
            action.setPromotion(discount);
            action.setMainController(getMainController());
            action.perform();
            // A failed nested add, such as a code already in the model, contributes its messages
            // here instead of ending the loop.
            if (!action.getActionResult().isSuccessful()) {
                result.addValidationFailures(action.getActionResult().getValidationFailures());
            }
        }
        for (Voucher voucher : vouchers) {
            ActionAddVoucher action = new ActionAddVoucher();
            action.setVoucher(voucher);
            action.setMainController(getMainController());
            action.perform();
            if (!action.getActionResult().isSuccessful()) {
                result.addValidationFailures(action.getActionResult().getValidationFailures());
            }
        }

        // The result is FAILURE if any nested add failed, even when other codes were added.
        if (!result.getValidationFailures().isEmpty()) {
            result.setResult(ActionResult.Result.FAILURE);
        }
        setActionResult(result);
    }

    @Override
    protected boolean validate() {
        // Whitespace-only input becomes null, so "   " is reported as an empty code.
        searchString = StringUtils.trimToNull(searchString);

        if (searchString == null) {
            QEValidationFailure validationFailure = QEValidationFailure.valueOf(
                    QEPaymentListController.Field.search.name(),
                    MESSAGE_EMPTY_CODE, true);

            ActionResult result = new ActionResult();
            result.addValidationFailure(validationFailure);
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
            return false;
        }

        // The search runs inside validate, so finding nothing is reported as a validation failure
        // before anything is added.
        performSearch(searchString);

        if (discounts.isEmpty() && vouchers.isEmpty()) {
            QEValidationFailure validationFailure = QEValidationFailure
                    .valueOf(QEPaymentListController.Field.search.name(), MESSAGE_NOTHING_FOUND, true);

            ActionResult result = new ActionResult();
            result.addValidationFailure(validationFailure);
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
            return false;
        }

        return true;
    }

    /**
     * Searches discounts and vouchers by their code; several codes may be given separated by commas.
     *
     * @param searchString
     */
    private void performSearch(String searchString) {
        List<Discount> matchingDiscounts = new ArrayList<Discount>();
        Pattern pattern = Pattern.compile(",");

        // Splits on commas: "SPRING, gift01" gives "SPRING" and " gift01", and each is trimmed
        // before querying.
        String[] elements = pattern.split(searchString);

        for (String element : elements) {
            // Discount codes are matched case-insensitively with LIKE. Escaping makes the pattern
            // literal, so "10%" matches only the code 10%, not every code starting with 10. The
            // date bounds below are strict: a valid_from or valid_to equal to now excludes the
            // discount.
            Expression exp = ExpressionFactory.likeIgnoreCaseExp(Discount.CODE.getName(),
                    escapeLikePattern(element.trim()), LIKE_ESCAPE_CHAR);

            //valid_from < now or valid_from is null
            exp = exp.andExp(Discount.VALID_FROM.lt(new Date()).orExp(Discount.VALID_FROM.isNull()));

            //valid_to > now or valid_to is null
            exp = exp.andExp(Discount.VALID_TO.gt(new Date()).orExp(Discount.VALID_TO.isNull()));

            SelectQuery<Discount> discountQuery = SelectQuery.query(Discount.class, exp);

            //prefetching membership product
            discountQuery.addPrefetch(Discount.DISCOUNT_MEMBERSHIPS.dot(DiscountMembership.MEMBERSHIP_PRODUCT).disjoint());

            //prefetching concession types
            discountQuery.addPrefetch(Discount.DISCOUNT_CONCESSION_TYPES.disjoint());

            // Each element's matches are appended, so a code repeated in the input, as in "A,A",
            // puts the same discount in the list twice.
            matchingDiscounts.addAll(getContext().select(SelectQuery.query(Discount.class, exp)));
        }

        discounts = matchingDiscounts;

        List<Voucher> matchingVouchers = new ArrayList<Voucher>();

        for (String element : elements) {
            // Voucher codes use plain equality rather than the case-insensitive LIKE used for
            // discounts. Only ACTIVE vouchers whose expiry date is later than now, or absent, are
            // found.
            Expression exp = Voucher.CODE.eq(element.trim());

            exp = exp.andExp(Voucher.STATUS.eq(ProductStatus.ACTIVE));

            exp = exp.andExp(Voucher.EXPIRY_DATE.gt(new Date()).orExp(Voucher.EXPIRY_DATE.isNull()));

            matchingVouchers.addAll(getContext().select(SelectQuery.query(Voucher.class, exp)));
        }

        vouchers = matchingVouchers;
    }

    /**
     * Doubles the escape character first, then prefixes % and _. For example, "50%_off!" becomes
     * "50!%!_off!!"; escaping ! last would double the escapes just added, giving "50!!%!!_off!!".
     */
    private static String escapeLikePattern(String value) {
        String escape = String.valueOf(LIKE_ESCAPE_CHAR);
        return value.replace(escape, escape + escape)
                .replace("%", escape + "%")
                .replace("_", escape + "_");
    }

    public String getSearchString() {
        return searchString;
    }

    /**
     * Raw user input; validate overwrites it with its trimmed form.
     */
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

}
