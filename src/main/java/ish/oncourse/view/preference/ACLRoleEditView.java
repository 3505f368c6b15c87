/*
 * Lays out an edit form for an access role: a name field bound to the record's "name" property,
 * above a scrollable column that starts empty. Callers fill that column afterwards with
 * addHeaderLine and addKeyLine. The rows appear in the order of those calls, because the "wrap 1"
 * layout puts each added component on a new row. Horizontal scrolling is turned off, so rows have
 * to fit the visible width.
 */
package ish.oncourse.view.preference;

import ish.oncourse.IconStore;
import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.controller.EditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.StyleManager;
import ish.view.components.Label;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * View for editing an ACLRole
 */
public class ACLRoleEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;
	private JPanel scrollPaneContents;
	
	public ACLRoleEditView(EditController<ACLRole> controller) {
		super(controller);
		
		// Name
		TextFieldWithLabel nameOfRole = new TextFieldWithLabel();
		nameOfRole.setLabelText("Name");
		nameOfRole.setPropertyKey("name");
		
		PersistentObjectTableColumnModel tableModel = new PersistentObjectTableColumnModel(ACLAccessKey.class);
		tableModel.addColumn(new PersistentObjectTableColumn("keycode","Keycode"));
		tableModel.addColumn(new PersistentObjectTableColumn("mask","Mask"));
		tableModel.addColumn(new PersistentObjectTableColumn("includesChildren", "Include children"));
		
		scrollPaneContents = new JPanel();
		scrollPaneContents.setLayout(new MigLayout("wrap 1"));
		
		JScrollPane scrollPane = new JScrollPane(scrollPaneContents);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		
		// One column that grows and fills, at least 700 px wide. The first row is sized to the
		// name field; after a 17 px gap, the second row takes the remaining height and is at least
		// 400 px tall.
		setLayout(new MigLayout("wrap 1","[grow, fill, 700::]","[]17[grow, fill, 400::]"));
		add(nameOfRole);
		add(scrollPane);

	}
	
	/**
	 * Appends the line after everything added so far.
	 */
	public void addKeyLine(ACLRoleKeyLineView keyLineView) {
		scrollPaneContents.add(keyLineView);
	}
	
	/**
	 * The arrow icon comes before the text, and the label sits at the WEST edge so the header
	 * stays left-aligned. The border gives 5 px above, 10 px on the left and 3 px below.
	 */
	public void addHeaderLine(String headerName) {
		JPanel headerLine = new JPanel();
		headerLine.setLayout(new BorderLayout());
		Label pathName = new Label();
		pathName.setHorizontalTextPosition(SwingConstants.TRAILING);
		pathName.setIcon(IconStore.ICON_ARROW_DOWN);
		pathName.setBorder(new EmptyBorder(5, 10, 3,0));
		pathName.setText(headerName);
		pathName.setFont(StyleManager.SubHeadFont);
		headerLine.add(pathName, BorderLayout.WEST);
		scrollPaneContents.add(headerLine);
	}

}
