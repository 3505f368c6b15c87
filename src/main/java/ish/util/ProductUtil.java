package ish.util;

import ish.common.types.ExpiryType;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of vouchers and memberships.
 */
public final class ProductUtil {

	private ProductUtil() {
	}

	/**
	 * Midnight at the start of today.
	 */
	public static Date getToday() {
		return DateTimeUtil.trancateToMidnight(new Date());
	}

	/**
	 * The day a product bought on the start day expires: the number of days later for DAYS, the
	 * next 1st January or 1st July after it for those types, never (null) for LIFETIME or with no
	 * expiry type.
	 */
	public static Date calculateExpiryDate(Date start, ExpiryType expiryType, Integer expiryDays) {
		if (start == null || expiryType == null || ExpiryType.LIFETIME.equals(expiryType)) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		if (ExpiryType.DAYS.equals(expiryType)) {
			calendar.add(Calendar.DATE, expiryDays == null ? 0 : expiryDays);
			return calendar.getTime();
		}
		int month = ExpiryType.FIRST_JULY.equals(expiryType) ? Calendar.JULY : Calendar.JANUARY;
		Calendar expiry = Calendar.getInstance();
		expiry.clear();
		expiry.set(calendar.get(Calendar.YEAR), month, 1);
		if (!expiry.after(calendar)) {
			expiry.add(Calendar.YEAR, 1);
		}
		return expiry.getTime();
	}
}
