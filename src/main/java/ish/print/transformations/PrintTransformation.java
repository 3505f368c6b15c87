package ish.print.transformations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the records being printed into the records a report is made for: the server follows each
 * relationship path from every record and prints the related records instead.
 */
public class PrintTransformation implements Serializable {

	private final String fromEntity;
	private final String toEntity;
	private final List<String> paths;
	private final List<PrintTransformationField> fields = new ArrayList<>();

	/**
	 * @param paths relationship paths (e.g. {@code "enrolments.student"}) from the records' entity to
	 *            the report's
	 */
	public PrintTransformation(String fromEntity, String toEntity, List<String> paths) {
		this.fromEntity = fromEntity;
		this.toEntity = toEntity;
		this.paths = paths;
	}

	public String getFromEntity() {
		return fromEntity;
	}

	public String getToEntity() {
		return toEntity;
	}

	public List<String> getPaths() {
		return paths;
	}

	/**
	 * @return the values the user gives for this transformation
	 */
	public List<PrintTransformationField> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		return fromEntity + " -> " + toEntity + " " + paths;
	}
}
