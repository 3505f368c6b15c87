package ish.oncourse.controller.entity;

import ish.common.types.MessageType;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.MessagePersonEditView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for message person record.
 *
 */
public class MessagePersonEditController extends EditController<MessagePerson> {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Constructor for MessagePerson edit controller.
	 *
	 * @param parent parent view controller
	 * @param context cayenneContext
	 * @param record entity record
	 * @param isModal boolean value for edit mode
	 */
	public MessagePersonEditController(ViewController parent, CayenneContext context, MessagePerson record, Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	/**
	 * @see EditController#init()
	 */
	@Override
	protected void init() {
		setViewPanel(new MessagePersonEditView(this), "CONTROL_PANEL_EDIT");

		// Run before the access-rights events, so those events come after anything the base init
		// sends.
		super.init();

		// A null type compares unequal, so those fields get the non-post level.
		boolean enableFields = MessageType.POST == getRecord().getType();

		// only post messages can have their sent date and status edited
		fireEvent(new AccessRightsChangeEvent(this, "sentOn", enableFields ? 4 : 1));
		fireEvent(new AccessRightsChangeEvent(this, "status", enableFields ? 4 : 1));
	}

	/**
	 * @see EditController#getEntityName()
	 */
	public String getEntityName() {
		return MessagePerson.class.getSimpleName();
	}

	/**
	 * @see EditController#getRecordDescription()
	 */
	public String getRecordDescription() {
		// Throws NullPointerException if the type or contact is null.
		return getRecord().getType().getDisplayName() + " message to " + getRecord().getContact_2().getName();
	}

}
