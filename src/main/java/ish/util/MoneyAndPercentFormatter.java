package ish.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

/**
 * Either an amount of money or a percentage: text ending in % reads as the fraction (10% gives
 * 0.1), anything else as Money. Values are shown the same way.
 */
public class MoneyAndPercentFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 1L;
	private static final int PERCENT_SCALE = 4;

	private final MoneyFormatter moneyFormatter = MoneyFormatterWithThousandsDelimeter.getInstance(false, true);
	private final PercentFormatter percentFormatter = new PercentFormatter(PERCENT_SCALE);

	@Override
	public String valueToString(Object value) {
		if (value instanceof BigDecimal) {
			return percentFormatter.valueToString(value);
		}
		return moneyFormatter.valueToString(value);
	}

	@Override
	public Object stringToValue(String string) throws ParseException {
		if (string == null || string.trim().isEmpty()) {
			return null;
		}
		if (string.trim().endsWith("%")) {
			return ((BigDecimal) percentFormatter.stringToValue(string)).setScale(PERCENT_SCALE, RoundingMode.HALF_UP);
		}
		return moneyFormatter.stringToValue(string);
	}
}
