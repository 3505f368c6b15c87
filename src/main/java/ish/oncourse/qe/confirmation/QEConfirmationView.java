/*
 * Builds the confirmation screen's print-selection view: an instruction label, then an invoice
 * section and an enrolment section stacked in one column. Each section has a bold header, a print
 * row with layout and background combo boxes, and a QELinesPanel of QEConfirmationLine rows. The
 * constructor runs init, which creates every component before adding any of them. Callers attach
 * one ActionListener per combo box through the add*Listener methods and add or remove rows through
 * the add*Line/remove*Line methods. changeEnrolmentPanelVisibility shows or hides the whole
 * enrolment section at once.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.common.components.ComboBoxRenderer;
import ish.oncourse.qe.common.components.PropertyListCellRenderer;
import ish.oncourse.qe.core.AbstractRightView;
import ish.view.StyleManager;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class QEConfirmationView extends AbstractRightView {

	/**
	 * Instruction text added straight to this view above the confirmation panel, with its own top
	 * and bottom gaps.
	 */
	private JLabel titleLabel;
	/**
	 * init gives this header no text, unlike the enrolment header; getInvoiceHeader is public, so
	 * that is the only way its text can be set.
	 */
	private JLabel invoiceHeader;
	private JLabel enrolmentHeader;

	/**
	 * Invoices section.
	 */
	private QELinesPanel<QEConfirmationLine> invoices;
	
	/**
	 * Enrolments section.
	 */
	private QELinesPanel<QEConfirmationLine> enrolments;
	
	 /**
     * Invoice report holder
     */
    private JLabel invoiceReportLabel;

    /**
     * Invoice overlay holder
     */
    private JLabel invoiceOverlayLabel;

    /**
     * Invoice report list holder
     */
    private JComboBox invoiceReportCombobox;

    /**
     * Invoice overlay list holder
     */
    private JComboBox invoiceOverlayCombobox;

    /**
     * Enrolment report holder
     */
    private JLabel enrolmentReportLabel;

    /**
     * Enrolment overlay holder
     */
    private JLabel enrolmentOverlayLabel;

    /**
     * Enrolment report list holder
     */
    private JComboBox enrolmentReportCombobox;

    /**
     * Enrolment overlay list holder
     */
    private JComboBox enrolmentOverlayCombobox;
	/*
	 * Print section.
	 */
	private JPanel invoicePrintPanel;
	private JPanel enrolmentPrintPanel;
	
	/**
	 * Listener last attached to the invoice layout combo box, kept so the next add or remove call
	 * can detach it; removing does not clear the field.
	 */
	private ActionListener invoiceLayoutChangeListener;
	private ActionListener invoiceBackgroundChangeListener;
	
	/**
	 * Same bookkeeping as the invoice pair, for the enrolment layout and background combo boxes.
	 */
	private ActionListener enrolmentLayoutChangeListener;
	private ActionListener enrolmentBackgroundChangeListener;
	
    /**
     * Every getter below just returns a field, so all of them return null until init has run here.
     */
    public QEConfirmationView() {
    	init();
    }

    /**
     * Detaches the previously stored listener first, so at most one listener from this method is
     * attached to the combo box at a time.
     */
    public void addInvoiceReportListener(ActionListener actionListener) {
    	removeInvoiceReportListener();
        invoiceLayoutChangeListener = actionListener;
        getInvoiceReportCombobox().addActionListener(invoiceLayoutChangeListener);
    }
    /**
     * Leaves the field set, so a later call asks Swing to remove a listener that is already gone,
     * which Swing ignores.
     */
    public void removeInvoiceReportListener() {
        if (invoiceLayoutChangeListener != null) {
        	getInvoiceReportCombobox().removeActionListener(invoiceLayoutChangeListener);
        }
    }
    
    /**
     * Same replace-then-attach rule as addInvoiceReportListener, on the enrolment layout combo
     * box.
     */
    public void addEnrolmentReportListener(ActionListener actionListener) {
    	removeEnrolmentReportListener();
        enrolmentLayoutChangeListener = actionListener;
        getEnrolmentReportCombobox().addActionListener(enrolmentLayoutChangeListener);
    }
    
    public void removeEnrolmentReportListener() {
        if (enrolmentLayoutChangeListener != null) {
        	getEnrolmentReportCombobox().removeActionListener(enrolmentLayoutChangeListener);
        }
    }

    /**
     * Same replace-then-attach rule, on the invoice background combo box.
     */
    public void addInvoiceOverlayListener(ActionListener actionListener) {
    	removeInvoiceOverlayListener();
        invoiceBackgroundChangeListener = actionListener;
        getInvoiceOverlayCombobox().addActionListener(invoiceBackgroundChangeListener);
    }
    
    public void removeInvoiceOverlayListener() {
        if (invoiceBackgroundChangeListener != null) {
        	getInvoiceOverlayCombobox().removeActionListener(invoiceBackgroundChangeListener);
        }
    }
    
    /**
     * Same replace-then-attach rule, on the enrolment background combo box.
     */
    public void addEnrolmentOverlayListener(ActionListener actionListener) {
    	removeEnrolmentOverlayListener();
        enrolmentBackgroundChangeListener = actionListener;
        getEnrolmentOverlayCombobox().addActionListener(enrolmentBackgroundChangeListener);
    }
    
    public void removeEnrolmentOverlayListener() {
        if (enrolmentBackgroundChangeListener != null) {
        	getEnrolmentOverlayCombobox().removeActionListener(enrolmentBackgroundChangeListener);
        }
    }
    
    private JLabel getTitleLabel() {
		return titleLabel;
	}
    
    public JLabel getInvoiceHeader() {
		return invoiceHeader;
	}

	protected JLabel getEnrolmentHeader() {
		return enrolmentHeader;
	}
	
	protected QELinesPanel<QEConfirmationLine> getInvoices() {
		return invoices;
	}

	/**
	 * Delegates to QELinesPanel, which decides how the line's components are placed in the
	 * six-column layout set in initInvoicesPanel.
	 */
	public void addInvoiceLine(QEConfirmationLine line) {
		getInvoices().addLine(line);
	}
	
	protected QELinesPanel<QEConfirmationLine> getEnrolments() {
		return enrolments;
	}

	public void addEnrolmentLine(QEConfirmationLine line) {
		getEnrolments().addLine(line);
	}
	
	public void removeEnrolmentLine(QEConfirmationLine line) {
		getEnrolments().removeLine(line);
	}
	
	public void removeInvoiceLine(QEConfirmationLine line) {
		getInvoices().removeLine(line);
	}
	
	private JLabel getInvoiceReportLabel() {
		return invoiceReportLabel;
	}

	private JLabel getInvoiceOverlayLabel() {
		return invoiceOverlayLabel;
	}


	public JComboBox getInvoiceReportCombobox() {
		return invoiceReportCombobox;
	}

	public JComboBox getInvoiceOverlayCombobox() {
		return invoiceOverlayCombobox;
	}
	
	private JLabel getEnrolmentReportLabel() {
		return enrolmentReportLabel;
	}

	private JLabel getEnrolmentOverlayLabel() {
		return enrolmentOverlayLabel;
	}

	public JComboBox getEnrolmentReportCombobox() {
		return enrolmentReportCombobox;
	}

	public JComboBox getEnrolmentOverlayCombobox() {
		return enrolmentOverlayCombobox;
	}
	
	protected JPanel getInvoicePrintPanel() {
		return invoicePrintPanel;
	}

	protected JPanel getEnrolmentPrintPanel() {
		return enrolmentPrintPanel;
	}

	/**
	 * Order matters: the print panels and line panels must exist before the add calls below,
	 * because the getters only return the fields and would otherwise hand null to add.
	 */
	private void init() {
		titleLabel = new JLabel("Please select the notifications you would like to print.");
		invoicePrintPanel = initInvoicePrintPanel();
		enrolmentPrintPanel = initEnrolmentPanel();
		initInvoicesPanel();
		initEnrolmentsPanel();
		
		JPanel confirmationPanel = new JPanel();
		confirmationPanel.setOpaque(false);
		// wrap 1 stacks children in a single full-width column; hidemode 3 makes hidden children
		// take no space, so a hidden enrolment section leaves no gap.
		confirmationPanel.setLayout(new MigLayout("wrap 1, hidemode 3",
				"0[grow, fill]0",
				"0[grow, fill]push"));
		
		JScrollPane scrollPane = new JScrollPane(confirmationPanel);
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		
		// One column with 10 px left and right insets that grows to the view's width.
		this.setLayout(new MigLayout("wrap 1", "10[grow,fill]10", "0[]0"));
		
		add(getTitleLabel(), "gapbottom 30, gaptop 20");

		add(confirmationPanel);

		// Each section runs header, print row, then lines; the 30 px gap below the invoice lines
		// separates them from the enrolment header.
		confirmationPanel.add(getInvoiceHeader());
		confirmationPanel.add(getInvoicePrintPanel());
		confirmationPanel.add(getInvoices(), "gapbottom 30");

		confirmationPanel.add(getEnrolmentHeader());
		confirmationPanel.add(getEnrolmentPrintPanel());
		confirmationPanel.add(getEnrolments(), "gapbottom 30");
	}

	/**
	 * Toggles the enrolment header, print row and lines together; the invoice section is never
	 * affected.
	 */
	protected void changeEnrolmentPanelVisibility(boolean visible) {
		getEnrolmentHeader().setVisible(visible);
		getEnrolmentPrintPanel().setVisible(visible);
		getEnrolments().setVisible(visible);
	}
	
	private void initEnrolmentsPanel() {
		enrolmentHeader = new JLabel("Enrolment confirmations");
		// The bold 12 pt font is derived from the label's default font, read back through the
		// getter right after the field is assigned.
		enrolmentHeader.setFont(getEnrolmentHeader().getFont().deriveFont(Font.BOLD, 12));
		enrolmentHeader.setHorizontalAlignment(SwingConstants.LEFT);
		enrolments = new QELinesPanel<QEConfirmationLine>();
		// wrap 6 starts a new row after every sixth component; the last column grows to take spare
		// width, with a 15 px left and 10 px right inset.
		enrolments.setLayout(new MigLayout("wrap 6",
				"15[fill]10[][fill]10[][fill]0[grow, fill]10", "0[top]0"));
	}

	private void initInvoicesPanel() {
		invoiceHeader = new JLabel();
		// Same bold 12 pt style as the enrolment header, but no text is set here.
		invoiceHeader.setFont(invoiceHeader.getFont().deriveFont(Font.BOLD, 12));
		invoiceHeader.setHorizontalAlignment(SwingConstants.LEFT);
		invoices = new QELinesPanel<QEConfirmationLine>();
		invoices.setLayout(new MigLayout("wrap 6",
				"15[fill]10[][fill]10[][fill]0[grow, fill]10", "0[top]0"));
	}

	/**
	 * Besides returning the panel that init stores, this assigns the four enrolment label and
	 * combo box fields as a side effect.
	 */
	private JPanel initEnrolmentPanel() {
		enrolmentReportLabel = new JLabel("Layout:");
        enrolmentReportLabel.setFont(StyleManager.LabelFont);

        enrolmentOverlayLabel = new JLabel("Background:");
        enrolmentOverlayLabel.setFont(StyleManager.LabelFont);

        enrolmentReportCombobox = new JComboBox();
        // The two combo boxes use different renderers: the layout one is built from the property
        // key "name", the background one is a ComboBoxRenderer.
        enrolmentReportCombobox.setRenderer(PropertyListCellRenderer.valueOf("name"));

        enrolmentOverlayCombobox = new JComboBox();
        enrolmentOverlayCombobox.setRenderer(new ComboBoxRenderer());

		JPanel enrolmentPrintPanel = new JPanel();
		// Four columns on one row: label, layout combo fixed at 350 px ("350!"), label, background
		// combo capped at 200 px ("::200" sets only a maximum).
		enrolmentPrintPanel.setLayout(new MigLayout("wrap 4",
        "0[][grow, fill, 350!][][grow, fill, ::200]"));

        // Labels sit 10 px below the row top, combo boxes 5 px, with no bottom gap.
        enrolmentPrintPanel.add(getEnrolmentReportLabel(), "gaptop 10, gapbottom 0");
        enrolmentPrintPanel.add(getEnrolmentReportCombobox(), "gaptop 5, gapbottom 0");
        enrolmentPrintPanel.add(getEnrolmentOverlayLabel(), "gaptop 10, gapbottom 0");
        enrolmentPrintPanel.add(getEnrolmentOverlayCombobox(), "gaptop 5, gapbottom 0");
        return enrolmentPrintPanel;
	}

	/**
	 * Mirror of initEnrolmentPanel for the invoice fields, with the same column constraints, so
	 * the two print rows line up.
	 */
	private JPanel initInvoicePrintPanel() {

		JPanel invoicePrintPanel = new JPanel();

		invoiceReportLabel = new JLabel("Layout:");
        invoiceReportLabel.setFont(StyleManager.LabelFont);

        invoiceOverlayLabel = new JLabel("Background:");
        invoiceOverlayLabel.setFont(StyleManager.LabelFont);

        invoiceReportCombobox = new JComboBox();
        invoiceReportCombobox.setRenderer(PropertyListCellRenderer.valueOf("name"));

        invoiceOverlayCombobox = new JComboBox();
        invoiceOverlayCombobox.setRenderer(new ComboBoxRenderer());

        invoicePrintPanel.setLayout(new MigLayout("wrap 4",
        "0[][grow, fill, 350!][][grow, fill, ::200]"));

        invoicePrintPanel.add(getInvoiceReportLabel(), "gaptop 10, gapbottom 0");
        invoicePrintPanel.add(getInvoiceReportCombobox(), "gaptop 5, gapbottom 0");
        invoicePrintPanel.add(getInvoiceOverlayLabel(), "gaptop 10, gapbottom 0");
        invoicePrintPanel.add(getInvoiceOverlayCombobox(), "gaptop 5, gapbottom 0");
        return invoicePrintPanel;
	}
}
