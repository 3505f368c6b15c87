/*
 * Lists mailing lists. These are Tag rows of node type TAG whose parent has special type
 * MAILING_LISTS and which are not vocabularies. New records are created in a dedicated context
 * already attached to that parent. The total count comes from the mailing-list node's children
 * rather than from a count query, and quick search matches names by prefix. A single selection can
 * start an email to the list, reports are limited to one key code, and the related-records menu
 * finds the contacts tagged with the highlighted lists.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.NodeSpecialType;
import ish.common.types.NodeType;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactTagRelation;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * List controller for mailing lists.
 *
 */
public class MailingListListController extends ListController<Tag> {

	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * Used by getReportsQualifier, so only reports with this key code are offered for mailing
	 * lists.
	 */
	private static final String MAILING_LIST_REPORT_KEY_CODE = "ish.onCourse.mailingListReport";
	
	public MailingListListController() {
		super(Tag.class, true, true, true);
	}

	/**
	 * A shared set built once in the static block below. The field name is the same as the type
	 * name, and in expression position Java resolves the identifier to this field.
	 */
	private static final FindProperties FindProperties = new FindProperties<Tag>(Tag.class);

	static {
		// Only the name, creation date and web visibility can be searched, and web visibility is
		// labelled as online subscription.
		FindProperties.add(Tag.NAME.getName(), "Name");
		FindProperties.add(Tag.CREATED_ON.getName());
		FindProperties.add(Tag.IS_WEB_VISIBLE.getName(), "Online subscription");
	}

	@Override
	public List<JMenuItem> getCogMenuItems() {
		
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		int count = highlightedRecordsCount();
		
		CogItem sendMail = new CogItem(new IActionStrategy() {
			public void execute(EventObject e) {
				sendMail();
			}
		}, null);
		
		// Sending needs exactly one highlighted list, because sendMail reads only the first
		// highlighted record.
		sendMail.setEnabled(count == 1);
		sendMail.setText("Send email");
		cogItems.add(sendMail);
		
				
		return cogItems;
	}

	
	private void sendMail() {

		Tag mailingList = highlightedRecords().get(0);

		// The count is read through the "subscribers" key, which is the same key the Subscribers
		// column shows. With zero subscribers nothing happens and no message is shown.
		Integer subscribersCount = (Integer) mailingList.getValueForKey("subscribers");
		if (subscribersCount > 0) {
			// The editor is only constructed here; it is not kept in a variable or added to the
			// controller manager.
			new MessageEditController(null,
					ContextManager.getNewDedicatedContext(), mailingList);
		}
	}


	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(Tag.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Tag.IS_WEB_VISIBLE.getName(), "Online subscription"));
		model.addColumn(new PersistentObjectTableColumn("subscribers", "Subscribers"));
		return model;
	}

	/**
	 * @return properties for all attributes available for search.
	 */
	public static FindProperties findProperties() {
		return FindProperties;
	}

	/**
	 * @see ish.oncourse.controller.ListController#getFindProperties()
	 */
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	/**
	 * @see ish.oncourse.controller.ListController#getBaseQueryFilter()
	 */
	@Override
	public Expression getBaseQueryFilter() {
		// All three conditions must hold: a tag node, whose direct parent is the mailing-list
		// node, and which is not a vocabulary. Tags deeper in the tree or under other parents are
		// left out.
		return Tag.NODE_TYPE.eq(NodeType.TAG).andExp(
				Tag.PARENT_TAG.dot(Tag.SPECIAL_TYPE).eq(NodeSpecialType.MAILING_LISTS)).andExp(Tag.IS_VOCABULARY.eq(false));
	}

	/**
	 * @see ish.oncourse.controller.ListController#allRecordsCount()
	 */
	@Override
	public int allRecordsCount() {
		// Counts the children of the mailing-list node instead of applying the base filter, which
		// matches canUseEntityCountQuery returning false.
		return Tag.getMailingListNode(getContext()).getChildCount();
	}

	/**
	 * @see ish.oncourse.controller.ListController#getEntityName()
	 */
	@Override
	public String getEntityName() {
		return "Mailing list";
	}

	/**
	 * @see ish.oncourse.controller.ListController#newRecord()
	 */
	@Override
	public ViewController newRecord() {
		// Returns null and opens nothing while a blocker exists or an editor is already open.
		if (getBlockerController() != null || isEditControllerOpen()) {
			return null;
		}

		setIsEditControllerOpen(true);

		// The new Tag lives in its own dedicated context and gets the TAG node type and the
		// mailing-list parent up front, so it meets the base filter's type and parent conditions.
		CayenneContext cc = ContextManager.getNewDedicatedContext();
		Tag node = (Tag) cc.newObject(Tag.class);
		node.setNodeType(NodeType.TAG);
		node.setParentTag(Tag.getMailingListNode(cc));
		ViewController contr = ControllerFactory.createEditController(node, this, false, cc);
		controllerManager().addController(contr);

		// The new editor becomes the blocker, which the guard above checks on the next call.
		setBlockerController(contr);

		return contr;
	}

	/**
	 * @see ish.oncourse.controller.ListController#initActions()
	 */
	protected void initActions() {
		super.initActions(KeyCode.MAILING_LIST);
	}

	/**
	 * @see ish.oncourse.controller.ListController#setQuickSearchText(String)
	 */
	@Override
	public void setQuickSearchText(String searchString) {
		// Matches a name prefix and ignores case. For example, "news" finds "Newsletter" but not
		// "Weekly news".
		setFindFilter(Tag.NAME.startsWithIgnoreCase(searchString));
	}

	/**
	 * @see ish.oncourse.controller.ListController#canUseEntityCountQuery()
	 */
	@Override
	protected boolean canUseEntityCountQuery() {
		return false;
	}
	
	
	
	@Override		
	public Expression getReportsQualifier()	{
		return Report.KEY_CODE.eq(MAILING_LIST_REPORT_KEY_CODE);
	}
	
	
	@Override
	public JMenu getRelatedItemsMenu() {
		
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		
		// The label agrees in number, for example "Find related to 2 selected mailing lists".
		JMenu menu = new JMenu("Find related to " + highlightedRecordsCount() + " selected mailing list" + (highlightedRecordsCount() > 1 ? "s" : ""));
		menu.setEnabled(highlightedRecordsCount() > 0);
		
		// Wrapped in a Callable, so the highlighted ids are read each time the handler calls it
		// rather than when the menu is built.
		Callable<Expression> contactsExp = new Callable<Expression>() {
			public Expression call() throws Exception {
				return Contact.TAGGING_RELATIONS.dot(ContactTagRelation.TAG).dot(Tag.ID).in(highlightedRecordsIds());
			}
		};
		
		CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, contactsExp);
		cogItem.setText("Contacts");
		menu.add(cogItem);
		
		return menu;
	}
}
