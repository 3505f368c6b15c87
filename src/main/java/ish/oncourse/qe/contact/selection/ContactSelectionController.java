/*
 * Holds the current contact search results and drives choosing a contact. Changing the search
 * string either empties the results or starts an asynchronous search, whose callback stores the
 * results and rebuilds the mediator's lines. Choosing or creating a contact runs the main
 * controller's add-contact action, then clears the search in the contact list controller and
 * selects the contact there. Moving and confirming the highlight are passed to the mediator.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.contact.selection.actions.ActionCreateContact;
import ish.oncourse.qe.contact.selection.actions.ActionSearchContact;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionCallback;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactSelectionController extends AbstractActionController<ContactSelectionMediator> {

    /**
     * Queries shorter than this many characters start no search.
     */
    private static final int MIN_SEARCH_STRING_SIZE = 2;
    /**
     * The list is replaced rather than changed in place; after a short query it is an immutable
     * empty list.
     */
    private List<Contact> contacts;

    private String searchString;

    public ContactSelectionController() {
        contacts = new ArrayList<Contact>();
    }

    public ActionResult selectContact(Contact contact) {
        ActionResult result = performAction(getMainController().createActionAddContact(contact));
        // Only a successful add clears the list search and selects the contact; on failure the
        // result goes back so the caller can show its failures.
        if (result.isSuccessful()) {
            getMainController().getContactListController().clearSearch();
            getMainController().getContactListController().selectContact(contact);
        }
        return result;
    }

    public ActionResult changeSearchString(String searchQualifier) {
        searchString = searchQualifier;
        // A null qualifier throws here. For example, "a" has length 1, below 2, so the results
        // become empty without any search.
        if (searchString.length() < MIN_SEARCH_STRING_SIZE) {
            contacts = Collections.emptyList();
        }
        else {
            ActionSearchContact action = new ActionSearchContact();
            action.setSearchQualifier(searchString);
            getMainController().performAsyncAction(action, new ActionCallback() {
                @Override
                public void actionPerformed(ActionResult result) {
                    // This runs when the asynchronous search completes. The cast expects the
                    // action's result value to be a List of contacts.
                    contacts = (List<Contact>) result.getResultValue();

                    // rebuild the lines for the new search result
                    refreshView();
                }
            });
        }

        // This returns at once with a new result; search results arrive only through the callback
        // above.
        return new ActionResult();
    }

    public ActionResult nextContact() {
        getMediator().selectNext();
        return new ActionResult();
    }

    public ActionResult previousContact() {
        getMediator().selectPrevious();
        return new ActionResult();
    }

    public ActionResult selectCurrent() {
        getMediator().selectCurrent();
        return new ActionResult();
    }

    public ActionResult createContact() {
        ActionCreateContact action = new ActionCreateContact();
        // The new contact's name comes from the last search string, which is still null if no
        // search string has been set.
        action.setNameString(searchString);
        ActionResult result = performAction(action);
        if (result.isSuccessful()) {
			Contact contact = (Contact) result.getResultValue();
			AbstractAction addContactAction = getMainController().createActionAddContact(contact);
			// The add result replaces the create result, so the caller sees the outcome of the
			// add. The search is cleared and the contact selected whether or not the add
			// succeeded.
			result = performAction(addContactAction);

            getMainController().getContactListController().clearSearch();
            getMainController().getContactListController().selectContact(contact);
        }
        return result;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

}
