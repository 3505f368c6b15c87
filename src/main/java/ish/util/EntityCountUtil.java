package ish.util;

import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TaggableClasses;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.query.NamedQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Counts records linked to tags through NodeRelation rows, using the EntityCount named query.
 */
public class EntityCountUtil {
	
	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * In order to see how many items are associated with a particular tag and sub-tags, this method
	 * can be used to return a count of specific entities tagged with a specific tag or sub-tags.
	 */
	public static int getCountOfTaggedRecords(Tag tag, TaggableClasses... classes) {
		// A new record has no stored relations yet, so the count is 0 and no query runs.
		if (!tag.isNewRecord()) {

			// Joins the database values into a list. For example, two classes with values 1 and 2
			// give "1, 2".
			StringBuilder inClause = new StringBuilder();
			for (TaggableClasses taggableClass : classes) { 
				if (inClause.length() > 0) {
					inClause.append(", ");
				}
				inClause.append(taggableClass.getDatabaseValue());
			}
			StringBuilder whereClause = new StringBuilder();
			whereClause.append(" WHERE entityIdentifier in (");
			whereClause.append(inClause);
			whereClause.append(")");

			// Child ids are added after the tag's own id. For example, tag 5 with children 7 and 9
			// gives "nodeId in (5, 7, 9)".
			if (tag.getId() != null) {
				whereClause.append(" and nodeId in (");
				whereClause.append(tag.getId());
			}
			
			for (Tag child : tag.getAllChildren().values()) {
				if (child.getId() != null) {
					whereClause.append(", ");
					whereClause.append(child.getId());
				}
			}
			
			whereClause.append(")");

			// These keys fill the placeholders of the EntityCount named query.
			HashMap<String, String> map = new HashMap<>();

			map.put("entityName", "NodeRelation");
			map.put("whereClause", whereClause.toString());

			logger.debug("querying for count of :{}", map);
			return getCount(tag.getContext(), map);
		}
		return 0;
	}
	
	/**
	 * Generalised method to retrieve the count of an entity given the parameter map
	 */
	@SuppressWarnings("unchecked")
	public static int getCount (ObjectContext context, HashMap<String, String> map) {
		NamedQuery	query = new NamedQuery("EntityCount", map);
		int			count = 0;
				
		// perform the count calculation here
		try {
			// Sums column C over all result rows. On any failure the error is logged and the total
			// reached so far is returned.
			List<Map<String, Number>> results = context.performQuery(query);		
			for (Map<String, Number> row : results) {			
				count += row.get("C").intValue();			
			}
		} catch (Exception e) {	
			logger.error("failed to get count", e);
		}
		return count;
	}
}
