package ish.oncourse.cayenne;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.apache.cayenne.Persistent;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.validation.ValidationResult;

/**
 * What the user interface asks of every persistent object, whatever its entity.
 */
public interface PersistentObjectI extends Persistent, Transferable {

	/**
	 * The flavour under which a persistent object is dragged and dropped.
	 */
	DataFlavor DATA_FLAVOUR = new DataFlavor(PersistentObjectI.class, "PersistentObject");

	CayenneContext getContext();

	/**
	 * @return the name of the entity, the simple name of its class
	 */
	String getEntityName();

	Expression getExpressionForKey(String property);

	Object getValueForKey(String key);

	void setValueForKey(String key, Object value);

	void addValueForKey(String key, Object value);

	void removeValueForKey(String key, Object value);

	boolean isNewRecord();

	boolean isModifiedRecord();

	boolean isValidRecord();

	void validateForSave(ValidationResult validationResult);

	boolean isNewAndEdited();

	void setIsNewAndEdited(boolean isNewAndEdited);

	void nullifyRelationships();

	String defaultCacheKeyForEntity();

	Color getSpecialColorForTableBackground();

	Color getSpecialColorForTableForeground();

	String getValidationTooltip();
}
