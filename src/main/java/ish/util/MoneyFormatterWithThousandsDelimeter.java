package ish.util;

/**
 * Money with grouping separators, e.g. "$1,234.50"; reads text back as MoneyFormatter does.
 */
public class MoneyFormatterWithThousandsDelimeter extends MoneyFormatter {
	private static final long serialVersionUID = 1L;

	protected MoneyFormatterWithThousandsDelimeter(boolean withCurrencySymbol, boolean withGrouping) {
		super(withCurrencySymbol, withGrouping);
	}

	/**
	 * With the currency symbol and grouping separators.
	 */
	public static MoneyFormatterWithThousandsDelimeter getInstance() {
		return new MoneyFormatterWithThousandsDelimeter(true, true);
	}

	/**
	 * @param withCurrencySymbol whether the currency symbol is shown
	 * @param withGrouping whether thousands are separated; plain figures are easier to edit
	 */
	public static MoneyFormatterWithThousandsDelimeter getInstance(boolean withCurrencySymbol, boolean withGrouping) {
		return new MoneyFormatterWithThousandsDelimeter(withCurrencySymbol, withGrouping);
	}
}
