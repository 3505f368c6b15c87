/*
 * Drives the editing of one invoice in an InvoiceView. It maps view keys to record fields, reacts
 * to property and action events from the view, validates the invoice, and renumbers invoice lines
 * before committing. The payment table is fed by getPaymentItems, which merges the invoice, its
 * payment lines and its due dates into one date-ordered list with running owing and overdue
 * figures. Due dates are added and removed through propertyChange. A focus listener on the table's
 * date and amount editors re-runs refresh and validation after each edit, so the payment plan
 * checks in performLocalValidation stay current.
 */
package ish.oncourse.controller.entity;

import ish.common.types.ConfirmationStatus;
import ish.common.types.KeyCode;
import ish.common.types.PaymentStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceNoteRelation;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.proxy.PaymentPlanAndPaymentProxy;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.cell.TableCellEditorFormattedField;
import ish.oncourse.view.cell.TableCellRendererWithLinkToEntity;
import ish.oncourse.view.entity.InvoiceView;
import ish.persistence.CommonExpressionFactory;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;
import ish.view.components.SubrecordList;
import ish.view.components.Table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * This class provides the data model for an InvoiceView. It supports pulling
 * data from and updating data in an Invoice object.
 */
public class InvoiceEditController extends EditController<Invoice> {

    private static final Logger logger = LogManager.getLogger();

    /**
     * This key is read and written through getValueForKey and setValueForKey, and it maps to the
     * record's confirmation status rather than to a record property.
     */
    public static final String SEND_EMAIL_CONFIRMATION = "suppress_email_sending";
    /**
     * The view asks for the payment table rows under this key. Payment plan validation failures
     * are also reported against this key, so they attach to that table.
     */
    public static final String PAYMENT_TABLE_MODEL_ITEMS = "payment_table_model_items";

    // action events
    public static final String ADD_PAYMENT_PLAN = "add_payment_plan";
    public static final String REMOVE_PAYMENT_PLAN = "remove_payment_plan";

    
    /**
     * One listener is created in init and shared by every date and amount editor that
     * getEditorForKey hands out.
     */
    private FocusListener listener;

    public InvoiceEditController(ViewController parent, CayenneContext context, Invoice record, Boolean isModal) throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
    }

    @Override
	public void init() {

		try {
           this.keyCode = KeyCode.INVOICE;
           
           
           // Refresh and validation are queued with invokeLater, so they run after the current
           // focus event has finished being dispatched rather than inside it.
           listener = new FocusAdapter() {
    			public void focusLost(FocusEvent e) {
    			    SwingUtilities.invokeLater(new Runnable() {public void run() {
    			        refreshCustomComponents();
    			    	processValidation();
    			    }});
    			}
    		};

           this.setViewPanel(new InvoiceView(this), "CONTROL_PANEL_EDIT");
           this.setSupportLinkPath("invoice.html");

           super.init();

           // After base initialisation, new records send an access rights event for the invoice
           // number. Saved invoices that have due dates send one for the due date. Saved invoices
           // without due dates send none here.
           if (isNewRecord()) {
               this.fireEvent(new AccessRightsChangeEvent(this, Invoice.INVOICE_NUMBER.getName(), 0));
           } else if (!getRecord().getInvoiceDueDates().isEmpty()) {
        	   this.fireEvent(new AccessRightsChangeEvent(this, Invoice.DATE_DUE.getName(), 1));
           }

       } catch (Exception ee) {
           ee.printStackTrace();
       }
    }

    @Override
    public Invoice getRecord() {
        return super.getRecord();
    }

    public String getEntityName() {
        return Invoice.class.getSimpleName();
    }

    /**
     * For example, number 123 with description "Fees" gives "#123 Fees", and a null description
     * gives "#123".
     */
    public String getRecordDescription() {
        if (this.getRecord().getDescription() == null) {
            return "#" + getRecord().getInvoiceNumber();
        } else {
            return "#" + getRecord().getInvoiceNumber() + " " + getRecord().getDescription();
        }
    }

    public String getPreferenceIdentifier() {
        return "invoice.edit";
    }

    @Override
    public Object getValueForKey(String key) {
        // This is true only when the status is exactly NOT_SENT, so DO_NOT_SEND and every other
        // status read as false.
        if (SEND_EMAIL_CONFIRMATION.equals(key)) {
            return ConfirmationStatus.NOT_SENT.equals(getRecord().getConfirmationStatus());
        } else if (PAYMENT_TABLE_MODEL_ITEMS.equals(key)) {
			return getPaymentItems();
		}

        return super.getValueForKey(key);
    }

    @Override
    public void setValueForKey(String key, Object value) {
        if (SEND_EMAIL_CONFIRMATION.equals(key)) {
            // Only Boolean.FALSE opts out; TRUE, null or any other value sets NOT_SENT.
            if (Boolean.FALSE.equals(value)) {
                getRecord().setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);
            } else {
                getRecord().setConfirmationStatus(ConfirmationStatus.NOT_SENT);
            }
        } else {
            super.setValueForKey(key, value);
        }
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The checks run in order and each handled case returns, so a matched event never reaches
		// the base handler. Notes are deleted directly from the editing context.
		if ("remove_note_action".equals(evt.getPropertyName())) {
			Note note = (Note) evt.getNewValue();
			getContext().deleteObjects(note);
			return;
		}

		// user clicked the add payment plan button
		if (ADD_PAYMENT_PLAN.equals(evt.getPropertyName())) {
			// The new due date lives in the editing context, so the refresh shows it as a payment
			// table row and validation immediately re-checks the plan total.
			createNewInvoiceDueDate();

			refreshCustomComponents();
			processValidation();
			return;
		}

		// the selection of the payment table is changed
		if (evt.getSource() instanceof SubrecordList) {
			SubrecordList source = (SubrecordList) evt.getSource();
			// Only selection changes in the payment table are handled here; other SubrecordList
			// events fall through. The remove button is enabled only when a payment plan row is
			// selected.
			if("SELECT_RECORD_ACTION".equals(evt.getPropertyName())
					&& PAYMENT_TABLE_MODEL_ITEMS.equals(source.getPropertyKey())) {
				
				PaymentPlanAndPaymentProxy object = (PaymentPlanAndPaymentProxy) evt.getNewValue();
				if (PaymentPlanAndPaymentProxy.PaymentItemType.PAYMENT_PLAN.equals(object.getItemType())) {
					source.setRemoveButtonEnabled(true);
				} else {
					source.setRemoveButtonEnabled(false);
				}
				
				source.updateList();

				
				return;
			}
		}

		// user selected to remove one of the items in the payment table
		if (REMOVE_PAYMENT_PLAN.equals(evt.getPropertyName())) {
			// Only due-date rows are turned into a base REMOVE_RECORDS_ACTION on the row's
			// underlying record. Any other row type is logged and left in place.
			PaymentPlanAndPaymentProxy object = (PaymentPlanAndPaymentProxy) evt.getNewValue();
			if (PaymentPlanAndPaymentProxy.PaymentItemType.PAYMENT_PLAN.equals(object.getItemType())) {
				super.propertyChange(new PropertyChangeEvent(evt.getSource(),
								"REMOVE_RECORDS_ACTION", 
								null, object.getRecord()));
			} else {
				logger.warn("Trying to remove non InvoiceDueDate object with type '{}'", object.getItemType());
			}
			return;
		}

		// user opened invoice line for editing
		if ("LOAD_RECORD_ACTION".equals(evt.getPropertyName())) {
			// An invoice line opens in its own edit controller, with this controller as parent and
			// sharing its context. Other LOAD_RECORD_ACTION values go to the base handler.
			if (evt.getNewValue() instanceof InvoiceLine) {
				InvoiceLine aLine = (InvoiceLine) evt.getNewValue();
				controllerManager().addController(ControllerFactory.createEditController(aLine, this, true, getContext()));
	            return;
			}
		}

		super.propertyChange(evt);
	}

    @Override
    public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);

		// Changing the contact copies that contact's address into the bill-to address. A change
		// event is then fired so the address field redisplays. Nothing is copied while the contact
		// is null.
		if (Invoice.CONTACT.getName().equals(source.getPropertyKey())) {
			if (getRecord() != null && getRecord().getContact_2() != null) {
				this.setValueForKey(Invoice.BILL_TO_ADDRESS.getName(), getRecord().getContact_2().getAddress());
				this.fireEvent(new CustomValueChangeEvent(this, Invoice.BILL_TO_ADDRESS.getName()));
			}
		}

		// Any key under the note-relation note path with a String value goes to NoteUtil, with
		// InvoiceNoteRelation as the relation type, and the component is then redrawn.
		if (source.getPropertyKey().startsWith(Invoice.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName()) && value instanceof String) {
			NoteUtil.valueChanged(source.getPropertyKey(), (String) value, thisController(), InvoiceNoteRelation.class);
			((CustomComponent) source).updateUI();
		}
    }

    @Override
    public ValidationResult performLocalValidation() {
        ValidationResult vr = super.performLocalValidation();

        // Having no lines is a failure. A zero or missing total, and a credit note the user may
        // not create, are added only as warnings.
        if (getRecord().getInvoiceLines() == null || getRecord().getInvoiceLines().size() == 0) {
            vr.addFailure(ValidationFailure.validationFailure(this, Invoice.INVOICE_LINES.getName(), "Please enter some invoice lines."));
        }

        if (getRecord().getTotalIncTax() == null || getRecord().getTotalIncTax().compareTo(Money.ZERO) == 0) {
            vr.addFailure(ValidationWarning.validationWarning(getRecord(), "invoice_total_inc_property", "The invoice is " + Money.ZERO.toString()));
        }

        // Only new invoices with a negative total are checked against the current user's
        // INVOICE_CREDIT rights.
        if (this.isNewRecord() && getRecord().getTotal().compareTo(Money.ZERO) < 0) {
            if (!LoginController.getCurrentUser().can(KeyCode.INVOICE_CREDIT, 2)) {
            	vr.addFailure(ValidationWarning.validationWarning(getRecord(), "invoice_total_inc_property", "No permission to create credit note"));
            }
        }
        
        // The plan is checked only when due dates exist. Each amount must be above zero, and each
        // one that is not adds its own failure. The amounts must also sum to the total including
        // tax. With a total of 100, due dates of 30 and 70 pass, while 30 and 60 fail because they
        // add up to 90.
        if(getRecord().getInvoiceDueDates().size() > 0) {
        	// validate payment plan
        	Money totalOverdue = Money.ZERO;
			for (InvoiceDueDate invoiceDueDate : getRecord().getInvoiceDueDates()) {
				totalOverdue = totalOverdue.add(invoiceDueDate.getAmount());
				if(!invoiceDueDate.getAmount().isGreaterThan(Money.ZERO)) {
					vr.addFailure(ValidationFailure.validationFailure(thisController(), PAYMENT_TABLE_MODEL_ITEMS, "Amount of payment due should be greater than zero."));
				}
			}
        	
        	if (!getRecord().getTotalIncTax().equals(totalOverdue)) {
        		 vr.addFailure(ValidationFailure.validationFailure(thisController(), PAYMENT_TABLE_MODEL_ITEMS, String.format("The payment plan adds up to %s but the invoice total is %s. These must match before you can save this invoice.", totalOverdue,getRecord().getTotalIncTax())));
    		}
        }
        
        return vr;
    }

    /**
     * Set explicit sort order fields on InvoiceLines.
     */
    private void orderInvoiceLines() {
        // Each line's sort order becomes its current list index, starting at 0, so three lines get
        // 0, 1 and 2.
        List<InvoiceLine> invoiceLines = getRecord().getInvoiceLines();
        for (int i = 0; i < invoiceLines.size(); i++) {
            invoiceLines.get(i).setSortOrder(i);
        }
    }

    @Override
    public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
        // ensure that the invoice lines are sorted as the user arranged them
        // in the view
        orderInvoiceLines();

        // Renumbering runs before the base commit, so the saved sort orders match the current list
        // order.
        return super.commitChanges(disposeFrameAfterCommit, progress);
    }

    /**
     * Creates a new Invoice Due Date linked to the edited invoice.
     */
	private void createNewInvoiceDueDate() {
		// Linking the new object to the record puts it among the invoice's due dates, so the
		// payment table and validation see it straight away.
		InvoiceDueDate invoiceDueDate = getContext().newObject(InvoiceDueDate.class);
		invoiceDueDate.setInvoice(getRecord());
	}
	
	/**
	 * Returns invoice payment items sorted by date, with the corresponding balance overdue and total owing.
	 */
	private List<PaymentPlanAndPaymentProxy> getPaymentItems() {
		ArrayList<PaymentPlanAndPaymentProxy> paymentItems = new ArrayList<PaymentPlanAndPaymentProxy>();

		// The invoice itself is added first, then its payment lines and due dates. The whole list
		// is then re-sorted by date.
		paymentItems.add(new PaymentPlanAndPaymentProxy(getRecord()));

		for (PaymentLineInterface paymentLine : getRecord().getPaymentLines()) {
			paymentItems.add(new PaymentPlanAndPaymentProxy(paymentLine));
		}

		for (InvoiceDueDate invoiceDueDate : getRecord().getInvoiceDueDates()) {
			paymentItems.add(new PaymentPlanAndPaymentProxy(invoiceDueDate));
		}

		// Sorts the list in place by the proxies' date property, oldest first. The running totals
		// below depend on this order.
		Ordering.orderList(paymentItems,
				Collections.singletonList(new Ordering("date", SortOrder.ASCENDING)));

		Money totalOverdue = Money.ZERO;
		Money cumulativeTotal = Money.ZERO;
		// Due dates before this cut-off, computed from the current time, count as overdue.
		Date currentDate = CommonExpressionFactory.nextMidnightMinusOne(new Date());

		// Take an invoice row of 100, then a payment in of 40, then a past due date of 60. The
		// invoice row gets owing 100 and overdue 0. The payment gets owing 60 and overdue -40. The
		// due date gets overdue 20, with owing still 60. A future due date gets null for both.
		for (PaymentPlanAndPaymentProxy proxy : paymentItems) {
			if(PaymentPlanAndPaymentProxy.PaymentItemType.INVOICE.equals(proxy.getItemType())) {
				cumulativeTotal = cumulativeTotal.add(proxy.getAmount());

				proxy.setTotalOwing(cumulativeTotal);
				proxy.setOverdue(totalOverdue);
			} else if (PaymentPlanAndPaymentProxy.PaymentItemType.PAYMENT_LINE.equals(proxy.getItemType())) {
				// don't count in payment lines that were failed or rejected
				if(!PaymentStatus.STATUSES_FAILED.contains(((PaymentLineInterface)proxy.getRecord()).getPayment().getStatus())) {
					PaymentLineInterface paymentLine = (PaymentLineInterface) proxy.getRecord();
					
					// A "payment in" lowers both owing and overdue, and any other payment type
					// raises both. Failed payments change neither total but still receive the
					// current figures.
					if ("payment in".equals(paymentLine.getPayment().getTypeOfPayment())) {
						cumulativeTotal = cumulativeTotal.subtract(proxy.getAmount());
						totalOverdue = totalOverdue.subtract(proxy.getAmount());
					} else {
						cumulativeTotal = cumulativeTotal.add(proxy.getAmount());
						totalOverdue = totalOverdue.add(proxy.getAmount());
					}
				}
				
				proxy.setTotalOwing(cumulativeTotal);
				proxy.setOverdue(totalOverdue);
			} else {
				//InvoiceDue Plan item
				if(proxy.getDate().before(currentDate)) {
					totalOverdue = totalOverdue.add(proxy.getAmount());
					
					proxy.setOverdue(totalOverdue);
					proxy.setTotalOwing(cumulativeTotal);
				} else {
					proxy.setOverdue(null);
					proxy.setTotalOwing(null);
				}
			}
		
		}
		
		return paymentItems;
	}

	@Override
	public TableCellRenderer getRendererForKey(
			Class<? extends PersistentObjectI> entityClass, String key) {
		
		
		// Course class code cells use the linking renderer only when the row's invoice line has a
		// course class. Otherwise, and for rows that are not invoice lines, a plain left-aligned
		// label with a 2-pixel left inset is drawn.
		if (InvoiceLine.COURSE_CLASS.dot("uniqueCode").getName().equals(key)) {
			TableCellRendererWithLinkToEntity cell = new TableCellRendererWithLinkToEntity() {
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {

					if (table instanceof Table
							&& ((Table) table).getRow(row) instanceof InvoiceLine) {
						InvoiceLine iLine = (InvoiceLine) ((Table) table)
								.getRow(row);

						if (iLine.getCourseClass() != null) {
							return super.getTableCellRendererComponent(table,
									value, isSelected, hasFocus, row, column);
						}
					}

					JLabel label = new JLabel();
					label.setOpaque(true);
					label.setText(value == null ? "" : value.toString());
					label.setHorizontalAlignment(SwingConstants.LEFT);
					label.setBorder(new EmptyBorder(0, 2, 0, 0));
					return label;
				}
			};
			cell.addKeyPathPrefix(InvoiceLine.COURSE_CLASS.getName());
			return cell;
		}
		
		

		// The type column uses the linking renderer only on payment line rows. Invoice and
		// due-date rows get the same plain label as above.
		if ("type".equals(key)) {
			TableCellRendererWithLinkToEntity cell = new TableCellRendererWithLinkToEntity() {
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {

					if (table instanceof Table
							&& ((Table) table).getRow(row) instanceof PaymentPlanAndPaymentProxy) {
						PaymentPlanAndPaymentProxy obj = (PaymentPlanAndPaymentProxy) ((Table) table).getRow(row);
						if (PaymentPlanAndPaymentProxy.PaymentItemType.PAYMENT_LINE.equals(obj.getItemType())) {
							return super.getTableCellRendererComponent(table,
									value, isSelected, hasFocus, row, column);
						}
					}

					JLabel label = new JLabel();
					label.setOpaque(true);
					label.setText(value == null ? "" : value.toString());
					label.setHorizontalAlignment(SwingConstants.LEFT);
					label.setBorder(new EmptyBorder(0, 2, 0, 0));
					return label;
				}
			};
			cell.addKeyPathPrefix("payment_object_property");
			return cell;
		}
		
		return super.getRendererForKey(entityClass, key);
	}
	
	@Override
	public TableCellEditor getEditorForKey(
			Class<? extends PersistentObjectI> entityClass, String key) {
		TableCellEditor editor = super.getEditorForKey(entityClass, key);
		
		// The cast relies on the base editor for these two proxy columns being a
		// TableCellEditorFormattedField. Attaching the shared listener makes leaving either cell
		// refresh and revalidate the form.
		if (PaymentPlanAndPaymentProxy.class.equals(entityClass)
				&& ("date".equals(key) || "amount".equals(key))) {
			((TableCellEditorFormattedField) editor).setFocusListener(listener);
		}
		
		return editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		// After a move to the next or previous record through the control panel, the due date
		// access rights are re-sent. The value is 1 for a saved invoice with due dates and 4
		// otherwise.
		if (e.getSource() instanceof CustomComponent
				&& ("CONTROL_PANEL_NEXT_PROPERTY"
						.equals(((CustomComponent) e.getSource())
								.getPropertyKey()) || "CONTROL_PANEL_PREV_PROPERTY"
						.equals(((CustomComponent) e.getSource())
								.getPropertyKey()))) {
			if (!getRecord().isNewRecord()
					&& !getRecord().getInvoiceDueDates().isEmpty()) {
				this.fireEvent(new AccessRightsChangeEvent(this,
						Invoice.DATE_DUE.getName(),
						1));
			} else {
				this.fireEvent(new AccessRightsChangeEvent(this,
						Invoice.DATE_DUE.getName(),
						4));
			}
		}
	}

}
