/*
 * Renders filter-tree cells by reusing one label and one check box for every row. Values that are
 * not SearchTreeNode, and nodes reporting themselves as headings, get the label with their text.
 * Other nodes get the check box, ticked from the node's own selected flag rather than from the
 * tree's row selection.
 */
package ish.oncourse.searchtree.view;

import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.StyleManager;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws a heading of the filter tree as a bold label and a filter as a check box showing whether
 * it is ticked.
 */
public class SearchTreeNodeCellRenderer implements TreeCellRenderer {

	/**
	 * These components are shared by all rows; each call overwrites their text and state before
	 * returning one.
	 */
	private final JLabel heading = new JLabel();
	private final JCheckBox filter = new JCheckBox();
	private final JPanel filterPanel = new JPanel(new BorderLayout());

	public SearchTreeNodeCellRenderer() {
		heading.setFont(StyleManager.SubHeadFont);
		filter.setFont(StyleManager.ListCellFont);
		filter.setOpaque(false);
		filterPanel.setOpaque(false);
		filterPanel.add(filter, BorderLayout.CENTER);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Plain tree nodes, such as a root that is not a SearchTreeNode, are drawn as a heading
		// using their string value.
		if (!(value instanceof SearchTreeNode)) {
			heading.setText(String.valueOf(value));
			return heading;
		}
		SearchTreeNode node = (SearchTreeNode) value;
		if (node.isHeading()) {
			heading.setText(node.getDisplayLabel());
			return heading;
		}
		filter.setText(node.getDisplayLabel());
		filter.setSelected(node.isSelected());
		// The check box greys out whenever the whole tree is disabled.
		filter.setEnabled(tree.isEnabled());
		return filterPanel;
	}
}
