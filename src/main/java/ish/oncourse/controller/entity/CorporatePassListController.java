/*
 * Lists corporate passes with contact, expiry date and times used, and quick-searches them by
 * contact name. Two built-in search nodes split passes into current ones and expired ones. A new
 * pass opens in an edit controller set as this list's blocker. A menu finds classes, invoices,
 * contacts, enrolments and enrolled students related to the selected passes.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.CorporatePassRelationFactoryBuilder;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

public class CorporatePassListController extends ListController<CorporatePass> {
    public CorporatePassListController (CayenneContext context, SavedFind sf) {
		super(CorporatePass.class, context, true, true, true, sf);
	}
	
	public CorporatePassListController() {
		super(CorporatePass.class,true,true,true);
	}

	/*######################*
	 *      UI properties    *
	 *######################*/
	/**
	 * Fill table's columns
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("contact.contactName", "Contact"));
        model.addColumn(new PersistentObjectTableColumn("expiryDate", "Expiry date"));
        model.addColumn(new PersistentObjectTableColumn("timesUsed", "Used"));
		return model;
	}

	@Override
	public void setQuickSearchText(String searchString) {
        // The name expression is applied along the "contact" relationship, so passes are matched
        // by their contact's name.
        Expression nameExp = Contact.createNameExpressionToSearchContacts(searchString, "contact");
        setFindFilter(nameExp);
	}

	/*######################*
	 * locally owned methods*
	 *######################*/
	/**
	 * Generate object to find corporate passes by contact name and expiry date.
	 */
	@Override
	public FindProperties getFindProperties() {
		// Find works on first and last name separately, plus expiry date.
		FindProperties p = new FindProperties<CorporatePass>(CorporatePass.class);
		p.add("contact.firstName");
		p.add("contact.lastName");
        p.add("expiryDate");
		return p;
	}

	/*######################*
	 *   Overriden methods  *
	 *######################*/
	@Override
	protected void initActions() {
		super.initActions(KeyCode.CORPORATE_PASS);
	}

    @Override
    protected void initCoreFilters() {
        // The cut-off is fixed when the nodes are built and shared by both. A pass expiring
        // exactly at that moment counts as current, because expired means strictly earlier. Passes
        // with no expiry date are added to current explicitly.
        Date now = new Date();
        Expression expiredExp = ExpressionFactory.lessExp("expiryDate", now);
        Expression currentExp = expiredExp.notExp().orExp(ExpressionFactory.matchExp("expiryDate", null));

        SearchTreeNode current = new SearchTreeNode("Current", currentExp);
        addCustomSearchNode(current, true);

        SearchTreeNode expired = new SearchTreeNode("Expired", expiredExp);
        addCustomSearchNode(expired, false);
    }

    @Override
    public ViewController newRecord() {
        // Returns null, opening nothing, while a blocker exists or an editor is already open, so
        // repeated requests do not stack editors.
        if (getBlockerController() != null || isEditControllerOpen())
			return null;

		setIsEditControllerOpen(true);
		ViewController contr = ControllerFactory.createEditController(CorporatePass.class,this, false);
		controllerManager().addController(contr);
		setBlockerController(contr);
		return contr;
    }

    @Override
    public List<String> getReportableEntities() {
        // Reports cover only this list's entity, under the name the context's entity resolver maps
        // to the object class.
        return Collections.singletonList(getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName());
    }

    @Override
    public JMenu getRelatedItemsMenu() {
		// The title counts highlighted passes: 1 gives "1 selected corporate pass", 3 gives "3
		// selected corporate passes". With none highlighted, the items are still built but the
		// menu is disabled.
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<CorporatePassRelationFactoryBuilder.RelatedRecordsType> factory = new CorporatePassRelationFactoryBuilder().build(this);
		JMenu menu = new JMenu("Find related to " + highlightedRecordsCount() + " selected corporate pass" + (highlightedRecordsCount() > 1 ? "es" : ""));
		menu.setEnabled(highlightedRecordsCount() > 0);
		
		// classes
		CogItem cogItem = relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(CorporatePassRelationFactoryBuilder.RelatedRecordsType.CLASSES));
		// Each item pairs a target list with the factory's expression for one relation type.
		// Contacts and enrolled students both open the contact list, with different expressions.
		cogItem.setText(CorporatePassRelationFactoryBuilder.RelatedRecordsType.CLASSES.getTitle());
		menu.add(cogItem);
		
		//invoices
		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class, factory.get(CorporatePassRelationFactoryBuilder.RelatedRecordsType.INVOICES));
		cogItem.setText(CorporatePassRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);
		
		//contacts
		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(CorporatePassRelationFactoryBuilder.RelatedRecordsType.CONTACTS));
		cogItem.setText(CorporatePassRelationFactoryBuilder.RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);
		
		//enrolments
		cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class, factory.get(CorporatePassRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS));
		cogItem.setText(CorporatePassRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);
		
		//enrolled students
		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(CorporatePassRelationFactoryBuilder.RelatedRecordsType.ENROLLED_STUDENTS));
		cogItem.setText(CorporatePassRelationFactoryBuilder.RelatedRecordsType.ENROLLED_STUDENTS.getTitle());
		menu.add(cogItem);
		
		return menu;
	}
}
