package ish.oncourse.cayenne;

import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.glue._ProductItem;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.query.Ordering;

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

	public Contact getContact() {
		return getContact_2();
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

	public static List<Ordering> getOrderingsForKey(String key, Boolean ascending) {
		return Collections.emptyList();
	}
}
