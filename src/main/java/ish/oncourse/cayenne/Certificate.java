/*
 * Certificate record that treats its outcomes as a plain list, although each outcome is held by a
 * CertificateOutcome join record. Reading the list filters the joins, adding an outcome creates a
 * join, and removing one deletes every matching join from the object context.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Certificate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Certificate extends _Certificate {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	private static final String OUTCOMES = "outcomes";

	/**
	 * @return the outcomes printed on the certificate
	 */
	public List<Outcome> getOutcomes() {
		List<Outcome> outcomes = new ArrayList<>();
		for (CertificateOutcome certificateOutcome : getCertificateOutcomes()) {
			// Joins with no outcome, or marked as deleted, are left out.
			if (certificateOutcome.getOutcome() != null && !certificateOutcome.getIsDeleted()) {
				outcomes.add(certificateOutcome.getOutcome());
			}
		}
		return outcomes;
	}

	/**
	 * Puts the outcome on the certificate, unless it is there already.
	 */
	public void addToOutcomes(Outcome outcome) {
		// Null outcomes and outcomes already listed are ignored, so adding the same outcome again
		// makes no second join.
		if (outcome == null || getOutcomes().contains(outcome)) {
			return;
		}
		CertificateOutcome certificateOutcome = getObjectContext().newObject(CertificateOutcome.class);
		certificateOutcome.setCertificate(this);
		// The outcome is first brought into this certificate's context, because Cayenne relates
		// only objects that share a context.
		certificateOutcome.setOutcome((Outcome) getObjectContext().localObject(outcome));
	}

	/**
	 * The certificate window lists, adds and removes its outcomes under the key "outcomes".
	 */
	@Override
	public Object getValueForKey(String key) {
		return OUTCOMES.equals(key) ? getOutcomes() : super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String key, Object value) {
		if (OUTCOMES.equals(key)) {
			addToOutcomes((Outcome) value);
		} else {
			super.addValueForKey(key, value);
		}
	}

	@Override
	public void removeValueForKey(String key, Object value) {
		if (!OUTCOMES.equals(key)) {
			super.removeValueForKey(key, value);
			return;
		}
		// Iterates over a copy because deleting a join can change the live relationship list.
		// Every join for the outcome is deleted, including duplicates.
		for (CertificateOutcome certificateOutcome : new ArrayList<>(getCertificateOutcomes())) {
			if (value != null && value.equals(certificateOutcome.getOutcome())) {
				getObjectContext().deleteObjects(certificateOutcome);
			}
		}
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// The cast selects the generated, certificate-specific overload; any other
		// AttachmentRelation throws ClassCastException.
		addToAttachmentRelations((CertificateAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((CertificateAttachmentRelation) relation);
	}
}
