package ish.oncourse.searchtree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.cayenne.exp.Expression;

/**
 * A node of a list's filter tree: a filter that can be ticked (with the expression it applies) or a
 * heading that groups filters. Tag filters hold their Tag as user object.
 */
public class SearchTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private final String displayLabel;
	private Expression expression;
	private boolean selected = false;

	public SearchTreeNode(String displayLabel, Expression expression) {
		super(displayLabel);
		this.displayLabel = displayLabel;
		this.expression = expression;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	/**
	 * @return the filter's expression; null for a heading
	 */
	public Expression getExpression() {
		return expression;
	}

	protected void setExpression(Expression expression) {
		this.expression = expression;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return true for a heading, which groups filters and cannot be ticked itself
	 */
	public boolean isHeading() {
		return getParent() == null || getParent().getParent() == null;
	}

	@Override
	public String toString() {
		return displayLabel;
	}
}
