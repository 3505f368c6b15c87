package ish.oncourse.view;

import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.view.cell.TableCellRendererBoolean;
import ish.oncourse.view.cell.TableCellRendererCurrency;
import ish.oncourse.view.cell.TableCellRendererDate;
import ish.view.PersistentObjectTableColumnModel;

import javax.swing.table.TableCellRenderer;

/**
 * Columns of a list of payments in and out (or of rows wrapping them), whose keys the row class
 * may not declare: the selection and reconciled flags show as check boxes, amounts as money, dates
 * as dates.
 */
public class PaymentTableColumnModel extends PersistentObjectTableColumnModel {
	private static final long serialVersionUID = 1L;

	public PaymentTableColumnModel(Class<? extends PersistentObjectI> entityClass) {
		super(entityClass);
	}

	@Override
	public TableCellRenderer getDefaultRendererForKey(Class entityClass, String key) {
		String last = key.contains(".") ? key.substring(key.lastIndexOf('.') + 1) : key;
		switch (last) {
		case "isSelected":
		case "reconciled":
			return new TableCellRendererBoolean(true);
		case "amount":
			return new TableCellRendererCurrency();
		case "createdOn":
		case "settlementDate":
		case "dateBanked":
			return new TableCellRendererDate();
		default:
			return super.getDefaultRendererForKey(entityClass, key);
		}
	}
}
