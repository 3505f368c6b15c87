/*
 * Drives the edit panel of a mailing list, which is a Tag record, and keeps a readable subscriber
 * sentence under the USER_COUNT key. The sentence is refreshed after init and after each record
 * change. A background query counts the tag relations of contact, tutor and student types, and the
 * result is announced with a CustomValueChangeEvent. New, unsaved records skip the query.
 */
package ish.oncourse.controller.entity;

import foxtrot.AsyncTask;
import foxtrot.AsyncWorker;

import ish.common.types.KeyCode;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.MailingListEditView;

import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Edit controller for the Mailing lists entity.
 *
 */
public class MailingListEditController extends EditController<Tag> {

	public static final String USER_COUNT = "user_count";

	private static Logger logger = LogManager.getLogger();
	
	public MailingListEditController(ViewController parent, CayenneContext context, Tag record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		keyCode = KeyCode.MAILING_LIST;
		// Cleared before the view is built, so the value stays null until the asynchronous count
		// arrives.
		setValueForKey(USER_COUNT, null);

		setViewPanel(new MailingListEditView(this), "CONTROL_PANEL_EDIT");
		setSupportLinkPath("mailingLists.html");
		super.init();
		
		updateUsersCount(false);

	}

	@Override
	public Tag getRecord() {
		return (Tag) super.getRecord();
	}

	/**
	 * @see ish.oncourse.controller.EditController#recordChanged()
	 */
	@Override
	public void recordChanged() {
		super.recordChanged();

		updateUsersCount(false);
	}
	
	/**
	 * @see ish.oncourse.controller.EditController#getEntityName()
	 */
	@Override
	public String getEntityName() {
		return "Mailing List";
	}
	
	@Override
	public String getRecordDescription(){
		return getRecord().getName();
	}

	private void updateUsersCount(boolean reset) {
		// A new record returns at once, so USER_COUNT keeps whatever value it already had.
		if (isNewRecord()) {
			return;
		}

		// The reset branch clears the sentence and fires the event synchronously; no caller here
		// passes true.
		if (reset) {
			setValueForKey(USER_COUNT, null);
			
			fireEvent(new CustomValueChangeEvent(this, USER_COUNT, getValueForKey(USER_COUNT), true));
		} else {
			// AsyncWorker.post returns without waiting and runs the task in the background. Errors
			// raised inside run are only logged by its own catch.
			AsyncWorker.post(new AsyncTask() {
				public Object run() {
					try {
						Expression e = TagRelation.TAG.eq(getRecord())
								.andExp(TagRelation.ENTITY_IDENTIFIER.in(TaggableClasses.CONTACT.getDatabaseValue(),
											 TaggableClasses.TUTOR.getDatabaseValue(), TaggableClasses.STUDENT.getDatabaseValue())); 
						
						if (e == null) {
							setValueForKey(USER_COUNT, null);
						} else {
							SelectQuery<TagRelation> q = SelectQuery.query(TagRelation.class, e);
							q.setPageSize(1);
							List<TagRelation> l = getContext().select(q);
							// The sentence agrees in number with the list size. For example, 1
							// gives "There is 1 user subscribed to this mailing list." and 3 gives
							// "There are 3 users subscribed to this mailing list."
							setValueForKey(USER_COUNT, "There " + (l.size() == 1 ? "is " : "are ") + l.size() + " user" + (l.size() == 1 ? "" : "s") + " subscribed to this mailing list.");
						}
						
						// Fired whether or not a count was produced, so listeners also receive the
						// null case.
						fireEvent(new CustomValueChangeEvent(this, USER_COUNT, getValueForKey(USER_COUNT), true));	
					
					} catch (Exception e) {
						logger.error("data could not be saved", e);
					}

					return null;
				}

				public void failure(Throwable arg0) {
				}

				public void success(Object arg0) {
				}
			});
		}
	}
}
