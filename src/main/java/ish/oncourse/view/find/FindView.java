/*
 * Builds the advanced find sheet: an all-or-any operator combo, a scrolling panel of search lines,
 * and Add line, Saved finds, Cancel and Find buttons tied to FindController keys. The lines panel
 * is the only state it keeps. Lines go into it through addSearchLine and come out through
 * removeSearchLine, which callers invoke as lines are added or removed.
 */
package ish.oncourse.view.find;

import ish.oncourse.controller.find.FindController;
import ish.view.components.Button;
import ish.view.components.ComboBox;
import ish.view.components.ViewPanel;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The advanced find sheet: whether all or any of the lines must match, the search lines, and the
 * buttons to add a line, open the saved finds menu, cancel and find.
 */
public class FindView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the search lines, one per row, with no horizontal gap and 2 px between rows. It sits
	 * inside the scroll pane, so many lines scroll instead of growing the sheet.
	 */
	private final JPanel linesPanel = new JPanel(new MigLayout("wrap 1, insets 0, gap 0 2", "[grow, fill]"));

	public FindView(FindController<?> controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// The middle row holds the lines: it grows and fills but stays between 60 and 300 px tall,
		// so a few lines show whole and many scroll.
		setLayout(new MigLayout("wrap 1, insets 10", "[grow, fill, 600::]", "[][grow, fill, 60::300][]"));

		ComboBox operator = new ComboBox();
		operator.setLabelText("Find records matching");
		operator.setPropertyKey(FindController.QUERY_OPERATOR);
		add(operator, "growx 0");

		JScrollPane scroll = new JScrollPane(linesPanel);
		// With no horizontal scroll bar, lines are laid out within the sheet's width, which is at
		// least 600 px.
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBorder(null);
		add(scroll);

		Button addLine = new Button();
		addLine.setPropertyKey(FindController.ACTION_ADDLINE);
		addLine.setLabelText("Add line");

		Button cog = new Button();
		cog.setPropertyKey(FindController.ACTION_COG);
		cog.setLabelText("Saved finds");

		Button cancel = new Button();
		cancel.setPropertyKey(FindController.ACTION_CANCEL);
		cancel.setLabelText("Cancel");
		// Cancel is given the Escape key code as its action key.
		cancel.setActionKey(KeyEvent.VK_ESCAPE);

		Button find = new Button();
		find.setPropertyKey(FindController.ACTION_FIND);
		find.setLabelText("Find");

		add(addLine, "split 4, growx 0");
		add(cog, "growx 0");
		// gapbefore push drives Cancel and Find to the right end of the shared cell, leaving Add
		// line and Saved finds at the left.
		add(cancel, "growx 0, gapbefore push");
		add(find, "growx 0");
	}

	public void addSearchLine(ViewPanel line) {
		linesPanel.add(line);
		// revalidate lays the panel out again so the new line appears.
		linesPanel.revalidate();
	}

	public void removeSearchLine(ViewPanel line) {
		linesPanel.remove(line);
		linesPanel.revalidate();
		// revalidate closes up the space, and repaint clears the pixels where the removed line was
		// drawn, which a relayout alone need not redraw.
		linesPanel.repaint();
	}
}
