/*
 * Lays out the edit form for an export template in one column: name, key code, entity with version
 * beside it, a script area that takes the extra height, and a red warning label. Every component
 * is created, keyed to its property and added in the constructor, and none is kept in a field.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.controller.entity.ExportTemplateEditController;
import ish.view.StyleManager;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportTemplateEditView extends ViewPanel {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LogManager.getLogger();

    public ExportTemplateEditView(ExportTemplateEditController controller) {
        super(controller);
        setMinimumSize(new Dimension(500, 500));

        TextFieldWithLabel name = new TextFieldWithLabel();
        TextFieldWithLabel version = new TextFieldWithLabel();
        TextFieldWithLabel keycode = new TextFieldWithLabel();
        TextFieldWithLabel entity = new TextFieldWithLabel();

        TextAreaWithLabel report = new TextAreaWithLabel();
        LabelComponent warnMessage = new LabelComponent();
        warnMessage.setPropertyKey("warning");
        warnMessage.setFont(StyleManager.EntryFieldFont);
        // The warning text uses the entry-field font in a darkened red.
        warnMessage.setForeground(Color.RED.darker());



        entity.setLabelText("Entity");
        entity.setPropertyKey("entity");

        report.setLabelText("Script");
        report.setPropertyKey(ExportTemplate.SCRIPT.getName());


        name.setLabelText("Name");
        name.setPropertyKey("name");
        version.setLabelText("Version");
        version.setPropertyKey("versionNumber");
        keycode.setLabelText("Key code");
        keycode.setPropertyKey("keyCode");
        // The border gives 10 px above, 20 px on each side and nothing below.
        setBorder(new EmptyBorder(10, 20, 0, 20));

        // Five rows: entity and version share row 3 through split 2, and only row 4, the script,
        // grows.
        this.setLayout(new MigLayout("wrap 1", "[grow, fill]", "[][][][grow, fill][]"));


        this.add(name);
        this.add(keycode);
        this.add(entity, "split 2, growx");
        this.add(version);
        this.add(report);
        this.add(warnMessage);
    }

}
