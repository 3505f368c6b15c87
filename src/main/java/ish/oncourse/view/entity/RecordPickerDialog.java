/*
 * Builds a panel of lookup fields that all edit one shared property, and keeps the single record
 * picked through them, localised into the controller's context. Subclasses add their fields with
 * addField and then call prepare, which attaches this panel as each field's listener and disables
 * OK. Each change from a field replaces the pick, tells the other fields to reload, marks every
 * field with the subclass's refusal and enables OK only for an acceptable record. Both buttons
 * close the sheet and re-run the controller's validation. Most other listener methods return fixed
 * defaults or do nothing.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.event.CustomComponentListener;
import ish.event.CustomEventDispatcher;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.view.components.CustomComponentInterface;
import ish.view.components.clairvoyance.ClairvoyanceField;
import ish.view.components.clairvoyance.ClairvoyanceListModel;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.tree.TreeModel;

import org.apache.cayenne.exp.Expression;

/**
 * A sheet over an edit controller's window picking one record (as ModuleDialog does): the lookup
 * fields added with {@link #addField} share one value, OK is enabled while the pick is acceptable
 * and hands it to {@link #addPicked}.
 */
public abstract class RecordPickerDialog extends JPanel implements CustomComponentListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is bound to this one key, so getValueForKey gives all of them the same picked
	 * record, and a change in one field is passed to the others under this key.
	 */
	protected static final String PICKED = "picked_record";

	protected final EditController<?> controller;
	protected final JButton okayButton = new JButton("OK");
	protected final JButton cancelButton = new JButton("Cancel");
	private final List<ClairvoyanceField<?>> fields = new ArrayList<>();
	/**
	 * The current pick, already in the controller's context; null when nothing is chosen or the
	 * chosen value is not a persistent record.
	 */
	private PersistentObject picked;

	protected RecordPickerDialog(EditController<?> controller) {
		this.controller = controller;
		// The null check means addPicked never receives null; the sheet closes whether or not a
		// record was added.
		okayButton.addActionListener(e -> {
			if (picked != null) {
				addPicked(picked);
			}
			close();
		});
		cancelButton.addActionListener(e -> close());
	}

	/**
	 * The field is only collected here; its listener is attached in prepare, which walks the list
	 * at the moment it is called, so every field must be added before prepare runs. displayKey
	 * picks the record property the field shows.
	 */
	protected <T extends PersistentObject> ClairvoyanceField<T> addField(Class<T> recordClass, String label, String displayKey) {
		ClairvoyanceField<T> field = new ClairvoyanceField<T>(recordClass);
		field.setLabelText(label);
		field.setDisplayFieldPropertyKey(displayKey);
		field.setPropertyKey(PICKED);
		field.setOpaque(true);
		field.setShowLinkIcon(false);
		fields.add(field);
		return field;
	}

	/**
	 * Call once the sheet is shown.
	 */
	public void prepare() {
		// A field added after this loop gets no listener and its changes never reach valueChanged.
		for (ClairvoyanceField<?> field : fields) {
			field.setCustomComponentListener(this);
		}
		okayButton.setEnabled(false);
	}

	/**
	 * @return why the record can't be picked, or null when it can
	 */
	protected abstract String refusal(PersistentObject record);

	/**
	 * Adds the picked record (localised into the controller's context) to the controller's record.
	 */
	protected abstract void addPicked(PersistentObject record);

	/**
	 * The sheet is removed first and the controller's validation is then re-run; on OK this
	 * happens after addPicked has changed the controller's record.
	 */
	private void close() {
		controller.getFrame().removeSheet();
		controller.processValidation();
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// localObject brings the chosen record into the controller's context so addPicked can
		// relate it to the controller's record; null or any value that is not a PersistentObject
		// clears the pick.
		picked = value instanceof PersistentObject ? (PersistentObject) getContext().localObject((PersistentObject) value) : null;
		for (ClairvoyanceField<?> field : fields) {
			// The source already shows the new value, so only the other fields get the change
			// event for PICKED and can reload the shared pick.
			if (field != source) {
				field.dispatchEvent(new CustomValueChangeEvent(source, PICKED));
			}
		}
		// With no pick there is nothing to refuse, so validation is cleared but OK stays disabled.
		// Example: a pick refused with a message marks every field with that message and disables
		// OK; an acceptable pick clears the marks and enables OK.
		String refusal = picked == null ? null : refusal(picked);
		for (ClairvoyanceField<?> field : fields) {
			field.setValidation(refusal == null ? null : new ish.validation.ValidationFailure(this, PICKED, refusal));
		}
		okayButton.setEnabled(picked != null && refusal == null);
	}

	@Override
	public CayenneContext getContext() {
		return controller.getContext();
	}

	@Override
	public Object getValueForKey(String key) {
		// Only the shared key has a value; any other key yields null.
		return PICKED.equals(key) ? picked : null;
	}

	@Override
	public CustomEventDispatcher getCustomEventDispatcher() {
		return null;
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		return null;
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		return new DefaultFormatter();
	}

	@Override
	public Expression getExpressionForKey(String key) {
		return null;
	}

	@Override
	public TreeModel getTreeModelForKey(String key) {
		return null;
	}

	@Override
	public Class<? extends ClairvoyanceListModel> getClairvoyanceListModelForKey(String key, Class<? extends PersistentObjectI> entityClass) {
		// List model and renderer are the PersistentObject defaults for the field's entity class
		// and key.
		return PersistentObject.getDefaultClairvoyanceListModelForKey(entityClass, key);
	}

	@Override
	public Class<? extends ClairvoyanceListRenderer> getClairvoyanceListRendererForKey(String key,
			Class<? extends PersistentObjectI> entityClass) {
		return PersistentObject.getDefaultClairvoyanceListRendererForKey(entityClass, key);
	}

	@Override
	public TableCellEditor getEditorForKey(Class<? extends PersistentObjectI> entityClass, String key) {
		return null;
	}

	@Override
	public TableCellRenderer getRendererForKey(Class<? extends PersistentObjectI> entityClass, String key) {
		return null;
	}

	@Override
	public void valueChanged(PersistentObjectI object, String property, Object value) {
	}

	@Override
	public void handlePopupRequest(MouseEvent evt, List<? extends PersistentObjectI> selectedRows) {
	}

	@Override
	public boolean can(int mask) {
		return true;
	}

	@Override
	public boolean can(KeyCode keyCode, int mask) {
		return true;
	}

	@Override
	public boolean isModal() {
		return true;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
