/*
 * Edits an Outcome's status in a table through a combo of status display names. The choices depend
 * on the outcome: with no module it uses the non-VET map, otherwise the VET map. Selecting a name
 * sets the mapped OutcomeStatus at once, so stopCellEditing only cancels.
 */
package ish.oncourse.view.cell;

import ish.common.types.OutcomeStatus;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.view.PersistentObjectTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableCellEditorOutcomeStatus extends DefaultCellEditor {
    
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
    
    public TableCellEditorOutcomeStatus() throws NullPointerException {
        super(new JComboBox());
        logger.debug("init");
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        ComboEditor ce = new ComboEditor(((PersistentObjectTableModel)table.getModel()).getRow(row));
        ce.setFont(table.getFont());
        return ce;
    }
    
    public boolean stopCellEditing() {
        cancelCellEditing();
        return true;
    }

    protected class ComboEditor extends JComboBox implements ActionListener { 
    	private static final long serialVersionUID = 1L;
        Outcome o;
        
    	/**
    	 * Recomputed on every call, so the constructor and actionPerformed both use the outcome's
    	 * current module.
    	 */
    	private Map <String, OutcomeStatus> values() { 
    		if(o.getModule()==null) 
    			return  OutcomeStatus.STATUS_CHOICES_NON_VET; 
    		return OutcomeStatus.STATUS_CHOICES_VET;
    	}

        public ComboEditor(PersistentObjectI value) {
            super();
            // The row record must be an Outcome, or this cast throws ClassCastException.
            o = (Outcome)value;
            setModel(new DefaultComboBoxModel<>(values().keySet().toArray()));
            // Selects the current status by display name before the listener is added, so this
            // initial selection is not written back.
            setSelectedItem(o.getStatus().getDisplayName());
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            o.setStatus(values().get(getSelectedItem()));
        }
    }
}
