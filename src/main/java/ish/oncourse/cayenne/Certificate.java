package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Certificate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Certificate extends _Certificate {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * @return the outcomes printed on the certificate
	 */
	public List<Outcome> getOutcomes() {
		List<Outcome> outcomes = new ArrayList<>();
		for (CertificateOutcome certificateOutcome : getCertificateOutcomes()) {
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
		if (outcome == null || getOutcomes().contains(outcome)) {
			return;
		}
		CertificateOutcome certificateOutcome = getObjectContext().newObject(CertificateOutcome.class);
		certificateOutcome.setCertificate(this);
		certificateOutcome.setOutcome((Outcome) getObjectContext().localObject(outcome));
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		addToAttachmentRelations((CertificateAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((CertificateAttachmentRelation) relation);
	}
}
