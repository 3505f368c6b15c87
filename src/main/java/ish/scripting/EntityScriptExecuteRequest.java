package ish.scripting;

import java.io.Serializable;
import java.util.List;

/**
 * Asks the server to run a script once for each of the given records of one entity.
 */
public class EntityScriptExecuteRequest implements Serializable {

	private Long scriptId;
	private String entityName;
	private List<Long> entityRecordIds;

	public Long getScriptId() {
		return scriptId;
	}

	public void setScriptId(Long scriptId) {
		this.scriptId = scriptId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public List<Long> getEntityRecordIds() {
		return entityRecordIds;
	}

	public void setEntityRecordIds(List<Long> entityRecordIds) {
		this.entityRecordIds = entityRecordIds;
	}
}
