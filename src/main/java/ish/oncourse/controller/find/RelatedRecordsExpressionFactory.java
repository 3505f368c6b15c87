package ish.oncourse.controller.find;

import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

/**
 * The "find related records" lookups of a list, one per kind of related record. Each lookup builds
 * its expression when it is called, from the records highlighted at that moment.
 */
public class RelatedRecordsExpressionFactory<E extends Enum<E>> {

	private final Map<E, Callable<Expression>> expressions;

	public RelatedRecordsExpressionFactory(Map<E, Callable<Expression>> expressions) {
		this.expressions = expressions;
	}

	/**
	 * @return the lookup for the given kind, or null when there is none
	 */
	public Callable<Expression> get(E type) {
		return expressions.get(type);
	}

	/**
	 * @return the lookup for the given kind, narrowed by the extra condition
	 */
	public Callable<Expression> getAnd(E type, Expression condition) {
		Callable<Expression> lookup = expressions.get(type);
		return () -> lookup.call().andExp(condition);
	}
}
