/*
 * Builds the Swing edit form for a Script record, with each input tied to a Script attribute by
 * its property key and the controller passed on to the ViewPanel base. The constructor calls
 * initComponents once. That method sets keys and labels and stacks the common fields in a
 * two-column MigLayout. It also fills two sub-panels: one for the schedule, entity and event
 * inputs, one for the history and update buttons. All three layouts use hidemode 3, so any part
 * made invisible leaves no gap.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Script;
import ish.oncourse.controller.entity.ScriptEditController;
import ish.util.BrowserLaunch;
import ish.view.StyleManager;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.Label;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ScriptEditView extends ViewPanel {

    private TextFieldWithLabel nameField = new TextFieldWithLabel();

    private CheckBox enabledCheckBox = new CheckBox();

    private ComboBox scriptType = new ComboBox();

    /**
     * Holds the cron, entity class, entity event and system event inputs on a full-width row
     * between the trigger type and the description.
     */
    private JPanel changingPanel = new JPanel();

    private TextAreaWithLabel descriptionField = new TextAreaWithLabel();
    private TextAreaWithLabel scriptField = new TextAreaWithLabel();
    /**
     * Holds the change-history and update buttons, shown right-aligned on the last row of the
     * form.
     */
    private JPanel forDefaultScriptsPanel = new JPanel();

    /**
     * Not set by a field initializer: initComponents creates it as a subclass whose label is the
     * help link, so the link has to exist first.
     */
    private TextFieldWithLabel cronField;
    private Label cronHelpLink = new Label();
    private ComboBox actionType = new ComboBox();
    private TextFieldWithLabel entityName = new TextFieldWithLabel();
    private ComboBox onCourseEventType = new ComboBox();

    private Button viewHistoryButton = new Button();
    private Button updateButton = new Button();

	/**
	 * initComponents runs after super(controller) returns, so every field initializer above has
	 * already run and the components it configures are non-null.
	 */
	public ScriptEditView(ScriptEditController controller) {
        super(controller);

        this.initComponents();
    }

    private void initComponents() {
        this.nameField.setPropertyKey(Script.NAME.getName());
        this.nameField.setLabelText("Name");
        this.enabledCheckBox.setPropertyKey(Script.ENABLED.getName());
        this.enabledCheckBox.setLabelText("Enabled");
        this.scriptType.setPropertyKey(Script.TRIGGER_TYPE.getName());
        this.scriptType.setLabelText("Trigger type");

        this.descriptionField.setPropertyKey(Script.DESCRIPTION.getName());
        this.descriptionField.setLabelText("Description");
        this.scriptField.setPropertyKey(Script.SCRIPT.getName());
        this.scriptField.setLabelText("Script");

        // Rows are the name with the enabled box, trigger type, the changing panel, description at
        // size 110, and the script growing from a 300 minimum. The button panel follows with zero
        // gap above and below. The first column grows from 400 while the second only fits the
        // check box.
        this.setLayout(new MigLayout("wrap 2, hidemode 3", "[grow, fill, 400::][]", "[][][][fill,110][fill,grow,300::]0[]0"));
        this.add(this.nameField);
        this.add(this.enabledCheckBox, "al right, gapbottom 15");
        this.add(this.scriptType, "span 2");
        this.add(this.changingPanel, "span 2");
        this.add(this.descriptionField, "span 2");
        this.add(this.scriptField, "span 2");
        this.add(this.forDefaultScriptsPanel, "span 2");

        this.cronHelpLink.setText("(<U>Help</U>)");
		this.cronHelpLink.setWrap(true);
		this.cronHelpLink.setForeground(Color.BLUE);
		// Makes the label behave like a link: a click opens a cron help page in the browser, and
		// the cursor is a hand only while the pointer is over it.
		this.cronHelpLink
				.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent evt) {
						BrowserLaunch.openURL("http://www.cronmaker.com/");
					}

					@Override
					public void mouseEntered(MouseEvent evt) {
                        ScriptEditView.this.cronHelpLink.setCursor(Cursor
								.getPredefinedCursor(Cursor.HAND_CURSOR));
					}

					@Override
					public void mouseExited(MouseEvent evt) {
						ScriptEditView.this.cronHelpLink.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				});

		// the help link stands in for the field's own label
		this.cronField = new TextFieldWithLabel() {

			// Returns the help link as the field's label instead of building a new one.
			@Override
			protected Label initLabel() {
                return ScriptEditView.this.cronHelpLink;
			}

		};
		this.cronField.setPropertyKey(Script.CRON_SCHEDULE.getName());

		// Puts the plain schedule caption and the help link side by side, with no gaps between or
		// around them.
		JPanel labelPanel = new JPanel(new MigLayout("wrap 2", "0[]0[]0",
				"0[]0"));
		JLabel label = new JLabel("Cron chedule ");
		label.setFont(StyleManager.LabelFont);
		labelPanel.add(label);
        // Swing allows a component only one parent, so this add moves the link out of any
        // container the field had put it in.
        labelPanel.add(this.cronHelpLink);

		this.cronField.add(labelPanel);

        this.actionType.setPropertyKey(Script.ENTITY_EVENT_TYPE.getName());
        this.actionType.setLabelText("Event type");
        this.entityName.setPropertyKey(Script.ENTITY_CLASS.getName());
        this.entityName.setLabelText("Entity class");
        this.onCourseEventType.setPropertyKey(Script.SYSTEM_EVENT_TYPE.getName());
        this.onCourseEventType.setLabelText("onCourse Event Type");

        // Two columns, the first 120 wide, with no outer insets; hidemode 3 lets any of these
        // inputs be hidden without leaving a blank cell.
        this.changingPanel.setLayout(new MigLayout("wrap 2, fill, hidemode 3", "0[120][]0", "0[]0"));
        this.changingPanel.add(this.cronField, "growx");
        this.changingPanel.add(this.entityName, "growx");
        this.changingPanel.add(this.actionType);
        this.changingPanel.add(this.onCourseEventType, "span 2");

        this.viewHistoryButton.setLabelText("View change history");
        // These keys are plain strings, not Script attribute names like the other inputs use.
        this.viewHistoryButton.setPropertyKey("view_change_history_property");
        this.updateButton.setLabelText("Update to latest version");
        this.updateButton.setPropertyKey("update_to_latest_version_property");

        // The empty growing first column plus gapleft push moves both buttons to the right edge of
        // one row.
        this.forDefaultScriptsPanel.setLayout(new MigLayout("wrap 2, hidemode 3", "0[grow][]0", "0[]0"));
        this.forDefaultScriptsPanel.add(this.viewHistoryButton,"gapleft push");
        this.forDefaultScriptsPanel.add(this.updateButton,"gapleft push");
	}
}
