/*
 * Builds and shows the window of a split view as soon as it is constructed: a scrollable side bar
 * on the west, a scrollable details area in the centre, and cancel and save buttons at the bottom.
 * Button clicks and closing the window are forwarded to the controller, which does the saving or
 * discarding. refresh rebuilds the whole side bar from the controller's item groups each time. It
 * wires clicks on names and on the + and - buttons directly to the EventActions of the groups and
 * items.
 */
package ish.oncourse.splitview;

import ish.oncourse.qe.common.components.InlineButton;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.splitview.items.ItemGroup;
import ish.oncourse.view.frame.CommonFrame;
import ish.view.frame.IshFrame;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The window of a split view: item groups on the left, the selected details on the right, cancel and
 * save at the bottom.
 */
public class SplitUIView extends JPanel {

	private final SplitUIController controller;
	private final IshFrame frame = new CommonFrame();
	/**
	 * Column one holds titles and item names, column two the + or - buttons. Because wrap 2 starts
	 * a new row after every two cells, a row without a button must span 2.
	 */
	private final JPanel itemsPanel = new JPanel(new MigLayout("wrap 2, insets 10", "[grow,fill][]"));
	private final JScrollPane detailsPane = new JScrollPane();
	private final JButton saveButton = new JButton("Save");
	private final JButton cancelButton = new JButton("Cancel");

	public SplitUIView(SplitUIController controller) {
		this.controller = controller;
		setLayout(new BorderLayout());
		JScrollPane itemsPane = new JScrollPane(itemsPanel);
		itemsPane.setBorder(BorderFactory.createEmptyBorder());
		detailsPane.setBorder(BorderFactory.createEmptyBorder());
		JPanel buttons = new JPanel(new MigLayout("insets 5", "[grow][][]"));
		// An empty filler in the growing first column pushes Cancel and Save to the right.
		buttons.add(new JPanel());
		buttons.add(cancelButton);
		buttons.add(saveButton);
		cancelButton.addActionListener(e -> controller.cancel());
		saveButton.addActionListener(e -> controller.save());
		add(itemsPane, BorderLayout.WEST);
		add(detailsPane, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		// The frame does not close itself. Closing goes through controller.cancel, exactly like
		// the Cancel button.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				controller.cancel();
			}
		});
		frame.add(this);
		frame.setSize(900, 650);
		frame.setLocationRelativeTo(null);
		// The window is shown inside the constructor, so creating this view opens it immediately.
		frame.setVisible(true);
	}

	public IshFrame getFrame() {
		return frame;
	}

	public void setSaveEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
	}

	public void showDetails(JComponent details) {
		detailsPane.setViewportView(details);
		refresh();
	}

	/**
	 * Rebuilds the side bar from the controller's groups, marking the selected item.
	 */
	public void refresh() {
		// Removing every component also discards the listeners attached to the previous labels and
		// buttons.
		itemsPanel.removeAll();
		for (ItemGroup<?> group : controller.getItemGroups()) {
			Label title = new Label();
			title.setText(group.getTitle());
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			// A group shows + only when it is mutable and has an add action; otherwise its title
			// spans both columns.
			itemsPanel.add(title, group.isMutable() && group.getOnAddItem() != null ? "" : "span 2");
			if (group.isMutable() && group.getOnAddItem() != null) {
				itemsPanel.add(actionButton("+", group.getOnAddItem()));
			}
			for (ItemGroup.Item item : group.getItems()) {
				Label name = new Label();
				name.setText(item.getName());
				// This is an identity comparison, so only the very Item instance the controller
				// holds is drawn bold.
				if (item == controller.getSelectedItem()) {
					name.setFont(name.getFont().deriveFont(Font.BOLD));
				}
				if (item.getOnClick() != null) {
					name.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							item.getOnClick().execute();
						}
					});
				}
				boolean removable = group.isMutable() && item.getOnRemove() != null;
				itemsPanel.add(name, removable ? "gapleft 10" : "gapleft 10, span 2");
				if (removable) {
					itemsPanel.add(actionButton("-", item.getOnRemove()));
				}
			}
		}
		itemsPanel.revalidate();
		itemsPanel.repaint();
		// The details pane is revalidated too, because showDetails calls this method after
		// swapping its viewport view.
		detailsPane.revalidate();
		detailsPane.repaint();
	}

	private InlineButton actionButton(String text, EventAction action) {
		InlineButton button = new InlineButton();
		button.setText(text);
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				action.execute();
			}
		});
		return button;
	}
}
