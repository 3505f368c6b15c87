/*
 * Base controller for one cell of the attendance grid. It reacts to clicks on label components by
 * cycling the cell's attendance type, opening a note editor, or opening a sheet, and only when the
 * attendance licence preference allows. Subclasses supply how the type is read and written and
 * which note controller opens. updateView fires refresh events for this cell's icon and for the
 * parent line's percentage values. Cancelling cascades to child edit controllers before the cell
 * itself is cancelled.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.validation.ValidationResult;
import ish.view.components.LabelComponent;

import java.beans.PropertyChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AttendanceCellController<T extends PersistentObjectI> extends EditController<T> {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * These keys are compared with the clicked LabelComponent's click action key to choose the
	 * behaviour.
	 */
	public static final String CHANGE_ACTION = "change_action";
	public static final String OPEN_SHEET_ACTION = "open_sheet_action";

	protected AttendanceCellController(ViewController parent, CayenneContext context, T record)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, false);
	}

	public String getRecordDescription() {
		return null;
	}

	public String getEntityName() {
		return getRecord().getClass().getSimpleName();
	}

	/**
	 * performs record validation; a cell has nothing to validate
	 * 
	 * @return validation messages
	 */
	public ValidationResult performLocalValidation() {
		// Always an empty result, so a cell never blocks saving with validation messages.
		return new ValidationResult();
	}

	/**
	 * The cell reports itself as its root controller.
	 */
	public ViewController getRootController() {
		return this;
	}

	public boolean cancelEditRecord(boolean showDialog) {
		// Children are cancelled without dialogs first; only the cell's own cancel may show one.
		for (ViewController vc : getChildControllers()) {
			if (vc instanceof EditController) {
				((EditController<?>) vc).cancelEditRecord(false);
			}
		}
		return super.cancelEditRecord(showDialog);
	}

	protected abstract AttendanceType getAttendanceType();

	protected abstract void setAttendanceType(AttendanceType attendanceType);

	protected boolean isLicenseAttendance() {
		return PreferenceController.getController().getLicenseAttendance();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getSource() instanceof LabelComponent) {

			LabelComponent source = (LabelComponent) evt.getSource();
			logger.debug("Got label event: {} for {}", evt.getNewValue(), source.getClickActionKey());

			// Only left-click ("newValue") and right-click ("newValue-rightclick") label events
			// are handled here; all other events go straight to the superclass.
			if ("newValue".equals(evt.getNewValue()) || "newValue-rightclick".equals(evt.getNewValue())) {
				if (isLicenseAttendance()) {
					if ("newValue".equals(evt.getNewValue()) && CHANGE_ACTION.equals(source.getClickActionKey())) {

						// A left click on the change action cycles the type. An unset type becomes
						// ATTENDED, ATTENDED becomes DID_NOT_ATTEND_WITHOUT_REASON, that becomes
						// UNMARKED, and UNMARKED becomes ATTENDED. Any other type, such as one
						// with a reason or partial, is left unchanged and opens the note editor
						// instead.
						if (getAttendanceType() == null) {
							setAttendanceType(AttendanceType.ATTENDED);
						} else
							switch (getAttendanceType()) {
							case DID_NOT_ATTEND_WITHOUT_REASON:
								setAttendanceType(AttendanceType.UNMARKED);
								break;
							case UNMARKED:
								setAttendanceType(AttendanceType.ATTENDED);
								break;
							case ATTENDED:
								setAttendanceType(AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON);
								break;
							default:
								createAttendanceNoteController();
								updateView();
								break;
							}
					}
					if ("newValue".equals(evt.getNewValue()) && OPEN_SHEET_ACTION.equals(source.getClickActionKey())) {
						this.openSheetController();
					}
					// A right click on the change action always opens the note editor, whatever
					// the current type.
					if ("newValue-rightclick".equals(evt.getNewValue())
							&& CHANGE_ACTION.equals(source.getClickActionKey())) {
						createAttendanceNoteController();
					}
				} else {
					// Without the licence, every handled click only shows this dialog and changes
					// nothing.
					getFrame().createModalDialog(
							"You do not have the appropriate license for this feature, please contact ish.");
				}

			}
		}

		// The superclass still receives every event, including ones handled above.
		super.propertyChange(evt);
	}

	protected void updateView() {
		// The percentage events go to the parent line, which shows the summary for all of its
		// cells.
		thisController().fireEvent(new CustomValueChangeEvent(thisController(), "attendance_icon"));
		thisController().getParentController().fireEvent(new CustomValueChangeEvent(
				thisController().getParentController(), "attendance_percent"));
		thisController().getParentController().fireEvent(new CustomValueChangeEvent(
				thisController().getParentController(), "attendance_percent_icon"));

	}

	protected abstract void createAttendanceNoteController();

	/**
	 * Default does nothing; a click on the open-sheet action has no effect unless a subclass
	 * overrides this.
	 */
	protected void openSheetController() {

	};

}
