/*
 * Client queries and commits go through Cayenne's ClientServerChannel; the two overrides add only
 * a rewrite of EntityCount queries and the creation of outcomes once new enrolments are committed.
 */
package ish.oncourse.server;

import ish.common.types.OutcomeStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.DataChannel;
import org.apache.cayenne.DataObject;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.QueryResponse;
import org.apache.cayenne.access.ClientServerChannel;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.graph.GraphChangeHandler;
import org.apache.cayenne.graph.GraphDiff;
import org.apache.cayenne.map.ObjEntity;
import org.apache.cayenne.query.NamedQuery;
import org.apache.cayenne.query.Query;

/**
 * Stand-in for the server: the channel of one client session. Besides Cayenne's own work it fits
 * the raw SQL of the {@code EntityCount} query to the stand-in database (entity names to table
 * names, 0/1 against boolean columns, double-quoted strings, enum literals), and it gives each
 * enrolment a client creates its outcomes, as the server does.
 */
final class StandInChannel extends ClientServerChannel {

	private static final Pattern ENUM_LITERAL = Pattern.compile("enum:([\\w.$]+)\\.(\\w+)");
	private static final Pattern DOUBLE_QUOTED = Pattern.compile("\"([^\"']*)\"");

	private final StandInDataMap mapping;

	StandInChannel(DataContext context, StandInDataMap mapping) {
		super(context);
		this.mapping = mapping;
	}

	@Override
	public QueryResponse onQuery(ObjectContext context, Query query) {
		// Only the named query EntityCount is rebuilt with fitted parameters; every other query
		// reaches the Cayenne base unchanged.
		if (query instanceof NamedQuery && StandInDataMap.ENTITY_COUNT_QUERY.equals(((NamedQuery) query).getName())) {
			NamedQuery named = (NamedQuery) query;
			NamedQuery count = new NamedQuery(StandInDataMap.ENTITY_COUNT_QUERY, entityCountParameters(parameters(named)));
			count.setForceNoCache(true);
			return super.onQuery(context, count);
		}
		return super.onQuery(context, query);
	}

	/**
	 * Commits the client's changes, then gives each new enrolment an outcome for each module of
	 * its course (one without a module when the course has none), with the status not set.
	 */
	@Override
	public GraphDiff onSync(ObjectContext originatingContext, GraphDiff changes, int syncType) {
		GraphDiff result = super.onSync(originatingContext, changes, syncType);
		// Outcomes are added only on a flush-cascade sync, the one that commits to the database;
		// flush-nocascade and rollback syncs return the base result untouched.
		if (syncType != DataChannel.FLUSH_CASCADE_SYNC) {
			return result;
		}
		List<ObjectId> enrolments = new ArrayList<>();
		result.apply(new GraphChangeHandler() {
			public void nodeIdChanged(Object nodeId, Object newId) {
				if ("Enrolment".equals(((ObjectId) newId).getEntityName())) {
					enrolments.add((ObjectId) newId);
				}
			}
			public void nodeCreated(Object nodeId) {}
			public void nodeRemoved(Object nodeId) {}
			public void nodePropertyChanged(Object nodeId, String property, Object oldValue, Object newValue) {}
			public void arcCreated(Object nodeId, Object targetNodeId, Object arcId) {}
			public void arcDeleted(Object nodeId, Object targetNodeId, Object arcId) {}
		});
		for (ObjectId id : enrolments) {
			DataObject enrolment = (DataObject) Cayenne.objectForPK(serverContext, id);
			DataObject course = (DataObject) enrolment.readNestedProperty("courseClass.course");
			List<?> courseModules = course == null ? Collections.emptyList() : (List<?>) course.readProperty("courseModules");
			for (Object courseModule : courseModules.isEmpty() ? Collections.singletonList(null) : courseModules) {
				DataObject outcome = (DataObject) serverContext.newObject("Outcome");
				outcome.setToOneTarget("enrolment", enrolment, true);
				outcome.setToOneTarget("module", courseModule == null ? null : (DataObject) ((DataObject) courseModule).readProperty("module"), true);
				outcome.writeProperty("status", OutcomeStatus.STATUS_NOT_SET);
			}
		}
		if (!enrolments.isEmpty()) {
			serverContext.commitChanges();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> parameters(NamedQuery query) {
		try {
			Field f = NamedQuery.class.getDeclaredField("parameters");
			f.setAccessible(true);
			Map<String, Object> p = (Map<String, Object>) f.get(query);
			return p == null ? new HashMap<>() : p;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	Map<String, Object> entityCountParameters(Map<String, Object> given) {
		Map<String, Object> result = new HashMap<>(given);
		String entityName = String.valueOf(given.get("entityName"));
		ObjEntity entity = mapping.getDataMap().getObjEntity(entityName);
		String table = entity != null ? StandInDataMap.tableName(entityName) : entityName;
		result.put("entityName", table);
		Object where = given.get("whereClause");
		result.put("whereClause", where == null ? "" : fitWhereClause(table, where.toString()));
		return result;
	}

	/**
	 * Rewrites the parts of a where clause written for another database.
	 */
	String fitWhereClause(String table, String where) {
		String sql = DOUBLE_QUOTED.matcher(where).replaceAll("'$1'");
		Matcher m = ENUM_LITERAL.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement = m.group();
			try {
				Class<?> type = Class.forName(m.group(1));
				Object constant = Enum.valueOf(type.asSubclass(Enum.class), m.group(2));
				Object db = StandInTypes.toDatabase(constant);
				replacement = db instanceof Number ? db.toString() : "'" + db + "'";
			} catch (ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
				// left as it is
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		sql = sb.toString();
		for (String column : mapping.getBooleanColumns(table)) {
			Pattern p = Pattern.compile("(?i)\\b(" + Pattern.quote(column) + ")\\s*(=|<>|!=)\\s*([01])\\b");
			Matcher bm = p.matcher(sql);
			StringBuffer b = new StringBuffer();
			while (bm.find()) {
				bm.appendReplacement(b, bm.group(1) + " " + bm.group(2) + " " + ("1".equals(bm.group(3)) ? "TRUE" : "FALSE"));
			}
			bm.appendTail(b);
			sql = b.toString();
		}
		return sql;
	}
}
