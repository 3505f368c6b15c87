package ish.budget;

import ish.common.types.ClassCostRepetitionType;
import ish.oncourse.cayenne.ClassCost;

import java.math.BigDecimal;

/**
 * Helpers for class costs.
 */
public class ClassCostUtil {

	/**
	 * Sets the unit count of a cost that is not paid per unit back to one: its units come from its
	 * repetition type instead.
	 */
	public static void resetUnitCount(ClassCost cost) {
		if (!ClassCostRepetitionType.PER_UNIT.equals(cost.getRepetitionType())) {
			cost.setUnitCount(BigDecimal.ONE);
		}
	}
}
