/*
 * Lays out the quick enrol window. A split pane holds a scrollable, single-column left panel of
 * lists and a right panel that shows one component at a time, starting with the begin panel. A
 * Cancel and Save button row sits below. QEMainMediator wires the buttons, fills the left panel
 * and swaps the right side through setRightComponent.
 */
package ish.oncourse.qe.main;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.common.components.PointySplitPane;
import ish.oncourse.qe.core.AbstractView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Quick enrol window content: the lists (contacts, items, payments) on the left, the details of
 * the selected line on the right and the cancel and save buttons below.
 */
public class QEMainView extends AbstractView {

	private PointySplitPane splitPane;
	private JPanel leftPanel;
	private JScrollPane leftScrollPane;
	private JPanel rightPanel;
	private QEBeginPanel beginPanel;
	private JButton cancelButton;
	private JButton saveButton;

	public QEMainView() {
		init();
	}

	private void init() {
		leftPanel = new JPanel();
		leftPanel.setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		// One column; each list takes its preferred height and the last row takes what is left.
		leftPanel.setLayout(new MigLayout("wrap 1, insets 10 10 10 0", "[grow,fill]", "[]10[]10[]push"));
		leftPanel.setFocusable(true);

		leftScrollPane = new JScrollPane(leftPanel);
		leftScrollPane.setBorder(BorderFactory.createEmptyBorder());
		// With no horizontal scroll bar, the lists are fitted to the pane's width. A unit
		// increment of 16 makes each wheel or arrow step scroll 16 pixels.
		leftScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		leftScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		// The minimum widths of 250 on the left and 300 on the right limit how far the divider can
		// be dragged either way.
		leftScrollPane.setMinimumSize(new Dimension(250, 0));

		beginPanel = new QEBeginPanel();

		rightPanel = new JPanel(new BorderLayout());
		rightPanel.setMinimumSize(new Dimension(300, 0));
		rightPanel.add(beginPanel.getComponent(), BorderLayout.CENTER);

		splitPane = new PointySplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(leftScrollPane);
		splitPane.setRightComponent(rightPanel);
		// A resize weight of 0 gives every change in window width to the right side, so the left
		// lists keep the divider's position, which starts at 320.
		splitPane.setResizeWeight(0.0);
		splitPane.setDividerLocation(320);

		cancelButton = new JButton("Cancel");
		cancelButton.setName("cancelButton");
		saveButton = new JButton("Save");
		saveButton.setName("saveButton");

		// The growing filler panel pushes both buttons to the right. The cancel and ok tags let
		// MigLayout order the two buttons by the platform's button order.
		JPanel buttonPanel = new JPanel(new MigLayout("insets 5 10 5 10", "[grow]push[][]", "[]"));
		buttonPanel.add(new JPanel(), "growx");
		buttonPanel.add(cancelButton, "tag cancel");
		buttonPanel.add(saveButton, "tag ok");

		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(1100, 750));
		add(splitPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Shows the given component on the right instead of what is there now.
	 */
	public void setRightComponent(JComponent component) {
		// The right panel always holds exactly one component. Because its children change while it
		// is showing, revalidate and repaint are needed for the swap to appear.
		rightPanel.removeAll();
		rightPanel.add(component, BorderLayout.CENTER);
		rightPanel.revalidate();
		rightPanel.repaint();
	}

	public JPanel getLeftPanel() {
		return leftPanel;
	}

	public JScrollPane getLeftScrollPane() {
		return leftScrollPane;
	}

	public JPanel getRightPanel() {
		return rightPanel;
	}

	public PointySplitPane getSplitPane() {
		return splitPane;
	}

	public QEBeginPanel getBeginPanel() {
		return beginPanel;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JButton getSaveButton() {
		return saveButton;
	}
}
