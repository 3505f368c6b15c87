/*
 * A CustomComponentListener for component tests that reads values from a public map and records
 * each edit a component hands back. Only getValueForKey and the two-argument valueChanged do work.
 * valueChanged keeps the source, the value and a running count, and writes the value into the map
 * under the source's property key, so a later getValueForKey sees the edit. Both can methods
 * answer true and isModal answers false. Lookups for context, dispatcher, choices, formatters,
 * expressions, editors and renderers return null, and the event callbacks do nothing.
 */
package ish.view.components;

import ish.common.types.KeyCode;
import ish.event.CustomComponentListener;
import ish.event.CustomEventDispatcher;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.view.components.clairvoyance.ClairvoyanceListModel;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.tree.TreeModel;

import org.apache.cayenne.exp.Expression;

/**
 * A controller for tests: values by key in a map; value changes are stored and counted.
 */
class FakeController implements CustomComponentListener {

	/**
	 * Tests fill this before loading a component; getValueForKey answers from it.
	 */
	final Map<String, Object> values = new HashMap<>();
	CustomComponentInterface lastSource;
	Object lastValue;
	/**
	 * Counts every call of valueChanged from a component, so a test can check that an unchanged
	 * value was not handed back.
	 */
	int changes;

	@Override
	public Object getValueForKey(String key) {
		return values.get(key);
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		lastSource = source;
		lastValue = value;
		changes++;
		// Writing back lets a test read the edited value from the map as well as from lastValue.
		values.put(source.getPropertyKey(), value);
	}

	@Override
	public boolean can(int mask) {
		return true;
	}

	@Override
	public CayenneContext getContext() {
		return null;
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
		return null;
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
		return null;
	}

	@Override
	public Class<? extends ClairvoyanceListRenderer> getClairvoyanceListRendererForKey(String key, Class<? extends PersistentObjectI> entityClass) {
		return null;
	}

	@Override
	public TableCellEditor getEditorForKey(Class<? extends PersistentObjectI> entityClass, String key) {
		return null;
	}

	@Override
	public TableCellRenderer getRendererForKey(Class<? extends PersistentObjectI> entityClass, String key) {
		return null;
	}

	/**
	 * Left empty: only the component form of valueChanged records changes.
	 */
	@Override
	public void valueChanged(PersistentObjectI object, String property, Object value) {
	}

	@Override
	public void handlePopupRequest(MouseEvent evt, List<? extends PersistentObjectI> selectedRows) {
	}

	@Override
	public boolean can(KeyCode keyCode, int mask) {
		return true;
	}

	@Override
	public boolean isModal() {
		return false;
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

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
}
