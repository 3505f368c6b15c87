package ish.math;

import java.util.Currency;
import java.util.Locale;

/**
 * A country whose currency the college may trade in.
 */
public enum Country {
	AUSTRALIA(new Locale("en", "AU")),
	NEW_ZEALAND(new Locale("en", "NZ")),
	UNITED_KINGDOM(new Locale("en", "GB")),
	SOUTH_AFRICA(new Locale("en", "ZA")),
	SWITZERLAND(new Locale("de", "CH")),
	USA(new Locale("en", "US"));

	private final Locale locale;

	Country(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @return the code and symbol of the country's currency, e.g. "AUD ($)"
	 */
	public String currencyCombinedSymbol() {
		Currency currency = Currency.getInstance(locale);
		return currency.getCurrencyCode() + " (" + currency.getSymbol(locale) + ")";
	}
}
