package ish.oncourse.splitview;

import ish.oncourse.ControllerManager;
import ish.oncourse.splitview.items.ItemGroup;
import ish.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A window with groups of items on the left and the details of the selected item on the right.
 * All changes are made in one context: save commits it, cancel rolls it back; both close the window.
 */
public abstract class SplitUIController {

	private static final Logger logger = LogManager.getLogger();

	protected ObjectContext context;
	protected ControllerManager controllerManager;
	protected SplitUIView view;

	private final List<ItemGroup<?>> itemGroups = new ArrayList<>();
	private ItemGroup.Item selectedItem;
	private UIController detailsController;

	public SplitUIController(ObjectContext context, ControllerManager controllerManager) {
		this.context = context;
		this.controllerManager = controllerManager;
		init();
	}

	protected void init() {
		view = new SplitUIView(this);
		view.getFrame().setTitle(getTitle());
	}

	public abstract String getPreferenceIdentifier();

	public abstract String getTitle();

	public SplitUIView getView() {
		return view;
	}

	public List<ItemGroup<?>> getItemGroups() {
		return itemGroups;
	}

	public void addItemGroup(ItemGroup<?> group) {
		itemGroups.add(group);
	}

	public ItemGroup.Item getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(ItemGroup.Item selectedItem) {
		this.selectedItem = selectedItem;
	}

	public UIController getDetailsController() {
		return detailsController;
	}

	public void showDetails(UIController controller) {
		this.detailsController = controller;
		controller.refresh();
		view.showDetails(controller.getView());
	}

	public void refresh() {
		view.refresh();
	}

	public ValidationResult performValidation() {
		return new ValidationResult();
	}

	/**
	 * Commits the changes of every pane and closes the window; nothing is saved while a pane fails
	 * validation.
	 */
	public void save() {
		if (performValidation().hasFailures()) {
			return;
		}
		try {
			context.commitChanges();
		} catch (Exception e) {
			logger.error("Could not save " + getTitle(), e);
			view.getFrame().createModalDialog("The changes could not be saved: " + e.getMessage());
			return;
		}
		close();
	}

	/**
	 * Discards the changes and closes the window.
	 */
	public void cancel() {
		context.rollbackChanges();
		close();
	}

	protected void close() {
		dispose();
		view.getFrame().dispose();
		controllerManager.removeController(this);
	}

	public void dispose() {
	}
}
