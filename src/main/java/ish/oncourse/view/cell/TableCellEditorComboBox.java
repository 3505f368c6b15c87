/*
 * Edits a table cell by choosing one of a map's keys and writing the mapped value to the record
 * property named by key. A new combo is built for each edit, from the cell value when that is a
 * persistent object and otherwise from the row of the PersistentObjectTableModel. A selection
 * writes immediately, so stopCellEditing only cancels. When the edited record is a Tag, items are
 * shown as indented tag names.
 */
package ish.oncourse.view.cell;

import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.view.PersistentObjectTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableCellEditorComboBox extends DefaultCellEditor {
    
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
    private String key;
    /**
     * Labels mapped to stored values; items appear in the order the map iterates its keys.
     */
    private Map<String, ?> choices;
    
    public TableCellEditorComboBox(String key, Map<String, ?> choices) throws NullPointerException {
        // A null choices map throws NullPointerException here, as the throws clause declares.
        super(new JComboBox(choices.keySet().toArray()));
        logger.debug("init");
        this.key = key;
        this.choices = choices;
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		ComboEditor ce = null; 
		if (value instanceof PersistentObject)
		    ce = new ComboEditor((PersistentObject)value, choices);
		else
		    ce = new ComboEditor(((PersistentObjectTableModel)table.getModel()).getRow(row), choices);
		ce.setFont(table.getFont());
        return ce;
    }
    
    public boolean stopCellEditing() {
        cancelCellEditing();
        return true;
    }

    protected class ComboEditor extends JComboBox implements ActionListener {
    	private static final long serialVersionUID = 1L;
        PersistentObjectI po;
        Map<String, ?> values; 
        public ComboEditor(PersistentObjectI value, Map <String,?> values) {
            super();
            po = value;
            this.values =  values;
            setModel(new DefaultComboBoxModel <> (values.keySet().toArray()));
            // The stored property value is matched by equality against the labels, the map's keys.
            setSelectedItem(value.getValueForKey(key));
            // The listener is added after the initial selection so that loading the current value
            // does not write it back.
            addActionListener(this);
            if(value instanceof Tag)
            {
            	// The renderer looks each label up in choices and indents the Tag it maps to.
            	setRenderer(new TreeNodeListCellRenderer());
            }
        }
        
        public void actionPerformed(ActionEvent actionEvent) {
            // The selected label is mapped back to its value; a label missing from the map writes
            // null.
            po.setValueForKey(key, values.get(getSelectedItem()));
          
        }
    }
    
    public class TreeNodeListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

	public TreeNodeListCellRenderer()
	{
		
	}
	public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
		// Each list item is a map key; the Tag it maps to is shown. Each loop pass adds one space,
		// so a tag with two ancestors gets three spaces.
		Object mapped = value == null ? null : choices.get(value);
		// Items that do not map to a Tag render with the plain default label.
		if (!(mapped instanceof Tag))
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Tag node = (Tag) mapped;
		String text = node.getName();
		// indent the name by the depth of the tag in the tree
		while(node!= null)
		{
			node = node.getParentTag_2();
			text = " " + text;
		}
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
}
