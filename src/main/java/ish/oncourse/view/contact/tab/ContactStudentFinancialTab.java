/*
 * Shows a student's financial items in one list that fills the panel. Each row is a
 * FinancialProxy, and seven columns read its description, date, reference, status, owing, amount
 * and running total, labelled "Balance". The list is keyed "financial_items" and is given no add
 * or remove action.
 */
package ish.oncourse.view.contact.tab;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.proxy.FinancialProxy;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.SubrecordList;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContactStudentFinancialTab extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private final PersistentObjectTableColumnModel financialListModel;

	public ContactStudentFinancialTab() {
		super();
		setOpaque(false);
		
		financialListModel = new PersistentObjectTableColumnModel(FinancialProxy.class);
		financialListModel.addColumn(new PersistentObjectTableColumn("description", "Type"));
		financialListModel.addColumn(new PersistentObjectTableColumn("date", "Date"));
		financialListModel.addColumn(new PersistentObjectTableColumn("reference", "Reference"));
		financialListModel.addColumn(new PersistentObjectTableColumn("status", "Status"));
		financialListModel.addColumn(new PersistentObjectTableColumn("owing", "Owing"));
		financialListModel.addColumn(new PersistentObjectTableColumn("amount", "Amount"));
		// The "total" property is shown under the heading "Balance".
		financialListModel.addColumn(new PersistentObjectTableColumn("total", "Balance"));
		
		SubrecordList<FinancialProxy> financialList = new SubrecordList<FinancialProxy>(KeyCode.INVOICE);
		financialList.setTableModel(new PersistentObjectTableModel<FinancialProxy>(financialListModel));
		// The list gets an empty label text, so no caption is shown above the table.
		financialList.setLabelText("");
		financialList.setPropertyKey("financial_items");
		financialList.setObjectClass(FinancialProxy.class);
		financialList.setAddButtonAction(null);
		financialList.setRemoveButtonAction(null);
	
		// One row and one column, both growing and filling with no bottom gap, so the list takes
		// all the panel's space.
		setLayout(new MigLayout("wrap 1", "[grow, fill]", "[grow, fill]0"));
		add(financialList);
	}

}
