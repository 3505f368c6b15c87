/*
 * Checks how ClassCostService.getTotal turns one class cost into a money total for a given
 * Estimate, using ClassCost, CourseClass and Session objects built in memory and never stored. The
 * cost helper gives each cost an expense flow and a per-unit amount. Each test then sets only the
 * fields its repetition type reads: places, timetabled sessions with an oncost rate, a maximum
 * cost or a unit count.
 */
package ish.oncourse.entity.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.math.Money;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Session;
import ish.oncourse.entity.services.ClassCostService.Estimate;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ClassCostServiceTest {

	/**
	 * JUnit 5 makes a new test instance for each test method, so no test sees state left in this
	 * service by another.
	 */
	private final ClassCostService service = new ClassCostService();

	/**
	 * perUnit is parsed as a Money string, so callers pass values such as "20.00". A test that
	 * needs another flow type overwrites the expense flow afterwards, as the wage test does.
	 */
	private static ClassCost cost(CourseClass courseClass, ClassCostRepetitionType type, String perUnit) {
		ClassCost cost = new ClassCost();
		cost.setCourseClass(courseClass);
		cost.setFlowType(ClassCostFlowType.EXPENSE);
		cost.setRepetitionType(type);
		cost.setPerUnitAmountExTax(new Money(perUnit));
		return cost;
	}

	@Test
	void perEnrolmentCostsCountPlaces() {
		CourseClass courseClass = new CourseClass();
		courseClass.setBudgetedPlaces(10);
		courseClass.setMaximumPlaces(15);
		ClassCost cost = cost(courseClass, ClassCostRepetitionType.PER_ENROLMENT, "20.00");

		// A per-enrolment cost multiplies by places, and the estimate picks which place count:
		// budgeted 10 × 20.00 = 200.00, maximum 15 × 20.00 = 300.00.
		assertEquals(new Money("200.00"), service.getTotal(cost, Estimate.BUDGETED));
		assertEquals(new Money("300.00"), service.getTotal(cost, Estimate.MAXIMUM));
	}

	@Test
	void hourlyWagesCountTimetabledHoursAndOncosts() {
		CourseClass courseClass = new CourseClass();
		// The two sessions of 120 and 90 minutes fall on different days and together give the 3.5
		// timetabled hours.
		courseClass.addToSessions(session(0, 120));
		courseClass.addToSessions(session(1, 90));
		ClassCost wage = cost(courseClass, ClassCostRepetitionType.PER_TIMETABLED_HOUR, "40.00");
		wage.setFlowType(ClassCostFlowType.WAGES);
		wage.setOnCostRate(new BigDecimal("0.10"));

		// 3.5 hours at 40 is 140, plus 10% oncost
		assertEquals(new Money("154.00"), service.getTotal(wage, Estimate.BUDGETED));
	}

	@Test
	void fixedAndPerUnitCostsKeepToTheirLimits() {
		CourseClass courseClass = new CourseClass();
		ClassCost fixed = cost(courseClass, ClassCostRepetitionType.FIXED, "500.00");
		fixed.setMaximumCost(new Money("400.00"));
		ClassCost perUnit = cost(courseClass, ClassCostRepetitionType.PER_UNIT, "12.50");
		perUnit.setUnitCount(new BigDecimal("4"));

		// The fixed 500.00 is held down to its 400.00 maximum cost, while the per-unit cost is 4 ×
		// 12.50 = 50.00.
		assertEquals(new Money("400.00"), service.getTotal(fixed, Estimate.ACTUAL));
		assertEquals(new Money("50.00"), service.getTotal(perUnit, Estimate.ACTUAL));
	}

	private static Session session(int day, int minutes) {
		// Each session starts a whole number of days, at 86 400 000 ms per day, after a fixed base
		// instant, so these short sessions cannot overlap. The end adds the minutes at 60 000 ms
		// each.
		long start = 1_700_000_000_000L + day * 86_400_000L;
		Session session = new Session();
		session.setStartDatetime(new Date(start));
		session.setEndDatetime(new Date(start + minutes * 60_000L));
		return session;
	}
}
