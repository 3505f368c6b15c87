package ish.print;

import ish.print.transformations.PrintTransformation;

import java.io.Serializable;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.ObjectId;
import org.apache.cayenne.Persistent;

/**
 * Asks the server to print records with a report. The server works on it in the background; its
 * result is fetched by the request's {@link #getUID() id}. Records travel as object ids.
 */
public class PrintRequest implements Serializable {

	private final UID uid = new UID();
	private String entity;
	private String reportCode;
	private List<ObjectId> records = new ArrayList<>();
	private Map<String, PrintTransformation> printTransformations = new HashMap<>();
	private Map<String, Object> values = new HashMap<>();

	public UID getUID() {
		return uid;
	}

	/**
	 * @return the entity the report is made for
	 */
	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	/**
	 * @return the key code of the report
	 */
	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public void setRecords(List<? extends Persistent> records) {
		this.records = new ArrayList<>();
		for (Persistent record : records) {
			this.records.add(record.getObjectId());
		}
	}

	public List<ObjectId> getRecords() {
		return records;
	}

	/**
	 * Sets how records of an entity become records of the report's entity; a null transformation
	 * leaves them as they are.
	 */
	public void addPrintTransformation(String entityName, PrintTransformation transformation) {
		if (transformation != null) {
			printTransformations.put(entityName, transformation);
		}
	}

	/**
	 * @return transformations by the entity name of the records they apply to
	 */
	public Map<String, PrintTransformation> getPrintTransformations() {
		return printTransformations;
	}

	/**
	 * Sets a report parameter.
	 */
	public void setValueForKey(String key, Object value) {
		values.put(key, value);
	}

	public Object getValueForKey(String key) {
		return values.get(key);
	}

	public Map<String, Object> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return "PrintRequest[" + uid + ", report " + reportCode + " on " + entity + ", " + records.size()
				+ " records, transformations " + printTransformations.values() + ", parameters " + values + "]";
	}
}
