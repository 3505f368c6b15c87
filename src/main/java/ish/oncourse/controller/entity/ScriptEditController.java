/*
 * Edits a script record and keeps its form in step with the trigger type and the license. The
 * schedule, entity-event and system-event fields are shown only for the matching trigger. Without
 * a scripting license the name, trigger, description and script fields get access mask 1, and a
 * dialog says so. Server properties fetched by the script's name decide whether the history and
 * update actions appear. Update reads a remote properties file for a minimum version and, only
 * when the current data version meets it, downloads the script text into the record and
 * revalidates; init, setRecord and valueChanged rerun these refreshes because each depends on the
 * current record.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.TriggerType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Script;
import ish.oncourse.common.ResourceProperty;
import ish.oncourse.common.ResourceType;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ScriptEditView;
import ish.util.BrowserLaunch;
import ish.util.VersionUtil;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScriptEditController extends EditController<Script> {

	private static final Logger logger = LogManager.getLogger(ScriptEditController.class);

	/**
	 * Keys with no record attribute behind them: access events use all three to show or hide the
	 * cron help link and the two link actions, and actionPerformed matches the last two as action
	 * commands.
	 */
	public static final String CRON_HELP_LINK_PROP = "cron_help_link_property";
	public static final String VIEW_CHANGE_HISTORY_PROP = "view_change_history_property";
	public static final String UPDATE_TO_LATEST_VERSION_PROP = "update_to_latest_version_property";

	/**
	 * The script's file name from the server properties is appended to these prefixes, one for the
	 * change history page and one for raw file downloads.
	 */
	private static final String BEGINNIG_OF_HISTORY_LINK = "https://github.com/example-owner/oncourse-scripts/commits/master/scripts/";
	private static final String BEGINNIG_OF_UPDATE_LINK = "https://raw.githubusercontent.com/example-owner/oncourse-scripts/master/scripts/";


	/**
	 * Server properties of the current script, replaced by updateProperties in init and on every
	 * setRecord; actionPerformed reads both file names from it.
	 */
	private Map<String,String> properties;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent controller. Set as parent controller.
	 * @param context
	 *            context we are associated with
	 * @param record
	 *            to edit. If null, then new record.
	 * @param isModal
	 *            whether edit is modal or not.
	 */
	public ScriptEditController(ViewController parent, CayenneContext context, Script record, Boolean isModal) {
		super(parent, context, record, isModal);
	}

	/**
	 * @see CayenneController#init()
	 */
	@Override
	public void init() {
		keyCode = KeyCode.SCRIPT_TEMPLATE;

		setViewPanel(new ScriptEditView(this), "CONTROL_PANEL_EDIT");
        setSupportLinkPath("scripts.html");

		// The defaults are set before super.init, so a new script starts with a cron trigger and
		// disabled.
		if (isNewRecord()) {
            getRecord().setTriggerType(TriggerType.CRON);
			getRecord().setEnabled(false);
		}

		super.init();
		// Both refreshes run after super.init and read the record, so for a new script they
		// already see the cron default set above.
		updateProperties();
		// manipulate visibility of attached properties
		updateTriggerType();

		// Mask 1 is the same value updateTriggerType gives active fields when the license lacks
		// scripting, so all editable fields end in one state.
		if (!PreferenceController.getController().getLicenseScripting()) {
			fireEvent(new AccessRightsChangeEvent(this, Script.NAME.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Script.TRIGGER_TYPE.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Script.DESCRIPTION.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Script.SCRIPT.getName(), 1));

			getFrame().createModalDialog("Your license does not allow you to edit scripts.");
		}
	}

	/**
	 * @see EditController#getEntityName()
	 */
	@Override
	public String getEntityName() {
		return "Script";
	}

	/**
	 * @return getRecord().getName();
	 */
	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}

	/**
	 * override super's to check whether updating the ONCOURSE_EVENT or
	 * ENTITY_EVENT or CRON trigger type event
	 * 
	 * @see ish.oncourse.controller.ViewController#valueChanged(ish.view.components.CustomComponentInterface,
	 *      java.lang.Object)
	 */
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// super runs first so the record already holds the new trigger type when updateTriggerType
		// reads it.
		super.valueChanged(source, value);
		if (Script.TRIGGER_TYPE.getName().equals(source.getPropertyKey())) {
			updateTriggerType();
		}
	}

	private void updateTriggerType() {
		// Fields for the chosen trigger get 4 with a scripting license and 1 without, and fields
		// for the other triggers get 0; for example a licensed CRON script gives the schedule and
		// help link 4 and the entity and system event fields 0.
		int activeMask = PreferenceController.getController().getLicenseScripting() ? 4 : 1;

		// set the fields that are visible, depending on the trigger type value.
		// the entity_event_type, system_event_type,cron_schedule fields are mutually
		// exclusive
		int cronType = TriggerType.CRON.equals(getRecord().getTriggerType()) ? activeMask : 0;
		fireEvent(new AccessRightsChangeEvent(this, Script.CRON_SCHEDULE.getName(), cronType));
		fireEvent(new AccessRightsChangeEvent(this, CRON_HELP_LINK_PROP, cronType));

		int entityEventType = TriggerType.ENTITY_EVENT.equals(getRecord().getTriggerType()) ? activeMask : 0;
		fireEvent(new AccessRightsChangeEvent(this, Script.ENTITY_EVENT_TYPE.getName(), entityEventType));
		fireEvent(new AccessRightsChangeEvent(this, Script.ENTITY_CLASS.getName(), entityEventType));

		int onCourseEventType = TriggerType.ONCOURSE_EVENT.equals(getRecord().getTriggerType()) ? activeMask : 0;
		fireEvent(new AccessRightsChangeEvent(this, Script.SYSTEM_EVENT_TYPE.getName(), onCourseEventType));

		// Revalidates because the set of visible fields has just changed.
		processValidation();
	}

	/**
	 * Gets script properties stored on server and shows History and Update links only if the file name is not empty.
	 */
	private void updateProperties() {

		properties = ContextManager.getServerSecureProxy().getPropertiesForResource(ResourceType.SCRIPT, getRecord().getName());

		// Mask 0 hides both link actions when the properties hold no script file name, otherwise 4
		// shows them.
		int mask = properties.get(ResourceProperty.SCRIPT.getDisplayName())==null? 0 : 4;
		fireEvent(new AccessRightsChangeEvent(this,VIEW_CHANGE_HISTORY_PROP, mask));
		fireEvent(new AccessRightsChangeEvent(this,UPDATE_TO_LATEST_VERSION_PROP, mask));
	}

	/**
	 * New implementation of actionPerformed method. For 'UPDATE_TO_LATEST_VERSION_PROP', new script source code is retrieved
	 * from link which has beginning part the same as BEGINNIG_OF_UPDATE_LINK and uses file name from properties of selected script
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (VIEW_CHANGE_HISTORY_PROP.equals(e.getActionCommand())) {
			String filename = properties.get(ResourceProperty.SCRIPT.getDisplayName());
			if (filename == null) {
				logger.warn("fileName hadn't been  found for '{}' script.", getRecord().getName());
				getFrame().createModalDialog("File name has not been found. Change history can't be opened.");
			} else {
				BrowserLaunch.openURL(BEGINNIG_OF_HISTORY_LINK + filename);
			}
		} else if (UPDATE_TO_LATEST_VERSION_PROP.equals(e.getActionCommand()) ) {
			String fileName = properties.get(ResourceProperty.SCRIPT.getDisplayName());

			if (fileName == null) {
				logger.warn("fileName hadn't been  found for '{}' script.", getRecord().getName());
				getFrame().createModalDialog( "File name has not been found. Update can't be started");
			} else {
				String content = null;
				try {
					// The properties file name comes from the same server map; its minimum version
					// is checked before the script text is fetched at all.
					URL urlForPropFile = new URL(BEGINNIG_OF_UPDATE_LINK + properties.get(ResourceProperty.PROPERTY_FILE_NAME.getDisplayName()));
					Properties props = new Properties();
					try (InputStream inputStreamForPropFile = urlForPropFile.openConnection().getInputStream()) {
						props.load(inputStreamForPropFile);
					}

					String minVersion = props.getProperty(ResourceProperty.MIN_VERSION.getDisplayName());
					String currentVersion = PreferenceController.getController().getDataVersion();
					// Example: if the data version equals the minimum, compare returns 0, which is
					// above -1, so the download goes ahead.
					if (checkAppVersionForUpdate(currentVersion, minVersion)) {
						URL url = new URL(BEGINNIG_OF_UPDATE_LINK + fileName);

						try (InputStream inputStream = url.openConnection().getInputStream()) {
							content = IOUtils.toString(inputStream);
						}
					} else {
						// content stays null in this branch and after any IOException, so the
						// block below leaves the record unchanged.
						getFrame().createModalDialog(String.format("The script you tried to fetch requires onCourse version %s or above. Rolling back.", minVersion));
					}
				} catch (IOException ioe) {
					logger.error("Script update action failed.",ioe);
					getFrame().createModalDialog("Update failed. Please contact with our support team for help.");
				}
				// The downloaded text is written into the script field, a value change event makes
				// the editor show it, and validation runs on the new text.
				if (content!=null) {
					setValueForKey(Script.SCRIPT.getName(),content);
					fireEvent(new CustomValueChangeEvent(this, Script.SCRIPT.getName()));
					processValidation();
				}
			}
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * True when VersionUtil.compare returns 0 or more, meaning the current version is not below
	 * the minimum.
	 */
	private boolean checkAppVersionForUpdate(String currentVersion, String minVersion) {
		return VersionUtil.compare(currentVersion,minVersion)>-1;
	}

	@Override
	public void setRecord(PersistentObjectI script) {
		// A new record makes the cached properties and field masks stale, so both are rebuilt for
		// it.
		super.setRecord(script);
		updateProperties();
		updateTriggerType();
	}
}
