package ish.oncourse.qe.item.search;

/**
 * A sold item (a course or a product) offered in the recently sold list: its type, the object and
 * the title shown.
 */
public class Item {

	private final Class<?> type;
	private Object item;
	private String title;

	public Item(Class<?> type) {
		this.type = type;
	}

	public Class<?> getType() {
		return type;
	}

	/**
	 * The object, as the class asked for.
	 */
	public <T> T getItem(Class<T> itemClass) {
		return itemClass.cast(item);
	}

	public void setItem(Object item) {
		this.item = item;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
