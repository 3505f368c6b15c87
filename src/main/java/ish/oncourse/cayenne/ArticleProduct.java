/*
 * Article product record that marks itself as the article type when it is first created, unless a
 * type is already set.
 */
package ish.oncourse.cayenne;

import ish.common.types.ProductType;
import ish.oncourse.cayenne.glue._ArticleProduct;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _ArticleProduct generated class {@link _ArticleProduct}.
 */
public class ArticleProduct extends _ArticleProduct {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		// Runs after the superclass's creation hook, so any type set there or earlier is kept.
		if (getType() == null) {
			setType(ProductType.ARTICLE.getDatabaseValue());
		}
	}
}
