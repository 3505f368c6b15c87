package ish.util;

import ish.math.Money;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/**
 * Money with two decimal places, e.g. "1234.50", or "$1234.50" with the currency symbol. Text is
 * read back with or without the symbol, grouping separators or a minus sign (or brackets for a
 * negative amount); empty text reads as null. Each call of getInstance gives a new formatter, as a
 * formatter belongs to one field.
 */
public class MoneyFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 1L;

	private final boolean withCurrencySymbol;
	private final boolean withGrouping;

	protected MoneyFormatter(boolean withCurrencySymbol, boolean withGrouping) {
		super();
		this.withCurrencySymbol = withCurrencySymbol;
		this.withGrouping = withGrouping;
		setValueClass(Money.class);
	}

	/**
	 * Plain amounts, as edited in fields and tables.
	 */
	public static MoneyFormatter getInstance() {
		return new MoneyFormatter(false, false);
	}

	public static MoneyFormatter getInstance(boolean withCurrencySymbol) {
		return new MoneyFormatter(withCurrencySymbol, false);
	}

	@Override
	public String valueToString(Object value) {
		if (value == null) {
			return "";
		}
		BigDecimal amount;
		if (value instanceof Money) {
			amount = ((Money) value).toBigDecimal();
		} else if (value instanceof BigDecimal) {
			amount = (BigDecimal) value;
		} else if (value instanceof Number) {
			amount = new BigDecimal(value.toString());
		} else {
			return value.toString();
		}
		DecimalFormat format = new DecimalFormat(withGrouping ? "#,##0.00" : "0.00");
		format.setRoundingMode(RoundingMode.HALF_UP);
		String text = format.format(amount.abs());
		if (withCurrencySymbol) {
			text = currencySymbol() + text;
		}
		return amount.signum() < 0 ? "-" + text : text;
	}

	@Override
	public Object stringToValue(String string) throws ParseException {
		BigDecimal amount = parseAmount(string);
		return amount == null ? null : new Money(amount);
	}

	/**
	 * The amount in the text, or null when the text is empty.
	 */
	protected static BigDecimal parseAmount(String string) throws ParseException {
		if (string == null || string.trim().isEmpty()) {
			return null;
		}
		String s = string.trim();
		boolean negative = false;
		if (s.startsWith("(") && s.endsWith(")")) {
			negative = true;
			s = s.substring(1, s.length() - 1).trim();
		}
		if (s.startsWith("-")) {
			negative = !negative;
			s = s.substring(1).trim();
		}
		s = s.replace(currencySymbol(), "").replace("$", "").replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), "")
				.replace(",", DecimalFormatSymbols.getInstance().getDecimalSeparator() == ',' ? "." : "").trim();
		try {
			BigDecimal amount = new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
			return negative ? amount.negate() : amount;
		} catch (NumberFormatException e) {
			throw new ParseException("Not an amount of money: " + string, 0);
		}
	}

	private static String currencySymbol() {
		return DecimalFormatSymbols.getInstance().getCurrencySymbol();
	}
}
