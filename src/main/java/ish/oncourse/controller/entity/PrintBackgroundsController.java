/*
 * Queries the report overlays into a dedicated editing context, sorted by name, and answers the
 * view's OVERLAYS key with that list. The add action imports a background and then reloads the
 * list from the context. The remove action deletes the chosen overlay in the context and drops it
 * from the list, so nothing reaches the database until the context is committed. Each change fires
 * a value change on OVERLAYS so the view redraws the list.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.ReportOverlay;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.PrintBackgroundsView;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.query.ObjectSelect;

/**
 * Manages the print backgrounds (PDF overlays printed under reports): import from disk, rename
 * and remove. Shown over the report list; Save keeps the changes.
 */
public class PrintBackgroundsController extends ViewController {

	public static final String OVERLAYS = "overlays";
	public static final String ADD_BACKGROUND_ACTION = "add_background_action";
	public static final String REMOVE_BACKGROUND_ACTION = "remove_background_action";

	private List<ReportOverlay> overlays = new ArrayList<ReportOverlay>();

	public PrintBackgroundsController(ViewController parent) {
		// A dedicated context keeps imports and removals out of other contexts until this one is
		// saved.
		super(parent, true, ContextManager.getNewDedicatedContext());
		init();
	}

	@Override
	protected void init() {
		loadOverlays();
		setViewPanel(new PrintBackgroundsView(this), CONTROL_PANEL_EDIT);
		super.init();
		// Access 0 for the previous and next controls takes away record stepping, since the panel
		// holds no sequence of records.
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_PREV_PROPERTY, 0));
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_NEXT_PROPERTY, 0));
	}

	private void loadOverlays() {
		List<ReportOverlay> loaded = new ArrayList<ReportOverlay>(
				ObjectSelect.query(ReportOverlay.class).orderBy(ReportOverlay.NAME.asc()).select(getContext()));
		// removed but not yet saved backgrounds stay out of the list
		loaded.removeIf(overlay -> overlay.getPersistenceState() == PersistenceState.DELETED);
		overlays = loaded;
	}

	@Override
	public Object getValueForKey(String key) {
		if (OVERLAYS.equals(key)) {
			return overlays;
		}
		return super.getValueForKey(key);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (ADD_BACKGROUND_ACTION.equals(evt.getPropertyName())) {
			// After an import the list is queried again rather than appended to, so the new
			// overlay takes its place in name order.
			ReportOverlay.importBackground(null, getFrame());
			loadOverlays();
			fireEvent(new CustomValueChangeEvent(this, OVERLAYS));
		} else if (REMOVE_BACKGROUND_ACTION.equals(evt.getPropertyName())) {
			if (evt.getNewValue() instanceof ReportOverlay) {
				ReportOverlay overlay = (ReportOverlay) evt.getNewValue();
				overlays.remove(overlay);
				getContext().deleteObjects(overlay);
				fireEvent(new CustomValueChangeEvent(this, OVERLAYS));
			}
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		if (hasFrame()) {
			getFrame().setTitle("Print backgrounds");
		}
	}
}
