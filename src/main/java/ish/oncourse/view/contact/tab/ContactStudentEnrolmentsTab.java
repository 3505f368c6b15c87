/*
 * Builds a tab with three stacked lists for one student: enrolments, outcomes and certificates.
 * Each list has its table columns described by a PersistentObjectTableColumnModel and its rows
 * keyed by a student relation path. The constructor first defines the enrolment and certificate
 * column sets, including a custom renderer for the qualification column. It then creates the three
 * SubrecordList views with no add or remove action, and nests them in two vertical split panes
 * that fill the tab.
 */
package ish.oncourse.view.contact.tab;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.CustomComponent;
import ish.view.components.SplitPane;
import ish.view.components.SubrecordList;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import net.miginfocom.swing.MigLayout;

public class ContactStudentEnrolmentsTab extends CustomComponent {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Columns for the enrolment list, each reading a dotted path from an Enrolment, such as
	 * invoiceLine.invoice.invoiceNumber.
	 */
	private PersistentObjectTableColumnModel enrolmentListModel;
	/**
	 * Columns for the certificate list; the qualification column uses the custom renderer below.
	 */
	private PersistentObjectTableColumnModel certificateListModel;

	public ContactStudentEnrolmentsTab() {
		enrolmentListModel = new PersistentObjectTableColumnModel(Enrolment.class);
		
		enrolmentListModel.addColumn(new PersistentObjectTableColumn("invoiceLine.invoice.invoiceNumber", "Invoice #"));
		enrolmentListModel.addColumn(new PersistentObjectTableColumn("courseClass.course.code", "Course code"));
		enrolmentListModel.addColumn(new PersistentObjectTableColumn("courseClass.code", " Class code"));
		enrolmentListModel.addColumn(new PersistentObjectTableColumn("courseClass.course.name", "Course name"));
		enrolmentListModel.addColumn(new PersistentObjectTableColumn("status_string", "Status"));
		
		certificateListModel = new PersistentObjectTableColumnModel(Certificate.class);
		certificateListModel.addColumn(new PersistentObjectTableColumn("isQualification", "Full qualification or skill set"));
		certificateListModel.addColumn(new PersistentObjectTableColumn("qualification.nationalCode", "National code"));
		
		
		// The cell value is the whole Qualification object, so the renderer, not the model,
		// decides what text shows.
		PersistentObjectTableColumn qualification = new PersistentObjectTableColumn(Certificate.QUALIFICATION.getName(), "Qualification name");
		qualification.setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Calling super first keeps the default selection and focus colours; only the text
				// is replaced afterwards.
				DefaultTableCellRenderer component = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,row,column);

				// A certificate without a qualification keeps the default rendering, which avoids
				// the cast and the getter calls below.
				if (value == null)
					return component;

				Qualification qual = (Qualification) value;

				// With level "4" and title "Hospitality" the cell reads "4 Hospitality"; with a
				// null level it reads just "Hospitality".
				if (qual.getLevel() != null)
				{
					component.setText(qual.getLevel().concat(" ").concat(qual.getTitle()));
				}
				else
				{
					component.setText(qual.getTitle());
				}
				
				return component;
			}
		});
		certificateListModel.addColumn(qualification);
		
		certificateListModel.addColumn(new PersistentObjectTableColumn("certificateNumber", "Certificate number"));
		certificateListModel.addColumn(new PersistentObjectTableColumn("createdOn", "Created"));
		certificateListModel.addColumn(new PersistentObjectTableColumn("printedOn", "Last printed"));

		// One column that fills and grows, with zero insets at the sides and bottom, so the split
		// panes take the whole tab.
		setLayout(new MigLayout("wrap 1", "0[fill, grow]0", "[fill, grow]0"));
		setContainsOtherCustomComponents(true);
		setPropertyKey("enrolment_panel");
		
		SubrecordList<Enrolment> enrolments = new SubrecordList<Enrolment>(KeyCode.ENROLMENT);
		enrolments.setTableModel(new PersistentObjectTableModel<Enrolment>(enrolmentListModel));
		enrolments.setPropertyKey("student.enrolments");
		enrolments.setObjectClass(Enrolment.class);
		// Null add and remove actions leave this list with neither action; the other two lists are
		// set up the same way.
		enrolments.setAddButtonAction(null);
		enrolments.setRemoveButtonAction(null);
		
		SubrecordList<Outcome> outcomes = new SubrecordList<Outcome>(KeyCode.OUTCOMES);
		outcomes.setPropertyKey("student.outcomes");
		// The outcome columns come from Outcome.createTableColumnModel(false) rather than from a
		// column set built here.
		outcomes.setTableModel(new PersistentObjectTableModel<Outcome>(Outcome.createTableColumnModel(false)));
		outcomes.setObjectClass(Outcome.class);
		outcomes.setAddButtonAction(null);
		outcomes.setRemoveButtonAction(null);
		
		SubrecordList<Certificate> certificates = new SubrecordList<Certificate>(KeyCode.CERTIFICATE);
		certificates.setPropertyKey("student.certificates");
		certificates.setTableModel(new PersistentObjectTableModel<Certificate>(certificateListModel));
		certificates.setObjectClass(Certificate.class);
		certificates.setAddButtonAction(null);
		certificates.setRemoveButtonAction(null);

		SplitPane splitEnrolmentsOutcomes = new ish.view.components.SplitPane();
		// A resize weight of .5 shares any change in height equally between the top and bottom
		// sides.
		splitEnrolmentsOutcomes.setResizeWeight(.5);
		splitEnrolmentsOutcomes.setOpaque(false);
        splitEnrolmentsOutcomes.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The 20 px left and right border applies to the outer split pane only.
		splitEnrolmentsOutcomes.setBorder(new EmptyBorder(0,20,0,20));
         
		splitEnrolmentsOutcomes.setTopComponent(enrolments);
		splitEnrolmentsOutcomes.setBottomComponent(outcomes);
		// 0.3 places the divider at 30 percent of the pane height, giving the enrolment list the
		// smaller share.
		splitEnrolmentsOutcomes.setDividerLocation(.3);

		SplitPane splitOutcomesCertificates = new ish.view.components.SplitPane();
		splitOutcomesCertificates.setResizeWeight(.5);
		splitOutcomesCertificates.setOpaque(false);
		splitOutcomesCertificates.setOrientation(JSplitPane.VERTICAL_SPLIT);
         
		splitOutcomesCertificates.setTopComponent(outcomes);
		splitOutcomesCertificates.setBottomComponent(certificates);
		
		// 0.7 places this divider at 70 percent, giving outcomes the larger share above
		// certificates.
		splitOutcomesCertificates.setDividerLocation(.7);
		splitEnrolmentsOutcomes.add(splitOutcomesCertificates);
	
		add(splitEnrolmentsOutcomes);
	}

}
