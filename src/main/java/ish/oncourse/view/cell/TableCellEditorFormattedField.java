/*
 * Edits one property of a record in a table or tree through a formatted text field built for each
 * edit. The formatter is the one passed in or, when that is null, PersistentObject's default for
 * the record's class and key. Every insertion or removal of text writes the field's current value
 * back to the record, so stopCellEditing only cancels. An optional focus listener is attached to
 * each editor.
 */
package ish.oncourse.view.cell;

import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.view.PersistentObjectTableModel;

import java.awt.Component;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class wraps a JFormattedTextField with a DefaultFormatterFactory for the purpose of reading and editing a property on a PersistentObjectTableModel.
 */
public class TableCellEditorFormattedField extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	String key;
	/**
	 * When null, each editor looks up the default formatter for its record's class and key.
	 */
	DefaultFormatter formatter;
	
	private FocusListener listener;
	
	public TableCellEditorFormattedField(String key, DefaultFormatter formatter) {
		super(new JFormattedTextField());
		logger.debug("init");
		this.key = key;
		this.formatter = formatter;
	}
	
	public TableCellEditorFormattedField(String key) {
		this(key, null);
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		// For trees the node value itself must be the record, since it is cast directly.
		FormattedEditor fe = new FormattedEditor((PersistentObject)value);
		// AWT ignores a null listener here, so this is harmless when no focus listener was set.
		fe.addFocusListener(getFocusListener());
		fe.setFont(tree.getFont());
		
		return fe;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		FormattedEditor fe = new FormattedEditor(((PersistentObjectTableModel)table.getModel()).getRow(row));
		fe.addFocusListener(getFocusListener());
		fe.setFont(table.getFont());
		
		return fe;
	}
	
	public boolean stopCellEditing() {
		cancelCellEditing();
		return true;
	}

	protected class FormattedEditor extends JFormattedTextField implements DocumentListener {
		private static final long serialVersionUID = 1L;
		PersistentObjectI object;
		public FormattedEditor(PersistentObjectI value) {
			super();
			object = value;
			if(formatter==null)
			{
				DefaultFormatter defaultFormatter = PersistentObject.getDefaultFormatterForKey(object.getClass(), key);
				// The same formatter serves as the default, display and edit formatter.
				DefaultFormatterFactory factory = new DefaultFormatterFactory(defaultFormatter, defaultFormatter , defaultFormatter);
				setFormatterFactory(factory);
			}
			else
			{
				DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter, formatter , formatter);
				setFormatterFactory(factory);
			}
			
			// The value is set before the document listener is added, so loading the initial text
			// does not write back to the record.
			setValue(object.getValueForKey(key));
			getDocument().addDocumentListener(this);
		}
	
		/**
		 * Attribute changes do not alter the text, so nothing is written.
		 */
		public void changedUpdate(DocumentEvent documentEvent) {}
		
		public void insertUpdate(DocumentEvent documentEvent) {
			// Writes getValue(), the field's committed value, rather than the raw text of the
			// document.
			object.setValueForKey(key, getValue());
		}
		
		public void removeUpdate(DocumentEvent documentEvent) {
			object.setValueForKey(key, getValue());
		}
	}

	public FocusListener getFocusListener() {
		return listener == null ? null : listener;
	}

	public void setFocusListener(FocusListener listener) {
		this.listener = listener;
	}
}
