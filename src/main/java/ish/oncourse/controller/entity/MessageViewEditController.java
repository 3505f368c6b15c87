/*
 * Edits a single Message record. On init it installs the message view, fires access-rights events
 * at level 1 for the subject and creation date, and fires level 0 for any email body, SMS text or
 * post description that is blank. The view reads a derived 'sentTo' summary through
 * getValueForKey. A property-change event named 'openRecipientsList' opens a contact list filtered
 * to this message's recipients. Every other key or event falls through to EditController.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Message;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.MessageViewEditView;

import java.beans.PropertyChangeEvent;

import org.apache.commons.lang3.StringUtils;

public class MessageViewEditController extends EditController<Message> {

    /**
     * Synthetic key with no stored field behind it; getValueForKey builds its value from the
     * message's MessagePerson rows.
     */
    public static final String SENT_TO_PROPERTY = "sentTo";
    public static final String OPEN_RECIPIENTS_LIST_ACTION = "openRecipientsList";

    public MessageViewEditController(ViewController parent, CayenneContext context, Message record, Boolean isModal) {
        super(parent, context, record, isModal);
    }

    @Override
    public void init() {
        // keyCode and the view panel are set before super.init() runs, and the field events are
        // fired only after it.
        keyCode = KeyCode.MESSAGE;
        setViewPanel(new MessageViewEditView(this), "CONTROL_PANEL_EDIT");
        super.init();

        fireEvent(new AccessRightsChangeEvent(this, Message.EMAIL_SUBJECT.getName(), 1));
        fireEvent(new AccessRightsChangeEvent(this, Message.CREATED_ON.getName(), 1));

        // hide the parts of the message that have no content
        if (StringUtils.trimToNull(getRecord().getEmailBody()) == null) {
            fireEvent(new AccessRightsChangeEvent(this, Message.EMAIL_BODY.getName(), 0));
        }
        if (StringUtils.trimToNull(getRecord().getSmsText()) == null) {
            fireEvent(new AccessRightsChangeEvent(this, Message.SMS_TEXT.getName(), 0));
        }
        if (StringUtils.trimToNull(getRecord().getPostDescription()) == null) {
            fireEvent(new AccessRightsChangeEvent(this, Message.POST_DESCRIPTION.getName(), 0));
        }
    }

    @Override
    public Object getValueForKey(String key) {
        // Example: three recipients whose first is named X gives 'X and 2 others'; one recipient
        // gives just the name; none gives an empty string.
        if (SENT_TO_PROPERTY.equals(key)) {
            StringBuilder sentToBuilder = new StringBuilder();
            if (!getRecord().getMessagePersons().isEmpty()) {
                // Only the first MessagePerson is named, in the order getMessagePersons returns
                // them.
                sentToBuilder.append(getRecord().getMessagePersons().get(0).getContact_2().getName(true));
                if (getRecord().getMessagePersons().size() > 1) {
                    sentToBuilder.append(" and ");
                    // The count leaves out the named recipient, hence size() - 1.
                    sentToBuilder.append(getRecord().getMessagePersons().size() - 1);
                    sentToBuilder.append(" others");
                }
            }
            return sentToBuilder.toString();
        }

        return super.getValueForKey(key);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // This property name is handled here and not passed on to the superclass.
        if (OPEN_RECIPIENTS_LIST_ACTION.equals(evt.getPropertyName())) {
            openRecipientsList();
        } else {
            super.propertyChange(evt);
        }
    }

    private void openRecipientsList() {
        // The list controller is registered with the controller manager first, then narrowed to
        // contacts linked through MessagePerson to this message. Its tree filter is reset and its
        // custom components refreshed, and the list is reloaded last.
        final ContactListController controller = new ContactListController();
        controllerManager().addController(controller);
        controller.setMainFilter(Contact.MESSAGES.dot(MessagePerson.MESSAGE).eq(getRecord()));
        controller.resetTreeFilter();
        controller.refreshCustomComponents();
        controller.updateList();
    }

    @Override
    public String getEntityName() {
        return "Message";
    }

    @Override
    public String getRecordDescription() {
        // The email subject is used even when the message has only SMS or post content.
        return getRecord().getEmailSubject();
    }
}
