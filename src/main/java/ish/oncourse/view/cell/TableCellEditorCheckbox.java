/*
 * Edits a Boolean property of table rows with a checkbox built fresh for each edit from the row's
 * record in a PersistentObjectTableModel. Each click writes the new value at once, either through
 * the supplied CustomComponentListener or directly on the record, which is why stopCellEditing
 * only cancels. A tri-state mode can show null as a partial icon. With partial selection also
 * enabled, clicks cycle the value through unticked, null and ticked. Ticked and unticked icons can
 * be supplied to replace the IconStore defaults.
 */
package ish.oncourse.view.cell;

import ish.event.CustomComponentListener;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.view.PersistentObjectTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableCellEditorCheckbox extends DefaultCellEditor {
    
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
    String property;
    CustomComponentListener listener;
	/**
	 * When true, a null value shows the partial icon instead of an unticked box.
	 */
	private boolean displayNullAsPartial;
	/**
	 * Takes effect only together with displayNullAsPartial, and lets a click set the value back to
	 * null.
	 */
	private boolean allowPartialSelection;
	ImageIcon tickedImage, untickedImage;
    
    public TableCellEditorCheckbox(String property, CustomComponentListener listener) throws NullPointerException {
        super(new JCheckBox());
        this.property = property;
        this.listener = listener;
       
    }
    
    public TableCellEditorCheckbox(String property, CustomComponentListener listener, boolean partialDisplay, boolean partialSelection) throws NullPointerException {
    	this(property,listener);
    	this.displayNullAsPartial = partialDisplay;
    	this.allowPartialSelection = partialSelection;
    }
    
    public TableCellEditorCheckbox(String property) throws NullPointerException {
    	this(property,null);
    }
    
    public TableCellEditorCheckbox(String property, CustomComponentListener listener, ImageIcon tickedImage, ImageIcon untickedImage) throws NullPointerException {
        this(property, listener);
        this.displayNullAsPartial = false;
    	this.allowPartialSelection = false;
        this.tickedImage = tickedImage;
        this.untickedImage = untickedImage;
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The record comes from the table model's row, not from value, so the table's model must
        // be a PersistentObjectTableModel or this cast throws ClassCastException.
        CheckboxEditor ce = new CheckboxEditor(((PersistentObjectTableModel)table.getModel()).getRow(row),table);
        ce.setFont(table.getFont());
        ce.setSelectedIcon(getTickedIcon());
        // The constructor has already set the partial icon for a null value, so the unticked icon
        // is applied only when that did not happen.
        if (!ce.isUnknown())
        	ce.setIcon(getUntickedIcon());
        return ce;
    }
    
    public boolean stopCellEditing() {
        // Each click has already written its value, so there is nothing to commit and cancelling
        // just removes the editor.
        cancelCellEditing();
        return true;
    }
    
    protected class CheckboxEditor extends JCheckBox implements ActionListener {
    	private static final long serialVersionUID = 1L;
        PersistentObjectI po;
        JTable table;
        
        public CheckboxEditor(PersistentObjectI value,JTable table) {
        	this.table = table;
        	// With no record the box stays unticked, gets no action listener, and po stays null.
        	if (value == null)
        		return;
        	Object currentValue = value.getValueForKey(property);
        	// A property holding anything other than a Boolean throws ClassCastException here.
        	Boolean b = (Boolean)currentValue;
        	if (displayNullAsPartial){
        		// In partial mode b keeps its null so that setIsUnknown below can show the partial
        		// icon.
        		setSelected(b != null && b.booleanValue() == true);
        	}
        	else {
        		// Without partial display a null value is shown as unticked.
        		if (b == null) b = Boolean.FALSE;
            	setSelected(b.booleanValue());
        	}
            
            po = value;
            
            addActionListener(this);
            
            // allow table background to show through
            setOpaque(false);
            
            if (displayNullAsPartial)
            	setIsUnknown(b == null);
        }
        
        public void actionPerformed(ActionEvent actionEvent) {
        	// JCheckBox flips its selection before this runs, so on a disabled table the box still
        	// toggles visually but nothing is written.
        	if (table.isEnabled()){
            
        	if (displayNullAsPartial && allowPartialSelection)
        	{
        		// Tracing the cycle: unticked, then a click selects and this branch resets it to
        		// partial and writes null; partial, then a click selects and writes true; ticked,
        		// then a click deselects and writes false.
        		if (isSelected() && !isUnknown())
        		{
        			setSelected(false);
        			setIsUnknown(true);
        			if (getListener() != null) {
                        getListener().valueChanged(po, property, null);
                    } else {
                        po.setValueForKey(property, null);
                    }
        		}
        		else
        		{
        			setIsUnknown(false);
        			if (getListener() != null) {
                        getListener().valueChanged(po, property, Boolean.valueOf(isSelected()));
                    } else {
                        po.setValueForKey(property, isSelected());
                    }
        		}
        	}
        	else
        	{
        		// Without partial selection a click always writes a plain Boolean and clears any
        		// partial icon.
        		setIsUnknown(false);
        		if (getListener() != null) {
                    getListener().valueChanged(po, property, Boolean.valueOf(isSelected()));
                } else {
                    po.setValueForKey(property, isSelected());
                }
        	}
            
        	}
        	
        }
        
        
        /**
         * The partial state is stored only as the icon, and isUnknown reads it back by comparing
         * icons.
         */
        public void setIsUnknown(boolean unknown)
        {
        	if (unknown)
        		setIcon(IconStore.CHECKBOX_PARTIALLY_SELECTED);
        	else
        		setIcon(isSelected() ? getTickedIcon() : getUntickedIcon());
        }
        
        public boolean isUnknown()
        {
        	// Any code that replaces the icon therefore also changes whether the box counts as
        	// unknown.
        	return (IconStore.CHECKBOX_PARTIALLY_SELECTED.equals(getIcon()));
        }
    }
    
    public CustomComponentListener getListener() {
        return listener;
    }
    
    public Icon getTickedIcon() {
    	if (tickedImage != null) return tickedImage;
        return IconStore.CHECKBOX_SELECTED;
    }

    public Icon getUntickedIcon() {
    	if (untickedImage != null) return untickedImage;
        return IconStore.CHECKBOX_NOT_SELECTED;
    }
}
