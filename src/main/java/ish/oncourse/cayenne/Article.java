package ish.oncourse.cayenne;

import ish.common.types.ProductType;
import ish.oncourse.cayenne.glue._Article;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.query.Ordering;

/**
 * This is subclass of the _Article generated class {@link _Article}.
 */
@SuppressWarnings("unused")
public class Article extends _Article {

	private static final long serialVersionUID = 1L;
	
	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getCreatedOn() == null)
			setCreatedOn(new Date());
		// New articles default to the ARTICLE product type, stored as its database value, and to a
		// creation date of now.
		if (getType() == null)
			setType(ProductType.ARTICLE.getDatabaseValue());
	}
	
    /**
     * Returns the orderings to apply for a property name of the Article entity.
     *
     * @param key
     *            property name of Article entity that is participated in ordering
     * @param ascending
     *            initial order
     * @return an empty list for every key
     */
	public static List<Ordering> getOrderingsForKey(String key, Boolean ascending) {
		// Unlike keys that return null elsewhere, this never returns null.
		return Collections.emptyList();
	}
}
