/*
 * Holds an ordered list of searchable properties for one persistent class. Each entry has a
 * display name and may carry an extra expression or a replacement property. Every add overload
 * funnels into the four-argument form, and rows are read back by their position in insertion
 * order.
 */
package ish.view;

import ish.oncourse.cayenne.glue.PersistentObject;
import ish.util.LabelFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FindProperties<T extends PersistentObject> {

	private final static Logger	logger	= LogManager.getLogger();

	private Class<T>	persistentClass;
	private List<FindPropertiesValueHolder>	properties;

	public FindProperties(Class<T> persistentClass) {
		logger.debug("init");
		this.persistentClass = persistentClass;
		this.properties = new ArrayList<>();
	}


	public void add(String propertyName) {
		// The display name is derived from the property name by LabelFormatter.
		this.add(propertyName, LabelFormatter.relationalLabelForValue(propertyName));
	}


	public void add(String propertyName, String displayName) {
		// The cast selects the Expression overload; a bare null would match both three-argument
		// forms.
		this.add(propertyName, displayName, (Expression) null);
	}

	public void add(String propertyName, String displayName, Expression additionalExpression) {
		this.add(propertyName, displayName, null, additionalExpression);
	}

	public void add(String propertyName, String displayName, String replaceProperty) {
		this.add(propertyName, displayName, replaceProperty, null);
	}	

	public void add(String propertyName, String displayName, String replaceProperty, Expression additionalExpression) {
		// The holder takes the expression before the replacement property, the reverse of this
		// method's parameter order.
		this.properties.add(new FindPropertiesValueHolder(propertyName, displayName, additionalExpression, replaceProperty));
	}


	public Class<T> getPersistentClass() {
		return this.persistentClass;
	}

	/**
	 * row must lie between 0 and size() - 1, otherwise List.get throws IndexOutOfBoundsException.
	 */
	public FindPropertiesValueHolder getProperty(int row) {
		return this.properties.get(row);
	}

	public String getPropertyName(int row) {
		return this.getProperty(row).getPropertyName();
	}

	public String getDisplayName(int row) {
		return this.getProperty(row).getDisplayName();
	}

	public Expression getAdditionalExpression(int row) {
		return this.getProperty(row).getAdditionalExpression();
	}	

	public int size() {
		return this.properties.size();
	}
}
