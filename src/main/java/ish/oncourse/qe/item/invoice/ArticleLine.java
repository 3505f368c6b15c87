/*
 * Shows a product sale row: the contact and the product name on two lines joined by an HTML <br/>,
 * followed by the amounts.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.cayenne.Article;

public class ArticleLine extends AbstractLine<Article> {
    @Override
    public void update() {
        getName().setValue(String.format("Product : %s <br/> %s",
                getValue().getContact_2().getName(true),
                getValue().getProduct().getName()));
        updateAmounts();
    }
}
