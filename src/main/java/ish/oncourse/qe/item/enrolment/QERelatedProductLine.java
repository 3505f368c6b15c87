package ish.oncourse.qe.item.enrolment;

import ish.oncourse.cayenne.Product;

/**
 * A product related to the selected course, shown by its name.
 */
public class QERelatedProductLine extends QERelatedItemLine<Product> {

	public QERelatedProductLine(Product relatedObject) {
		super(relatedObject);
	}

	@Override
	public void update() {
		getRelatedItemName().setValue(getRelatedObject().getName());
	}
}
