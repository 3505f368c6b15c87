/*
 * Configures the desktop list of invoices and credit notes: which fields can be searched, the
 * preset filters, the table columns, which relations load with each row, and the extra actions in
 * the cog and related-records menus. The no-argument constructor sorts the table by invoice
 * number, highest first. The two cog actions work on the highlighted rows. The contra action opens
 * a contra editor, in a new dedicated context, for a single credit note whose contact has owing
 * invoices. The duplicate action runs as a Foxtrot job and opens a new edit controller holding a
 * copy of the selected invoice. Quick search matches contact names rather than invoice fields.
 */
package ish.oncourse.controller.entity;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.KeyCode;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.financial.ContraInvoiceViewController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.InvoiceRelationFactoryBuilder;
import ish.oncourse.controller.find.InvoiceRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.preference.TransactionListController;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.oncourse.util.RefundHelper;
import ish.util.DateTimeUtil;
import ish.validation.ValidationResult;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.FaultFailureException;
import org.apache.cayenne.exp.Expression;

/**
 * List controller for the invoice entity.
 *
 */
@SuppressWarnings("all")
public class InvoiceListController extends ListController<Invoice> {

	/**
	 * Unlike the no-argument constructor, this one keeps the default sort and takes its context
	 * and saved search from the caller.
	 */
	public InvoiceListController(CayenneContext context, SavedFind sf) {
		super(Invoice.class, context, true, true, false, sf);
	}

	public InvoiceListController() {
		super(Invoice.class);
		// The sort is set on the column found by property name, and that column's ascending flag
		// is then cleared so the highest invoice numbers come first.
		int index = getTableColumnModel().getColumnIndex(Invoice.INVOICE_NUMBER.getName());
		getTableColumnModel().setSortColumn(index, true);
		((PersistentObjectTableColumn) getTableColumnModel().getColumn(index)).setSortAscending(false);
	}

	@Override
	protected String[] getPrefetches() {
		// Loads the contact, the invoice lines and each line's tax together with the invoices, so
		// columns that read through these relations do not fault each row on its own.
		return new String[] { Invoice.CONTACT.getName(), Invoice.INVOICE_LINES.getName(),
						Invoice.INVOICE_LINES.dot(InvoiceLine.TAX).getName() };
	}

	/**
	 * Builds a new set of searchable properties on every call, unlike the static set kept by the
	 * mailing list controller.
	 */
	public static FindProperties findProperties() {
		FindProperties props = null;
		props = new FindProperties<Invoice>(Invoice.class);
		props.add(Invoice.AMOUNT_OWING.getName());
		props.add(Invoice.BILL_TO_ADDRESS.getName(), "Billing address");
		props.add(Invoice.CREATED_BY_USER.dot(SystemUser.LOGIN).getName(), "Created by user");
		props.add(Invoice.CREATED_ON.getName());
		props.add(Invoice.DATE_DUE.getName());
		props.add(Invoice.DEBTORS_ACCOUNT.getName(), "Debtors account code");
		props.add(Invoice.INVOICE_LINES.dot(InvoiceLine.DESCRIPTION).getName(), "Description");
		props.add(Invoice.INVOICE_DATE.getName());
		props.add(Invoice.INVOICE_NUMBER.getName());
		props.add(Invoice.MODIFIED_ON.getName());
		props.add(Invoice.CONTACT.dot(Contact.FIRST_NAME).getName());
		props.add(Invoice.CONTACT.dot(Contact.LAST_NAME).getName());
		// Note text is reached through NoteRelation, and the extra qualifier keeps only relations
		// whose entity identifier is the simple class name of Invoice.
		props.add(Invoice.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName(), "Private notes",
			Invoice.NOTE_RELATIONS.dot(NoteRelation.ENTITY_IDENTIFIER).eq(Invoice.class.getSimpleName()));
		props.add(Invoice.PUBLIC_NOTES.getName());
		props.add(Invoice.SHIPPING_ADDRESS.getName());
		props.add(Invoice.SOURCE.getName());
		props.add(Invoice.CUSTOMER_REFERENCE.getName());
		return props;
	}
	
	@Override
	protected void initCoreFilters() {
		// The cut-off is midnight of the day on which this node is built, and it stays fixed after
		// that: invoices dated from that moment onward match.
		SearchTreeNode paymentPlan = new SearchTreeNode("Payment plan", Invoice.INVOICE_DATE.gte(DateTimeUtil.trancateToMidnight(Calendar.getInstance().getTime())));
		addCustomSearchNode(paymentPlan, false);
		// Credit notes are rows with a negative amount owing, and the isNotNull test keeps rows
		// with a null amount out explicitly.
		SearchTreeNode creditNotes = new SearchTreeNode("Credit notes", Invoice.AMOUNT_OWING.isNotNull().andExp(Invoice.AMOUNT_OWING.lt(Money.ZERO)));
		addCustomSearchNode(creditNotes, false);
		Expression unpaidInvoicesExpression = Invoice.AMOUNT_OWING.isNotNull().andExp(Invoice.AMOUNT_OWING.gt(Money.ZERO));
		SearchTreeNode unpaidInvoices = new SearchTreeNode("Unpaid invoices", unpaidInvoicesExpression);
		// Unpaid invoices is the only node added with true as the second argument.
		addCustomSearchNode(unpaidInvoices, true);
		// Reuses the unpaid condition and adds a due date earlier than now. For example, an
		// invoice owing 50 that was due yesterday matches, while one owing 0 or one not yet due
		// does not.
		SearchTreeNode overdue = new SearchTreeNode("Overdue", unpaidInvoicesExpression.andExp(Invoice.DATE_DUE.lt(new Date())));
		addCustomSearchNode(overdue, false);
		// The comparison with zero is exact, so negative credit notes and positive unpaid amounts
		// never fall into this node.
		SearchTreeNode balanced = new SearchTreeNode("Balanced (paid)", Invoice.AMOUNT_OWING.eq(Money.ZERO));
		addCustomSearchNode(balanced, false);
	}
	
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(Invoice.INVOICE_NUMBER.getName(), "No"));
		model.addColumn(new PersistentObjectTableColumn(Invoice.SOURCE.getName(), "Source"));
		model.addColumn(new PersistentObjectTableColumn(Invoice.DATE_DUE.getName(), "Date due"));
		model.addColumn(new PersistentObjectTableColumn(Invoice.INVOICE_NUMBER.getName(), "Invoice number"));
		// full_name is addressed by a literal key on the contact path rather than by a property
		// constant.
		model.addColumn(new PersistentObjectTableColumn(Invoice.CONTACT.dot("full_name").getName(), "Contact name"));
		model.addColumn(new PersistentObjectTableColumn(Invoice.AMOUNT_OWING.getName(), "Owing"));
		model.addColumn(new PersistentObjectTableColumn("invoice_total_inc_property", "Total"));
		model.addColumn(new PersistentObjectTableColumn(Invoice.OVERDUE.getName(), "Overdue"));
		return model;
	}

	@Override
	public String getEntityName() {
		return "Invoice / Credit Note";
	}

	@Override
	public String getPluralEntityName() {
		return "Invoices / Credit Notes";
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}
	
	@Override
	public List<String> getReportableEntities() {
		// Takes Invoice's mapped entity name from the context's entity resolver and adds
		// InvoiceLine, so reports over either entity can be run from this list.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		return Arrays.asList(new String[] {entityName, "InvoiceLine"});
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.INVOICE);
	}

	@Override
	public List<JMenuItem> getCogMenuItems() {
	
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		
		CogItem cogContra = new CogItem(new IActionStrategy() {
			public void execute(EventObject e) {
				contraInvoice();
			}
		}, null);
		
		
		// Contra is enabled only when exactly one row is highlighted and its amount owing is below
		// zero. For example, an owing of -20 enables it, while 0 or 15 does not.
		cogContra.setEnabled(highlightedRecords().size() == 1 && ((Invoice)highlightedRecords().get(0)).getAmountOwing().isLessThan(Money.ZERO));
		cogContra.setText("Contra invoice...");
		cogItems.add(cogContra);
		
		cogItems.add(getSendEmailFromTemplateMenu());

		CogItem cogRevers = new CogItem(new IActionStrategy() {
			public void execute(EventObject e) {
				reversInvoice();
			}
		}, null);
		
		// Duplicating needs exactly one highlighted row, because reversInvoice reads only the
		// first highlighted record.
		cogRevers.setEnabled(highlightedRecordsCount() == 1);
		cogRevers.setText("Duplicate invoice");
		cogItems.add(cogRevers);
		return cogItems;
	}

	private void reversInvoice() {
		// Foxtrot's Worker.post runs the job on a worker thread while the calling thread waits and
		// keeps handling UI events.
		Worker.post(new Job() {

			@Override
			public Object run() {
				EditController ec = null;
				try {
					
					// The editor is opened first. The selected invoice is then fetched again by
					// primary key into that editor's context, so the source and its copy share one
					// context.
					ec = (EditController) newRecord();
					
					CayenneContext context = ec.getContext();

					Invoice invoiceToRefund = (Invoice) Cayenne.objectForPK(context, Invoice.class, ((Invoice) highlightedRecords().get(0)).getId());
					new ValidationResult();
					Invoice invoice = RefundHelper.duplicateInvoice(invoiceToRefund);


					
					// The copy becomes the record of the editor opened above, and the editor is
					// then registered with the controller manager.
					ec.setRecord(invoice, true);

					controllerManager().addController(ec);

					// Setting the blocker ties this list to the open editor; the catch block below
					// clears it again.
					setBlockerController(ec);
					
					
				} catch (FaultFailureException exc) {
					// A FaultFailureException means the selected invoice could not be fetched. The
					// editor is disposed, the open-editor flag and the blocker are reset so that
					// another editor can open later, the user is told, and the lists are
					// refreshed.
					if (ec != null)
						ec.dispose();

					setIsEditControllerOpen(false);

					if (getBlockerController() != null)
						setBlockerController(null);

					getFrame().createModalDialog("The record you tried to edit has been deleted.");

					updateLists();
				}	
					
				return null;
			}
		});		
	}
	
	@Override
	public Contact getMessageRecipient(Invoice record) {
		return record.getContact_2();
	}

	private void contraInvoice() {
		
		Invoice invoice = highlightedRecords().get(0);

		// If the contact's list of owing invoices is null or empty, the user gets a message and no
		// editor opens.
		if(invoice.getContact_2().getOwingInvoices() == null || invoice.getContact_2().getOwingInvoices().isEmpty())
		{
			getFrame().createModalDialog("You cannot contra this credit note because no outstanding invoices exist for this contact.");
		}
		else
		{
			// The negative-owing test is repeated here, so an invoice that is not a credit note
			// does nothing.
			if(invoice.getAmountOwing().isLessThan(Money.ZERO))
			{

				// The contra editor works in a new dedicated context taken from ContextManager,
				// not in this list's context.
				CayenneContext context = ContextManager.getNewDedicatedContext();
				ContraInvoiceViewController controller = new ContraInvoiceViewController(null, context, invoice ,false);
				controllerManager().addController(controller);
			}
		}
	}
	
	@Override
	public void setQuickSearchText(String searchString) {
		// The typed text is matched only against contact names along the "contact" path, so typing
		// an invoice number finds nothing by number.
		Expression nameExp = Contact.createNameExpressionToSearchContacts(searchString, "contact");
		setFindFilter(nameExp);
	}
	
	@Override
	public JMenu getRelatedItemsMenu() {
		
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		
		RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new InvoiceRelationFactoryBuilder().build(this);
		
		// The menu is disabled when nothing is highlighted. Each entry pairs a target list
		// controller with the factory's expression for one related type and takes that type's
		// title.
		JMenu menu = new JMenu(getFindRelatedLabel());
		menu.setEnabled(highlightedRecordsCount() > 0);
		
		CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(RelatedRecordsType.CONTACTS));
		cogItem.setText(RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class, factory.get(RelatedRecordsType.ENROLMENTS));
		cogItem.setText(RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(RelatedRecordsType.CLASSES));
		cogItem.setText(RelatedRecordsType.CLASSES.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(PaymentInListController.class, factory.get(RelatedRecordsType.PAYMENT_IN));
		cogItem.setText(RelatedRecordsType.PAYMENT_IN.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(PaymentOutListController.class, factory.get(RelatedRecordsType.PAYMENT_OUT));
		cogItem.setText(RelatedRecordsType.PAYMENT_OUT.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(TransactionListController.class, factory.get(RelatedRecordsType.TRANSACTIONS));
		cogItem.setText(RelatedRecordsType.TRANSACTIONS.getTitle());
		menu.add(cogItem);

		return menu;
	}
}
