/*
 * Validates every membership of each membership product in the model by running
 * MembershipItemValidator on it. It reports at most one generic failure per product, attached to
 * the product itself, and discards the item validator's specific messages. Instances come only
 * from valueOf, because setModel is private.
 */
package ish.oncourse.qe.item.list.validator;

import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MembershipProductsValidator {

    public final static String ITEM_VALIDATION_ERRORS_MESSAGE = "Membership product item have validation errors";

    private QEModel model;

    private void setModel(QEModel model) {
        this.model = model;
    }

    public List<QEValidationFailure> validate() {
        List<QEValidationFailure> failures = new ArrayList<>();
        for (MembershipProduct product : model.getMembershipProducts()) {
            failures.addAll(validate(product));
        }

        return failures;
    }

    private List<QEValidationFailure> validate(MembershipProduct product) {
        List<Membership> memberships = model.getMembershipsBy(product);
        // Every membership of the product is checked against its own start date.
        for (Membership membership : memberships) {
            List<QEValidationFailure> validationResult = new ArrayList<>();
            MembershipItemValidator validator = new MembershipItemValidator();
            validator.setContact(membership.getContact_2());
            // The validator uses the membership's own product, cast to MembershipProduct, rather
            // than the loop's product.
            validator.setMembershipProduct((MembershipProduct) membership.getProduct());
            validator.setStartDate(membership.getStartDate());
            // Setting the membership lets the item validator skip it in the overlap scan, so it is
            // compared only with the contact's other memberships.
            validator.setMembership(membership);
            validationResult.addAll(validator.validate());
            // The first failing membership ends the loop; later memberships of the same product go
            // unchecked.
            if (!validationResult.isEmpty()) {
                QEValidationFailure validationFailure = QEValidationFailure.valueOf(product, ITEM_VALIDATION_ERRORS_MESSAGE, true);
                return Collections.singletonList(validationFailure);
            }
        }

        return Collections.emptyList();
    }

    public static MembershipProductsValidator valueOf(QEModel model) {
        MembershipProductsValidator validator = new MembershipProductsValidator();
        validator.setModel(model);
        return validator;
    }
}
