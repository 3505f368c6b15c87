package ish.oncourse.view.contact.usi;

/**
 * The controller calls this after Cancel and after a successful verification, never after a failed
 * one.
 */
public interface USIEditDelegate {
	/**
	 * This method is invoked with USI verification controller close.
	 */
	void closed();
}
