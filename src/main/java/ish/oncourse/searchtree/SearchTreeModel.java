package ish.oncourse.searchtree;

import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TaggableClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

/**
 * The filter tree of a list. Its top level holds headings: the list's own filters, the saved finds
 * and one heading per tag group. The ticked filters under one heading are alternatives (OR); the
 * headings combine (AND). A heading with nothing ticked filters nothing.
 */
public class SearchTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1L;

	private static final String TAGGING_RELATIONS = "taggingRelations";

	private final SearchTreeNode coreFilters = new SearchTreeNode("Filters", null);
	private final SearchTreeNode customFilters = new SearchTreeNode("Saved finds", null);
	private final List<TagGroup> tagGroups = new ArrayList<>();

	public SearchTreeModel() {
		super(new DefaultMutableTreeNode("root"));
	}

	private DefaultMutableTreeNode root() {
		return (DefaultMutableTreeNode) getRoot();
	}

	/**
	 * Adds a filter of the list itself, under the first heading.
	 */
	public void addCoreFilter(SearchTreeNode filter) {
		addToHeading(coreFilters, filter, 0);
	}

	/**
	 * Adds a saved find, under the heading after the list's own filters.
	 */
	public void addCustomFilter(SearchTreeNode filter) {
		addToHeading(customFilters, filter, coreFilters.getParent() == null ? 0 : 1);
	}

	private void addToHeading(SearchTreeNode heading, SearchTreeNode filter, int headingIndex) {
		if (heading.getParent() == null) {
			insertNodeInto(heading, root(), Math.min(headingIndex, root().getChildCount()));
		}
		insertNodeInto(filter, heading, heading.getChildCount());
	}

	/**
	 * Adds a heading for a tag group with a filter for each of its tags, nested as the tags are.
	 * A ticked tag matches records tagged with it or with any tag below it.
	 * 
	 * @param relativeKeyPath
	 *            path from the listed records to the tagged records, or null when the listed
	 *            records are tagged themselves
	 * @param taggableClass
	 *            the kind of record the tags apply to; the tagging relationship of the tagged
	 *            records already holds only their own tag relations
	 * @param prefix
	 *            put before the tag group's name with a space between, or null
	 */
	public void addTagTree(Tag tagGroup, String relativeKeyPath, TaggableClasses taggableClass, String prefix) {
		String alias = "tagGroup" + tagGroup.getId() + (relativeKeyPath == null ? "" : "_" + Math.abs(relativeKeyPath.hashCode()));
		String relationPath = relativeKeyPath == null ? TAGGING_RELATIONS : relativeKeyPath.replace("+", "") + "." + TAGGING_RELATIONS;
		SearchTreeNode heading = new SearchTreeNode((prefix == null ? "" : prefix + " ") + tagGroup.getName(), null);
		heading.setUserObject(tagGroup);
		TagGroup group = new TagGroup(heading, alias, relationPath);
		tagGroups.add(group);
		for (Tag child : tagGroup.getChildTags()) {
			heading.add(createTagNode(child, alias));
		}
		insertNodeInto(heading, root(), root().getChildCount());
	}

	private SearchTreeNode createTagNode(Tag tag, String alias) {
		List<Object> ids = new ArrayList<>();
		collectTagIds(tag, ids);
		SearchTreeNode node = new SearchTreeNode(tag.getName(), ExpressionFactory.inExp(alias + ".tag.id", ids));
		node.setUserObject(tag);
		for (Tag child : tag.getChildTags()) {
			node.add(createTagNode(child, alias));
		}
		return node;
	}

	private void collectTagIds(Tag tag, List<Object> ids) {
		ids.add(tag.getId());
		for (Tag child : tag.getChildTags()) {
			collectTagIds(child, ids);
		}
	}

	/**
	 * @return the expression of the ticked filters, or null when nothing is ticked
	 */
	public Expression getExpression() {
		Expression result = null;
		for (int i = 0; i < root().getChildCount(); i++) {
			Expression headingExpression = null;
			for (SearchTreeNode node : selectedNodes((TreeNode) root().getChildAt(i))) {
				if (node.getExpression() != null) {
					headingExpression = headingExpression == null ? node.getExpression() : headingExpression.orExp(node.getExpression());
				}
			}
			if (headingExpression != null) {
				result = result == null ? headingExpression : result.andExp(headingExpression);
			}
		}
		return result;
	}

	private List<SearchTreeNode> selectedNodes(TreeNode heading) {
		List<SearchTreeNode> result = new ArrayList<>();
		@SuppressWarnings("unchecked")
		Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) heading).depthFirstEnumeration();
		for (TreeNode node : Collections.list(nodes)) {
			if (node != heading && node instanceof SearchTreeNode && ((SearchTreeNode) node).isSelected()) {
				result.add((SearchTreeNode) node);
			}
		}
		return result;
	}

	/**
	 * Unticks every filter.
	 */
	public void resetTree() {
		@SuppressWarnings("unchecked")
		Enumeration<TreeNode> nodes = root().depthFirstEnumeration();
		for (TreeNode node : Collections.list(nodes)) {
			if (node instanceof SearchTreeNode) {
				((SearchTreeNode) node).setSelected(false);
			}
		}
		nodeStructureChanged(root());
	}

	/**
	 * Each tag group joins the tag relations on its own, so that records can be asked to carry a
	 * tag of several groups at once.
	 */
	public void addAliasPathSplits(SelectQuery<?> query) {
		for (TagGroup group : tagGroups) {
			if (!selectedNodes(group.heading).isEmpty()) {
				query.aliasPathSplits(group.relationPath, group.alias);
			}
		}
	}

	private static class TagGroup {
		final SearchTreeNode heading;
		final String alias;
		final String relationPath;

		TagGroup(SearchTreeNode heading, String alias, String relationPath) {
			this.heading = heading;
			this.alias = alias;
			this.relationPath = relationPath;
		}
	}
}
