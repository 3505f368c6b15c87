/*
 * Edits a CorporatePass, managing the classes it applies to through CorporatePassCourseClass link
 * objects. Adding goes through an AddClassController whose delegate creates a link only for a
 * class not yet linked. Removing detaches and deletes the link. Both end in classesChanged, which
 * refreshes the link list and revalidates.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.CorporatePassCourseClass;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.CorporatePassEditView;

import java.beans.PropertyChangeEvent;

/**
 * Editor of a corporate pass: the company (contact) it bills, its password and expiry, the email
 * its invoices go to, and the classes it can be used for (all classes when none are listed).
 */
public class CorporatePassEditController extends EditController<CorporatePass> {

	public static final String ADD_CLASS_ACTION = "add_class";
	public static final String REMOVE_CLASS_ACTION = "remove_class";

	public CorporatePassEditController(ViewController parent, CayenneContext context, CorporatePass record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		keyCode = KeyCode.CORPORATE_PASS;
		setViewPanel(new CorporatePassEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (ADD_CLASS_ACTION.equals(evt.getPropertyName())) {
			// The chooser works in this editor's context, so a chosen class can be linked
			// directly.
			new AddClassController(this, getContext(), new AddClassController.AddClassDelegate() {
				public void addClass(CourseClass courseClass) {
					// Guards against duplicates: picking a class twice leaves a single link.
					if (!isAdded(courseClass)) {
						// The link is created in this editor's context, so it is saved or
						// discarded together with the pass.
						CorporatePassCourseClass link = getContext().newObject(CorporatePassCourseClass.class);
						link.setCourseClass(courseClass);
						link.setCorporatePass(getRecord());
						classesChanged();
					}
				}

				public boolean isAdded(CourseClass courseClass) {
					for (CorporatePassCourseClass link : getRecord().getCorporatePassCourseClasses()) {
						// ObjectIds are compared rather than object identity, so any instance of
						// the same stored class counts as linked; links without a class are
						// skipped.
						if (link.getCourseClass() != null && link.getCourseClass().getObjectId().equals(courseClass.getObjectId())) {
							return true;
						}
					}
					return false;
				}
			});
		} else if (REMOVE_CLASS_ACTION.equals(evt.getPropertyName())) {
			if (evt.getNewValue() instanceof CorporatePassCourseClass) {
				CorporatePassCourseClass link = (CorporatePassCourseClass) evt.getNewValue();
				// The link is taken out of the relationship and then deleted from the context, so
				// neither the list nor the next save keeps it.
				getRecord().removeFromCorporatePassCourseClasses(link);
				getContext().deleteObjects(link);
				classesChanged();
			}
		} else {
			super.propertyChange(evt);
		}
	}

	private void classesChanged() {
		fireEvent(new CustomValueChangeEvent(this, CorporatePass.CORPORATE_PASS_COURSE_CLASSES.getName()));
		processValidation();
	}

	@Override
	public String getEntityName() {
		return "Corporate Pass";
	}

	@Override
	public String getRecordDescription() {
		// Empty when getContact_2 is null, otherwise that contact's name.
		return getRecord().getContact_2() == null ? "" : getRecord().getContact_2().getName();
	}
}
