/*
 * Checks that saved finds survive a round trip. ExpressionLine.assembleExpressionLinesForSavedFind
 * turns lines into one string, and CommonExpressionFactory.recreateExpressionFromString parses
 * them back with property, condition, value and expression intact. Other tests check the Cayenne
 * expressions that CommonExpressionFactory.createExpression builds for single conditions, such as
 * a prefix match, a boolean match and a date equality widened to the whole day.
 */
package ish.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ish.math.Money;
import ish.oncourse.common.ExportJurisdiction;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.cayenne.exp.ExpressionFactory;
import org.junit.jupiter.api.Test;

class ExpressionLineTest {

	@Test
	void savedFindsReadBackLineByLine() {
		Date day = new GregorianCalendar(2024, 0, 31).getTime();
		// The value holds a tab, a newline and a backslash, so the round trip is checked on text
		// with those characters.
		ExpressionLine text = new ExpressionLine(null, String.class, "notes", "STRING_CONTAINS", "a\tb\nc\\d", null);
		// Carries an extra qualifier as the last argument; comparing toExpression below checks
		// that it survives the round trip.
		ExpressionLine money = new ExpressionLine(null, Money.class, "amount", "NUMBER_>", new Money("12.50"),
				ExpressionFactory.matchExp("type", 2));
		ExpressionLine date = new ExpressionLine(null, Date.class, "createdOn", "DATE_=", day, null);
		ExpressionLine choice = new ExpressionLine(null, ExportJurisdiction.class, "jurisdiction", "EQUALS", ExportJurisdiction.RAPT, null);
		ExpressionLine empty = new ExpressionLine(null, String.class, "email", "==null", null, null);

		String saved = ExpressionLine.assembleExpressionLinesForSavedFind(CommonExpressionFactory.FIND_ANY,
				Arrays.asList(text, money, date, choice, empty));
		ExpressionLine[] lines = CommonExpressionFactory.recreateExpressionFromString(saved, null);

		assertEquals(5, lines.length);
		for (int i = 0; i < lines.length; i++) {
			ExpressionLine original = Arrays.asList(text, money, date, choice, empty).get(i);
			assertEquals(original.getProperty(), lines[i].getProperty());
			assertEquals(original.getCondition(), lines[i].getCondition());
			assertEquals(original.getValue(), lines[i].getValue());
			assertEquals(original.toExpression(null), lines[i].toExpression(null));
		}
		// Plain expression text that the assembler did not produce is refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> CommonExpressionFactory.recreateExpressionFromString("name = 'x'", null));
	}

	@Test
	void conditionsBecomeQualifiers() {
		assertEquals(ExpressionFactory.likeIgnoreCaseExp("name", "ab%"),
				CommonExpressionFactory.createExpression(null, "name", "STRING_BEGINS", "ab"));
		assertEquals(ExpressionFactory.matchExp("isActive", Boolean.TRUE),
				CommonExpressionFactory.createExpression(null, "isActive", "EQUALS", "BOOLEAN_TRUE"));
		Date noon = new GregorianCalendar(2024, 0, 31, 12, 0).getTime();
		// DATE_= with a time of noon becomes a whole-day range: from 31 January 00:00 inclusive to
		// 1 February 00:00 exclusive.
		assertEquals(ExpressionFactory.greaterOrEqualExp("createdOn", new GregorianCalendar(2024, 0, 31).getTime())
				.andExp(ExpressionFactory.lessExp("createdOn", new GregorianCalendar(2024, 1, 1).getTime())),
				CommonExpressionFactory.createExpression(null, "createdOn", "DATE_=", noon));
	}

	@Test
	void moreThanLeavesOutTheNumberItself() {
		// NUMBER_> is strict, so the value 5 itself is not matched.
		assertEquals(ExpressionFactory.greaterExp("amount", 5), CommonExpressionFactory.createExpression(null, "amount", "NUMBER_>", 5));
	}
}
