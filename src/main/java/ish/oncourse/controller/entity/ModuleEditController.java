/*
 * Edit controller for a Module record that installs ModuleEditView under the NTIS data access key
 * and describes the record by its title.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Module;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ModuleEditView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModuleEditController extends EditController<Module> {
    private static final Logger logger = LogManager.getLogger();

    public ModuleEditController(ViewController parent, CayenneContext context, Module record, Boolean isModal)
            throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
        // Logs at debug level each time an editor is constructed.
        logger.debug("init");
    }

    @Override
    public void init() {
        // Access is governed by KeyCode.NTIS_DATA, the same key ModuleListController passes to
        // initActions.
        keyCode = KeyCode.NTIS_DATA;
        setViewPanel(new ModuleEditView(this), "CONTROL_PANEL_EDIT");
        super.init();
    }

    /**
     * Typed alias for getRecord(), used by getRecordDescription.
     */
    public Module getModule() {
        return getRecord();
    }

    @Override
    public String getEntityName() {
        return "Module / Unit Of Competency";
    }

    @Override
    public String getRecordDescription() {
        return getModule().getTitle();
    }
}
