package ish.messaging;

import ish.common.types.MessageType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the server to send a message made from a template for each record, to that record's
 * recipient contact.
 */
public class MessageParameter implements Serializable {

	private String messageTemplateName;
	private String entity;
	private MessageType messageType;
	private Long userId;
	private Map<Long, Long> recordRecipientMap = new LinkedHashMap<>();

	public String getMessageTemplateName() {
		return messageTemplateName;
	}

	public void setMessageTemplateName(String messageTemplateName) {
		this.messageTemplateName = messageTemplateName;
	}

	/**
	 * @return the entity name of the records
	 */
	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return the id of the user who sends the messages
	 */
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Adds a record and the contact its message goes to.
	 */
	public void add(Long recordId, Long recipientId) {
		recordRecipientMap.put(recordId, recipientId);
	}

	/**
	 * @return recipient contact ids by record id
	 */
	public Map<Long, Long> getRecordRecipientMap() {
		return recordRecipientMap;
	}
}
