package ish.oncourse.server;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.map.DataMap;
import org.apache.cayenne.map.DbAttribute;
import org.apache.cayenne.map.DbEntity;
import org.apache.cayenne.map.DbJoin;
import org.apache.cayenne.map.DbRelationship;
import org.apache.cayenne.map.DeleteRule;
import org.apache.cayenne.map.ObjAttribute;
import org.apache.cayenne.map.ObjEntity;
import org.apache.cayenne.map.ObjRelationship;
import org.apache.cayenne.map.QueryDescriptor;
import org.apache.cayenne.map.SQLTemplateDescriptor;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the server: the Cayenne mapping of the client's entities, built at start-up by
 * reflection over the classes of {@code ish.oncourse.cayenne} (their persistent fields as the
 * generated glue declares them: plain values, ValueHolder to-ones, List to-manys).
 * <p>
 * Each entity is an ObjEntity named after the client class with that class as client class and
 * generic server objects. Each hierarchy root has a table with a BIGINT key {@code id}, also mapped
 * as the attribute {@code id}; a subclass shares its root's table (single-table inheritance) and
 * is told apart by a discriminator (see {@link #mapInheritance()}). Column names equal attribute names; a
 * to-one is held in the column {@code <relationship>Id} (the tag of a tag relation in
 * {@code nodeId}). Table names follow the client's raw SQL: Tag becomes Node, Attachment becomes
 * Binary, MessagePerson becomes Message_Person.
 */
final class StandInDataMap {

	private static final Logger logger = LogManager.getLogger();

	static final String ENTITY_PACKAGE = "ish.oncourse.cayenne";
	static final String ID = "id";
	static final String ENTITY_COUNT_QUERY = "EntityCount";

	private static final Set<String> DERBY_RESERVED = new HashSet<>(Arrays.asList(("ADD ALL ALLOCATE ALTER AND ANY ARE AS ASC "
			+ "ASSERTION AT AUTHORIZATION AVG BEGIN BETWEEN BIGINT BIT BOOLEAN BOTH BY CALL CASCADE CASCADED CASE CAST CHAR "
			+ "CHARACTER CHARACTER_LENGTH CHAR_LENGTH CHECK CLOSE COALESCE COLLATE COLLATION COLUMN COMMIT CONNECT CONNECTION "
			+ "CONSTRAINT CONSTRAINTS CONTINUE CONVERT CORRESPONDING CREATE CROSS CURRENT CURRENT_DATE CURRENT_ROLE CURRENT_TIME "
			+ "CURRENT_TIMESTAMP CURRENT_USER CURSOR DEALLOCATE DEC DECIMAL DECLARE DEFAULT DEFERRABLE DEFERRED DELETE DESC "
			+ "DESCRIBE DIAGNOSTICS DISCONNECT DISTINCT DOUBLE DROP ELSE END END-EXEC ESCAPE EXCEPT EXCEPTION EXEC EXECUTE "
			+ "EXISTS EXPLAIN EXTERNAL FALSE FETCH FIRST FLOAT FOR FOREIGN FOUND FROM FULL FUNCTION GET GETCURRENTCONNECTION "
			+ "GLOBAL GO GOTO GRANT GROUP HAVING HOUR IDENTITY IMMEDIATE IN INDICATOR INITIALLY INNER INOUT INPUT INSENSITIVE "
			+ "INSERT INT INTEGER INTERSECT INTO IS ISOLATION JOIN KEY LAST LEFT LIKE LOWER LTRIM MATCH MAX MIN MINUTE NATIONAL "
			+ "NATURAL NCHAR NVARCHAR NEXT NO NONE NOT NULL NULLIF NUMERIC OF ON ONLY OPEN OPTION OR ORDER OUTER OUTPUT "
			+ "OVERLAPS PAD PARTIAL PREPARE PRESERVE PRIMARY PRIOR PRIVILEGES PROCEDURE PUBLIC READ REAL REFERENCES RELATIVE "
			+ "RESTRICT REVOKE RIGHT ROLLBACK ROWS ROW_NUMBER RTRIM SCHEMA SCROLL SECOND SELECT SESSION_USER SET SMALLINT SOME "
			+ "SPACE SQL SQLCODE SQLERROR SQLSTATE SUBSTR SUBSTRING SUM SYSTEM_USER TABLE TEMPORARY TIMEZONE_HOUR "
			+ "TIMEZONE_MINUTE TO TRANSACTION TRANSLATE TRANSLATION TRIM TRUE UNION UNIQUE UNKNOWN UPDATE UPPER USER USING "
			+ "VALUES VARCHAR VARYING VIEW WHENEVER WHERE WITH WORK WRITE XML XMLEXISTS XMLPARSE XMLQUERY XMLSERIALIZE YEAR")
			.split(" ")));

	/**
	 * Relationships to parts that belong to their owner and go with it when it is deleted; relation
	 * rows (entities named ...Relation: tags, notes, attachments, rules, related records) go with
	 * their record too.
	 */
	private static final Set<String> OWNED_PARTS = new HashSet<>(Arrays.asList("Integration.integrationProperties",
			"Invoice.invoiceLines", "Invoice.invoiceDueDates", "InvoiceLine.invoiceLineDiscounts", "PaymentIn.paymentInLines",
			"PaymentOut.paymentOutLines", "Payslip.paylines", "CourseClass.tutorRoles", "CourseClass.sessions",
			"CourseClass.paymentPlanLines", "Session.sessionModules", "Session.sessionTutors", "Course.courseModules",
			"Certificate.certificateOutcomes", "Message.messagePersons", "Contact.student", "Contact.tutor"));

	private final DataMap map = new DataMap("standin");
	private final Map<Class<?>, ObjEntity> entities = new LinkedHashMap<>();
	private final Map<ObjEntity, Class<?>> classes = new HashMap<>();
	private final List<ToOne> toOnes = new ArrayList<>();
	private final List<ToMany> toManys = new ArrayList<>();
	/** Keyless side of a one-to-one, with the side that holds the key. */
	private final Map<ToOne, ToOne> holderPairs = new HashMap<>();
	private final Map<ObjEntity, Object[]> discriminators = new HashMap<>();
	/** Boolean columns by upper-case table name, for the raw SQL of EntityCount. */
	private final Map<String, Set<String>> booleanColumns = new HashMap<>();
	/** Views (one a subclass entity) by name, with the SELECT they stand for. */
	private final Map<String, String> views = new LinkedHashMap<>();

	private static final class ToOne {
		ObjEntity source;
		String name;
		ObjEntity target;
		boolean declaredOnSource;
		DbRelationship forward;
		DbRelationship reverse;
		boolean paired;
	}

	private static final class ToMany {
		ObjEntity source;
		String name;
		ObjEntity target;
	}

	DataMap getDataMap() {
		return map;
	}

	Class<?> getEntityClass(ObjEntity entity) {
		return classes.get(entity);
	}

	Map<Class<?>, ObjEntity> getEntities() {
		return entities;
	}

	Map<String, String> getViews() {
		return views;
	}

	Set<String> getBooleanColumns(String table) {
		Set<String> set = booleanColumns.get(table.toUpperCase(Locale.ROOT));
		return set == null ? new HashSet<>() : set;
	}

	/**
	 * The table (for a root) or view (for a subclass) name of an entity, as the client's raw SQL
	 * spells it.
	 */
	static String tableName(String entityName) {
		if ("MessagePerson".equals(entityName)) {
			return "Message_Person";
		}
		if ("Session".equals(entityName)) {
			// the session list counts its rows in table CourseSession (SessionListController)
			return "CourseSession";
		}
		return entityName.replace("Tag", "Node").replace("Attachment", "Binary");
	}

	static String columnName(String attribute) {
		return DERBY_RESERVED.contains(attribute.toUpperCase(Locale.ROOT)) ? attribute + "_" : attribute;
	}

	StandInDataMap build() throws Exception {
		map.setClientSupported(true);
		List<Class<?>> found = scan(ENTITY_PACKAGE);
		for (Class<?> c : found) {
			ObjEntity e = new ObjEntity(c.getSimpleName());
			e.setClientClassName(c.getName());
			if (Modifier.isAbstract(c.getModifiers())) {
				e.setAbstract(true);
			}
			entities.put(c, e);
			classes.put(e, c);
		}
		// roots first, so that each subclass finds its root's table
		for (Class<?> c : found) {
			ObjEntity e = entities.get(c);
			Class<?> superEntity = superEntityClass(c);
			if (superEntity == null) {
				DbEntity table = new DbEntity(tableName(e.getName()));
				DbAttribute id = new DbAttribute(ID, Types.BIGINT, table);
				id.setPrimaryKey(true);
				id.setMandatory(true);
				table.addAttribute(id);
				map.addDbEntity(table);
				e.setDbEntityName(table.getName());
			}
		}
		for (Class<?> c : found) {
			ObjEntity e = entities.get(c);
			Class<?> superEntity = superEntityClass(c);
			if (superEntity != null) {
				e.setSuperEntityName(entities.get(superEntity).getName());
			}
			map.addObjEntity(e);
		}
		for (Class<?> c : found) {
			mapFields(c, entities.get(c));
		}
		mapRelationships();
		mapDeleteRules();
		mapInheritance();
		addEntityCountQuery();
		logger.info("stand-in mapping: {} entities, {} tables", entities.size(), map.getDbEntities().size());
		return this;
	}

	private Class<?> superEntityClass(Class<?> c) {
		for (Class<?> s = c.getSuperclass(); s != null; s = s.getSuperclass()) {
			if (entities.containsKey(s)) {
				return s;
			}
		}
		return null;
	}

	ObjEntity root(ObjEntity e) {
		ObjEntity r = e;
		while (r.getSuperEntity() != null) {
			r = r.getSuperEntity();
		}
		return r;
	}

	private DbEntity table(ObjEntity e) {
		return map.getDbEntity(root(e).getDbEntityName());
	}

	/**
	 * Persistent fields of the entity's own level: those declared between the class and its super
	 * entity (or Cayenne's PersistentObject), not static, not transient, and not private unless the
	 * declaring class is generated glue (its name starts with an underscore).
	 */
	private void mapFields(Class<?> c, ObjEntity e) {
		Class<?> stop = superEntityClass(c);
		for (Class<?> k = c; k != null && k != stop && !k.getName().startsWith("org.apache.cayenne."); k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				if (Modifier.isPrivate(mod) && !k.getSimpleName().startsWith("_")) {
					continue;
				}
				if (e.getAttribute(f.getName()) != null || e.getRelationship(f.getName()) != null) {
					continue;
				}
				if (ValueHolder.class.isAssignableFrom(f.getType())) {
					Class<?> target = toOneTarget(c, f.getName());
					ObjEntity t = target == null ? null : entityFor(target);
					if (t == null) {
						logger.warn("stand-in mapping: no entity for to-one {}.{}", e.getName(), f.getName());
						continue;
					}
					ToOne r = new ToOne();
					r.source = e;
					r.name = f.getName();
					r.target = t;
					r.declaredOnSource = true;
					toOnes.add(r);
				} else if (List.class.isAssignableFrom(f.getType())) {
					Class<?> target = elementType(f.getGenericType());
					ObjEntity t = target == null ? null : entityFor(target);
					if (t == null) {
						logger.warn("stand-in mapping: no entity for to-many {}.{}", e.getName(), f.getName());
						continue;
					}
					ToMany r = new ToMany();
					r.source = e;
					r.name = f.getName();
					r.target = t;
					toManys.add(r);
				} else {
					int type = jdbcType(f.getType());
					if (type == Types.NULL) {
						continue;
					}
					// Cayenne names the byte array type "byte[]"; under "[B" it would serialize the bytes as an object
					addAttribute(e, f.getName(), f.getType() == byte[].class ? "byte[]" : f.getType().getName(), type);
				}
			}
		}
	}

	private void addAttribute(ObjEntity e, String name, String javaType, int type) {
		DbEntity table = table(e);
		String column = ID.equals(name) ? ID : columnName(name);
		if (table.getAttribute(column) == null) {
			DbAttribute a = new DbAttribute(column, type, table);
			if (type == Types.VARCHAR) {
				a.setMaxLength(32672);
			} else if (type == Types.DECIMAL) {
				a.setMaxLength(19);
				a.setScale(javaType.equals(BigDecimal.class.getName()) ? 6 : 2);
			} else if (type == Types.BLOB) {
				a.setMaxLength(Integer.MAX_VALUE);
			}
			table.addAttribute(a);
			if (type == Types.BOOLEAN) {
				booleanColumns.computeIfAbsent(table.getName().toUpperCase(Locale.ROOT), k -> new HashSet<>())
						.add(column.toUpperCase(Locale.ROOT));
			}
		}
		ObjAttribute oa = new ObjAttribute(name, javaType, e);
		oa.setDbAttributePath(column);
		e.addAttribute(oa);
	}

	/**
	 * JDBC type of a persistent value class, or Types.NULL for a field that is not persistent.
	 */
	static int jdbcType(Class<?> t) {
		if (t == String.class) return Types.VARCHAR;
		if (t == Long.class || t == long.class) return Types.BIGINT;
		if (t == Integer.class || t == int.class) return Types.INTEGER;
		if (t == Short.class || t == short.class) return Types.SMALLINT;
		if (t == Boolean.class || t == boolean.class) return Types.BOOLEAN;
		if (t == Double.class || t == double.class) return Types.DOUBLE;
		if (t == Float.class || t == float.class) return Types.REAL;
		if (t == BigDecimal.class) return Types.DECIMAL;
		if (Date.class.isAssignableFrom(t)) return Types.TIMESTAMP;
		if (t == byte[].class) return Types.BLOB;
		if (t.isEnum()) {
			Method m = StandInTypes.databaseValueMethod(t);
			if (m != null && Number.class.isAssignableFrom(box(m.getReturnType()))) return Types.INTEGER;
			return Types.VARCHAR;
		}
		if (StandInTypes.isMoney(t)) return Types.DECIMAL;
		return Types.NULL;
	}

	private static Class<?> box(Class<?> c) {
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == short.class) return Short.class;
		return c;
	}

	private static Class<?> elementType(Type t) {
		if (t instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) t).getActualTypeArguments();
			if (args.length == 1 && args[0] instanceof Class) {
				return (Class<?>) args[0];
			}
		}
		return null;
	}

	/**
	 * Target class of a to-one: the type argument of the static Property of that name, else the
	 * getter's return type, else the class's static getDataTypeForKey.
	 */
	private Class<?> toOneTarget(Class<?> c, String name) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals("org.apache.cayenne.exp.Property")) {
					try {
						f.setAccessible(true);
						Object p = f.get(null);
						if (p != null && name.equals(((org.apache.cayenne.exp.Property<?>) p).getName())) {
							Type t = f.getGenericType();
							if (t instanceof ParameterizedType) {
								Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
								if (arg instanceof Class && entityFor((Class<?>) arg) != null) {
									return (Class<?>) arg;
								}
							}
						}
					} catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
						// next source
					}
				}
			}
		}
		String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method m = c.getMethod(getter);
			if (entityFor(m.getReturnType()) != null) {
				return m.getReturnType();
			}
		} catch (NoSuchMethodException ignored) {
			// next source
		}
		try {
			Method m = c.getMethod("getDataTypeForKey", String.class);
			if (Modifier.isStatic(m.getModifiers())) {
				Object t = m.invoke(null, name);
				if (t instanceof Class && entityFor((Class<?>) t) != null) {
					return (Class<?>) t;
				}
			}
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			// none found
		}
		return null;
	}

	/**
	 * The entity of a class, or of the one entity root implementing an interface the client uses
	 * as a relationship type.
	 */
	private ObjEntity entityFor(Class<?> type) {
		ObjEntity e = entities.get(type);
		if (e != null) {
			return e;
		}
		List<Class<?>> candidates = new ArrayList<>();
		for (Class<?> c : entities.keySet()) {
			if (type.isAssignableFrom(c) && (superEntityClass(c) == null || !type.isAssignableFrom(superEntityClass(c)))) {
				candidates.add(c);
			}
		}
		return candidates.size() == 1 ? entities.get(candidates.get(0)) : null;
	}

	private boolean isSameOrAncestor(ObjEntity ancestor, ObjEntity e) {
		for (ObjEntity k = e; k != null; k = k.getSuperEntity()) {
			if (k == ancestor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * How the rows of each subclass entity are told apart in their root's table: by the value of
	 * the root's {@code entityIdentifier} (the owner's TaggableClasses value or simple class name)
	 * or {@code type} (the ProductType of the subclass), which the server fills on insert, else by
	 * the key column of the subclass's own to-one being set. Each subclass gets the qualifier and a
	 * view of its rows for the client's raw SQL.
	 */
	private void mapInheritance() {
		for (ObjEntity e : entities.values()) {
			if (e.getSuperEntity() == null) {
				continue;
			}
			ObjEntity root = root(e);
			ToOne owner = ownToOne(e);
			Object[] d = null;
			ObjAttribute identifier = root.getDeclaredAttribute("entityIdentifier");
			ObjAttribute type = root.getDeclaredAttribute("type");
			if (identifier != null && owner != null) {
				Class<?> t = identifier.getJavaClass();
				Object v = t == String.class ? owner.target.getName()
						: typedValue(t, StandInDatabase.constantFor(t.isEnum() ? t : classNamed(ENTITY_PACKAGE + ".TaggableClasses"), owner.target.getName()));
				d = v == null ? null : new Object[] { identifier.getName(), v };
			} else if (type != null) {
				Class<?> t = type.getJavaClass();
				String kind = e.getName().endsWith(root.getName()) ? e.getName().substring(0, e.getName().length() - root.getName().length()) : e.getName();
				Object v = typedValue(t, StandInDatabase.constantFor(t.isEnum() ? t : classNamed("ish.common.types.ProductType"), kind));
				d = v == null ? null : new Object[] { type.getName(), v };
			}
			if (d == null && owner != null) {
				d = new Object[] { null, fkColumn(owner) };
			}
			if (d != null) {
				discriminators.put(e, d);
			} else {
				logger.warn("stand-in mapping: rows of {} can't be told from other {} rows", e.getName(), root.getName());
			}
		}
		for (ObjEntity e : entities.values()) {
			if (e.getSuperEntity() == null) {
				continue;
			}
			Expression qualifier = null;
			List<String> sql = new ArrayList<>();
			for (ObjEntity k : entities.values()) {
				Object[] d = discriminators.get(k);
				if (d == null || !isSameOrAncestor(e, k)) {
					continue;
				}
				Expression exp = d[0] == null ? ExpressionFactory.matchDbExp((String) d[1], null).notExp() : ExpressionFactory.matchExp((String) d[0], d[1]);
				qualifier = qualifier == null ? exp : qualifier.orExp(exp);
				sql.add(d[0] == null ? d[1] + " IS NOT NULL" : columnName((String) d[0]) + " = " + sqlLiteral(d[1]));
			}
			if (qualifier != null) {
				e.setDeclaredQualifier(qualifier);
				views.put(tableName(e.getName()), "SELECT * FROM " + table(e).getName() + " WHERE " + String.join(" OR ", sql));
				booleanColumns.put(tableName(e.getName()).toUpperCase(Locale.ROOT), getBooleanColumns(table(e).getName()));
			}
		}
	}

	/**
	 * The attribute and value that mark rows of a subclass entity, or null with the key column that
	 * is set in its rows; null for a root.
	 */
	Object[] discriminator(ObjEntity e) {
		return discriminators.get(e);
	}

	private ToOne ownToOne(ObjEntity e) {
		for (ToOne r : toOnes) {
			if (r.source == e && r.forward != null) {
				return r;
			}
		}
		return null;
	}

	private static Class<?> classNamed(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static Object typedValue(Class<?> attributeType, Object constant) {
		if (constant == null || attributeType.isInstance(constant)) {
			return constant;
		}
		Object db = StandInTypes.toDatabase(constant);
		if (db instanceof Number && attributeType == Integer.class) {
			return ((Number) db).intValue();
		}
		if (db instanceof Number && attributeType == Long.class) {
			return ((Number) db).longValue();
		}
		return attributeType == String.class ? String.valueOf(db) : null;
	}

	private static String sqlLiteral(Object value) {
		Object db = StandInTypes.toDatabase(value);
		return db instanceof Number ? db.toString() : "'" + String.valueOf(db).replace("'", "''") + "'";
	}

	private String fkColumn(ToOne r) {
		if ("tag".equals(r.name) && "Tag".equals(root(r.target).getName())) {
			return "nodeId";
		}
		return columnName(r.name + "Id");
	}

	private DbRelationship dbRelationship(String name, DbEntity source, DbEntity target, String sourceColumn, String targetColumn, boolean toMany) {
		DbRelationship r = new DbRelationship(name);
		r.setSourceEntity(source);
		r.setTargetEntityName(target);
		r.addJoin(new DbJoin(r, sourceColumn, targetColumn));
		r.setToMany(toMany);
		source.addRelationship(r);
		return r;
	}

	private void addFk(ToOne r) {
		DbEntity source = table(r.source);
		DbEntity target = table(r.target);
		String column = fkColumn(r);
		if (source.getAttribute(column) == null) {
			source.addAttribute(new DbAttribute(column, Types.BIGINT, source));
		}
		r.forward = dbRelationship("fk_" + r.source.getName() + "_" + r.name, source, target, column, ID, false);
		r.reverse = dbRelationship("rev_" + r.source.getName() + "_" + r.name, target, source, ID, column, true);
	}

	private void addObjRelationship(ObjEntity source, String name, ObjEntity target, String path) {
		ObjRelationship r = new ObjRelationship(name);
		r.setSourceEntity(source);
		r.setTargetEntityName(target);
		source.addRelationship(r);
		r.setDbRelationshipPath(path);
	}

	private void mapRelationships() {
		// one-to-one pairs: the key sits on the entity with the later name (for a pair within one
		// entity, on the relationship with the earlier name)
		Set<ToOne> keyless = new HashSet<>();
		for (ToOne a : toOnes) {
			for (ToOne b : toOnes) {
				if (a != b && !keyless.contains(a) && !keyless.contains(b) && isSameOrAncestor(b.target, a.source)
						&& isSameOrAncestor(a.target, b.source) && !hasToManyBetween(a.target, a.source)
						&& !hasToManyBetween(b.target, b.source)) {
					int cmp = a.source.getName().compareTo(b.source.getName());
					if (cmp == 0) {
						cmp = b.name.compareTo(a.name);
					}
					ToOne holder = cmp > 0 ? a : b;
					ToOne other = holder == a ? b : a;
					keyless.add(other);
					other.paired = true;
					holder.paired = true;
					other.forward = null;
					holderPairs.put(other, holder);
				}
			}
		}
		for (ToOne r : toOnes) {
			if (!keyless.contains(r)) {
				addFk(r);
				addObjRelationship(r.source, r.name, r.target, r.forward.getName());
			}
		}
		for (ToOne r : keyless) {
			ToOne holder = holderPairs.get(r);
			DbRelationship back = holder.reverse;
			back.setToMany(false);
			addObjRelationship(r.source, r.name, r.target, back.getName());
		}
		for (ToMany m : toManys) {
			ToOne reverse = reverseOf(m);
			if (reverse != null) {
				reverse.paired = true;
				addObjRelationship(m.source, m.name, m.target, reverse.reverse.getName());
				continue;
			}
			String path = flattenedPath(m);
			if (path != null) {
				addObjRelationship(m.source, m.name, m.target, path);
			} else {
				logger.warn("stand-in mapping: to-many {}.{} has no join, left unmapped", m.source.getName(), m.name);
			}
		}
	}

	/**
	 * Delete rules as a Cayenne model has them, which the client applies too: a deleted record
	 * leaves its parents' lists and its references (nullify), its owned parts are deleted with it
	 * (cascade). Flattened relationships are read-only and keep no action.
	 */
	private void mapDeleteRules() {
		for (ObjEntity e : map.getObjEntities()) {
			for (ObjRelationship r : e.getDeclaredRelationships()) {
				if (!r.isFlattened()) {
					boolean owned = OWNED_PARTS.contains(e.getName() + "." + r.getName()) || r.isToMany() && r.getTargetEntityName().endsWith("Relation");
					r.setDeleteRule(owned ? DeleteRule.CASCADE : DeleteRule.NULLIFY);
				}
			}
		}
	}

	private boolean hasToManyBetween(ObjEntity owner, ObjEntity element) {
		for (ToMany m : toManys) {
			if (isSameOrAncestor(m.source, owner) && isSameOrAncestor(m.target, element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The to-one of the element entity (or its super entities) that points back to the owner of a
	 * to-many. Several candidates are told apart by their names: a shared prefix, with "from" and
	 * "to" crossed (the relations going to other records are those where the owner is "from").
	 */
	private ToOne reverseOf(ToMany m) {
		List<ToOne> candidates = new ArrayList<>();
		for (ToOne r : toOnes) {
			if (r.forward != null && isSameOrAncestor(r.source, m.target)
					&& (isSameOrAncestor(r.target, m.source) || isSameOrAncestor(m.source, r.target))) {
				candidates.add(r);
			}
		}
		if (candidates.size() <= 1) {
			return candidates.isEmpty() ? null : candidates.get(0);
		}
		List<ToOne> own = new ArrayList<>();
		for (ToOne r : candidates) {
			if (r.source == m.target) {
				own.add(r);
			}
		}
		if (own.size() == 1) {
			return own.get(0);
		}
		if (!own.isEmpty()) {
			candidates = own;
		}
		String key = m.name;
		if (key.startsWith("from") && key.length() > 4 && Character.isUpperCase(key.charAt(4))) {
			key = "to" + key.substring(4);
		} else if (key.startsWith("to") && key.length() > 2 && Character.isUpperCase(key.charAt(2))) {
			key = "from" + key.substring(2);
		}
		ToOne best = null;
		int bestScore = -1;
		boolean tie = false;
		for (ToOne r : candidates) {
			int score = commonPrefix(key.toLowerCase(Locale.ROOT), r.name.toLowerCase(Locale.ROOT));
			if (score > bestScore) {
				best = r;
				bestScore = score;
				tie = false;
			} else if (score == bestScore) {
				tie = true;
			}
		}
		if (tie || bestScore == 0) {
			// the one no other to-many of the owner claims by name
			for (ToOne r : candidates) {
				boolean claimed = false;
				for (ToMany other : toManys) {
					if (other != m && other.source == m.source && other.target == m.target
							&& commonPrefix(other.name.toLowerCase(Locale.ROOT), r.name.toLowerCase(Locale.ROOT)) > 0) {
						claimed = true;
					}
				}
				if (!claimed) {
					return r;
				}
			}
		}
		return best;
	}

	private static int commonPrefix(String a, String b) {
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		return i;
	}

	/**
	 * A to-many with no to-one back goes through a join entity that has a to-one to each side.
	 */
	private String flattenedPath(ToMany m) {
		List<String> paths = new ArrayList<>();
		for (ToOne toSource : toOnes) {
			if (toSource.forward == null || !isSameOrAncestor(toSource.target, m.source)) {
				continue;
			}
			for (ToOne toTarget : toOnes) {
				if (toTarget != toSource && toTarget.forward != null && toTarget.source == toSource.source
						&& isSameOrAncestor(toTarget.target, m.target)) {
					paths.add(toSource.reverse.getName() + "." + toTarget.forward.getName());
				}
			}
		}
		if (paths.isEmpty()) {
			// or through an entity between them: the owner has many of it, it has many elements
			for (ToOne toSource : toOnes) {
				if (toSource.forward == null || !isSameOrAncestor(toSource.target, m.source)) {
					continue;
				}
				for (ToOne toMiddle : toOnes) {
					if (toMiddle.forward != null && isSameOrAncestor(toMiddle.source, m.target)
							&& isSameOrAncestor(toMiddle.target, toSource.source)) {
						paths.add(toSource.reverse.getName() + "." + toMiddle.reverse.getName());
					}
				}
			}
		}
		if (paths.isEmpty()) {
			// or through a join entity and on by a to-one from it (Session.tutors: its tutor
			// attendances, their tutor roles, their tutors)
			for (ToOne toSource : toOnes) {
				if (toSource.forward == null || !isSameOrAncestor(toSource.target, m.source)) {
					continue;
				}
				for (ToOne toMiddle : toOnes) {
					if (toMiddle == toSource || toMiddle.forward == null || toMiddle.source != toSource.source) {
						continue;
					}
					for (ToOne toTarget : toOnes) {
						if (toTarget.forward != null && toTarget.source == toMiddle.target && isSameOrAncestor(toTarget.target, m.target)) {
							paths.add(toSource.reverse.getName() + "." + toMiddle.forward.getName() + "." + toTarget.forward.getName());
						}
					}
				}
			}
		}
		return paths.size() == 1 ? paths.get(0) : null;
	}

	private void addEntityCountQuery() {
		SQLTemplateDescriptor q = QueryDescriptor.sqlTemplateDescriptor();
		q.setName(ENTITY_COUNT_QUERY);
		q.setRoot(map);
		q.setDataMap(map);
		q.setSql("SELECT COUNT(*) AS C FROM $entityName $whereClause");
		q.setProperty("cayenne.GenericSelectQuery.fetchingDataRows", "true");
		map.addQueryDescriptor(q);
	}

	/**
	 * Classes of the package (not its subpackages) that extend Cayenne's PersistentObject.
	 */
	private static List<Class<?>> scan(String pkg) throws IOException {
		ClassLoader loader = StandInDataMap.class.getClassLoader();
		String path = pkg.replace('.', '/');
		Set<String> names = new TreeSet<>();
		Enumeration<URL> urls = loader.getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				File[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name())).listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.getName().endsWith(".class") && f.getName().indexOf('$') < 0) {
							names.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
						}
					}
				}
			} else if ("jar".equals(url.getProtocol())) {
				try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
					for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
						String n = en.nextElement().getName();
						if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0 && n.indexOf('$') < 0) {
							names.add(n.substring(0, n.length() - 6).replace('/', '.'));
						}
					}
				}
			}
		}
		List<Class<?>> result = new ArrayList<>();
		for (String n : names) {
			try {
				Class<?> c = Class.forName(n, false, loader);
				if (org.apache.cayenne.PersistentObject.class.isAssignableFrom(c) && !c.isInterface()) {
					result.add(c);
				}
			} catch (ClassNotFoundException | LinkageError e) {
				logger.warn("stand-in mapping: class {} not loaded: {}", n, e.toString());
			}
		}
		return result;
	}
}
