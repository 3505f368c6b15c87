/*
 * Represents one selectable row in the invoice confirmation list: a checkbox, the payer's name, an
 * email status text and a hidden placeholder label. It wraps a
 * ConfirmationInvoiceSelectionContainer, and fillTheItemLine copies the container's tick state and
 * derives the name and status from the entity's contact. getLineComponents returns the four
 * components in fixed order for the enclosing panel to place. Its public status constants are also
 * used by QEEnrolmentLine, so changing them changes both kinds of row.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.PreferenceController;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.main.model.ConfirmationInvoiceSelectionContainer;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;

public class QEInvoiceLine implements QELine {
	/**
	 * Shown when the contact is missing or its email is blank after trimming.
	 */
	public final static String NO_EMAIL_ADDRESS_STATUS = "no email address";
	/**
	 * Shown when the contact has an email but PreferenceController reports email as not
	 * configured.
	 */
	public final static String EMAIL_PREFERENCES_NOT_CONFIGURED_STATUS = "email preferences not configured";
	/**
	 * Shown only when both earlier checks pass.
	 */
	public final static String EMAIL_INVOICE_SENT_STATUS = "Email invoice sent";
	
	/**
	 * Supplies the tick state and the confirmation entity whose contact is displayed; this class
	 * never writes to it.
	 */
	private ConfirmationInvoiceSelectionContainer container;

    /**
     * Holder for payer name.
     */
    private JLabel payerName;

    /**
     * Holder for invoice sent mail status.
     */
    private JLabel invoiceMailStatus;

    /**
     * Selection holder.
     */
    private JCheckBox isSelected;

    /**
     * Invisible placeholder label.
     */
    private JLabel dummyLabel = new JLabel();

    /**
     * Listener last attached to the checkbox; kept so a new add or a remove can detach it first.
     */
    private ActionListener checkListener;
    /**
     * Leaves the container null; fillTheItemLine throws until setContainer supplies one.
     */
    public QEInvoiceLine() {
    	init();
    }

    /**
     * Runs this() first so the components exist before the container is set.
     */
    public QEInvoiceLine(ConfirmationInvoiceSelectionContainer container) {
    	this();
    	setContainer(container);
    }

    /**
     * Replace-then-attach: the old listener is detached before the new one is stored and added to
     * the checkbox.
     */
    public void addCheckListener(ActionListener actionListener) {
    	removeCheckListener();
        checkListener = actionListener;
        getSelected().addActionListener(checkListener);
    }

    /**
     * The field is not cleared, so a second call is a no-op removal in Swing.
     */
    public void removeCheckListener() {
        if (checkListener != null) {
        	getSelected().removeActionListener(checkListener);
        }
    }
    
    public ConfirmationInvoiceSelectionContainer getContainer() {
		return container;
	}

	protected void setContainer(ConfirmationInvoiceSelectionContainer container) {
		this.container = container;
	}

	public JLabel getPayerName() {
		return payerName;
	}

	public JLabel getInvoiceMailStatus() {
		return invoiceMailStatus;
	}

	public JCheckBox getSelected() {
		return isSelected;
	}

	private JLabel getDummyLabel() {
		return dummyLabel;
	}

	/**
	 * The labels are made non-focusable, so keyboard focus lands only on the checkbox of this row.
	 */
	private void init() {
        isSelected = new JCheckBox();
        payerName = new JLabel(); getPayerName().setFocusable(false);
        invoiceMailStatus = new JLabel(); getInvoiceMailStatus().setFocusable(false);
        getDummyLabel().setVisible(false);
    }

	/**
	 * Throws IllegalArgumentException if the container or its confirmation entity is null;
	 * otherwise it fills every field.
	 */
	public void fillTheItemLine() {
		if (getContainer() == null || getContainer().getConfirmationEntity() == null) {
			throw new IllegalArgumentException("Unable to fill the invoice line without correctly prepared confirmation container!");
		}
		// setSelected fires no ActionEvent, so this refresh does not call the check listener.
		getSelected().setSelected(getContainer().isTicked());
		
		// The payer name falls back to the empty string when the entity has no contact.
		getPayerName().setText(
				getContainer().getConfirmationEntity().getContact_2() != null ? 
				getContainer().getConfirmationEntity().getContact_2().getName(true) : "");
	
		// Checks run in order: a missing contact or an email of only spaces gives
		// NO_EMAIL_ADDRESS_STATUS before the preference check is reached; with "a@b" and email
		// configured the text becomes EMAIL_INVOICE_SENT_STATUS.
		if (getContainer().getConfirmationEntity().getContact_2() == null
				|| StringUtils.trimToNull(getContainer().getConfirmationEntity().getContact_2().getEmail()) == null) {
			getInvoiceMailStatus().setText(NO_EMAIL_ADDRESS_STATUS);
        } else if (!PreferenceController.getController().hasEmailBeenConfigured()) {
        	getInvoiceMailStatus().setText(EMAIL_PREFERENCES_NOT_CONFIGURED_STATUS);
        } else {
        	getInvoiceMailStatus().setText(EMAIL_INVOICE_SENT_STATUS);
        }
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// Builds new wrappers each call around the same four components: checkbox, payer name,
		// status, then the hidden label, matching the initial capacity of 4.
		List<QEComponentContainer> components = new ArrayList<QEComponentContainer>(4);
		components.add(new QEComponentContainer(getSelected()));
		components.add(new QEComponentContainer(getPayerName(), "al left"));
		components.add(new QEComponentContainer(getInvoiceMailStatus(), "al left"));
		components.add(new QEComponentContainer(getDummyLabel(), "al left"));
		return components;
	}
}
