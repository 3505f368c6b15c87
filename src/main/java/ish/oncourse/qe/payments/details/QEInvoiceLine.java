/*
 * Describes one selectable row in the invoices list, shown either for a whole invoice or, when no
 * invoice is set, for a single due date. Callers set the invoice or due date, the amounts, the
 * selection and the enabled flag through setters, then call update to push that state into the
 * checkbox and labels. No setter refreshes the display on its own. getLineComponents picks a
 * seven-part layout with a description panel for invoice rows and a five-part layout for due-date
 * rows, so setInvoice must come first.
 */
package ish.oncourse.qe.payments.details;

import ish.math.Money;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;
import ish.util.MoneyFormatter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class QEInvoiceLine extends AbstractQEItemLine {

	/**
	 * One of these drives the row: update and updateAmounts use the invoice when it is non-null,
	 * and otherwise read invoiceDueDate without a null check.
	 */
	private Invoice invoice;
	private InvoiceDueDate invoiceDueDate;

	private boolean selected;
	
	private boolean enabled = true;

	/**
	 * The amount this payment puts toward the row. Due-date rows subtract it from dueDateOwing, so
	 * it must be set before update.
	 */
	private Money allocatedAmount;
	
	/**
	 * Only read for due-date rows, as the amount owing before this payment's allocation.
	 */
	private Money dueDateOwing;

	private CheckBox invoiceSelection = new CheckBox(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
	private LabelledText invoiceNumber = new LabelledText();
	private LabelledText invoiceTotalPrice = new LabelledText();
	private LabelledText invoiceOwing = new LabelledText();
	private LabelledText invoiceAllocatedAmount = new LabelledText();
	private LabelledText invoiceDescription = new LabelledText();
	/**
	 * Each stored listener is removed when its add method is called again, so these methods keep
	 * at most one selection listener and one show-invoice listener attached.
	 */
	private ItemListener selectionListener;
	private JPanel invoiceDescriptionPanel = new JPanel();
	private JButton showInvoiceButton = new JButton();
	private MouseListener showInvoiceListener = null;
	/**
	 * Empty label used only in the invoice layout. It fills the checkbox column on the second line
	 * so the description panel starts under the number column.
	 */
	private LabelledText dummyLabel = new LabelledText();


	public QEInvoiceLine() {
		init();
	}

	private void init() {


		// prepare invoice number label
		getInvoiceNumber().setFocusable(false);
		getInvoiceNumber().setHorizontalAlignment(SwingConstants.LEFT);
		getInvoiceNumber().setFont(getInvoiceNumber().getFont().deriveFont(Font.PLAIN, 13));

		getInvoiceTotalPrice().setFocusable(false);
		getInvoiceTotalPrice().setTextFormatter(MoneyFormatter.getInstance(true));
		getInvoiceTotalPrice().setHorizontalAlignment(SwingConstants.RIGHT);
		getInvoiceTotalPrice().setFont(getInvoiceTotalPrice().getFont().deriveFont(Font.PLAIN, 13));


		getInvoiceOwing().setFocusable(false);
		getInvoiceOwing().setTextFormatter(MoneyFormatter.getInstance(true));
		getInvoiceOwing().setHorizontalAlignment(SwingConstants.RIGHT);
		getInvoiceOwing().setFont(getInvoiceOwing().getFont().deriveFont(Font.PLAIN, 13));

		// prepare invoice amount to be paid label
		getInvoiceAllocatedAmount().setFocusable(false);
		getInvoiceAllocatedAmount().setTextFormatter(MoneyFormatter.getInstance(true));
		getInvoiceAllocatedAmount().setHorizontalAlignment(SwingConstants.RIGHT);
		getInvoiceAllocatedAmount().setFont(getInvoiceAllocatedAmount().getFont().deriveFont(Font.PLAIN, 13));

		getInvoiceDescription().setFocusable(false);
		getInvoiceDescription().setHorizontalAlignment(SwingConstants.LEFT);
		getInvoiceDescription().setFont(getInvoiceDescription().getFont().deriveFont(Font.PLAIN, 10));

		getShowInvoiceButton().setIcon(Constants.ICON_LINK);
		getShowInvoiceButton().setRolloverIcon(Constants.ICON_LINK_ROLLOVER);
		getShowInvoiceButton().setPressedIcon(Constants.ICON_LINK_ROLLOVER);
		getShowInvoiceButton().setCursor(new Cursor(Cursor.HAND_CURSOR));
		getShowInvoiceButton().setContentAreaFilled(false);
		getShowInvoiceButton().setOpaque(false);
		getShowInvoiceButton().setBorderPainted(false);
		// The description label and link button share an inner two-column panel, which goes into
		// the first, growing column of the outer panel.
		final JPanel invoiceDescription = new JPanel();
		getInvoiceDescriptionPanel().setLayout(new MigLayout("wrap 2","0[fill,grow]0[0!,grow,fill]0","0[top,0::20]0"));
		getInvoiceDescriptionPanel().add(invoiceDescription);
		invoiceDescription.setLayout(new MigLayout("wrap 2,hidemode 3", "0[fill]5[right]0","0[center,0::20]0"));
		invoiceDescription.add(getInvoiceDescription().getComponent());
		// Capped at 15 by 15 pixels so the button fits the 20-pixel maximum row height set in the
		// panel layouts.
		getShowInvoiceButton().setMaximumSize(new Dimension(15, 15));
		invoiceDescription.add(getShowInvoiceButton());
	}

	public void update() {
		getInvoiceSelection().setSelected(isSelected());
		invoiceSelection.setEnabled(enabled);
		if (invoice != null) {
			showInvoiceButton.setVisible(invoice.getId() != null);
			// The title is chosen in order: an invoice with any due dates gives "Payment plan";
			// otherwise one with an id gives its number and its due date in dd MMM yyyy form;
			// otherwise "This invoice".
			if (!invoice.getInvoiceDueDates().isEmpty()) {
				invoiceNumber.setValue("Payment plan");
			} else if (invoice.getId() != null) {
				invoiceNumber.setValue(String.format("Invoice %s (due %s)",invoice.getInvoiceNumber(),new SimpleDateFormat("dd MMM yyyy").format(invoice.getDateDue())));
			} else {
				invoiceNumber.setValue("This invoice");
			}
			// The description is only rebuilt for invoices with an id or due dates. In the "This
			// invoice" case the label keeps whatever value it had before.
			if (invoice.getId() != null || !invoice.getInvoiceDueDates().isEmpty()) {
				StringBuilder invoiceDescription = new StringBuilder();
				// Lines are joined with " ; ", and a non-blank description comes before its line's
				// title. For example, lines (Fee, Math) and (blank, Book) give "Fee , Math ;
				// Book".
				for (InvoiceLine invoiceLine : invoice.getInvoiceLines()) {
					if (invoiceDescription.length() > 0) {
						invoiceDescription.append(" ; ");
					}
					if (StringUtils.trimToNull(invoiceLine.getDescription()) != null) {
						invoiceDescription.append(invoiceLine.getDescription()).append(" , ");
					}
					invoiceDescription.append(invoiceLine.getTitle());
				}
				// Text longer than 120 characters is cut to its first 120, with no marker.
				getInvoiceDescription().setValue(invoiceDescription.length() > 120 ? invoiceDescription.substring(0, 120) : invoiceDescription.toString());
			}
		} else {
			// Due-date rows show only the due date. This needs invoiceDueDate to be set, because
			// invoice is null here.
			invoiceNumber.setValue(String.format("due %s",new SimpleDateFormat("dd MMM yyyy").format(invoiceDueDate.getDueDate())));
		}
		updateAmounts();
	}

	protected void updateAmounts() {
		// Invoice rows take the total and owing straight from the invoice. Due-date rows show the
		// due amount, and owing minus this allocation: 100 owing with 30 allocated shows 70.
		invoiceTotalPrice.setValue(invoice != null ? invoice.getTotalIncTax() : invoiceDueDate.getAmount());
		invoiceOwing.setValue(invoice != null ? invoice.getAmountOwing() : dueDateOwing.subtract(allocatedAmount));
		// A disabled due-date row shows zero allocated while allocatedAmount itself is kept.
		// Disabled invoice rows still show their allocation.
		invoiceAllocatedAmount.setValue((!enabled) && (invoice == null) ? Money.ZERO :allocatedAmount);
	}

	public void addSelectionListener(final ItemListener listener) {
		removeSelectionListener();
		selectionListener = listener;
		invoiceSelection.addItemListener(selectionListener);
	}

	public void removeSelectionListener() {
		if (selectionListener != null) {
			invoiceSelection.removeItemListener(selectionListener);
		}
	}

	public void removeShowInvoiceListener() {
		if (showInvoiceListener != null) {
			getShowInvoiceButton().removeMouseListener(showInvoiceListener);
		}
	}

	public void addShowInvoiceListener(final MouseListener mouseListener) {
		removeShowInvoiceListener();
		showInvoiceListener = mouseListener;
		getShowInvoiceButton().addMouseListener(showInvoiceListener);
	}

	public JButton getShowInvoiceButton() {
		return showInvoiceButton;
	}

	private JPanel getInvoiceDescriptionPanel() {
		return invoiceDescriptionPanel;
	}

	public Money getAllocatedAmount() {
		return allocatedAmount;
	}

	public void setAllocatedAmount(Money allocatedAmount) {
		this.allocatedAmount = allocatedAmount;
	}

	public void setDueDateOwing(Money dueDateOwing) {
		this.dueDateOwing = dueDateOwing;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public Invoice getInvoice() {
		return invoice;
	}
	
	public void setInvoiceDueDate(InvoiceDueDate invoiceDueDate) {
		this.invoiceDueDate = invoiceDueDate;
	}
	
	public InvoiceDueDate getInvoiceDueDate() {
		return invoiceDueDate;
	}

	public LabelledText getInvoiceNumber() {
		return invoiceNumber;
	}

	public LabelledText getInvoiceTotalPrice() {
		return invoiceTotalPrice;
	}

	public LabelledText getInvoiceOwing() {
		return invoiceOwing;
	}

	public LabelledText getInvoiceAllocatedAmount() {
		return invoiceAllocatedAmount;
	}

	public LabelledText getInvoiceDescription() {
		return invoiceDescription;
	}

	public CheckBox getInvoiceSelection() {
		return invoiceSelection;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<>();

		// Invoice rows get a top gap and a second line holding the filler label and the
		// description panel, which spans three columns. Due-date rows are a single line with the
		// checkbox right-aligned.
		if (invoice != null) {
			components.add(new QEComponentContainer(getInvoiceSelection(), "al left, gaptop 7, w 25!, h 20!"));
			components.add(new QEComponentContainer(getInvoiceNumber().getComponent(), "al left, gaptop 7, h 20!"));
			components.add(new QEComponentContainer(getInvoiceTotalPrice().getComponent(), "al right, gaptop 7, h 20!"));
			components.add(new QEComponentContainer(getInvoiceOwing().getComponent(), "al right, gaptop 7, h 20!"));
			components.add(new QEComponentContainer(getInvoiceAllocatedAmount().getComponent(), "al right, gaptop 7, wrap, h 20!"));
			components.add(new QEComponentContainer(dummyLabel.getComponent(), "al right, gaptop 7, h 20!,hidemode 3"));
			components.add(new QEComponentContainer(getInvoiceDescriptionPanel(), "hidemode 3,al left, span 3, wrap, wmax 30%"));
		} else {
			components.add(new QEComponentContainer(getInvoiceSelection(), "al right, w 25!, h 20!"));
			components.add(new QEComponentContainer(getInvoiceNumber().getComponent(), "al left, h 20!"));
			components.add(new QEComponentContainer(getInvoiceTotalPrice().getComponent(), "al right, h 20!"));
			components.add(new QEComponentContainer(getInvoiceOwing().getComponent(), "al right, h 20!"));
			components.add(new QEComponentContainer(getInvoiceAllocatedAmount().getComponent(), "al right, wrap, h 20!"));
		}

		return components;
	}
}
