/*
 * Represents one selectable row in the enrolment confirmation list: a checkbox, the student's
 * name, an email status text and a hidden placeholder label. A row is built around a
 * ConfirmationEnrolmentSelectionContainer, and fillTheItemLine copies its tick state and derives
 * the name and status text from it. getLineComponents then hands the four components, in fixed
 * order, to whatever panel lays the row out. The status strings for missing email and unconfigured
 * preferences are shared with QEInvoiceLine.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.PreferenceController;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.main.model.ConfirmationEnrolmentSelectionContainer;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;

public class QEEnrolmentLine implements QELine {
	/**
	 * Status shown only when the student's contact has a non-blank email and email preferences are
	 * configured.
	 */
	public static final String EMAIL_CONFIRMATION_SENT_STATUS = "Email confirmation sent";
	
	/**
	 * Source of the tick state and the confirmation entity; nothing in this class writes back to
	 * it.
	 */
	private ConfirmationEnrolmentSelectionContainer container;

    /**
     * Holder for student name.
     */
    private JLabel studentName;

    /**
     * Holder for sent mail status.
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
     * Listener last attached to the checkbox; addCheckListener detaches it before storing a new
     * one, so at most one is attached at a time.
     */
    private ActionListener checkListener;

    /**
     * Leaves the container null, so fillTheItemLine throws until the protected setContainer has
     * been called.
     */
    public QEEnrolmentLine() {
    	init();
    }

    /**
     * Calls this() first so the components exist before the container is stored.
     */
    public QEEnrolmentLine(ConfirmationEnrolmentSelectionContainer container) {
    	this();
    	setContainer(container);
    }
    
    public void addCheckListener(ActionListener actionListener) {
    	removeCheckListener();
        checkListener = actionListener;
        getSelected().addActionListener(checkListener);
    }
    
    public void removeCheckListener() {
        if (checkListener != null) {
        	getSelected().removeActionListener(checkListener);
        }
    }
    
	public ConfirmationEnrolmentSelectionContainer getContainer() {
		return container;
	}

	protected void setContainer(ConfirmationEnrolmentSelectionContainer container) {
		this.container = container;
	}
	
    public JLabel getStudentName() {
		return studentName;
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
	 * The name and status labels are made non-focusable, so keyboard traversal stops on the
	 * checkbox and skips them.
	 */
	private void init() {
        isSelected = new JCheckBox();
        studentName = new JLabel(); getStudentName().setFocusable(false);
        invoiceMailStatus = new JLabel(); getInvoiceMailStatus().setFocusable(false);
        getDummyLabel().setVisible(false);
    }

	/**
	 * Throws IllegalArgumentException when the container or its confirmation entity is null; the
	 * student returned by the entity is not checked, so a null student ends in a
	 * NullPointerException.
	 */
	public void fillTheItemLine() {
		if (getContainer() == null || getContainer().getConfirmationEntity() == null) {
			throw new IllegalArgumentException("Unable to fill the invoice line without correctly prepared confirmation container!");
		}
		// setSelected fires no ActionEvent, so a check listener attached earlier is not called by
		// this refresh.
		getSelected().setSelected(getContainer().isTicked());
		
		// With no contact the name is the empty string rather than null.
		getStudentName().setText(
				getContainer().getConfirmationEntity().getStudent().getContact_2() != null ? 
				getContainer().getConfirmationEntity().getStudent().getContact_2().getName(true) : "");
	
		// First match wins: a contact whose email is "  " trims to null and gets the no-email
		// status even when email preferences are configured; only a real address reaches the
		// preference check.
		if (getContainer().getConfirmationEntity().getStudent().getContact_2() == null
				|| StringUtils.trimToNull(getContainer().getConfirmationEntity().getStudent().getContact_2().getEmail()) == null) {
			getInvoiceMailStatus().setText(QEInvoiceLine.NO_EMAIL_ADDRESS_STATUS);
        } else if (!PreferenceController.getController().hasEmailBeenConfigured()) {
        	getInvoiceMailStatus().setText(QEInvoiceLine.EMAIL_PREFERENCES_NOT_CONFIGURED_STATUS);
        } else {
        	getInvoiceMailStatus().setText(EMAIL_CONFIRMATION_SENT_STATUS);
        }
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// Fresh wrappers on every call around the same four components, in order checkbox, name,
		// status, hidden label; the capacity of 4 matches that count.
		List<QEComponentContainer> components = new ArrayList<QEComponentContainer>(4);
		components.add(new QEComponentContainer(getSelected()));
		components.add(new QEComponentContainer(getStudentName(), "al left"));
		components.add(new QEComponentContainer(getInvoiceMailStatus(), "al left"));
		components.add(new QEComponentContainer(getDummyLabel(), "al left"));
		return components;
	}
}
