package ish.util;

import ish.common.types.PaymentType;
import ish.oncourse.cayenne.PaymentMethodInterface;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

/**
 * Finds payment methods. The system types are used by the client itself (zero payments, contra
 * and reverse allocations, vouchers) and are never offered to the user.
 */
public final class PaymentMethodUtil {

	public static final Set<PaymentType> SYSTEM_TYPES = Collections
			.unmodifiableSet(EnumSet.of(PaymentType.INTERNAL, PaymentType.CONTRA, PaymentType.REVERSE, PaymentType.VOUCHER));

	private static final String TYPE = "type";
	private static final String ACTIVE = "active";
	private static final String NAME = "name";

	private PaymentMethodUtil() {
	}

	/**
	 * The active methods a user may pick, by name in name order.
	 */
	public static <T extends PaymentMethodInterface> Map<String, T> getChoosablePaymentMethods(ObjectContext context, Class<T> methodClass) {
		List<T> methods = ObjectSelect.query(methodClass).where(ExpressionFactory.matchExp(ACTIVE, Boolean.TRUE))
				.orderBy(new Ordering(NAME, SortOrder.ASCENDING_INSENSITIVE)).select(context);
		Map<String, T> result = new LinkedHashMap<>();
		for (T method : methods) {
			if (method.getType() != null && !SYSTEM_TYPES.contains(method.getType())) {
				result.put(method.getName(), method);
			}
		}
		return result;
	}

	/**
	 * The method for payments that move no money.
	 */
	public static <T extends PaymentMethodInterface> T getINTERNALPaymentMethods(ObjectContext context, Class<T> methodClass) {
		return methodOfType(context, methodClass, PaymentType.INTERNAL);
	}

	public static <T extends PaymentMethodInterface> T getCONTRAPaymentMethods(ObjectContext context, Class<T> methodClass) {
		return methodOfType(context, methodClass, PaymentType.CONTRA);
	}

	public static <T extends PaymentMethodInterface> T getREVERSPaymentMethods(ObjectContext context, Class<T> methodClass) {
		return methodOfType(context, methodClass, PaymentType.REVERSE);
	}

	/**
	 * The credit card method processed in real time; null if the college has none.
	 */
	public static <T extends PaymentMethodInterface> T getRealTimeCreditCardPaymentMethod(ObjectContext context, Class<T> methodClass) {
		return methodOfType(context, methodClass, PaymentType.CREDIT_CARD);
	}

	private static <T extends PaymentMethodInterface> T methodOfType(ObjectContext context, Class<T> methodClass, PaymentType type) {
		return ObjectSelect.query(methodClass).where(ExpressionFactory.matchExp(TYPE, type))
				.orderBy(new Ordering("id", SortOrder.ASCENDING)).selectFirst(context);
	}
}
