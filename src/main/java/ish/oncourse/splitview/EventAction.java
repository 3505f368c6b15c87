package ish.oncourse.splitview;

/**
 * An action run by a split view element (a menu item click, an add or remove button, a field
 * change). The owner is the object the action applies to; a shared action has it set just before
 * execute.
 */
public abstract class EventAction<T> {

	private T owner;

	public abstract void execute();

	public T getOwner() {
		return owner;
	}

	public void setOwner(T owner) {
		this.owner = owner;
	}
}
