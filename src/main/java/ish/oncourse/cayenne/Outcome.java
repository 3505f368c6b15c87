/*
 * Adds three things to the generated outcome entity: a fixed lookup from delivery mode database
 * values to AVETMISS export codes, the column layout for outcome lists, and the distinct
 * certificates the outcome is printed on. The lookup map is built once when the class loads, while
 * getCertificates walks the certificate links afresh on each call.
 */
package ish.oncourse.cayenne;

import ish.common.types.DeliveryMode;
import ish.messaging.IOutcome;
import ish.oncourse.cayenne.glue._Outcome;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Outcome extends _Outcome implements IOutcome {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * The AVETMISS delivery mode identifier of each delivery mode, by its database value.
	 */
	public static final Map<Integer, String> DELIVERY_MODES_AVETMISS_EXPORT_MAP;

	static {
		// Insertion order is kept, so iteration runs classroom, online, workplace, other; for
		// example, CLASSROOM's database value maps to "10".
		Map<Integer, String> modes = new LinkedHashMap<>();
		modes.put(DeliveryMode.CLASSROOM.getDatabaseValue(), "10");
		modes.put(DeliveryMode.ONLINE.getDatabaseValue(), "20");
		modes.put(DeliveryMode.WORKPLACE.getDatabaseValue(), "30");
		modes.put(DeliveryMode.OTHER.getDatabaseValue(), "40");
		// The map is shared and static; the wrapper makes put calls throw
		// UnsupportedOperationException.
		DELIVERY_MODES_AVETMISS_EXPORT_MAP = Collections.unmodifiableMap(modes);
	}

	/**
	 * @param withStudent whether a column names the student (for lists of outcomes of several students)
	 * @return the columns outcomes are listed in
	 */
	public static PersistentObjectTableColumnModel createTableColumnModel(boolean withStudent) {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(Outcome.class);
		// With withStudent true the list has seven columns, led by last and first name; otherwise
		// it has five.
		if (withStudent) {
			model.addColumn(new PersistentObjectTableColumn("enrolment.student.contact.lastName", "Last name"));
			model.addColumn(new PersistentObjectTableColumn("enrolment.student.contact.firstName", "First name"));
		}
		model.addColumn(new PersistentObjectTableColumn("module.nationalCode", "Code"));
		model.addColumn(new PersistentObjectTableColumn("module.title", "Module"));
		model.addColumn(new PersistentObjectTableColumn(STATUS.getName(), "Status"));
		model.addColumn(new PersistentObjectTableColumn(START_DATE.getName(), "Start"));
		model.addColumn(new PersistentObjectTableColumn(END_DATE.getName(), "End"));
		return model;
	}

	/**
	 * @return the certificates the outcome is printed on
	 */
	public List<Certificate> getCertificates() {
		List<Certificate> certificates = new ArrayList<>();
		for (CertificateOutcome certificateOutcome : getCertificateOutcomes()) {
			// Links with no certificate are skipped, and contains drops repeats, so two links to
			// one certificate give one entry; contains is linear, making the loop quadratic in the
			// link count.
			if (certificateOutcome.getCertificate() != null && !certificates.contains(certificateOutcome.getCertificate())) {
				certificates.add(certificateOutcome.getCertificate());
			}
		}
		return certificates;
	}
}
