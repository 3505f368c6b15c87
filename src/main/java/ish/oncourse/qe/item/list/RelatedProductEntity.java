/*
 * Related-entity wrapper for a product, whose display name, used when sorting, is the product's
 * name.
 */
package ish.oncourse.qe.item.list;

import ish.oncourse.cayenne.Product;

/**
 * It is presentation of related product entity.
 * 
 */
public class RelatedProductEntity extends RelatedEntity<Product> {

	public RelatedProductEntity(Product relatedObject) {
		super(relatedObject);
	}

	@Override
	public String getRelatedEntityName() {
		// Called only for its check. The base method throws IllegalArgumentException when no
		// product is set, and its empty result is discarded.
		super.getRelatedEntityName();
		return getRelatedObject().getName();
	}
}
