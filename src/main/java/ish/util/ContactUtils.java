package ish.util;

import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.FinancialItem;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceInterface;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentOut;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class ContactUtils {

	private ContactUtils() {
	}

	/**
	 * A birth date typed with a two digit year (e.g. 15/3/85 read as the year 85) moved into the
	 * latest century that does not put it in the future; the time of day is dropped.
	 */
	public static Date formatBirthDate(Date birthDate) {
		if (birthDate == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateTimeUtil.trancateToMidnight(birthDate));
		int year = cal.get(Calendar.YEAR);
		if (year < 100) {
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			int century = thisYear / 100 * 100;
			cal.set(Calendar.YEAR, century + year <= thisYear ? century + year : century - 100 + year);
		}
		return cal.getTime();
	}

	/**
	 * The contact's invoices and payments in date order, each wrapped in the given item class
	 * (which takes an InvoiceInterface or a PaymentInterface), with the running balance as each
	 * item's total: invoices add what they charge, successful payments in take away what they pay,
	 * successful payments out add what they refund.
	 */
	public static <T extends FinancialItem> List<T> getFinancialItems(Contact contact, Class<T> itemClass) {
		List<T> items = new ArrayList<>();
		if (contact == null) {
			return items;
		}
		// the sign each item's amount has in the balance; payments that did not succeed count 0
		Map<T, Integer> signs = new IdentityHashMap<>();
		for (Invoice invoice : contact.getInvoices()) {
			signs.put(newItem(itemClass, InvoiceInterface.class, invoice), 1);
		}
		for (PaymentIn payment : contact.getPaymentsIn()) {
			signs.put(newItem(itemClass, PaymentInterface.class, payment), PaymentStatus.SUCCESS.equals(payment.getStatus()) ? -1 : 0);
		}
		for (PaymentOut payment : contact.getPaymentsOut()) {
			signs.put(newItem(itemClass, PaymentInterface.class, payment), PaymentStatus.SUCCESS.equals(payment.getStatus()) ? 1 : 0);
		}
		items.addAll(signs.keySet());
		items.sort(Comparator.comparing(FinancialItem::getDate, Comparator.nullsFirst(Comparator.naturalOrder())));

		Money balance = Money.ZERO;
		for (T item : items) {
			Money amount = item.getAmount() == null ? Money.ZERO : item.getAmount();
			balance = balance.add(amount.multiply(signs.get(item)));
			item.setTotal(balance);
		}
		return items;
	}

	private static <T> T newItem(Class<T> itemClass, Class<?> argumentType, Object argument) {
		try {
			Constructor<T> constructor = itemClass.getConstructor(argumentType);
			return constructor.newInstance(argument);
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			throw new IllegalArgumentException(itemClass.getName() + " cannot wrap a " + argumentType.getSimpleName(), e);
		}
	}
}
