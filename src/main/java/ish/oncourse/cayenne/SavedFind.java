/*
 * Stores a named search as a string and rebuilds it into a Cayenne expression for a given entity
 * class. getExpression parses the string into lines and joins them with the operator that
 * getQueryOperator picks from the same string. The isPrivate key is derived rather than stored,
 * and it has its own boolean table renderer.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._SavedFind;
import ish.oncourse.view.cell.TableCellRendererBoolean;
import ish.persistence.CommonExpressionFactory;
import ish.persistence.ExpressionLine;

import java.util.Collections;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SavedFind extends _SavedFind {

	private static final long serialVersionUID = 1L;
	public static final String IS_PRIVATE = "isPrivate";
	private static final Logger logger = LogManager.getLogger();
	
	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public Object getValueForKey(String key) {
		if (IS_PRIVATE.equals(key)) {
			// A find is reported as private exactly when it has no system user.
			return this.getSystemUser() == null;
		} else {
			return super.getValueForKey(key);
		}
	}
	
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
	}

	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}

	/**
	 * @return 0 (and) when the expression contains FIND_ALL, 1 (or) otherwise
	 */
	public int getQueryOperator() {
		
		// The test matches FIND_ALL anywhere in the string, and a null expression string throws
		// NullPointerException here.
		if (this.getExpressionString().contains("FIND_ALL")) {
			return 0;
		} else {
			return 1;
		}
	}

	public Expression getExpression(Class<? extends PersistentObjectI> persistent) throws IllegalArgumentException, IllegalStateException {

		ExpressionLine[] expr = CommonExpressionFactory.recreateExpressionFromString(getExpressionString(), persistent);
		// Starts as null, so an empty parsed array returns null.
		Expression expression = null;
		for (ExpressionLine anExpr : expr) {
			if (expression == null) {
				expression = anExpr.toExpression(getContext());
			} else {
				// Lines fold from the left: A, B, C without FIND_ALL give (A or B) or C, and with
				// FIND_ALL (A and B) and C.
				if (getQueryOperator() == 1) {
					expression = expression.orExp(anExpr.toExpression(getContext()));
				} else {
					expression = expression.andExp(anExpr.toExpression(getContext()));
				}
			}
		}
		return expression;
	}

	public static TableCellRenderer getDefaultRendererForKey(String key) {

		if (IS_PRIVATE.equals(key)) {
			return new TableCellRendererBoolean(true);
		} else {
			// Keys other than isPrivate get no specific renderer here.
			return null;
		}
	}

	@Override
	public boolean canBeDeletedFromDatabase() {
		return true;
	}

	@Override
	public String toString() {
		return getName();
	}

}
