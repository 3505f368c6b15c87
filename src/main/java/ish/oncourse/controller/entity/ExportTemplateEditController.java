package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ExportTemplateEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;

import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p> Controller for the ExportTemplate Object with UI which enables the user
 * to edit existing and create new Object.</p>
 */
public class ExportTemplateEditController extends EditController<ExportTemplate> {
    private static final Logger logger = LogManager.getLogger();
	private static final String DEFAULT_TEMPLATE_PREFIX = "ish.";
	
	public static final String WARN_MESSAGE = "warning";
	public static final String EXPORT_XML_HUMAN_READABLE = "xml_contents";
	public static final String IS_DEFAULT_TEMPLATE = "is_default_template";

	/**
	 * Constructor for the EditController.
	 * 
	 * @param parent
	 *            instance of the parent controller
	 * @param context
	 *            CayenneContext for the new objects
	 * @param editRecord
	 *            instance of the object to edit, add or delete
	 * @param isModal
	 *            indicates if edit window should be modal
	 * @throws NullPointerException
	 *             if record, parent or context are null
	 * @throws IllegalStateException
	 *             if record not new and dont belong to context
	 */
	public ExportTemplateEditController(ViewController parent,
			CayenneContext context, ExportTemplate editRecord, Boolean isModal) throws IllegalStateException, NullPointerException {

		super(parent, context, editRecord, isModal);
	}

	/**
	 * Inits the view, the access rights of the fields and the default values.
	 */
	public void init() {
		keyCode = KeyCode.EXPORT_TEMPLATE;

		// Instantiate the controller view
		this.setViewPanel(new ExportTemplateEditView(this), "CONTROL_PANEL_EDIT");

		setSupportLinkPath("advancedSetup.html#advancedSetup-Export");

		super.init();

		fireEvent(new CustomValueChangeEvent(this, "name"));
		
		// Saved templates whose key code starts with "ish." are locked. Name, key code, entity and
		// version get access level 1, and the flag and warning are set. New records are never
		// locked here, even with that prefix; validation rejects such codes instead.
		if (!getRecord().isNewRecord() && getRecord().getKeyCode().startsWith(DEFAULT_TEMPLATE_PREFIX)) {
			fireEvent(new AccessRightsChangeEvent(this, "name", 1));
			fireEvent(new AccessRightsChangeEvent(this, "keyCode", 1));
			fireEvent(new AccessRightsChangeEvent(this, "entity", 1));
			fireEvent(new AccessRightsChangeEvent(this, "versionNumber", 1));
			setValueForKey(IS_DEFAULT_TEMPLATE, Boolean.TRUE);
			setValueForKey(WARN_MESSAGE, "This is a internal Export Template which cannot be edited. It can only be made inactive.");
			
		}
			
		
		if (getRecord().isNewRecord()) {
			// New templates start at version 1. The event makes the view show the value.
			setValueForKey(ExportTemplate.VERSION_NUMBER.getName(), 1);
			fireEvent(new CustomValueChangeEvent(this, ExportTemplate.VERSION_NUMBER.getName()));
		}
	}

	/**
	 * Returns basic text description of the objects currently edited.
	 * 
	 * @return String description of the current object listed in title bar
	 */
	public String getRecordDescription() {
		return getRecord().getName();
	}

	/**
	 * Returns the type of contained object.
	 * 
	 * @return String name of the current object class
	 */
	public String getEntityName() {
		return "Export Template";
	}

	
	@Override
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress,
			boolean _disposeProgressOnSuccess) {
		boolean result = super.commitChanges(closeFrame, progress, _disposeProgressOnSuccess);		
		// The query cache is cleared whether or not the commit succeeded, so the next query for
		// export templates reloads them.
		ContextManager.getSharedContext().invalidateQueryCacheWithIdentifier(
				PersistentObject.defaultCacheKeyForEntity(ExportTemplate.class));

		// notify the list controllers that offer exports so they refresh their print controllers
		List<ListController<? extends PersistentObject>> controllers = new Vector<ListController<? extends PersistentObject>>();
		controllers.addAll(controllerManager().getListControllersOfType(ContactListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(ClassListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(CourseListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(EnrolmentListController.class));
		controllers.addAll(controllerManager().getListControllersOfType(SiteListController.class));
		for (ListController<? extends PersistentObject> lc : controllers) {
			lc.refreshPrintController();
		}
		
		return result;
	}
	
	
	public void recordChanged() {
		
		// This is the same lock rule as in init, applied again each time the record changes.
		if (!getRecord().isNewRecord() && getRecord().getKeyCode().startsWith(DEFAULT_TEMPLATE_PREFIX)) {
			fireEvent(new AccessRightsChangeEvent(this, "name", 1));
			fireEvent(new AccessRightsChangeEvent(this, "keyCode", 1));
			fireEvent(new AccessRightsChangeEvent(this, "entity", 1));
			fireEvent(new AccessRightsChangeEvent(this, "versionNumber", 1));
			setValueForKey(IS_DEFAULT_TEMPLATE, Boolean.TRUE);
			setValueForKey(WARN_MESSAGE, "This is a internal Export Template which cannot be edited. It can only be made inactive.");
		} else {
			// Each field is reset to level 4 and the flag and warning are cleared. This stops a
			// lock from a previously shown built-in template carrying over to this record.
			fireEvent(new AccessRightsChangeEvent(this, "name", 4));
			fireEvent(new AccessRightsChangeEvent(this, "keyCode", 4));
			fireEvent(new AccessRightsChangeEvent(this, "entity", 4));
			fireEvent(new AccessRightsChangeEvent(this, "versionNumber", 4));
			setValueForKey(IS_DEFAULT_TEMPLATE, Boolean.FALSE);
			setValueForKey(WARN_MESSAGE, "");
		}
		
		fireEvent(new CustomValueChangeEvent(this, ExportTemplate.KEY_CODE.getName()));
		fireEvent(new CustomValueChangeEvent(this, IS_DEFAULT_TEMPLATE));
		fireEvent(new CustomValueChangeEvent(this, WARN_MESSAGE));
		
		// Validation runs after the flag is updated, because performLocalValidation reads
		// IS_DEFAULT_TEMPLATE.
		processValidation();
	}
	
	public Object getValueForKey(String key) {
		
		if (EXPORT_XML_HUMAN_READABLE.equals(key)) {
			// "xml_contents" reads the template text straight from the record.
			return getRecord().getExportTemplate();
		} 
		
		return super.getValueForKey(key);
	}

	public void setValueForKey(String key, Object value) {
		// "xml_contents" is stored as the template text on the record, and is still passed on to
		// the superclass.
		if (EXPORT_XML_HUMAN_READABLE.equals(key)) {
			getRecord().setExportTemplate((String)value);
		} 
		super.setValueForKey(key, value);
	}
	
	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr =  super.performLocalValidation();
		
		Boolean isDefaultTemplate = (Boolean)getValueForKey(IS_DEFAULT_TEMPLATE);
		// Only built-in templates (flag true) may keep the "ish." prefix. For example, a user
		// template coded "ish.csv" fails, while "ishcsv" passes. A null key code is not checked
		// here.
		if (!isDefaultTemplate && getRecord().getKeyCode() != null && getRecord().getKeyCode().startsWith(DEFAULT_TEMPLATE_PREFIX))
			vr.addFailure(ValidationFailure.validationFailure(this, ExportTemplate.KEY_CODE.getName(), 
					String.format("User template code must not start with '%s'", DEFAULT_TEMPLATE_PREFIX)));		
		return vr;
	}

}
