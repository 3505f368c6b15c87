/*
 * Base controller for one row of the attendance grid. A left click on the mark-all label opens a
 * popup of five attendance choices. Picking one calls the subclass's updateAttendanceType when the
 * licence preference allows, or shows a dialog otherwise. updateView refreshes each child
 * attendance cell's custom components and then the row's own. Cancelling cascades to child edit
 * controllers before the row itself is cancelled.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.TwoViewController;
import ish.oncourse.controller.ViewController;
import ish.view.components.LabelComponent;
import ish.view.components.PopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public abstract class AttendanceLineController<T extends PersistentObject> extends TwoViewController<T> {
	/**
	 * Default click action key that opens the popup; subclasses can return another one from
	 * getMarkAllActionKey.
	 */
	public static final String MARK_ALL_SESSIONS = "mark_all_sessions";
	protected static final String PARTIAL_ATTENDANCE_DISPLAY_TEXT = "Partial attendance";
	protected static final String NOT_MARKED_DISPLAY_TEXT = "Not marked";

	protected AttendanceLineController(ViewController parent, CayenneContext context, T record)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, false);

	}

	/**
	 * Only attendance cells are refreshed; other child controllers are skipped.
	 */
	protected void refreshChildController(ViewController viewController) {
		if (viewController instanceof AttendanceCellController) {
			AttendanceCellController attendanceCellController = (AttendanceCellController) viewController;
			attendanceCellController.refreshCustomComponents();
		}
	}

	public void updateView() {
		if (getChildControllers() != null) {
			for (ViewController viewController : getChildControllers()) {
				refreshChildController(viewController);
			}
		}
		refreshCustomComponents();
	}

	public boolean cancelEditRecord(boolean showDialog) {
		// Iterating over a copy lets the child list change while children are cancelled.
		ArrayList<ViewController> copy = new ArrayList<>(getChildControllers());
		for (ViewController vc : copy) {
			if (vc instanceof EditController) {
				((EditController<?>) vc).cancelEditRecord(false);
			}
		}
		return super.cancelEditRecord(showDialog);
	}

	/**
	 * gets the record description
	 * 
	 * @return String
	 */
	public String getRecordDescription() {
		return null;
	}

	/**
	 * gets the entity name, taken from the record's class
	 * 
	 * @return String
	 */
	public String getEntityName() {
		return getRecord().getClass().getSimpleName();
	}

	/**
	 * call when view is selected and should do any required initializing
	 */
	public void select() {
	}

	protected boolean isLicenseAttendance() {
		return PreferenceController.getController().getLicenseAttendance();
	}

	protected abstract void updateAttendanceType(AttendanceType type);

	/**
	 * The licence is checked when the item is chosen, not when the menu is built, so the current
	 * preference value applies.
	 */
	protected final JMenuItem getMenuItem(String text, ImageIcon icon, final AttendanceType type) {

		JMenuItem result = new JMenuItem();
		result.setText(text);
		result.setIcon(icon);
		result.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				if (isLicenseAttendance()) {
					updateAttendanceType(type);
				} else {
					getFrame()
							.createModalDialog(
									"You do not have the appropriate license for this feature, please contact ish.");
				}
			}
		});
		return result;
	}

	protected String getMarkAllActionKey() {
		return MARK_ALL_SESSIONS;
	}

	protected abstract String getMenuItemCaptionText();

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// The popup opens only for a left-click ("newValue") from a label whose click action key
		// equals getMarkAllActionKey.
		if ("newValue".equals(evt.getNewValue()) && evt.getSource() instanceof LabelComponent) {

			LabelComponent source = (LabelComponent) evt.getSource();

			if ((getMarkAllActionKey()).equals(source.getClickActionKey())) {
				PopupMenu popup = new PopupMenu(getFrame());
				// A disabled item serves as a caption that cannot be chosen.
				JMenuItem header = new JMenuItem(getMenuItemCaptionText());
				header.setEnabled(false);
				popup.add(header);
				popup.add(getMenuItem(AttendanceType.ATTENDED.getDisplayName(), Attendance.ATTENDED,
						AttendanceType.ATTENDED));
				popup.add(getMenuItem(AttendanceType.DID_NOT_ATTEND_WITH_REASON.getDisplayName(),
						Attendance.ABSENT_WITH_REASON, AttendanceType.DID_NOT_ATTEND_WITH_REASON));
				popup.add(getMenuItem(AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON.getDisplayName(),
						Attendance.ABSENT_NO_REASON, AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON));
				// Partial and unmarked use this class's caption constants rather than the type's
				// display name.
				popup.add(getMenuItem(PARTIAL_ATTENDANCE_DISPLAY_TEXT, Attendance.PARTIAL_ATTENDANCE,
						AttendanceType.PARTIAL));
				popup.add(getMenuItem(NOT_MARKED_DISPLAY_TEXT, Attendance.NOT_MARKED, AttendanceType.UNMARKED));
				popup.add(new JSeparator());
				// The popup appears just below the clicked label, aligned with its left edge.
				popup.show(source, 0, source.getHeight());
			}
		}
		// The superclass receives every event, whether or not a popup was shown.
		super.propertyChange(evt);
	}
}
