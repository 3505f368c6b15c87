/*
 * Stateless holder of query name strings: one for the plain object query and others for entity
 * counts, sums, maximums, custom queries and current courses. Callers refer to these names through
 * the public constants.
 */
package ish.oncourse.cayenne.glue;

public class _AngelMap {
	
	/************************* Query Names *****************************/
	
	public static final String OBJECT_QUERY_QUERYNAME = "ObjectQuery";
	
    /************************* Angel Query Names *****************************/
    
	public static final String ENTITY_COUNT_QUERYNAME = "EntityCount";
	public static final String SUM_QUERY_QUERYNAME = "SumQuery";
	public static final String MAX_QUERY_QUERYNAME = "MaxQuery";
	public static final String CUSTOM_QUERY_QUERYNAME = "CustomQuery";
	public static final String CURRENT_COURSES_QUERYNAME = "CurrentCourses";

	
	public _AngelMap() {}
}
