package ish.messaging;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which messages could not be sent, as recipient contact ids by record id.
 */
public class MessageSendingResult implements Serializable {

	private Map<Long, Long> unsentMessagesMap = new LinkedHashMap<>();

	public void addUnsent(Long recordId, Long recipientId) {
		unsentMessagesMap.put(recordId, recipientId);
	}

	public Map<Long, Long> getUnsentMessagesMap() {
		return unsentMessagesMap;
	}

	public boolean isEverythingSent() {
		return unsentMessagesMap.isEmpty();
	}
}
