/*
 * Declares the controller a custom form component talks to. The component asks it for data by
 * property key (values, choices, formatters, expressions, tree models, list model and renderer
 * classes, cell editors and renderers), reports edits through the two valueChanged methods, and
 * checks rights with can. Since it is also an ActionListener, KeyListener and
 * PropertyChangeListener, one implementation also receives the component's Swing events.
 */
package ish.event;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.view.components.CustomComponentInterface;
import ish.view.components.clairvoyance.ClairvoyanceListModel;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.tree.TreeModel;

import org.apache.cayenne.exp.Expression;

/**
 * The controller side of a CustomComponent: it supplies values, choices, formatters and rights for
 * property keys, and receives the values the user enters.
 */
public interface CustomComponentListener extends ActionListener, KeyListener, PropertyChangeListener {

	CayenneContext getContext();

	CustomEventDispatcher getCustomEventDispatcher();

	/**
	 * The return type is Object, so the caller must cast the value to the type it expects for that
	 * key.
	 */
	Object getValueForKey(String key);

	/**
	 * Maps keyed by display name, such as OutcomeStatus.STATUS_CHOICES_VET or the result of
	 * TypesUtil.getValuesAsMap, fit this return type.
	 */
	Map<String, ?> getChoicesForKey(String key);

	DefaultFormatter getFormatterForKey(String key);

	Expression getExpressionForKey(String key);

	TreeModel getTreeModelForKey(String key);

	/**
	 * Returns a Class rather than an instance, and also receives the entity class being listed.
	 */
	Class<? extends ClairvoyanceListModel> getClairvoyanceListModelForKey(String key, Class<? extends PersistentObjectI> entityClass);

	Class<? extends ClairvoyanceListRenderer> getClairvoyanceListRendererForKey(String key, Class<? extends PersistentObjectI> entityClass);

	TableCellEditor getEditorForKey(Class<? extends PersistentObjectI> entityClass, String key);

	TableCellRenderer getRendererForKey(Class<? extends PersistentObjectI> entityClass, String key);

	/**
	 * This form reports a new value from a component; the overload below reports a change to one
	 * property of a given persistent object.
	 */
	void valueChanged(CustomComponentInterface source, Object value);

	void valueChanged(PersistentObjectI object, String property, Object value);

	void handlePopupRequest(MouseEvent evt, List<? extends PersistentObjectI> selectedRows);

	boolean can(int mask);

	/**
	 * Unlike the single-argument form, this names a KeyCode as well as a mask, matching the
	 * per-key mask bits AuthorizationQueue tests.
	 */
	boolean can(KeyCode keyCode, int mask);

	boolean isModal();
}
