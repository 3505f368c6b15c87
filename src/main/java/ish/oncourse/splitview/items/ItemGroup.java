package ish.oncourse.splitview.items;

import ish.oncourse.splitview.EventAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of items in the side bar of a split view. A mutable group offers to add items
 * (onAddItem) and to remove them (each item's onRemove).
 */
public class ItemGroup<T extends ItemGroup.Item> {

	private String title;
	private boolean mutable;
	private EventAction onAddItem;
	private final List<T> items = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMutable() {
		return mutable;
	}

	public void setMutable(boolean mutable) {
		this.mutable = mutable;
	}

	public EventAction getOnAddItem() {
		return onAddItem;
	}

	public void setOnAddItem(EventAction onAddItem) {
		this.onAddItem = onAddItem;
	}

	public List<T> getItems() {
		return items;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void removeItem(T item) {
		items.remove(item);
	}

	/**
	 * One entry of the side bar.
	 */
	public static class Item {
		private String name;
		private EventAction onClick;
		private EventAction onRemove;

		public Item(String name) {
			this(name, null, null);
		}

		public Item(String name, EventAction onClick, EventAction onRemove) {
			this.name = name;
			this.onClick = onClick;
			this.onRemove = onRemove;
		}

		public String getName() {
			return name;
		}

		public EventAction getOnClick() {
			return onClick;
		}

		public void setOnClick(EventAction onClick) {
			this.onClick = onClick;
		}

		public EventAction getOnRemove() {
			return onRemove;
		}

		public void setOnRemove(EventAction onRemove) {
			this.onRemove = onRemove;
		}
	}
}
