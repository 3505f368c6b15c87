package ish.oncourse.cayenne;

import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.glue._ProductItem;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * This is subclass of the _ProductItem generated class {@link _ProductItem}.
 */
public class ProductItem extends _ProductItem {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getCreatedOn() == null) {
			setCreatedOn(new Date());
		}
		if (getStatus() == null) {
			setStatus(ProductStatus.NEW);
		}
	}

	public boolean isActiveStatus() {
		return ProductStatus.ACTIVE.equals(getStatus());
	}

	/**
	 * @return true once the expiry date has passed
	 */
	public boolean isExpired() {
		return getExpiryDate() != null && getExpiryDate().before(new Date());
	}
}
