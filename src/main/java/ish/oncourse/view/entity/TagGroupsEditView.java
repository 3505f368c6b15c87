/*
 * Builds the Swing form for editing a tag group. The top holds the group name and abbreviated
 * name, then a grid of per-entity checkboxes, then a split pane with a tag tree on the left and
 * the selected tag's fields on the right. The constructor first lays out the fixed components
 * through initComponents. It then creates the checkbox grid and adds three checkboxes for each
 * entry of TagGroupsEditController.TaggableEntities. Tag fields get property keys prefixed
 * "selected_node-", while the group fields use plain keys such as "name" and "shortName".
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Taggable;
import ish.oncourse.controller.entity.TagGroupsEditController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.Label;
import ish.view.components.SplitPane;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.TreeComponent;
import ish.view.components.ViewPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TagGroupsEditView extends ViewPanel
{

	public TagGroupsEditView(TagGroupsEditController controller)
	{
		super(controller);

		GridBagLayout gridBagLayout = new GridBagLayout();
		// columnWidths sets minimum column widths; every component here covers only columns 0 and
		// 1, so column 2 stays an empty 7-pixel strip on the right.
		gridBagLayout.columnWidths = new int[] { 0, 0, 7 };
		setLayout(gridBagLayout);

		// Fills rows 0 to 3 and row 5 of this panel and leaves row 4 free for the checkbox grid
		// built just below.
		initComponents();

		// add taggableEntities as checkboxes to tab
		checkboxPanel = new JPanel();
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.gridx = 0;
		// Row 4 lies between the "Tags can be applied to:" label in row 3 and the split pane in
		// row 5.
		gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(8,20,0,20);
		add(checkboxPanel, gridBagConstraints1);
		// Zero rows with three columns lets the grid grow downwards as needed; each class adds
		// exactly three checkboxes, so every entity takes one full row, e.g. four entities give a
		// 4 by 3 grid.
		checkboxPanel.setLayout(new GridLayout(0, 3));
		checkboxPanel.setSize(395, 137);

		// checkboxPanel must already exist here, because addCheckboxesForClass adds straight into
		// it.
		for (Class<? extends Taggable> clazz : TagGroupsEditController.TaggableEntities.keySet())
		{
			addCheckboxesForClass(clazz, TagGroupsEditController.TaggableEntities.get(clazz));
		}

		logger.debug("initialised");
	}
		

	/**
	 * @param clazz
	 *            a Class object, whose simple name is used to build the property keys of the checkboxes
	 * @param entityName
	 *            a user-friendly name for the taggable entity, used as the label of the first checkbox
	 */
	private void addCheckboxesForClass(Class<? extends Taggable> clazz,
			String entityName)
	{
		// For a class whose simple name is Widget, the keys built below are "vocab-Widget",
		// "Widget-isRequired" and "Widget-manyTermsAllowed"; adding the three boxes in this order
		// fills one grid row left to right.
		CheckBox cb = new CheckBox();
		checkboxPanel.add(cb);
		cb.setLabelText(entityName);
		cb.setPropertyKey("vocab-" + clazz.getSimpleName());

		CheckBox cb1 = new CheckBox();
		checkboxPanel.add(cb1);
		cb1.setLabelText("Mandatory");
		cb1.setPropertyKey(clazz.getSimpleName() + "-"
				+ "isRequired");

		CheckBox cb2 = new CheckBox();
		checkboxPanel.add(cb2);
		cb2.setLabelText("Limit to one tag");
		// The label "Limit to one tag" states the opposite of the manyTermsAllowed key, which is
		// why this box is marked as negated.
		cb2.setNegate(true);
		cb2.setPropertyKey(clazz.getSimpleName() + "-"
				+ "manyTermsAllowed");
	}


	/**
	 * Builds the group header fields and the split pane on this panel, plus tagPanel for the
	 * right-hand side of the split pane; row 4 of this panel is left for the constructor's
	 * checkbox grid.
	 */
	private void initComponents()
	{

		jSplitPane1 = new SplitPane();
		jSplitPane1.setPreferredSize(new Dimension(550, 200));
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridwidth = 2;
		// The split pane is the only component on this panel with non-zero weighty, so it absorbs
		// all extra height, and with fill BOTH and weightx it also takes the spare width.
		gridBagConstraints11.weighty = 1.0D;
		gridBagConstraints11.weightx = 1.0D;
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 5;
		gridBagConstraints11.insets = new Insets(8,20,20,20);
		add(jSplitPane1, gridBagConstraints11);
		jSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

		// tagPanel rows: 0 tag name, 1 the two checkboxes side by side, 2 abbreviated name, 3
		// detail.
		tagPanel = new JPanel();
		tagPanel.setLayout(new GridBagLayout());
		tagPanel.setSize(336, 153);

		tfTagName = new TextFieldWithLabel();
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridwidth = 3;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.weightx = 1.0;
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 0;
		gridBagConstraints12.insets = new Insets(0, 0, 0, 0);
		tagPanel.add(tfTagName, gridBagConstraints12);

		CheckBox cbShowTagShortName = new CheckBox();
		cbShowTagShortName
				.setLabelText("Show abbreviated name");
		cbShowTagShortName.setFont(StyleManager.LabelFont);
		GridBagConstraints gridBag1 = new GridBagConstraints();
		gridBag1.weightx = 1.0;
		gridBag1.fill = GridBagConstraints.HORIZONTAL;
		gridBag1.anchor = GridBagConstraints.SOUTHWEST;
		gridBag1.insets = new Insets(0, 0, 2, 0);
		gridBag1.gridy = 1;
		gridBag1.gridx = 0;
		tagPanel.add(cbShowTagShortName,gridBag1);

		CheckBox cbShowOnWebsite = new CheckBox();
		cbShowOnWebsite.setLabelText("Show on website");
		cbShowOnWebsite
				.setPropertyKey("selected_node-isWebVisible");
		GridBagConstraints gridBag2 = new GridBagConstraints();
		gridBag2.insets = new Insets(0, 8, 0, 0);
		gridBag2.fill = GridBagConstraints.HORIZONTAL;
		gridBag2.gridy = 1;
		gridBag2.gridx = 1;
		tagPanel.add(cbShowOnWebsite,gridBag2);

		tfTagShortName = new TextFieldWithLabel();
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridwidth = 3;
		gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 2;
		gridBagConstraints14.insets = new Insets(0, 0, 0, 0);
		tagPanel.add(tfTagShortName, gridBagConstraints14);

		taTagDetail = new TextAreaWithLabel();
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		// This is the only vertical weight inside tagPanel, so the detail area takes whatever
		// height the other three rows leave.
		gridBagConstraints15.weighty = 1.0;
		gridBagConstraints15.gridwidth = 3;
		gridBagConstraints15.fill = GridBagConstraints.BOTH;
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 3;
		gridBagConstraints15.insets = new Insets(0, 0, 0, 0);
		tagPanel.add(taTagDetail, gridBagConstraints15);

		// Created here but only keyed and placed as the split pane's left component further down.
		treeComponent1 = new TreeComponent();

		tfTagGroupName = new TextFieldWithLabel();
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridwidth = 2;
		gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 0;
		// The 20-pixel top inset separates the group name from the panel's top edge; the 20-pixel
		// side insets match the rows below.
		gridBagConstraints16.insets = new Insets(20,20,0,20);
		add(tfTagGroupName, gridBagConstraints16);

		tfTagGroupShortName = new TextFieldWithLabel();
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 2;
		gridBagConstraints17.anchor = GridBagConstraints.SOUTHWEST;
		// No gridwidth is set, so the group abbreviated-name field occupies column 0 only, with a
		// 4-pixel right inset.
		gridBagConstraints17.insets = new Insets(0,20,0,4);
		add(tfTagGroupShortName, gridBagConstraints17);

		CheckBox cbShowTagGroupShortName = new CheckBox();
		cbShowTagGroupShortName
				.setPropertyKey("tag_group_short_name_field_visible");
		cbShowTagGroupShortName.setLabelText("Show abbreviated name");
		cbShowTagGroupShortName.setFont(StyleManager.LabelFont);
		GridBagConstraints gridBagXX = new GridBagConstraints();
		gridBagXX.weightx = 1.0;
		gridBagXX.fill = GridBagConstraints.HORIZONTAL;
		gridBagXX.insets = new Insets(0,20,0,4);
		gridBagXX.gridy = 1;
		gridBagXX.gridx = 0;
		add(cbShowTagGroupShortName,gridBagXX);

		label1 = new Label();
		label1.setText("Tags can be applied to:");
		label1.setFont(StyleManager.SubHeadFont);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.insets = new Insets(0,20,0,20);
		add(label1,gridBagConstraints2);
		
		jSplitPane1.setBorder(null);
		// With the split pane's preferred width of 550, a divider at 200 gives the tree 200 pixels
		// and leaves the rest to tagPanel.
		jSplitPane1.setDividerLocation(200);

		tfTagName.setLabelText("Name");
		tfTagName.setPropertyKey("selected_node-name");

		tfTagShortName.setLabelText("Abbreviated name");
		tfTagShortName.setPropertyKey("selected_node-shortName");

		cbShowTagShortName
				.setPropertyKey("tag_short_name_field_visible");

		taTagDetail.setLabelText("Detail");
		taTagDetail.setPropertyKey("selected_node-contents");
		taTagDetail.setTextileEnabled(true);

		jSplitPane1.setRightComponent(tagPanel);

		// The tree uses the key "this_object", while the fields on the right use "selected_node-"
		// keys.
		treeComponent1.setPropertyKey("this_object");
		jSplitPane1.setLeftComponent(treeComponent1);

		tfTagGroupName.setLabelText("Name");
		tfTagGroupName.setPropertyKey("name");

		tfTagGroupShortName.setLabelText("Abbreviated name");
		tfTagGroupShortName.setPropertyKey("shortName");
	}

	/**
	 * Right side of the split pane, holding the selected tag's name, abbreviated name, visibility
	 * checkboxes and detail.
	 */
	private JPanel tagPanel;

	/**
	 * Grid of per-entity checkboxes; assigned in the constructor after initComponents and filled
	 * by addCheckboxesForClass.
	 */
	private JPanel checkboxPanel;

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	private SplitPane jSplitPane1;

	private Label label1;

	private TextAreaWithLabel taTagDetail;

	private TextFieldWithLabel tfTagName;

	private TextFieldWithLabel tfTagShortName;

	private TextFieldWithLabel tfTagGroupName;

	private TextFieldWithLabel tfTagGroupShortName;

	/**
	 * Left side of the split pane.
	 */
	private TreeComponent treeComponent1;
}
