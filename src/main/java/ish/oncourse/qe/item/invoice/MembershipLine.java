/*
 * Shows a membership row: the contact and the product name on two lines joined by an HTML <br/>,
 * followed by the amounts.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.cayenne.Membership;

public class MembershipLine extends AbstractLine<Membership> {
    @Override
    public void update() {
        getName().setValue(String.format("Membership : %s <br/> %s",
                getValue().getContact_2().getName(true),
                getValue().getProduct().getName()));
        updateAmounts();
    }
}
