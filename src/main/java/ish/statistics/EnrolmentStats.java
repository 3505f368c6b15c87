package ish.statistics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Figures for the toolbar's statistics tab, counted by the server, and its two graphs as image
 * bytes.
 */
public class EnrolmentStats implements Serializable {

	/**
	 * The figures shown, each under a key of the toolbar view, between a prefix and a suffix.
	 */
	public enum EnrolmentStatsField {
		ENROLMENTS("stats_enrolments", "Enrolments in the last 4 weeks: ", ""),
		REVENUE("stats_revenue", "Revenue in the last 4 weeks: ", "");

		private final String guiKey;
		private final String displayPrefix;
		private final String displaySuffix;

		EnrolmentStatsField(String guiKey, String displayPrefix, String displaySuffix) {
			this.guiKey = guiKey;
			this.displayPrefix = displayPrefix;
			this.displaySuffix = displaySuffix;
		}

		public String getGuiKey() {
			return guiKey;
		}

		public String getDisplayPrefix() {
			return displayPrefix;
		}

		public String getDisplaySuffix() {
			return displaySuffix;
		}
	}

	private Map<String, String> values = new HashMap<>();
	private byte[] enrolmentsGraph;
	private byte[] revenueGraph;

	/**
	 * @return the figure as shown, or null when the server sent none
	 */
	public String getValue(EnrolmentStatsField field) {
		return values.get(field.name());
	}

	public void setValue(EnrolmentStatsField field, String value) {
		values.put(field.name(), value);
	}

	public byte[] getEnrolmentsGraph() {
		return enrolmentsGraph;
	}

	public void setEnrolmentsGraph(byte[] enrolmentsGraph) {
		this.enrolmentsGraph = enrolmentsGraph;
	}

	public byte[] getRevenueGraph() {
		return revenueGraph;
	}

	public void setRevenueGraph(byte[] revenueGraph) {
		this.revenueGraph = revenueGraph;
	}
}
