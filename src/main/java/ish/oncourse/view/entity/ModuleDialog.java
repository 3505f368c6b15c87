/*
 * A sheet panel for picking one Module to attach to the course that the CourseEditController is
 * editing. Two lookup fields, one searching by national code and one by title, both bind to the
 * same "module" key. This panel is their listener, so each pick lands in valueChanged. That method
 * stores the pick, tells the other field to refresh, and recomputes the validation messages and
 * the OK button state. prepare() must be called after construction to hook up the fields. OK adds
 * the module to the course, while Cancel only closes the sheet, and both ask the controller to
 * revalidate.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.event.CustomComponentListener;
import ish.event.CustomEventDispatcher;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.entity.CourseEditController;
import ish.validation.ValidationFailure;
import ish.view.components.CustomComponentInterface;
import ish.view.components.Label;
import ish.view.components.clairvoyance.ClairvoyanceField;
import ish.view.components.clairvoyance.ClairvoyanceListModel;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.tree.TreeModel;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.Persistent;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * As the CustomComponentListener of both lookup fields, this class answers their callbacks. Only
 * the callbacks tied to the "module" key, the context, the list model or renderer and the
 * permission checks carry behaviour; the rest are empty or return null.
 */
public class ModuleDialog extends JPanel implements CustomComponentListener {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LogManager.getLogger();

    /**
     * Shared key that both fields use as their property key, that getValueForKey answers, and that
     * names the change event sent between the fields.
     */
    private static final String MODULE = "module";
    /**
     * These three failures are shared static instances. They are swapped onto the fields to show
     * why OK is disabled: empty code, empty title, or a module already on the course.
     */
    private final static ValidationFailure CODE_VALIDATION
            = new ValidationFailure(ModuleDialog.class, MODULE, "Please enter the code");
    private final static ValidationFailure NAME_VALIDATION
            = new ValidationFailure(ModuleDialog.class, MODULE, "Please enter the name");
    private final static ValidationFailure MODULE_VALIDATION
            = new ValidationFailure(ModuleDialog.class, MODULE, "The module cannot be added twice");
    private CourseEditController controller;
    /**
     * The current pick. It stays null until a field reports a value and goes back to null when a
     * field is cleared. getValueForKey and the OK action both read it.
     */
    private Module module;
    private JButton cancelButton;
    private ClairvoyanceField<Module> moduleTitile;
    private JPanel jPanel1;
    private ClairvoyanceField<Module> moduleCode;
    private JButton okayButton;

    /**
     * The constructor only builds the widgets. Listeners and the first validation state come from
     * prepare(), so the panel does not react to input until prepare() is called.
     */
    public ModuleDialog(CourseEditController controller) {
        this.controller = controller;
        this.module = null;
        logger.debug("init");
        initComponents();
    }

    @Override
    public CayenneContext getContext() {
        // Returns the context of the course record, so that the duplicate check in valueChanged
        // compares objects from the same context.
        return ((Course) controller.getRecord()).getContext();
    }

    public void prepare() {

        moduleCode.setCustomComponentListener(this);
        moduleTitile.setCustomComponentListener(this);

        moduleCode.setValidation(CODE_VALIDATION);
        moduleTitile.setValidation(NAME_VALIDATION);

        // OK starts disabled because nothing is picked yet. Only valueChanged enables it.
        okayButton.setEnabled(false);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            // Focus goes to the national code field each time the sheet is shown.
            moduleCode.requestFocusNow();
        }
    }

    @Override
    public void valueChanged(CustomComponentInterface source, Object value) {
        
        logger.debug("module :{}", module);
        logger.debug("value :{}", value);
        // The value is cast straight to Module. It is null when the reporting field was cleared.
        module = (Module) value;

        // Whichever field reported, the other one gets a change event for the "module" key, so it
        // can re-read the shared pick and both fields show the same module.
        if (moduleCode.equals(source)) {
            moduleTitile.dispatchEvent(new CustomValueChangeEvent(source, MODULE));
        } else {
            moduleCode.dispatchEvent(new CustomValueChangeEvent(source, MODULE));
        }

        // Three outcomes. No pick restores the "enter code/name" messages. A module already on the
        // course marks both fields as a duplicate. Anything else clears the messages, and only
        // then is OK enabled.
        if (module == null) {
            moduleCode.setValidation(CODE_VALIDATION);
            moduleTitile.setValidation(NAME_VALIDATION);

            okayButton.setEnabled(false);
        } else if (((Course) controller.getRecord()).getModules().contains(
                getContext().localObject((Persistent) value))) {
            moduleCode.setValidation(MODULE_VALIDATION);
            moduleTitile.setValidation(MODULE_VALIDATION);

            okayButton.setEnabled(false);
        } else {
            // Setting the validation to null removes the error from both fields.
            moduleCode.setValidation(null);
            moduleTitile.setValidation(null);

            okayButton.setEnabled(true);
        }
    }

    @Override
    public Object getValueForKey(String key) {
        // The "module" key is the only one answered; every other key gets null.
        if (MODULE.equals(key)) {
            return module;
        }
        return null;
    }

    @Override
    public Map<String, ?> getChoicesForKey(String key) {
        return null;
    }

    @Override
    public CustomEventDispatcher getCustomEventDispatcher() {
        return null;
    }

    private void initComponents() {

        // Both lookups search Module records. They differ in the property shown: nationalCode for
        // the first field, title for the second.
        moduleCode = new ClairvoyanceField<>(Module.class);
        moduleTitile = new ClairvoyanceField<>(Module.class);
        okayButton = new JButton();
        cancelButton = new JButton();

        // This label is created every time but is only added to the layout when the offered-only
        // preference is on.
        Label warn = new Label();
        warn.setText("Due to selected preference this field does not allow you to enter non-offered modules.");
        warn.setForeground(Color.BLUE.darker());

        moduleCode.setLabelText("National code");
        moduleCode.setDisplayFieldPropertyKey("nationalCode");
        moduleCode.setOpaque(true);
        moduleCode.setPropertyKey(MODULE);

        // When the preference is on, each lookup is limited to modules whose isOffered is true.
        // The same check is repeated for the title field and for the warning label.
        if (PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications()) {
            moduleCode.setExpression(ExpressionFactory.matchExp("isOffered", true));
        }

        // The title list appears only after three characters are typed. The code field keeps its
        // default.
        moduleTitile.setCharsBeforeListShown(3);
        moduleTitile.setLabelText("Title");
        moduleTitile.setDisplayFieldPropertyKey("title");
        moduleTitile.setOpaque(true);
        moduleTitile.setPropertyKey(MODULE);

        if (PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications()) {
            moduleTitile.setExpression(ExpressionFactory.matchExp("isOffered", true));
        }

        okayButton.setText("OK");
        okayButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                okayButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Two columns split 40/60. The rows are: the fields, then the optional warning, then a
        // pushing gap of at least 20 before the buttons.
        setLayout(new MigLayout("wrap 2", "[grow, fill, 40%][grow, fill, 60%]", "[][]20:push[]"));

        add(moduleCode);
        add(moduleTitile);
        if (PreferenceController.getController().getUseOnlyOfferedModulesAndQualifications()) {
            add(warn, "span 2");
        }
        // The first cell is skipped, so both buttons share the second column's cell through split
        // 3, with Cancel placed before OK.
        add(cancelButton, "skip 1, split 3");
        add(okayButton);
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // The sheet is removed before revalidation, so the controller checks the record as it
        // stands without the dialog.
        controller.getFrame().removeSheet();
        controller.processValidation();
    }

    private void okayButtonActionPerformed(ActionEvent evt) {
        ((Course) controller.getRecord()).addToModules(module);
        controller.getFrame().removeSheet();
        controller.processValidation();
        // A "modules" change event goes through the controller so that views listening on the
        // course can refresh their module list.
        controller.fireEvent(new CustomValueChangeEvent(this, "modules"));
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    }

    @Override
    public DefaultFormatter getFormatterForKey(String key) {
        return new DefaultFormatter();
    }

    @Override
    public Expression getExpressionForKey(String key) {
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void handlePopupRequest(MouseEvent evt, List<? extends PersistentObjectI> selectedRows) {
    }

    @Override
    public Class<? extends ClairvoyanceListModel> getClairvoyanceListModelForKey(String key, Class<? extends PersistentObjectI> entityClass) {
        // Lookup list models and renderers come from the defaults that PersistentObject gives for
        // the entity class and key.
        return PersistentObject.getDefaultClairvoyanceListModelForKey(entityClass, key);
    }

    @Override
    public Class<? extends ClairvoyanceListRenderer> getClairvoyanceListRendererForKey(String key, Class<? extends PersistentObjectI> entityClass) {
        return PersistentObject.getDefaultClairvoyanceListRendererForKey(entityClass, key);
    }

    @Override
    public TableCellEditor getEditorForKey(Class<? extends PersistentObjectI> entityClass, String key) {
        return null;
    }

    @Override
    public TableCellRenderer getRendererForKey(Class<? extends PersistentObjectI> entityClass, String key) {
        return null;
    }

    @Override
    public void valueChanged(PersistentObjectI object, String property, Object value) {
    }

    @Override
    public boolean can(int mask) {
        return true;
    }

    @Override
    public boolean can(KeyCode keyCode, int mask) {
        return true;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public TreeModel getTreeModelForKey(String key) {
        return null;
    }
}
