package ish.oncourse.cayenne;

import ish.common.types.DiscountType;
import ish.math.Money;
import ish.math.MoneyRounding;

import java.math.BigDecimal;

/**
 * The terms of a discount, as discount calculations read them.
 */
public interface DiscountInterface extends PersistentObjectI {

	DiscountType getDiscountType();

	BigDecimal getDiscountPercent();

	Money getDiscountDollar();

	Money getDiscountMin();

	Money getDiscountMax();

	MoneyRounding getRounding();
}
