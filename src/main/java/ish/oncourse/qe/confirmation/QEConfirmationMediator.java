/*
 * Keeps the confirmation panel in step with its controller's model. refreshView0 first detaches
 * the panel's combo-box listeners. It then reloads the report and overlay choices and rebuilds one
 * checkbox line per invoice and per enrolment. Finally it reattaches the listeners. User changes
 * on line checkboxes and combo boxes go back through the controller. The mediator itself holds
 * only the lines it added, so the next refresh can unhook them and remove them.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.Report;
import ish.oncourse.qe.core.AbstractMediator;
import ish.view.frame.IshFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public class QEConfirmationMediator extends AbstractMediator<QEConfirmationView, QEConfirmationController> {
	/**
	 * Lines currently shown in the view's invoice section. They are kept so the next refresh can
	 * unhook their checkbox listeners and take them out of the view before new lines are built.
	 */
	private List<QEConfirmationLine> invoices;
	private List<QEConfirmationLine> enrolments;

	public QEConfirmationMediator() {
		super();
		this.invoices = new ArrayList<QEConfirmationLine>();
		this.enrolments = new ArrayList<QEConfirmationLine>();
	}

	/**
	 * Detaches both checkbox listeners of each invoice line before removing it from the view, then
	 * empties the list, so refreshView0 starts again from zero lines.
	 */
	private void removeInvoiceLines() {
		for (QEConfirmationLine line : this.invoices) {
			line.removeCheckReportListener();
			line.removeCheckEmailListener();
			getView().removeInvoiceLine(line);
		}
		this.invoices.clear();
	}

	private void removeEnrolmentLines() {
		for (QEConfirmationLine line : this.enrolments) {
			line.removeCheckReportListener();
			line.removeCheckEmailListener();
			getView().removeEnrolmentLine(line);
		}
		this.enrolments.clear();
	}

	/**
	 * Fills the line from the model and controller as they are at build time: both checkbox
	 * states, plus the mail status and full name of the invoice's getContact_2() contact. The two
	 * listeners then push each later checkbox toggle back to the controller for this invoice.
	 */
	private QEConfirmationLine createLine(final Invoice invoice) {
		final QEConfirmationLine line = new QEConfirmationLine();

		QEConfirmationLine.Value value = new QEConfirmationLine.Value();
		value.setReportSelected(getController().getModel().isSelectedReport(invoice));
		value.setEmailSelected(getController().getModel().isSelectedEmail(invoice));
		value.setMailStatus(getController().getMailStatusBy(invoice.getContact_2()));
		value.setName(invoice.getContact_2().getFullName());
		line.setValue(value);
		
		// Runs once per invoice line, so the overlay combo is enabled only while an invoice report
		// is chosen. With no invoices, its enabled state is left as it was.
		getView().getInvoiceOverlayCombobox().setEnabled(getController().getModel().getInvoiceReport() != null);
		
		line.addCheckReportListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getController().changeInvoiceReportSelection(invoice, line.getSelectedReport().isSelected());
			}
		});

		line.addCheckEmailListener(new ActionListener() {
			public void actionPerformed(ActionEvent ebtEvent) {
				getController().changeInvoiceEmailSelection(invoice, line.getSelectedEmail().isSelected());
			}
		});

		return line;
	}

	/**
	 * Same as the invoice version, except that the contact is reached through the enrolment's
	 * student and the enrolment-side model flags, report and overlay combo are used.
	 */
	private QEConfirmationLine createLine(final Enrolment enrolment) {
		final QEConfirmationLine line = new QEConfirmationLine();

		QEConfirmationLine.Value value = new QEConfirmationLine.Value();
		value.setReportSelected(getController().getModel().isSelectedReport(enrolment));
		value.setEmailSelected(getController().getModel().isSelectedEmail(enrolment));
		value.setMailStatus(getController().getMailStatusBy(enrolment.getStudent().getContact_2()));
		value.setName(enrolment.getStudent().getContact_2().getFullName());
		line.setValue(value);
		
		getView().getEnrolmentOverlayCombobox().setEnabled(getController().getModel().getEnrolmentReport() != null);

		line.addCheckReportListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getController().changeEnrolmentReportSelection(enrolment, line.getSelectedReport().isSelected());
			}
		});

		line.addCheckEmailListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getController().changeEnrolmentEmailSelection(enrolment, line.getSelectedEmail().isSelected());
			}
		});

		return line;
	}

	@Override
	protected void refreshView0() {
		removeListeners();
		List<Invoice> invoicesToEmail = getController().getModel().getInvoices();

		// The header shows the first invoice's number. get(0) throws IndexOutOfBoundsException if
		// the model holds no invoices.
		this.getView().getInvoiceHeader()
				.setText(String.format("Invoice %s", getController().getModel().getInvoices().get(0).getInvoiceNumber()));

		loadInvoiceReports();
		loadInvoiceOverlays();

		loadEnrolmentReports();
		loadEnrolmentOverlays();

		// Old lines go only after the combos are reloaded and just before the new ones are built.
		// This way the lists end up holding exactly the lines added in this pass.
		removeInvoiceLines();
		removeEnrolmentLines();

		for (Invoice invoice : invoicesToEmail) {
			QEConfirmationLine line = createLine(invoice);

			getView().addInvoiceLine(line);

			this.invoices.add(line);
		}

		for (Enrolment enrolment : getController().getModel().getEnrolments()) {
			QEConfirmationLine line = createLine(enrolment);

			getView().addEnrolmentLine(line);

			this.enrolments.add(line);
		}

		// The enrolment section is shown only when at least one enrolment line was built.
		this.getView().changeEnrolmentPanelVisibility(!this.enrolments.isEmpty());
		
		initListeners();
	}
	
	/**
	 * The report combos hand the selected Report to the controller. The overlay combos treat the
	 * "Import from disk..." entry as a request to import a background for that section's current
	 * report. Any other entry is passed on as the overlay name.
	 */
	private void initListeners() {
		getView().addInvoiceReportListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Report report = (Report) getView().getInvoiceReportCombobox().getSelectedItem();
				getController().changeInvoiceReport(report);
			}
		});

		getView().addInvoiceOverlayListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String overlay = (String) getView().getInvoiceOverlayCombobox().getSelectedItem();

				if (overlay.equals("Import from disk...")) {
					getController().importBackground(getController().getModel().getInvoiceReport());
				} else {
					getController().changeInvoiceOverlay(overlay);
				}
			}
		});

		getView().addEnrolmentReportListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Report report = (Report) getView().getEnrolmentReportCombobox().getSelectedItem();
				getController().changeEnrolmentReport(report);
			}
		});

		getView().addEnrolmentOverlayListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String overlay = (String) getView().getEnrolmentOverlayCombobox().getSelectedItem();

				if (overlay.equals("Import from disk...")) {
					getController().importBackground(getController().getModel().getEnrolmentReport());
				} else {
					getController().changeEnrolmentOverlay(overlay);
				}
			}
		});
	}

	private void removeListeners() {
		getView().removeInvoiceReportListener();
		getView().removeInvoiceOverlayListener();

		getView().removeEnrolmentReportListener();
		getView().removeEnrolmentOverlayListener();
	}

	/**
	 * The frame is the view's window ancestor. It is null while the view is not inside a window.
	 */
	IshFrame getIshFrame() {
		return (IshFrame) SwingUtilities.getWindowAncestor(getView());
	}

	/**
	 * The choices are the values of the controller's enrolment report map. The model's current
	 * report is then selected.
	 */
	private void loadEnrolmentReports() {
		getView().getEnrolmentReportCombobox()
				.setModel(new DefaultComboBoxModel<Object>(getController().getEnrolmentReports().values().toArray()));
		getView().getEnrolmentReportCombobox().setSelectedItem(getController().getModel().getEnrolmentReport());
	}

	private void loadInvoiceReports() {
		getView().getInvoiceReportCombobox()
				.setModel(new DefaultComboBoxModel<Object>(getController().getInvoiceReports().values().toArray()));
		getView().getInvoiceReportCombobox().setSelectedItem(getController().getModel().getInvoiceReport());
	}

	private void loadEnrolmentOverlays() {
		getView().getEnrolmentOverlayCombobox()
				.setModel(new DefaultComboBoxModel(getController().getOverlayes().keySet().toArray()) {
					// separator entries cannot be selected
					@Override
					public void setSelectedItem(Object anObject) {
						if (anObject != null) {
							String e = (String) anObject;
							if (!e.startsWith("separator_prop"))
								super.setSelectedItem(anObject);
						}
					}
				});
		getView().getEnrolmentOverlayCombobox().setSelectedItem(getController().getModel().getEnrolmentOverlay());
	}

	/**
	 * Same as the enrolment overlays, but for the invoice combo and the model's invoice overlay.
	 */
	private void loadInvoiceOverlays() {
		getView().getInvoiceOverlayCombobox()
				.setModel(new DefaultComboBoxModel(getController().getOverlayes().keySet().toArray()) {
					// separator entries cannot be selected
					@Override
					public void setSelectedItem(Object anObject) {
						if (anObject != null) {
							String e = (String) anObject;
							if (!e.startsWith("separator_prop"))
								super.setSelectedItem(anObject);
						}
					}
				});
		getView().getInvoiceOverlayCombobox().setSelectedItem(getController().getModel().getInvoiceOverlay());
	}
}
