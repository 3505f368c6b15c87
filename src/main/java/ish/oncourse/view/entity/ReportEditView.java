/*
 * Lays out the edit form of a report, each component bound by property key to a Report attribute,
 * except the warning label, which reads the controller's WARN_MESSAGE key and is drawn in dark
 * red. All components go into one MigLayout column in the order they are added, with entity and
 * version sharing a row.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Report;
import ish.oncourse.controller.entity.ReportEditController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Color;

import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Edit form for a report: name, key code, entity with version, sorting, description, visibility,
 * tags and a warning line for the built-in reports.
 */
public class ReportEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ReportEditView(ReportEditController controller) {
		super(controller);

		TextFieldWithLabel name = new TextFieldWithLabel("Name", Report.NAME.getName());
		TextFieldWithLabel keyCode = new TextFieldWithLabel("Key code", Report.KEY_CODE.getName());
		TextFieldWithLabel entity = new TextFieldWithLabel("Entity", Report.ENTITY.getName());
		TextFieldWithLabel version = new TextFieldWithLabel("Version", Report.VERSION_NUMBER.getName());
		TextFieldWithLabel sortOn = new TextFieldWithLabel("Sort on", Report.SORT_ON.getName());

		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setLabelText("Description");
		description.setPropertyKey(Report.DESCRIPTION.getName());

		CheckBox visible = new CheckBox();
		visible.setLabelText("Shown in the print dialog");
		visible.setPropertyKey(Report.IS_VISIBLE.getName());

		TagsComponent tags = new TagsComponent();
		tags.setPropertyKey(Report.TAGGING_RELATIONS.getName());

		LabelComponent warning = new LabelComponent();
		warning.setPropertyKey(ReportEditController.WARN_MESSAGE);
		warning.setFont(StyleManager.EntryFieldFont);
		warning.setForeground(Color.RED.darker());

		setBorder(new EmptyBorder(10, 20, 0, 20));
		// One component per row in a column at least 500 pixels wide. Counting rows by the adds
		// below: tags, name, key code, entity with version, sort on, visible, description,
		// warning; so the seventh row, which grows and fills, is the description area.
		setLayout(new MigLayout("wrap 1", "[500::, grow, fill]", "[][][][][][][grow, fill][]"));
		add(tags);
		add(name);
		add(keyCode);
		// split 2 places entity and the next component, version, in one cell; growx lets entity
		// take the spare width.
		add(entity, "split 2, growx");
		add(version);
		add(sortOn);
		add(visible);
		add(description);
		add(warning);
	}
}
