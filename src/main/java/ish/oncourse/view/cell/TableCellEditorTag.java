/*
 * Edits the tag of a TagRelation row, offering the children of the tag in the column to its left.
 * Each edit builds a combo of those child tags, shown as indented names, and choosing one sets it
 * on the relation at once, so stopCellEditing only cancels.
 */
package ish.oncourse.view.cell;

import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  This class wraps a JComboBox for the purpose of editing the tag of a TagRelation in a table.
 */
public class TableCellEditorTag extends DefaultCellEditor {
    
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
    
    public TableCellEditorTag() throws NullPointerException {
        super(new JComboBox());
        logger.debug("init");
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    		// the choices are the children of the tag in the preceding column
    		if(value == null || table.getValueAt(row,column-1) == null)
    			return new JComboBox<>();
    		
           // Reached only when both cells are filled; if either is empty, an unbound empty combo
           // is returned that edits nothing.
           Map <String,Tag> choices = ((Tag)table.getValueAt(row,column-1)).getAllChildren();
    
    		// The cell value must be the TagRelation itself.
    		return  new ComboEditor((PersistentObject)value, choices);
    }
    
    public boolean stopCellEditing() {
        cancelCellEditing();
        return true;
    }

    protected class ComboEditor extends JComboBox implements ActionListener { 
    	private static final long serialVersionUID = 1L;
        TagRelation tr;
     
        public ComboEditor(PersistentObject value, Map <String,Tag> values) {
            // The items are the Tag objects themselves, so the selection can be set on the
            // relation without a lookup.
            super(values.values().toArray());
            tr =(TagRelation) value;
            // Selecting the current tag before adding the listener keeps this initial selection
            // from being written back.
            setSelectedItem(tr.getTag());
            addActionListener(this);
            setRenderer(new TreeNodeListCellRenderer());
        }

        public void actionPerformed(ActionEvent actionEvent) {
            tr.setTag((Tag) getSelectedItem());
        }
    }
    
    public class TreeNodeListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

	public TreeNodeListCellRenderer()
	{
		
	}
	public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
		Tag node = (Tag) value;
		if (node == null)
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String text = node.getName();
		// indent the name by the depth of the tag in the tree
		while(node!= null)
		{
			node = node.getParentTag_2();
			// Two spaces are added per loop pass: a tag with no parent gets two, and a tag whose
			// parent has no parent gets four.
			text = "  " + text;
		}
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
}
