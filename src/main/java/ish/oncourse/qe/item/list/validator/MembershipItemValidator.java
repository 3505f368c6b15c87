/*
 * Decides whether a new membership for a contact, starting at a given date, would clash with
 * another active membership the contact holds for the same product. The proposed expiry date is
 * derived from the start date and the product's expiry type and days, then compared with each such
 * membership. Any clash yields one failure keyed to membership. Product, contact and start date
 * must be set before validate; the membership is optional and, when set, is excluded from the
 * comparison.
 */
package ish.oncourse.qe.item.list.validator;

import ish.common.types.ExpiryType;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.util.ProductUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MembershipItemValidator {

    public static final String UNABLE_TO_ADD_PREVIOUS_MEMBERSHIP_STILL_ACTIVE_MESSAGE = "Contact already have active membership with dates overlap.";

    private MembershipProduct membershipProduct;
    private Contact contact;
    private Date startDate;
    private Membership membership;

    public void setMembership(Membership membership) {
        this.membership = membership;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setMembershipProduct(MembershipProduct membershipProduct) {
        this.membershipProduct = membershipProduct;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public List<QEValidationFailure> validate() {
        List<QEValidationFailure> result = new ArrayList<>();
        if (hasOverlappingMemberships()) {
            result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.membership.name(), UNABLE_TO_ADD_PREVIOUS_MEMBERSHIP_STILL_ACTIVE_MESSAGE, true));
        }
        return result;
    }

    private boolean hasOverlappingMemberships() {
        Date expiryDate = ProductUtil.calculateExpiryDate(startDate, membershipProduct.getExpiryType(), membershipProduct.getExpiryDays());
        for (Membership contactMembership : contact.getMemberships()) {
            // Only active memberships of the same product count; memberships of other products
            // never clash.
            if (!contactMembership.equals(membership) && contactMembership.isActiveStatus() && membershipProduct.equals(contactMembership.getProduct())) {

                // A lifetime product clashes with any other active membership of that product,
                // whatever the dates.
                if (ExpiryType.LIFETIME.equals(membershipProduct.getExpiryType())) {
                    return true;
                } else if (isOverlapping(contactMembership, expiryDate)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The period from startDate to expiryDate overlaps the given membership
     * when it neither ends before the membership starts nor starts after the membership expires
     */
    private boolean isOverlapping(Membership membership, Date expiryDate) {
        // Both comparisons are inclusive, so a new period that starts on the day an existing
        // membership expires overlaps it. Here membership is the parameter, while startDate is the
        // field.
        return expiryDate.getTime() >= membership.getStartDate().getTime() && startDate.getTime() <= membership.getExpiryDate().getTime();
    }
}
