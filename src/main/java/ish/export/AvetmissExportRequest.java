package ish.export;

import ish.common.types.OutcomeStatus;
import ish.oncourse.common.ExportJurisdiction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.Persistent;

/**
 * Asks the server for an AVETMISS (or similar) export: of the given classes or enrolments, or of
 * everything in the date range. The records travel as entity name and ids.
 */
public class AvetmissExportRequest implements Serializable {

	public enum AvetmissVersion {
		AVETMISS_6,
		AVETMISS_7,
		RAPT,
		VET_FEE_HELP
	}

	public enum AvetmissExportType {
		CLASS,
		ENROLMENT,
		ALL
	}

	private AvetmissVersion version;
	private AvetmissExportType type;
	private boolean vet;
	private OutcomeStatus defaultOutcome;
	private Date startDate;
	private Date endDate;
	private ExportJurisdiction jurisdiction;
	private String entityName;
	private List<Long> recordIds = new ArrayList<>();

	public AvetmissVersion getVersion() {
		return version;
	}

	public void setVersion(AvetmissVersion version) {
		this.version = version;
	}

	public AvetmissExportType getType() {
		return type;
	}

	public void setType(AvetmissExportType type) {
		this.type = type;
	}

	/**
	 * @return whether only VET records are exported
	 */
	public boolean isVet() {
		return vet;
	}

	public void setVet(boolean vet) {
		this.vet = vet;
	}

	/**
	 * @return the status given to outcomes that have none, or null to leave them
	 */
	public OutcomeStatus getDefaultOutcome() {
		return defaultOutcome;
	}

	public void setDefaultOutcome(OutcomeStatus defaultOutcome) {
		this.defaultOutcome = defaultOutcome;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public ExportJurisdiction getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(ExportJurisdiction jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	/**
	 * Takes the records' entity name and ids.
	 */
	public void setRecords(List<? extends Persistent> records) {
		entityName = null;
		recordIds = new ArrayList<>();
		for (Persistent record : records) {
			entityName = record.getObjectId().getEntityName();
			recordIds.add((Long) record.getObjectId().getIdSnapshot().get("id"));
		}
	}

	/**
	 * @return the entity name of the records, or null when none were given
	 */
	public String getEntityName() {
		return entityName;
	}

	public List<Long> getRecordIds() {
		return recordIds;
	}
}
