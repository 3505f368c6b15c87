package ish.view.components;

import ish.view.StyleManager;

import java.util.Enumeration;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * A tree bound to a property key: the controller gives the tree model for the key, the node
 * holding the key's value is selected, and selecting another node hands its object (the user
 * object of a DefaultMutableTreeNode) to the controller, clearing the selection hands it null.
 */
public class TreeComponent extends CustomComponent<JTree> implements TreeSelectionListener {
	private static final long serialVersionUID = 1L;

	private final JTree tree;
	private final JScrollPane scrollPane;

	public TreeComponent() {
		tree = new JTree(new DefaultMutableTreeNode());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setFont(StyleManager.EntryFieldFont);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		tree.addFocusListener(this);
		setComponent(tree);
		setFocusable(false);
		scrollPane = new JScrollPane(tree);
		setLayout(new MigLayout("wrap 1, hidemode 3, insets 0", "[grow, fill]", "[grow, fill]0[]"));
		add(scrollPane);
		add(getLabel());
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		if (getCustomComponentListener() == null || getPropertyKey() == null) {
			return changed;
		}
		boolean wasLoading = isLoadingData;
		isLoadingData = true;
		try {
			TreeModel model = getCustomComponentListener().getTreeModelForKey(getPropertyKey());
			if (model != null && model != tree.getModel()) {
				tree.setModel(model);
				for (int i = 0; i < tree.getRowCount(); i++) {
					tree.expandRow(i);
				}
			}
			TreePath path = findPath(getCurrentValue());
			if (path != null) {
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
			} else {
				tree.clearSelection();
			}
		} finally {
			isLoadingData = wasLoading;
		}
		return changed;
	}

	private TreePath findPath(Object value) {
		if (value == null || !(tree.getModel().getRoot() instanceof DefaultMutableTreeNode)) {
			return null;
		}
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (Objects.equals(node.getUserObject(), value)) {
				return new TreePath(node.getPath());
			}
		}
		return null;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		if (isLoadingData()) {
			return;
		}
		Object node = tree.getSelectionPath() == null ? null : tree.getSelectionPath().getLastPathComponent();
		Object value = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
		if (!Objects.equals(value, getCurrentValue())) {
			setCurrentValue(value);
			saveData(value);
		}
	}

	public JTree getTree() {
		return tree;
	}
}
