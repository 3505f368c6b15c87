/*
 * Lists message records in a table of creation time, sender login, recipients, the SMS, email and
 * post flags, and the email subject. Its find properties are built once in a static block and
 * shared by every instance, and quick search matches on the start of the subject. Both
 * constructors pass the same three true flags to ListController.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Message;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.ListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

/**
 * Controller for listing message entities.
 *
 */

public class MessageListController extends ListController<Message> {
	
	/**
	 * Built once in the static block and returned by getFindProperties, so every instance shares
	 * one FindProperties object and a change to it affects them all.
	 */
	private static final FindProperties FindProperties;
	static {
		FindProperties = new FindProperties<>(Message.class);
		FindProperties.add(Message.EMAIL_SUBJECT.getName(),"Subject");
		FindProperties.add(Message.CREATED_BY.dot(SystemUser.LOGIN).getName(),"Created by");
		FindProperties.add(Message.CREATED_ON.getName(),"Date time");
	}
	
	
	/**
	 * Constructor for message list controller.
	 */
	
	public MessageListController() {
		super(Message.class, true, true, true);
	}
	
	public MessageListController(CayenneContext context, SavedFind sf) {
		super(Message.class, context, true, true, true, sf);
	}

	/**
	 * Create the table column model used to display the list of message records.
	 *
	 *
	 * @return the table column model used to display the list
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(Message.CREATED_ON.getName(), "Date time"));
		model.addColumn(new PersistentObjectTableColumn(Message.CREATED_BY.dot(SystemUser.LOGIN).getName(), "Sent by"));
		// "recipientsString" and the three channel flags are given as plain property keys rather
		// than generated path constants.
		model.addColumn(new PersistentObjectTableColumn("recipientsString", "Recipients"));
		model.addColumn(new PersistentObjectTableColumn("isSms", "SMS"));
		model.addColumn(new PersistentObjectTableColumn("isEmail", "Email"));
		model.addColumn(new PersistentObjectTableColumn("isPost", "Post"));
		model.addColumn(new PersistentObjectTableColumn(Message.EMAIL_SUBJECT.getName(), "Subject"));

		return model;
	}

	/**
	 * @see ListController#setQuickSearchText(String)
	 */
	public void setQuickSearchText(String searchString) {
		// Prefix match on the subject with case ignored, so "inv" finds "Invoice reminder"; each
		// call replaces the previous find filter.
		setFindFilter(Message.EMAIL_SUBJECT.startsWithIgnoreCase(searchString));
	}

	
	public FindProperties getFindProperties() {
		return FindProperties;
	}

	/**
	 * @see ListController#initActions()
	 */
	@Override
	protected void initActions() {
		super.initActions(KeyCode.MESSAGE);
	}
}
