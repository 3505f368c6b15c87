/*
 * Extends the generated entity for a module or unit of competency, keeping it from being changed
 * or deleted and adding list properties. Seven field setters have empty bodies, so calls to them
 * store nothing, and validateForDelete always adds a failure. getValueForKey and setValueForKey
 * answer extra keys: two labels derived from isModule, and a selection flag worked out against
 * sessions a caller must pass to setLinkedSessions first. Writing that flag creates or deletes
 * SessionModule links in this object's context. Static methods supply choices and renderers for
 * the list view.
 */
package ish.oncourse.cayenne;

import ish.messaging.IModule;
import ish.oncourse.cayenne.glue._Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Module extends _Module implements IModule {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	public static final String IS_MODULE_STRING_PROPERTY = "IS_MODULE_STRING_PROPERTY";
	public static final String IS_MODULE_SHORT_STRING_PROPERTY = "IS_MODULE_SHORT_STRING_PROPERTY";
	public static final String IS_SELECTED = "module_is_selected";

	// Merge properties and extra properties
	public static final Set<String> allPropertyKeys;
	static
	{
		// Order is kept: generated keys first, then the three extra keys.
		Set<String> propkeys = new LinkedHashSet<String>(_Module._PropertyKeys);
		propkeys.add(IS_MODULE_STRING_PROPERTY);
		propkeys.add(IS_MODULE_SHORT_STRING_PROPERTY);
		propkeys.add(IS_SELECTED);	

		allPropertyKeys = Collections.unmodifiableSet(propkeys);
	}
	
	/**
	 * Stays null until setLinkedSessions is called; while null or empty, IS_SELECTED reads false
	 * and writes to it go to the superclass.
	 */
	private List<Session> linkedSessions = null;

	public Integer getCoursesCount() {
		// A null courses list counts as 0.
		return this.getCourses() == null ? Integer.valueOf(0) : Integer.valueOf(this.getCourses().size());
	}

	@Override
	public Object getValueForKey(String key) {
		if (IS_MODULE_STRING_PROPERTY.equals(key) || IS_MODULE_SHORT_STRING_PROPERTY.equals(key)) {
			// Example: isModule true gives "M" for the short key and "This is a Module" for the
			// long one; false gives "UoC" or "This is a Unit Of Competency"; null gives "" for
			// both keys.
			if (getIsModule() != null) {
				if (getIsModule().booleanValue()) {
					if (IS_MODULE_SHORT_STRING_PROPERTY.equals(key)) {
						return "M";
					}
					return "This is a Module";
				}
				if (IS_MODULE_SHORT_STRING_PROPERTY.equals(key)) {
					return "UoC";
				}
				return "This is a Unit Of Competency";
			}
			return "";
		} else if (IS_SELECTED.equals(key)) {
			if(linkedSessions != null && !linkedSessions.isEmpty()) {
				// The module counts as selected only when every linked session already has it; one
				// session without it makes the value false.
				for (Session session : linkedSessions) {
					if(!session.hasModule(this)) {
						return false;
					}
				}
				return true;
			} else 
				return false;
		}
		else {
			return super.getValueForKey(key);
		}
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// When no sessions were supplied, IS_SELECTED is passed to the superclass like any other
		// key.
		if (IS_SELECTED.equals(key) && linkedSessions != null && !linkedSessions.isEmpty()) {
			// Setting true creates one new SessionModule in this object's context for each linked
			// session that does not already have this module.
			if (Boolean.TRUE.equals(value)) {
				for (Session s : linkedSessions) {						
					// Skipping sessions that already have the module keeps one link per session
					// even when true is written twice.
					if (s.hasModule(this)) {
						continue;
					}
					SessionModule sessionModule = getContext().newObject(SessionModule.class);
					sessionModule.setSession(s);
					sessionModule.setModule(this);
				}
			} else {
				// Any value other than Boolean.TRUE, null included, deselects. Matching links are
				// collected across all sessions first and deleted in one call after the loops,
				// rather than while the sessions' collections are being iterated.
				List<SessionModule> modulesToDelete = new ArrayList<>();
				for (Session session : linkedSessions) {
					for (SessionModule sessionModule : session.getSessionModules()) {
						if(sessionModule.getModule().equals(this)) {
							modulesToDelete.add(sessionModule);
						}
					}
				}
				
				getContext().deleteObjects(modulesToDelete);
			}
		} else {
			super.setValueForKey(key, value);
		}
	}

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
	}

	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}

	/**
	 * Custom validation.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		
		if ((result instanceof ish.validation.ValidationResult) && ((ish.validation.ValidationResult)result).isValidated(this, Module.class)) {
			return;
		}
		super.validateForSave(result);
	}

	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);
		// Added after the superclass checks whatever their outcome, so delete validation never
		// passes for a module.
		result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "title", "Modules may not be deleted."));
		logger.error("Attempt to delete un-deletable record.", new Exception());
	}

	/**
	 * The value is dropped without calling the superclass, so the stored createdOn is left as it
	 * was.
	 */
	@Override
	public void setCreatedOn(Date createdOn) {
		// Modules cannot be modified

	}

	public void setDescription(String description) {
		// Modules cannot be modified

	}

	@Override
	public void setIsModule(Boolean isModule) {
		// Modules cannot be modified

	}

	@Override
	public void setModifiedOn(Date modifiedOn) {
		// Modules cannot be modified

	}

	public void setName(String name) {
		// Modules cannot be modified

	}

	@Override
	public void setNationalCode(String nationalCode) {
		// Modules cannot be modified

	}

	@Override
	public void setDefaultQualification(Qualification defaultQualification) {
		// Modules cannot be modified

	}

	/**
	 * Static accessor for choices map.
	 */	
	public static Map<String, ?> getChoicesForKey(String key) {
		// Only isOffered and isModule map to the yes/no choices.
		if ("isOffered".equals(key) || "isModule".equals(key)) {
			return YesNoOptions;
		} else {
			return null;
		}

	}


	/**
	 * Returns a TableCellRenderer that we use to render a column in the module list.
	 * 
	 * @param key property of the Module
	 * @return TableCellRenderer implementation
	 */
	public static TableCellRenderer getDefaultRendererForKey(String key) {
		
		if (Module.IS_MODULE_SHORT_STRING_PROPERTY.equals(key)) {
			// Written fully qualified because javax.swing.table.TableCellRenderer is imported
			// under the same simple name.
			return new ish.oncourse.view.cell.TableCellRenderer();
		}
		return null;
	}

	public void setLinkedSessions(List<Session> sessions) {
		// Copies the list, so later changes to the caller's list don't affect selection; a null
		// argument makes the ArrayList constructor throw NullPointerException.
		this.linkedSessions = new ArrayList<Session>(sessions);
	}
}
