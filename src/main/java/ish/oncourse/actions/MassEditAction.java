/*
 * Sets one named property to one value on every record in a list, as a single permission-gated
 * Swing action. actionPerformed asks confirmationDialog, shows a progress overlay and runs
 * performMassEdit in a Foxtrot job. It then shows a completion dialog and refreshes the list
 * controller when the user confirms. performMassEdit copies each record into a fresh dedicated
 * context and saves them all in one commit. MassTagAction overrides both hooks.
 */
package ish.oncourse.actions;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.view.components.PopupMenu;
import ish.view.components.ProgressComponent;
import ish.view.frame.IshFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MassEditAction<T extends PersistentObjectI> extends PermissibleAction {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Protected so that subclass constructors, which skip the full constructor, can fill it;
	 * actionPerformed calls isEmpty on it, so it must be set before the action fires.
	 */
	protected List<? extends PersistentObjectI> recordsList;

	private String key;
	private Object value;

    /**
     * Optional; when it is set, it supplies the frame for dialogs, and it must be a ListController
     * for the refresh after a successful edit.
     */
    private ViewController controller;
    
    public void setController(ViewController controller) {
  		this.controller = controller;
  	}
    
    public ViewController getController() {
  		return controller;
  	}


	public MassEditAction(String text, KeyCode keyCode) {
		super(text, keyCode);
	}

	public MassEditAction(String text, KeyCode keyCode, List<T> list, String key, Object value,boolean save) {
		this(text, keyCode);
		// Rights mask that PermissibleAction.isEnabled checks together with the key code.
		setMask(1);
		this.recordsList = list;
		this.key = key;
		this.value = value;
	}

	 /**
	  * Prefers the controller's frame; otherwise climbs the parent chain from the event source
	  * until it meets an IshFrame or a PopupMenu that reports a frame, and returns null if the
	  * chain ends first.
	  */
	 private IshFrame getFrameBasedOnEventOrController(ActionEvent e){
        if(controller!=null && controller.getFrame()!=null)
            return controller.getFrame();
        //extract frame from event details
	    Component c = (Component)e.getSource();
        IshFrame f = null;
        while(f==null && c.getParent()!=null)
        {
            c = c.getParent();
            if(c instanceof IshFrame)
                f = (IshFrame)c;
            if(c instanceof PopupMenu)
                f = ((PopupMenu) c).getFrame();
        }
       return f;
    }
    public boolean performMassEdit() {
		CayenneContext cc = ContextManager.getNewDedicatedContext();
			// Edits go to the localObject copies in the new context, not to the listed instances
			// themselves.
			for (PersistentObjectI po : recordsList) {
				PersistentObject local = (PersistentObject) cc.localObject(po);
				local.setValueForKey(key, value);
			}
			// One commit covers every record; if the commit throws, the method never returns true.
			cc.commitChanges();			
			return true;
	}

	/**
	 * Default hook that skips confirmation; a subclass returns false to cancel the whole action.
	 */
	public boolean confirmationDialog() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

        ProgressComponent progressBar;

		// display confirmation
		if (confirmationDialog()) {
			// do action
			if (!recordsList.isEmpty()) {
				// run the whole bulk edit as a single background job
				progressBar = ProgressComponent.createProgressOverlay(getFrameBasedOnEventOrController(e), true);
				progressBar.setText("Processing '" + getName()+"'");
				progressBar.display();

                // Foxtrot runs the job off the event thread, and the post call returns only after
                // the job finishes, so the overlay, the dialog and the refresh below stay on the
                // event thread. The overlay goes even when the job throws.
				boolean isSuccessConplete;
				try {
					isSuccessConplete = (Boolean) Worker.post(new Job() {
						@Override
						public Object run() {
							return performMassEdit();
						}
					});
				} finally {
					//kill progress overlay
                    if(progressBar!=null)
					    progressBar.dispose();
				}
				//show dialog box when done
				if(isSuccessConplete){
					// Only a dialog result of 1 triggers the list refresh.
					int okPressed = getFrameBasedOnEventOrController(e).createModalDialog("Executing '"+getName()+"' completed", 1, new String[] { "OK" });
					if (1 == okPressed && getController() != null) {
						((ListController) getController()).updateList();
					}
				}

			} else {
				getFrameBasedOnEventOrController(e).createModalDialog("There are no highlighted records");
			}
		}
	}
}
