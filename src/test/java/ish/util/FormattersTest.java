/*
 * Checks formatters by round trips through valueToString and stringToValue, and by input they
 * accept or refuse. It covers dates, date-times, money with and without symbol and grouping,
 * percentages, money-or-percent, durations, whole numbers and HTML-wrapped text. Empty text reads
 * as null where asserted, and bad text throws ParseException. The locale test restores the
 * previous default in a finally block.
 */
package ish.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ish.math.Money;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class FormattersTest {

	private static Date day(int year, int month, int dayOfMonth) {
		return new GregorianCalendar(year, month, dayOfMonth).getTime();
	}

	@Test
	void datesRoundTripAndTypedFormsAreRead() throws ParseException {
		DateFormatter formatter = new DateFormatter();
		Date date = day(2024, Calendar.JANUARY, 31);
		assertEquals(date, formatter.stringToValue(formatter.valueToString(date)));
		// Day/month/year without leading zeros and ISO year-month-day both parse to the same date.
		assertEquals(date, formatter.stringToValue("31/1/2024"));
		assertEquals(date, formatter.stringToValue("2024-01-31"));
		assertNull(formatter.stringToValue(""));
		assertThrows(ParseException.class, () -> formatter.stringToValue("31/13/2024"));
		// With false passed in, blank text is refused with ParseException.
		assertThrows(ParseException.class, () -> new DateFormatter(false).stringToValue(" "));
	}

	@Test
	void dateTimesKeepTheTimeOfDay() throws ParseException {
		DateTimeFormatter formatter = new DateTimeFormatter();
		Date date = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30).getTime();
		assertEquals(date, formatter.stringToValue(formatter.valueToString(date)));
	}

	@Test
	void moneyRoundTripsWithAndWithoutSymbolAndGrouping() throws ParseException {
		Money amount = new Money("-1234.5");
		for (MoneyFormatter formatter : new MoneyFormatter[] { MoneyFormatter.getInstance(), MoneyFormatter.getInstance(true),
				MoneyFormatterWithThousandsDelimeter.getInstance(), MoneyFormatterWithThousandsDelimeter.getInstance(false, false) }) {
			assertEquals(amount, formatter.stringToValue(formatter.valueToString(amount)));
		}
		assertEquals("-1234.50", MoneyFormatter.getInstance().valueToString(amount));
		// Parsing drops a currency symbol and grouping comma and reads missing cents as zero:
		// $1,234.5 becomes 1234.50.
		assertEquals(new Money("1234.50"), MoneyFormatter.getInstance().stringToValue("$1,234.5"));
		assertEquals(new Money("-20"), MoneyFormatter.getInstance().stringToValue("(20)"));
		assertNull(MoneyFormatter.getInstance().stringToValue(""));
		assertThrows(ParseException.class, () -> MoneyFormatter.getInstance().stringToValue("12 dollars"));
	}

	@Test
	void moneyReadsBackWhereTheDecimalSeparatorIsAComma() throws ParseException {
		Locale locale = Locale.getDefault();
		// Germany uses a comma as decimal separator, so the round trip must read back what
		// valueToString wrote in that locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			Money amount = new Money("1234.5");
			MoneyFormatter formatter = MoneyFormatter.getInstance();
			assertEquals(amount, formatter.stringToValue(formatter.valueToString(amount)));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void percentagesAreFractions() throws ParseException {
		PercentFormatter formatter = new PercentFormatter(3);
		assertEquals("12.5%", formatter.valueToString(new BigDecimal("0.125")));
		assertEquals(new BigDecimal("0.125"), formatter.stringToValue("12.5%"));
		// Text without a percent sign is still read as a percentage, with the scale of 3 given to
		// the constructor: 10 becomes 0.100.
		assertEquals(new BigDecimal("0.100"), formatter.stringToValue("10"));
		// The default formatter drops trailing zeros: 0.1000 shows as 10%.
		assertEquals("10%", new PercentFormatter().valueToString(new BigDecimal("0.1000")));
	}

	@Test
	void moneyOrPercentageByTheSign() throws ParseException {
		MoneyAndPercentFormatter formatter = new MoneyAndPercentFormatter();
		// A % sign makes the result a BigDecimal fraction (10% gives 0.1000); without one the text
		// is read as Money.
		assertEquals(new BigDecimal("0.1000"), formatter.stringToValue("10%"));
		assertEquals(new Money("15"), formatter.stringToValue("15"));
	}

	@Test
	void durationsShowTheirFieldsAndReadBack() throws ParseException {
		DurationFormatter formatter = new DurationFormatter("d'd' H'h' m'min'");
		// Durations are milliseconds: 90 × 60 × 1000 = 5,400,000, shown as 1h 30min with the zero
		// day field left out.
		long ninetyMinutes = 90 * 60 * 1000L;
		assertEquals("1h 30min", formatter.valueToString(ninetyMinutes));
		assertEquals(ninetyMinutes, formatter.stringToValue("1h 30min"));
		assertEquals("1d 2h", formatter.valueToString(26 * 60 * 60 * 1000L));
		assertEquals("0min", formatter.valueToString(0L));

		DurationFormatter minutes = new DurationFormatter("m'min'");
		// With only a minutes field, hours are not carried over: two hours show as 120min.
		assertEquals("120min", minutes.valueToString(2 * 60 * 60 * 1000L));

		// The second argument is the unit of the value, here one minute. So 75 means 75 minutes,
		// shown as 1h 15min, and a bare 75 reads back as 75.
		DurationFormatter inMinutes = new DurationFormatter("d'd' H'h' m'min'", 60 * 1000L);
		assertEquals("1h 15min", inMinutes.valueToString(75));
		assertEquals(75L, inMinutes.stringToValue("75"));
		// 90 minutes is 1.50 hours, at two decimal places.
		assertEquals(new BigDecimal("1.50"), DurationFormatter.parseDurationInHours(ninetyMinutes));
	}

	@Test
	void wholeNumbers() throws ParseException {
		IntegerNumberFormatter formatter = IntegerNumberFormatter.newFormatter();
		assertEquals(42, formatter.stringToValue(formatter.valueToString(42)));
		assertNull(formatter.stringToValue(""));
		assertThrows(ParseException.class, () -> formatter.stringToValue("4.2"));
	}

	@Test
	void htmlWrapperComesOffAgain() throws ParseException {
		HtmlTextFormatter formatter = new HtmlTextFormatter();
		// Whatever valueToString wraps around the text is removed again by stringToValue.
		assertEquals("a<br/>b", formatter.stringToValue(formatter.valueToString("a<br/>b")));
	}
}
