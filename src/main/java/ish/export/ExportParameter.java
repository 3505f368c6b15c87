package ish.export;

import java.io.Serializable;
import java.util.List;

/**
 * Asks the server to export records of an entity through an export template: the records with the
 * given ids or, with no ids, those the expression selects (all of them when it is null).
 */
public class ExportParameter implements Serializable {

	private String xslKeyCode;
	private String entity;
	private List<Long> ids;
	private String expression;

	/**
	 * @return the key code of the export template
	 */
	public String getXslKeyCode() {
		return xslKeyCode;
	}

	public void setXslKeyCode(String xslKeyCode) {
		this.xslKeyCode = xslKeyCode;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}

	/**
	 * @return a Cayenne expression in text form, or null
	 */
	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
