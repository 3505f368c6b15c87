package ish.oncourse.cayenne;

import ish.common.types.AccountType;
import ish.common.types.ProductType;
import ish.oncourse.cayenne.glue._VoucherProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is subclass of the _VoucherProduct generated class {@link _VoucherProduct}.
 */
public class VoucherProduct extends _VoucherProduct {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	public static final String SOLD_VOUCHERS_COUNT = "sold_vouchers_count";

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getType() == null) {
			setType(ProductType.VOUCHER.getDatabaseValue());
		}
	}

	/**
	 * The money taken for vouchers is held in a liability account until they are redeemed.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		if (LIABILITY_ACCOUNT.getName().equals(key)) {
			return Account.getAccountsForType(AccountType.LIABILITY);
		}
		return Product.getChoicesForKey(key);
	}

	/**
	 * @return the courses a voucher of this product can be redeemed for; empty means any
	 */
	public List<Course> getRedemptionCourses() {
		List<Course> result = new ArrayList<>();
		for (VoucherProductCourse productCourse : getVoucherProductCourses()) {
			if (productCourse.getCourse() != null) {
				result.add(productCourse.getCourse());
			}
		}
		return result;
	}

	/**
	 * @return how many vouchers of this product were sold
	 */
	public Integer getSoldVouchersCount() {
		return getProductItems().size();
	}

	@Override
	public Object getValueForKey(String key) {
		if (SOLD_VOUCHERS_COUNT.equals(key)) {
			return getSoldVouchersCount();
		}
		return super.getValueForKey(key);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (SOLD_VOUCHERS_COUNT.equals(key)) {
			return Integer.class;
		}
		return _VoucherProduct.getDataTypeForKey(key);
	}
}
