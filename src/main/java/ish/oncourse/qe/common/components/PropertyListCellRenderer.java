package ish.oncourse.qe.common.components;

import ish.oncourse.cayenne.glue.PersistentObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * List cell renderer that shows a property of the value (a property path such as "name") instead
 * of its toString.
 */
public class PropertyListCellRenderer extends DefaultListCellRenderer {
	private static final Logger logger = LogManager.getLogger();

	private String propertyPath;

	public static PropertyListCellRenderer valueOf(String propertyPath) {
		PropertyListCellRenderer result = new PropertyListCellRenderer();
		result.setPropertyPath(propertyPath);
		return result;
	}

	public String getPropertyPath() {
		return propertyPath;
	}

	public void setPropertyPath(String propertyPath) {
		this.propertyPath = propertyPath;
	}

	/**
	 * Reads the property through the entity's keys first, then through its getter. A null value or
	 * an unreadable property gives an empty title.
	 */
	protected Object getCellTitle(Object value) {
		if (value == null || propertyPath == null) {
			return value;
		}
		Object title = null;
		if (value instanceof PersistentObject) {
			title = ((PersistentObject) value).getValueForKey(propertyPath);
		}
		if (title == null) {
			try {
				title = PropertyUtils.getNestedProperty(value, propertyPath);
			} catch (Exception e) {
				logger.debug("Property {} can not be read from {}", propertyPath, value, e);
			}
		}
		return title;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Object title = getCellTitle(value);
		return super.getListCellRendererComponent(list, title == null ? " " : title, index, isSelected, cellHasFocus);
	}
}
