/*
 * One row of the confirmation table: a name, a report check box and label, an email check box and
 * label, and a mail status text. setValue copies a Value's flags, name and EmailStatus into these
 * widgets. When the status does not allow sending, the email box is disabled and marked with a
 * validation failure. Each check box keeps at most one listener added through this class, since
 * adding one first removes the previous one.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class QEConfirmationLine implements QELine {

	private LabelledText name;
	private LabelledText mailStatus;
	private LabelledText printReport;
	private LabelledText sendEmail;

	private CheckBox selectedReport;
	private CheckBox selectedEmail;

	/**
	 * Remembered so the same listener can be removed later and replaced by the next one.
	 */
	private ActionListener checkReportListener;
	private ActionListener checkEmailListener;

	public QEConfirmationLine() {
		name = new LabelledText();
		mailStatus = new LabelledText();
		printReport = new LabelledText();
		sendEmail = new LabelledText();

		selectedReport = new CheckBox();
		selectedEmail = new CheckBox();

		getMailStatus().setAlignment(LabelContainer.Alignment.right);
		getSelectedEmail().setAlignment(LabelContainer.Alignment.right);

	}

	public LabelledText getName() {
		return name;
	}
	public LabelledText getMailStatus() {
		return mailStatus;
	}
	public LabelledText getPrintReport() {
		return printReport;
	}
	public LabelledText getSendEmail() {
		return sendEmail;
	}

	public CheckBox getSelectedReport() {
		return selectedReport;
	}
	public CheckBox getSelectedEmail() {
		return selectedEmail;
	}
	

	/**
	 * Removing first keeps repeated calls from stacking listeners; only the latest one is tracked
	 * and attached.
	 */
	public void addCheckReportListener(ActionListener actionListener) {
		removeCheckReportListener();
		checkReportListener = actionListener;
		getSelectedReport().addActionListener(checkReportListener);
	}

	/**
	 * Does nothing when no listener was ever added.
	 */
	public void removeCheckReportListener() {
		if (checkReportListener != null) {
			getSelectedReport().removeActionListener(checkReportListener);
		}
	}


	public void addCheckEmailListener(ActionListener actionListener) {
		removeCheckEmailListener();
		checkEmailListener = actionListener;
		getSelectedEmail().addActionListener(checkEmailListener);
	}

	public void removeCheckEmailListener() {
		if (checkEmailListener != null) {
			getSelectedEmail().removeActionListener(checkEmailListener);
		}
	}

	/**
	 * Needs a Value with a non-null mail status, otherwise the isSend call fails. The email box is
	 * enabled only for sendEmail. For noEmail or preferencesNotConfigured it gets a failure named
	 * after the constant, using the status message as its text. Both branches show the same
	 * message in the status column.
	 */
	private void update() {

		getName().setValue(getValue().getName());

		getSelectedReport().setSelected(getValue().isReportSelected());
		getPrintReport().setValue("Print report");

		getSelectedEmail().setSelected(getValue().isEmailSelected());
		getSelectedEmail().setEnabled(getValue().getMailStatus().isSend());
		getSendEmail().setValue("Send email");

		if (getValue().getMailStatus().isSend()) {
			getMailStatus().setValue(getValue().getMailStatus().getMessage());
		} else {
			getMailStatus().setValue(getValue().getMailStatus().getMessage());
			getSelectedEmail().setFailure(QEValidationFailure.valueOf(getValue().getMailStatus().name(), getValue().getMailStatus().getMessage(),
							true));
		}
	}

	private Value value;

	public Value getValue() {
		return value;
	}

	/**
	 * Widgets refresh right away from the given Value. Later changes to that Value's fields are
	 * not shown until setValue is called again.
	 */
	public void setValue(Value value) {


		this.value = value;
		update();
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// Six components in display order. The "wrap" on the last one ends the row.
		List<QEComponentContainer> components = new ArrayList<>(6);

		components.add(new QEComponentContainer(getName().getComponent(), "al left"));
		components.add(new QEComponentContainer(getSelectedReport().getComponent(), "al left"));
		components.add(new QEComponentContainer(getPrintReport().getComponent(), "al left"));
		components.add(new QEComponentContainer(getSelectedEmail().getComponent(), "al left"));
		components.add(new QEComponentContainer(getSendEmail().getComponent(), "al left"));
		components.add(new QEComponentContainer(getMailStatus().getComponent(), "al left, wrap"));

		return components;

	}

	/**
	 * Holds one row's state. Its mail status must be set before the Value is passed to setValue.
	 */
	public static class Value {

		private boolean reportSelected;
		private boolean emailSelected;
		private String name;
		private QEConfirmationController.EmailStatus mailStatus;

		public boolean isReportSelected() {
			return reportSelected;
		}
		public void setReportSelected(boolean selected) {
			reportSelected = selected;
		}

		public boolean isEmailSelected() {
			return emailSelected;
		}
		public void setEmailSelected(boolean selected) {
			emailSelected = selected;
		}

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public QEConfirmationController.EmailStatus getMailStatus() {
			return mailStatus;
		}
		public void setMailStatus(QEConfirmationController.EmailStatus mailStatus) {
			this.mailStatus = mailStatus;
		}
	}
}
