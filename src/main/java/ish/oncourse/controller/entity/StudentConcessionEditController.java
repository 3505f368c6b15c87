/*
 * Edits a student's concession. For a new record, init copies the student from the parent
 * controller's Contact record before super.init runs. performLocalValidation adds failures for a
 * missing concession type and, when the chosen type requires a number, for a missing number.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.StudentConcessionEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StudentConcessionEditController extends EditController<StudentConcession> {

    private static final Logger logger = LogManager.getLogger();

    public StudentConcessionEditController(ViewController parent, CayenneContext context, StudentConcession record,
            Boolean isModal) throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
    }

    @Override
    protected void init() {
        keyCode = KeyCode.CONTACT;
        
        setViewPanel(new StudentConcessionEditView(this), "CONTROL_PANEL_EDIT");

        // Assumes that the parent controller edits a Contact; only new records take that contact's
        // student, and this must happen before the base init.
        if (isNewRecord()) {
            @SuppressWarnings("unchecked")
            EditController<Contact> contr = (EditController<Contact>) getParentController();

            this.getRecord().setStudent(contr.getRecord().getStudent());
        }

        super.init();
    }

    /**
     * return concession entity name for UI
     * @return String value for stylized entity name
     * */    
    @Override
    public String getEntityName() {
        return "Concession";
    }

    /**
     * Returns an instance description that can be presented in the UI.
     * 
     * @return Concession name or Concession if none is entered
     */
    @Override
    public String getRecordDescription() {
        return (getRecord().getConcessionType() != null ? getRecord().getConcessionType().getName() : "Concession" );
    }   
    
    /**
     * Add restricted conditions to local validation
     *  
     * @return the ValidationResult
     */
    @Override
    public ValidationResult performLocalValidation() {
        // Failures are added to the base result instead of replacing it, so several can be
        // reported at once; for example, a type with hasConcessionNumber true and number "" adds
        // one failure on concessionNumber.
        ValidationResult vr = super.performLocalValidation();
        if (getRecord().getConcessionType() == null) {
            vr.addFailure(ValidationFailure.validationFailure(this, "concessionType", "Please select a concession type"));
        }
        
        // The number check runs only after a type is chosen; both null and an empty string count
        // as missing.
        if (getRecord().getConcessionType() != null && Boolean.TRUE.equals(getRecord().getConcessionType().getHasConcessionNumber())
                && (getRecord().getConcessionNumber() == null || getRecord().getConcessionNumber().length() == 0)) {
            vr.addFailure(ValidationFailure.validationFailure(this, "concessionNumber", "Please enter the concession number"));
        }
        return vr;
    }
}
