package ish.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

/**
 * A fraction shown as a percentage: 0.125 shows as "12.5%". Text is read back as the fraction,
 * with or without the % sign, rounded to the scale given (4 places by default, i.e. 12.34%).
 */
public class PercentFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 1L;
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private final int scale;

	public PercentFormatter() {
		this(4);
	}

	/**
	 * @param scale decimal places of the fraction that is read back
	 */
	public PercentFormatter(int scale) {
		super();
		this.scale = scale;
		setValueClass(BigDecimal.class);
	}

	@Override
	public String valueToString(Object value) {
		if (value == null) {
			return "";
		}
		BigDecimal fraction = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
		BigDecimal percent = fraction.multiply(HUNDRED).stripTrailingZeros();
		if (percent.scale() < 0) {
			percent = percent.setScale(0);
		}
		return percent.toPlainString() + "%";
	}

	@Override
	public Object stringToValue(String string) throws ParseException {
		if (string == null || string.trim().isEmpty()) {
			return null;
		}
		String s = string.trim();
		if (s.endsWith("%")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		try {
			return new BigDecimal(s).divide(HUNDRED).setScale(scale, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw new ParseException("Not a percentage: " + string, 0);
		}
	}
}
