package ish.oncourse.entity.services;

import ish.messaging.IOutcome;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Outcome;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared service for Outcome records.
 */
public class OutcomeService {

	/**
	 * @return the outcomes of the enrolment that may be deleted with it: those not yet printed on a certificate
	 */
	public List<? extends IOutcome> getOutcomesForDelete(Enrolment enrolment) {
		List<Outcome> result = new ArrayList<>();
		for (Outcome outcome : enrolment.getOutcomes()) {
			if (outcome.getCertificateOutcomes().isEmpty()) {
				result.add(outcome);
			}
		}
		return result;
	}
}
