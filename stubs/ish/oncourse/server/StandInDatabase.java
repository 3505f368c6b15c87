package ish.oncourse.server;

import java.io.File;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.cayenne.DataObject;
import org.apache.cayenne.LifecycleListener;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.access.DataDomain;
import org.apache.cayenne.access.DataNode;
import org.apache.cayenne.access.DbGenerator;
import org.apache.cayenne.configuration.server.ServerModule;
import org.apache.cayenne.configuration.server.ServerRuntime;
import org.apache.cayenne.log.NoopJdbcEventLogger;
import org.apache.cayenne.map.DbAttribute;
import org.apache.cayenne.map.DbEntity;
import org.apache.cayenne.map.EntityResolver;
import org.apache.cayenne.map.ObjAttribute;
import org.apache.cayenne.map.ObjEntity;
import org.apache.cayenne.map.ObjRelationship;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the server: the embedded Derby database in the data folder, the Cayenne runtime
 * over it, the schema (created on an empty database, missing tables and columns added on later
 * starts) and the values the server fills on commit: the key {@code id}, the discriminators,
 * createdOn/modifiedOn, invoice, student and certificate numbers and the contact's unique code,
 * and the ledger's double entries of invoice and payment lines ({@link StandInLedger}).
 */
final class StandInDatabase implements LifecycleListener {

	private static final Logger logger = LogManager.getLogger();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Attributes numbered on insert: entity, attribute. */
	private static final String[][] NUMBERED = { { "Invoice", "invoiceNumber" }, { "Student", "studentNumber" },
			{ "Certificate", "certificateNumber" } };

	private final StandInDataMap mapping;
	private final ServerRuntime runtime;
	private final DataNode node;
	private final String url;
	private final Map<String, Long> lastNumbers = new HashMap<>();
	private final StandInLedger ledger = new StandInLedger(this);

	StandInDatabase(File dataFolder) throws Exception {
		mapping = new StandInDataMap().build();
		url = "jdbc:derby:" + new File(dataFolder, "db").getAbsolutePath();
		runtime = ServerRuntime.builder("standin")
				.url(url + ";create=true")
				.jdbcDriver("org.apache.derby.jdbc.EmbeddedDriver")
				.minConnections(1).maxConnections(20)
				.addModule(binder -> ServerModule.contributeTypeFactories(binder).add(new StandInTypes()))
				.build();
		DataDomain domain = runtime.getDataDomain();
		node = domain.getDataNodes().iterator().next();
		domain.addDataMap(mapping.getDataMap());
		node.addDataMap(mapping.getDataMap());
		domain.addNode(node);
		domain.getEntityResolver().getCallbackRegistry().addDefaultListener(this);
		createSchema();
	}

	ServerRuntime getRuntime() {
		return runtime;
	}

	StandInDataMap getMapping() {
		return mapping;
	}

	DataSource getDataSource() {
		return node.getDataSource();
	}

	EntityResolver getResolver() {
		return runtime.getDataDomain().getEntityResolver();
	}

	void shutdown() {
		runtime.shutdown();
		try {
			java.sql.DriverManager.getConnection(url + ";shutdown=true");
		} catch (SQLException expected) {
			// Derby reports a clean shutdown as an exception
		}
	}

	/**
	 * Creates the tables that don't exist yet and adds missing columns to those that do, then
	 * (re)creates one view a subclass entity.
	 */
	private void createSchema() throws Exception {
		List<DbEntity> missing = new ArrayList<>();
		try (Connection c = getDataSource().getConnection(); Statement st = c.createStatement()) {
			DatabaseMetaData md = c.getMetaData();
			for (DbEntity table : mapping.getDataMap().getDbEntities()) {
				String tableName = table.getName().toUpperCase(Locale.ROOT);
				try (ResultSet rs = md.getTables(null, null, tableName, new String[] { "TABLE" })) {
					if (!rs.next()) {
						missing.add(table);
						continue;
					}
				}
				for (DbAttribute a : table.getAttributes()) {
					try (ResultSet rs = md.getColumns(null, null, tableName, a.getName().toUpperCase(Locale.ROOT))) {
						if (!rs.next()) {
							// Existing tables only gain columns here: a column the mapping no
							// longer has stays, and a changed type is not applied to a column that
							// already exists.
							st.executeUpdate("ALTER TABLE " + table.getName() + " ADD COLUMN " + a.getName() + " " + columnType(a));
						}
					}
				}
			}
			if (!missing.isEmpty()) {
				logger.info("stand-in server: creating {} tables", missing.size());
				List<DbEntity> existing = new ArrayList<>(mapping.getDataMap().getDbEntities());
				existing.removeAll(missing);
				DbGenerator generator = new DbGenerator(node.getAdapter(), mapping.getDataMap(), NoopJdbcEventLogger.getInstance(), existing);
				generator.setShouldCreateFKConstraints(false);
				generator.setShouldCreatePKSupport(true);
				generator.setShouldCreateTables(true);
				generator.setShouldDropTables(false);
				generator.setShouldDropPKSupport(false);
				generator.runGenerator(getDataSource());
				if (generator.getFailures() != null && generator.getFailures().hasFailures()) {
					logger.warn("stand-in server: schema: {}", generator.getFailures().getFailures());
				}
			}
			for (Map.Entry<String, String> view : mapping.getViews().entrySet()) {
				try (ResultSet rs = md.getTables(null, null, view.getKey().toUpperCase(Locale.ROOT), new String[] { "VIEW" })) {
					if (rs.next()) {
						st.executeUpdate("DROP VIEW " + view.getKey());
					}
				}
				st.executeUpdate("CREATE VIEW " + view.getKey() + " AS " + view.getValue());
			}
		}
	}

	private static String columnType(DbAttribute a) {
		switch (a.getType()) {
		case java.sql.Types.VARCHAR:
			return "VARCHAR(32672)";
		case java.sql.Types.BIGINT:
			return "BIGINT";
		case java.sql.Types.INTEGER:
			return "INTEGER";
		case java.sql.Types.SMALLINT:
			return "SMALLINT";
		case java.sql.Types.BOOLEAN:
			return "BOOLEAN";
		case java.sql.Types.DOUBLE:
			return "DOUBLE";
		case java.sql.Types.REAL:
			return "REAL";
		case java.sql.Types.DECIMAL:
			return "DECIMAL(" + a.getMaxLength() + "," + a.getScale() + ")";
		case java.sql.Types.TIMESTAMP:
			return "TIMESTAMP";
		default:
			// Any type not listed, not only binary ones, gets a BLOB column when it is added to an
			// existing table; new tables take their types from DbGenerator instead.
			return "BLOB";
		}
	}

	/**
	 * Gives a new row its key now, so that the client sees {@code getId()} after the commit.
	 */
	synchronized Object assignId(DataObject object) {
		ObjEntity e = getResolver().getObjEntity(object);
		Object id = object.readPropertyDirectly(StandInDataMap.ID);
		if (id == null) {
			id = object.getObjectId().getReplacementIdMap().get(StandInDataMap.ID);
		}
		if (id == null) {
			DbEntity table = e.getDbEntity();
			try {
				id = node.getAdapter().getPkGenerator().generatePk(node, table.getAttribute(StandInDataMap.ID));
			} catch (Exception ex) {
				throw new IllegalStateException("no key for " + e.getName(), ex);
			}
			id = ((Number) id).longValue();
		}
		object.getObjectId().getReplacementIdMap().put(StandInDataMap.ID, id);
		if (e.getAttribute(StandInDataMap.ID) != null && object.readPropertyDirectly(StandInDataMap.ID) == null) {
			object.writeProperty(StandInDataMap.ID, id);
		}
		return id;
	}

	@Override
	public void prePersist(Object entity) {
		if (!(entity instanceof DataObject)) {
			return;
		}
		DataObject object = (DataObject) entity;
		ObjEntity e = getResolver().getObjEntity(object);
		assignId(object);
		Date now = new Date();
		if (e.getAttribute("createdOn") != null && object.readProperty("createdOn") == null) {
			object.writeProperty("createdOn", now);
		}
		if (e.getAttribute("modifiedOn") != null) {
			object.writeProperty("modifiedOn", now);
		}
		fillDiscriminators(object, e);
		for (String[] numbered : NUMBERED) {
			ObjAttribute a = e.getAttribute(numbered[1]);
			if (a != null && numbered[0].equals(mapping.root(e).getName()) && object.readProperty(numbered[1]) == null) {
				long next = nextNumber(e, numbered[1]);
				object.writeProperty(numbered[1], convertNumber(a.getJavaClass(), next));
			}
		}
		if ("Contact".equals(e.getName()) && e.getAttribute("uniqueCode") != null && object.readProperty("uniqueCode") == null) {
			// Only an entity named exactly Contact gets a code here; the 16 characters are drawn
			// from a 62-character alphabet and are not checked against codes already stored.
			object.writeProperty("uniqueCode", randomCode(16));
		}
		ledger.inserted(object);
	}

	private static Object convertNumber(Class<?> type, long value) {
		if (type == Integer.class) {
			return (int) value;
		}
		if (type == String.class) {
			return String.valueOf(value);
		}
		if (type == BigDecimal.class) {
			return BigDecimal.valueOf(value);
		}
		return value;
	}

	static String randomCode(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * The next number of a numbered attribute: one more than the highest stored or given so far.
	 */
	private synchronized long nextNumber(ObjEntity e, String attribute) {
		String key = e.getName() + "." + attribute;
		Long last = lastNumbers.get(key);
		// Only the first call for an entity and attribute reads the table, scanning every value
		// for the highest one and skipping values that don't parse as a long; later calls count on
		// in memory, so numbers written to the table by anything else after that are not seen.
		// Example: stored 7 and 12 give 13, then 14.
		if (last == null) {
			last = 0L;
			String column = e.getAttribute(attribute).getDbAttributeName();
			try (Connection c = getDataSource().getConnection();
					Statement st = c.createStatement();
					ResultSet rs = st.executeQuery("SELECT " + column + " FROM " + e.getDbEntityName())) {
				while (rs.next()) {
					try {
						String v = rs.getString(1);
						if (v != null) {
							last = Math.max(last, Long.parseLong(v.trim()));
						}
					} catch (NumberFormatException ignored) {
						// not a number: not counted
					}
				}
			} catch (SQLException ex) {
				throw new IllegalStateException(ex);
			}
		}
		last = last + 1;
		lastNumbers.put(key, last);
		return last;
	}

	/**
	 * The discriminator of a subclass row, and the {@code entityRecordId} of a relation: the id of
	 * the record it belongs to.
	 */
	private void fillDiscriminators(DataObject object, ObjEntity e) {
		Object[] d = mapping.discriminator(e);
		if (d != null && d[0] != null && object.readProperty((String) d[0]) == null) {
			object.writeProperty((String) d[0], d[1]);
		}
		if (e.getAttribute("entityRecordId") != null && object.readProperty("entityRecordId") == null) {
			for (ObjRelationship r : e.getDeclaredRelationships()) {
				Object target = r.isToMany() ? null : object.readProperty(r.getName());
				if (target instanceof DataObject) {
					object.writeProperty("entityRecordId", assignId((DataObject) target));
					break;
				}
			}
		}
	}

	/**
	 * The enum constant for an entity name: by a Class it names, else by its name in upper case
	 * with underscores (CourseClass: COURSE_CLASS), else one whose name starts with that.
	 */
	static Object constantFor(Class<?> enumType, String entityName) {
		if (enumType == null || !enumType.isEnum()) {
			return null;
		}
		String upper = entityName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT);
		Object prefixed = null;
		for (Object constant : enumType.getEnumConstants()) {
			for (java.lang.reflect.Method m : enumType.getMethods()) {
				if (m.getParameterCount() == 0 && m.getReturnType() == Class.class) {
					try {
						Object c = m.invoke(constant);
						if (c instanceof Class && ((Class<?>) c).getSimpleName().equals(entityName)) {
							return constant;
						}
					} catch (ReflectiveOperationException ignored) {
						// not this one
					}
				}
			}
			String name = ((Enum<?>) constant).name();
			if (name.equals(upper) || name.equals(entityName.toUpperCase(Locale.ROOT))) {
				return constant;
			}
			if (prefixed == null && (name.startsWith(upper) || upper.startsWith(name))) {
				prefixed = constant;
			}
		}
		return prefixed;
	}

	@Override
	public void preUpdate(Object entity) {
		if (entity instanceof DataObject) {
			DataObject object = (DataObject) entity;
			if (getResolver().getObjEntity(object).getAttribute("modifiedOn") != null) {
				object.writeProperty("modifiedOn", new Date());
			}
			ledger.updated(object);
		}
	}

	@Override
	public void postAdd(Object entity) {
		// nothing to do
	}

	@Override
	public void postPersist(Object entity) {
		// nothing to do
	}

	@Override
	public void preRemove(Object entity) {
		// nothing to do
	}

	@Override
	public void postRemove(Object entity) {
		// nothing to do
	}

	@Override
	public void postUpdate(Object entity) {
		// nothing to do
	}

	@Override
	public void postLoad(Object entity) {
		// nothing to do
	}

	DataContext newContext() {
		return (DataContext) runtime.newContext();
	}
}
