/*
 * Collects timing and result counts for Cayenne queries, grouped under a text description built
 * from each query's type and target, and renders them as a text report. The caller times a query
 * itself and passes the start, end, result count and query to recordQueryProfile. toString(Level)
 * later sums the durations for each group and for all groups together. Every recorded run is kept
 * until the profiler itself is dropped.
 */
package ish.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.query.NamedQuery;
import org.apache.cayenne.query.ObjectIdQuery;
import org.apache.cayenne.query.Query;
import org.apache.cayenne.query.RefreshQuery;
import org.apache.cayenne.query.RelationshipQuery;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.Level;

/**
 * This class collects data about the cayenne queries execution time and returned result counts.
 */
public class CayenneContextProfiler {

	/**
	 * Keyed by the description built in recordQueryProfile, so SelectQuery runs on the same root
	 * share one list whatever their qualifiers; each list holds runs in the order they were
	 * recorded.
	 */
	Map<String, List<CayenneQueryProfile>> data = new HashMap<String, List<CayenneQueryProfile>>();

	/**
	 * Printed as the second line of the report, under the fixed header.
	 */
	String profileDescription;

	public CayenneContextProfiler(String profileDescription) {
		this.profileDescription = profileDescription;
	}

	public String getProfileDescription() {
		return profileDescription;
	}

	public void recordQueryProfile(Date startTimestamp, Date endTimestamp, int returnedResults, Query query) {

		String additionalInfo = "";

		// The description alone picks the group, while per-run detail such as cache groups,
		// qualifier or object id goes into additionalInfo so that differing runs still land
		// together.
		String queryDescription;
		if (query instanceof SelectQuery) {
			queryDescription = "SelectQuery:     \t" + ((SelectQuery) query).getRoot();
			for (String s : ((SelectQuery) query).getCacheGroups()) {
				additionalInfo += "," + s;
			}
			// With cache groups "a" and "b" the loop builds ",a,b", which becomes
			// "cacheGroups:a,b" and then gets ", qualifier ..." appended; with no groups the
			// replace finds nothing and only ", qualifier ..." remains.
			additionalInfo = additionalInfo.replaceFirst(",", "cacheGroups:");
			additionalInfo += ", qualifier " + ((SelectQuery) query).getQualifier();
		}
		else if (query instanceof RelationshipQuery) {
			// RelationshipQuery runs are grouped by entity and relationship name, and the concrete
			// object id is kept per run for the detailed listing.
			queryDescription = "RelationshipQuery:\t" + ((RelationshipQuery) query).getObjectId().getEntityName() + "." + ((RelationshipQuery) query).getRelationshipName();
			additionalInfo = ((RelationshipQuery) query).getObjectId().toString();

		}
		else if (query instanceof NamedQuery) {
			queryDescription = "NamedQuery:       \t" + query.getName();
		}
		else if (query instanceof ObjectIdQuery) {
			queryDescription = "ObjectIdQuery:    \t" + ((ObjectIdQuery)query).getObjectId();
		}
		else if (query instanceof RefreshQuery) {
			queryDescription = "RefreshQuery:     \t" + query.toString();
		}
		else {
			// Query types not matched above are grouped by their toString text.
			queryDescription = query.toString();
		}

		// The list for a description is created on its first run, so the append below always finds
		// one.
		if (!data.containsKey(queryDescription)) {
			data.put(queryDescription, new ArrayList<CayenneQueryProfile>());
		}

		CayenneQueryProfile prof = new CayenneQueryProfile(queryDescription, startTimestamp, endTimestamp, returnedResults, additionalInfo);

		data.get(queryDescription).add(prof);
	}

	public String toString(Level level) {
		StringBuilder result = new StringBuilder();
		result.append("profile data dump:");
		result.append("\n");
		result.append(profileDescription);
		result.append("\n");

		long grandTotal = 0;

		// HashMap iteration order is unspecified, so the order of groups in the report can vary
		// between dumps.
		for (String queryDescription : data.keySet()) {
			long totalTime = 0;
			long totalResults = 0;
			List<CayenneQueryProfile> list = data.get(queryDescription);
			for (CayenneQueryProfile prof : list) {
				totalTime += prof.getDuration();
				grandTotal += prof.getDuration();
				totalResults += prof.getReturnedResults();
			}

			// Pads the description to 100 characters so that the count and total columns line up
			// across groups.
			result.append(String.format("%-100scount:%5d  total:%5dms", queryDescription, list.size(), totalTime));
			result.append("\n");

			// Only at Level.ALL, and only for RelationshipQuery groups, is each run listed with
			// its object id, duration and result count.
			if (Level.ALL.equals(level) && queryDescription.startsWith("RelationshipQuery")) {			// show the details of each RelationshipQuery execution
				for (CayenneQueryProfile prof : list) {
					result.append(String.format("%30s time:%5dms results:%6d", prof.getAdditionalInfo(), prof.getDuration(), prof.getReturnedResults()));
					result.append("\n");
				}
			}
		}

		result.append("total time of all the queries executed: ");
		result.append(grandTotal);
		result.append("ms");
		return result.toString();
	}

	class CayenneQueryProfile {
		String fullQueryDescription;
		Date queryStarted;
		Date queryFinished;
		int returnedResults;
		String additionalInfo;

		public CayenneQueryProfile(String fullQueryDescription, Date queryStarted, Date queryFinished, int returnedResults, String additionalInfo) {
			this.fullQueryDescription = fullQueryDescription;
			this.queryStarted = queryStarted;
			this.queryFinished = queryFinished;
			this.returnedResults = returnedResults;
			this.additionalInfo = additionalInfo;
		}

		public Date getQueryFinished() {
			return queryFinished;
		}

		public Date getQueryStarted() {
			return queryStarted;
		}

		public int getReturnedResults() {
			return returnedResults;
		}

		public String getAdditionalInfo() {
			return additionalInfo;
		}

		/**
		 * Milliseconds between the two timestamps, taken from Date.getTime().
		 */
		public long getDuration() {
			return getQueryFinished().getTime() - getQueryStarted().getTime();
		}
	}


}
