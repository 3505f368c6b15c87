/*
 * Keeps the item list view in step with its model. On each refresh it removes every line for
 * enrolments, memberships, vouchers, articles and other charges, then builds one ItemLine per
 * grouped item and records each pairing in a bidirectional map for that kind. Each line gets
 * delete and show-details listeners that call back into the controller, and a line takes over the
 * selection when its value is the very object that was selected before. After the lines are
 * rebuilt, the courses and products related to the enrolled classes are gathered into the list
 * behind the related-items popup, and the title's contact name and total amount are recomputed.
 * init must run before the search field is used, because it creates the event filter that turns
 * search-field events into searches; shutdown stops that filter.
 */
package ish.oncourse.qe.item.list;

import ish.math.Money;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseCourseRelation;
import ish.oncourse.cayenne.CourseProductRelation;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.common.components.highlight.Highlighter;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.Selector;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.EventFilter;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.model.AbstractGroupedItem;
import ish.oncourse.qe.main.model.ArticleProductGroupedItem;
import ish.oncourse.qe.main.model.CourseClassGroupedItem;
import ish.oncourse.qe.main.model.MembershipProductGroupedItem;
import ish.oncourse.qe.main.model.OtherChargeGroupedItem;
import ish.oncourse.qe.main.model.VoucherGroupedItem;
import ish.util.InvoiceUtil;
import ish.view.StyleManager;
import ish.view.components.PopupMenu;
import ish.view.frame.IshFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Mediator responsible for the all QE line elements.
 * 
 */
public class QEItemListMediator extends AbstractMediator<QEItemListView, QEItemListController> {
	
	/**
	 * Command strings passed to registerKeyboardAction in init, one for each of the Down, Up and
	 * Enter keystrokes.
	 */
	private static final String ACTION_NEXT_ITEM = "nextItem";

	private static final String ACTION_PREVIOUS_ITEM = "previousItem";

	private static final String ACTION_CURRENT_ITEM = "currentItem";

	/**
	 * Delay given to the EventFilter that init creates for search-field events.
	 */
	private static final long KEY_TYPE_DELAY = 500;

	/**
	 * One bidirectional map per item kind, pairing each grouped model item with the line built for
	 * it. refreshView0 empties and refills all five maps, and selectItem and the validation
	 * methods read them.
	 */
	private BidiMap<CourseClassGroupedItem, ItemLine<CourseClass>> enrolmentLines = new BidiMap<CourseClassGroupedItem, ItemLine<CourseClass>>();

	private BidiMap<MembershipProductGroupedItem, ItemLine<MembershipProduct>> membershipLines = new BidiMap<MembershipProductGroupedItem, ItemLine<MembershipProduct>>();

	private BidiMap<VoucherGroupedItem, ItemLine<Voucher>> voucherLines = new BidiMap<VoucherGroupedItem, ItemLine<Voucher>>();

	private BidiMap<ArticleProductGroupedItem, ItemLine<ArticleProduct>> articleLines = new BidiMap<ArticleProductGroupedItem, ItemLine<ArticleProduct>>();
	
	private BidiMap<OtherChargeGroupedItem, ItemLine<InvoiceLine>> otherChargeLines = new BidiMap<OtherChargeGroupedItem, ItemLine<InvoiceLine>>();

	/**
	 * Related courses and products for the current enrolments. getRelatedItems creates the list on
	 * first use, recreateRelatedItems rebuilds it, and generateRelatedItemsList sorts it in place
	 * each time the popup opens.
	 */
	private List<RelatedEntity> relatedItems;
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// // Injectable components.
	// ///////////////////////////////////////////////////////////////////////////////////////////////////

	private Highlighter highlighter;

	/**
	 * Optional injected components. init and registerLine register views with them only when they
	 * are set.
	 */
	private Selector selector;
	
	/**
	 * Created in init. Every search-field listener posts to it, and its dispatcher starts the
	 * search, so it must exist before any event arrives. shutdown stops it.
	 */
	private EventFilter<PropertyChangeEvent> textChangeEventFilter;

	/**
	 * {@inheritDoc}
	 */
	public QEItemListModel getModel() {
		return getController().getModel();
	}

	/**
	 * @return the relatedItems
	 */
	private List<RelatedEntity> getRelatedItems() {
		// Creating the list lazily means callers never get null, even before the first refresh.
		if (relatedItems == null)
			relatedItems = new ArrayList<RelatedEntity>();
		
		return relatedItems;
	}

	/**
	 * Initializes current mediator.
	 */
	public void init() {
		
		textChangeEventFilter = new EventFilter<PropertyChangeEvent>(new EventFilter.EventDispatcher<PropertyChangeEvent>() {

			@Override
			public void dispatchEvent(PropertyChangeEvent event) {
				// The search text is read when the Runnable runs, not when the event was posted,
				// so the latest text is searched. invokeLater runs the search on the Swing event
				// thread, where view components may be read and changed.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						searchItem(getView().getSearchField().getText());
						
					}
					
				});
				
			}
			@Override
			public boolean isActive() {
				// Reports the filter as active only while the search field is selected.
				return getView().getSearchField().isSelected();
				
			}
		}, KEY_TYPE_DELAY);

		// clear search text
		getView().getSearchField().setText("");
		
		// Selecting the title opens the invoice details. A deselection fires the same property
		// event, but the isSelected check ignores it.
		getView().getTitleComponent().addPropertyChangeListener("selected", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (getView().getTitleComponent().isSelected()) {
					showInvoiceDetails();
				}
			}
		});
		
		// Selecting the search field posts an event, so the current text is searched again just as
		// it is after typing.
		getView().getSearchField().addPropertyChangeListener("selected", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (getView().getSearchField().isSelected()) {
					textChangeEventFilter.postEvent(evt);
				}				
			}
		});		
		
		// add listener on the "value" field property of the search field
		getView().getSearchField().addPropertyChangeListener("value", new PropertyChangeListener() {			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				textChangeEventFilter.postEvent(evt);
				
			}
		});

		// While the search field has focus, Down, Up and Enter move through or choose from the
		// controller's selection delegate. This lets the list be driven without leaving the field.
		getView().getSearchField().registerKeyboardAction(this.getActionNextItem(), ACTION_NEXT_ITEM,
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), JComponent.WHEN_FOCUSED);

		getView().getSearchField().registerKeyboardAction(this.getActionPreviousItem(), ACTION_PREVIOUS_ITEM,
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), JComponent.WHEN_FOCUSED);

		getView().getSearchField().registerKeyboardAction(this.getActionChooseItem(), ACTION_CURRENT_ITEM,
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
		
		// The popup is rebuilt on every click from the current related items and shown just below
		// the button. A null entry would become a separator, but generateRelatedItemsList adds
		// only non-null items.
		getView().getShowRelatedItemsButton().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JComponent source = (JComponent) e.getSource();
				
				IshFrame frame = getIshFrame();
				if (frame != null) {

					PopupMenu advancedPopupMenu = new PopupMenu(frame);

					List<JMenuItem> menuItems = generateRelatedItemsList();
					
					for (JMenuItem menuItem : menuItems) {
						if (menuItem == null) {
							advancedPopupMenu.addSeparator();
						} else {
							menuItem.setFont(StyleManager.PopupMenuFont);
							advancedPopupMenu.add(menuItem);
						}
					}

					advancedPopupMenu.show(source, 0, source.getHeight());
				} else {
					// The view must sit inside an IshFrame window, because PopupMenu is
					// constructed with that frame.
					throw new IllegalStateException("Unable to load main frame!");
				}
			}
		});

		if (this.highlighter != null) {
			this.highlighter.register(getView().getTitleComponent());

		}

		if (this.selector != null) {
			this.selector.register(getView().getTitleComponent());
			selector.register(getView().getSearchField());
		}
	}
	
	/**
	 * Builds one menu item per related course or product, in the list's sorted order. A click asks
	 * the controller to add that course or product. Any other RelatedEntity subtype is logged and
	 * left out of the menu.
	 */
	private List<JMenuItem> generateRelatedItemsList() {
		List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
			
		Collections.sort(getRelatedItems());
		
		for (final RelatedEntity relatedItem : getRelatedItems()) {
			if (relatedItem instanceof RelatedCourseEntity) {
				JMenuItem menuItem = new JMenuItem(relatedItem.getRelatedEntityName());
				menuItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						ActionResult result = null;
						result = getController().addRelatedCourse(((RelatedCourseEntity)relatedItem).getRelatedObject());
						
						// A failed result shows only the description of its first validation
						// failure. If the failure list is empty, nothing is shown.
						if (!result.isSuccessful() && !result.getValidationFailures().isEmpty()) {
							getController().showInfoMessage(result.getValidationFailures().get(0).getDescription());
						}
					}
				});
				menuItems.add(menuItem);
			} else if (relatedItem instanceof RelatedProductEntity) {
				JMenuItem menuItem = new JMenuItem(relatedItem.getRelatedEntityName());
				menuItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						ActionResult result = null;
						result = getController().addRelatedProduct(((RelatedProductEntity)relatedItem).getRelatedObject());
						
						if (!result.isSuccessful() && !result.getValidationFailures().isEmpty()) {
							getController().showInfoMessage(result.getValidationFailures().get(0).getDescription());
						}
					}
				});
				menuItems.add(menuItem);
			} else {
				logger.error("Unexpected related item {}", relatedItem);
			}
		}
		
		return menuItems;
	}
	
	private IshFrame getIshFrame() {
		// Returns null both when the view has no window ancestor and when that ancestor is not an
		// IshFrame.
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(getView());
		if (frame instanceof IshFrame) {
			return (IshFrame) frame;
		} else {
			return null;
		}
	}
	
	public Selector getSelector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	public Highlighter getHighlighter() {
		return highlighter;
	}

	public void setHighlighter(Highlighter highlighter) {
		this.highlighter = highlighter;
	}

	private Action getActionNextItem() {
		// Each call returns a new anonymous action. init calls each of these getters once, when it
		// registers the keystrokes.
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getController().getSelectionDelegate().nextItem();
			}
		};
	}

	private Action getActionPreviousItem() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getController().getSelectionDelegate().previousItem();
			}
		};
	}

	private Action getActionChooseItem() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getController().getSelectionDelegate().chooseItem();
			}
		};
	}

	private void searchItem(String searchString) {
		getController().searchItem(searchString);
	}
	
	private void showInvoiceDetails() {
		getController().showInvoiceDetails();
	}

	private String getCurrentContactName() {
		// Wraps the payer's name in brackets and removes commas: if getName(true) returns "Smith,
		// Jane", the label shows "(Smith Jane)". With no payer, the result is an empty string.
		return getController().getMainController().getModel().getPayer() != null ? String.format("(%s)",
				getController().getMainController().getModel().getPayer().getName(true).replaceAll(",", "")) : "";
	}

	private <I extends PersistentObject, K extends AbstractGroupedItem<I>> ItemLine<I> addLine(K grouped,
			BidiMap<K, ItemLine<I>> map) {

		// The helper is configured with the grouped item and its map, then createLine builds the
		// line, adds it to the view and stores it in that map.
		ItemLineHelper<I, K> helper = new ItemLineHelper<I, K>();
		helper.setGrouped(grouped);
		helper.setMap(map);

		return helper.createLine();
	}

	private void recreateRelatedItems() {
		
		// Only enrolments contribute related items. Memberships, vouchers, articles and other
		// charges add nothing.
		getRelatedItems().clear();

		// for each enrolment add links to all related courses and products
		for (final CourseClassGroupedItem grouped : getModel().getEnrolmentsList()) {
			this.addRelatedItemForClass(grouped);
		}
		
		// refresh contact name, amount and related items button
		refreshStaticComponenets();
	}

	@Override
	protected void refreshView0() {

		// Old lines are removed first so that their listeners are detached and the view keeps no
		// stale lines. New lines are then added kind by kind in the order below.
		removeLines(enrolmentLines);
		removeLines(membershipLines);
		removeLines(voucherLines);
		removeLines(articleLines);
		removeLines(otherChargeLines);

		// refresh all item lines
		for (final CourseClassGroupedItem grouped : getModel().getEnrolmentsList()) {
			// createLine has already put this pair into the map, so this put stores the same line
			// again under the same key.
			enrolmentLines.put(grouped, addLine(grouped, enrolmentLines));
		}

		for (final MembershipProductGroupedItem grouped : getModel().getMembershipsList()) {
			membershipLines.put(grouped, addLine(grouped, membershipLines));
		}

		for (final VoucherGroupedItem grouped : getModel().getVouchersList()) {
			voucherLines.put(grouped, addLine(grouped, voucherLines));
		}

		for (final ArticleProductGroupedItem grouped : getModel().getArticlesList()) {
			articleLines.put(grouped, addLine(grouped, articleLines));
		}
		
		for (final OtherChargeGroupedItem grouped : getModel().getOtherChargesList()) {
			otherChargeLines.put(grouped, addLine(grouped, otherChargeLines));
		}
		
		// Runs last because it reads the model's enrolments and then refreshes the title and the
		// related-items button for the new state.
		recreateRelatedItems();
	}

	/**
	 * Refresh non changed state elements of components.
	 */
	private void refreshStaticComponenets() {
		// update label with a contact name
		getView().getTitleComponent().getContactNameTitle().setValue(getCurrentContactName());

		// The sum starts from zero, so with no invoices the label shows zero. For example,
		// payment-plan invoices totalling 100 and 50 plus a current invoice of 30 give 180.
		Money amount = Money.ZERO;

		for (Invoice invoice : getController().getMainController().getModel().getPaymentPlanInvoices()) {
			amount = amount.add(InvoiceUtil.sumInvoiceLines(invoice.getInvoiceLines()));
		}
		
		if (getController().getInvoice() != null) {
			amount = amount.add(InvoiceUtil.sumInvoiceLines(getController().getInvoice().getInvoiceLines()));
		}
		
		getView().getTitleComponent().getLabelAmount().setValue(amount);
		
		// enabled/disable related items button depending on related items list
		getView().getShowRelatedItemsButton().setEnabled(!getRelatedItems().isEmpty());
	}

	/**
	 * Selects component from model specified by selected object.
	 * 
	 * @param value
	 *            - selected object
	 */
	public void selectItem(final Object value) {

		// All five kinds are merged into one raw list so that a single loop can search them.
		// Values are compared by identity, the first matching line is selected, and if nothing
		// matches the selection is left as it was.
		List<ItemLine> lines = new ArrayList<ItemLine>();

		lines.addAll(enrolmentLines.values());
		lines.addAll(membershipLines.values());
		lines.addAll(voucherLines.values());
		lines.addAll(articleLines.values());
		lines.addAll(otherChargeLines.values());

		for (ItemLine next : lines) {
			if (value == next.getValue()) {
				selector.setSelected(next);
				return;
			}
		}
	}

	/**
	 * Adds related item(s) for enrolment grouped item.
	 * 
	 * @param groupedItem
	 *            the groupedItem to set
	 */
	private void addRelatedItemForClass(CourseClassGroupedItem groupedItem) {
		
		// Collects courses linked in either direction and products linked to the class's course,
		// dropping duplicates inside each list by equals. Each one is then added to the shared
		// list unless an entry with the same id is already there, so a course related to two
		// enrolled classes appears only once.
		List<Course> relatedCourses = new ArrayList<Course>();
		List<Product> relatedProducts = new ArrayList<Product>();

		// get the selected course for enrolment
		Course selectedCourse = groupedItem.getValue().getCourse();

		// get all related courses to the selected course
		for (CourseCourseRelation relation : selectedCourse.getToCourses()) {
			Course relatedCourse = relation.getToCourse();

			if (!relatedCourses.contains(relatedCourse)) {
				relatedCourses.add(relatedCourse);
			}
		}
		
		// get all related courses to the selected course
		for (CourseCourseRelation relation : selectedCourse.getFromCourses()) {
			Course relatedCourse = relation.getFromCourse();

			if (!relatedCourses.contains(relatedCourse)) {
				relatedCourses.add(relatedCourse);
			}
		}
		
		// get all related products to the selected course
		for (CourseProductRelation relation : selectedCourse.getProductRelations()) {
			Product relatedProduct = relation.getProduct();

			if (!relatedProducts.contains(relatedProduct)) {
				relatedProducts.add(relatedProduct);
			}
		}
		
		for (Course relatedCourse : relatedCourses) {
			if (!isRelatedItemsContainRelatedCourse(relatedCourse)) {
				getRelatedItems().add(new RelatedCourseEntity(relatedCourse));
			}
		}
		
		for (Product relatedProduct : relatedProducts) {
			if (!isRelatedItemsContainRelatedProduct(relatedProduct)) {
				getRelatedItems().add(new RelatedProductEntity(relatedProduct));
			}
		}
	}
	
	private boolean isRelatedItemsContainRelatedProduct(Product relatedProduct) {
		// A null product, or one without an id, is reported as already present, so it is never
		// added. Because of this, stored entries always have ids, which the equals call in the
		// loop relies on.
		if (relatedProduct == null || relatedProduct.getId() == null) {
			return true;
		}
		
		for (RelatedEntity relatedItem : getRelatedItems()) {
			if (relatedItem instanceof RelatedProductEntity && 
					((RelatedProductEntity)relatedItem).getRelatedObject().getId().equals(relatedProduct.getId())) {
				return true;
			}
		}

		return false;
	}
	
	private boolean isRelatedItemsContainRelatedCourse(Course relatedCourse) {
		// A null course, or one without an id, is reported as present and so is never added. Like
		// the product check, only entries of the same kind are compared, by id.
		if (relatedCourse == null || relatedCourse.getId() == null) {
			return true;
		}
		
		for (RelatedEntity relatedItem : getRelatedItems()) {
			if (relatedItem instanceof RelatedCourseEntity && 
					((RelatedCourseEntity)relatedItem).getRelatedObject().getId().equals(relatedCourse.getId())) {
				return true;
			}
		}

		return false;
	}

	private <I extends PersistentObject, K extends AbstractGroupedItem> void removeLines(BidiMap<K, ItemLine<I>> map) {
		// Each line's delete and selection listeners are detached before the line leaves the view.
		// The map is cleared only after the loop, so its entries are not changed while they are
		// being iterated.
		for (Map.Entry<K, ItemLine<I>> line : map.entrySet()) {
			line.getValue().removeButtonDeleteActionListener();
			line.getValue().setSelectionListener(null);
			getView().removeLine(line.getValue());
		}

		map.clear();
	}

	/**
	 * {@link PropertyChangeListener} hook which allows you to react on the changes of component's properties.
	 */
	private abstract class ShowDetailsPropertyListener<V> implements PropertyChangeListener {

		private ItemLine<V> itemLine;

		public ShowDetailsPropertyListener(ItemLine<V> itemLine) {
			this.itemLine = itemLine;
		}

		/**
		 * @return the item line which we create to listen on
		 */
		protected ItemLine<V> getItemLine() {
			return itemLine;
		}

		/**
		 * {@inheritDoc}
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			// Details open only when the property change leaves the line selected. Deselection is
			// ignored.
			if (itemLine.isSelected()) {
				openDetails();
			}
		}

		/**
		 * Opens details for entity.
		 */
		protected abstract void openDetails();
	}

	/**
	 * Delete event handler.
	 */
	private abstract class DeleteListener<V> implements ActionListener {

		private ItemLine<V> itemLine;

		public DeleteListener(ItemLine<V> itemLine) {
			this.itemLine = itemLine;
		}

		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent e) {
			// The selection is cleared first so that the selector does not keep a line that is
			// about to leave the view.
			if (getSelector().getSelected() == itemLine) {
				getSelector().setSelected(null);
			}

			// Order matters. The item is removed from the model through the controller, the model
			// is regenerated, then the line is taken out of the view and the parent laid out.
			// Related items and totals are rebuilt last, from the new model.
			deleteItem();

			getController().generateModel();
			getView().removeLine(itemLine);
			layoutParent();
			recreateRelatedItems();
		}

		protected ItemLine<V> getItemLine() {
			return itemLine;
		}

		protected abstract void deleteItem();
	}

	/**
	 * Helper that allows us to create an item lines for all types of entities.
	 */
	public class ItemLineHelper<I extends PersistentObject, K extends AbstractGroupedItem<I>> {

		private K grouped;

		private BidiMap<K, ItemLine<I>> map;

		private ItemLine<I> line;

		/**
		 * Creates itemLine for grouped item and restores its selection.
		 */
		private ItemLine<I> createLine() {

			// The value and the description flag are set before the line joins the view. The
			// labels are then filled, and selection is restored before the highlighter and
			// selector register the line. Listeners and the visible delete button come last, and
			// the pair is stored in the map.
			line = new ItemLine<I>();
			line.setValue(grouped.getValue());
			line.setShowDescription(grouped.showDescription());

			getView().addLine(line);

			refreshLine();

			registerLine();

			registerListeners();

			line.getButtonDelete().setVisible(true);
			
			map.put(grouped, line);

			return line;
		}

		private void refreshLine() {
			line.getLabelName().setValue(grouped.getItemName());

			line.getDescriptionLabel().setValue(grouped.getItemDescription());

			line.getLabelAmount().setValue(grouped.getTotalItemAmount());
			line.getLabelCount().setValue(grouped.getItemsCount());
		}

		private void registerLine() {

			restoreSelection();

			// register highlighting module
			if (highlighter != null) {
				highlighter.register(line);
			}

			// register module that allows to check selection states
			if (selector != null) {
				selector.register(line);
			}
		}

		private void restoreSelection() {
			// If the previously selected line held the very same value object, the new line takes
			// over the selection, so the selection survives a full rebuild.
			Selectable selectable = selector.getSelected();

			if (selectable instanceof ItemLine) {
				Object value = ((ItemLine) selectable).getValue();
				if (line.getValue() == value) {
					getSelector().setSelected(line);
				}
			}
		}

		private void registerListeners() {
			// add listener that removes entity when you press trash button
			line.addButtonDeleteActionListener(new DeleteListener<I>(line) {
                @Override
                protected void deleteItem() {
                    // Deleting a line removes its value through the controller, and selecting a
                    // line asks the controller to show that value.
                    getController().removeItem(getItemLine().getValue());
                }
            });

			line.addPropertyChangeListener("selected", new ShowDetailsPropertyListener<I>(line) {
				@Override
				protected void openDetails() {
					getController().showItem(getItemLine().getValue());
				}
			});
			
		}

		public void setGrouped(K grouped) {
			this.grouped = grouped;
		}

		public void setMap(BidiMap<K, ItemLine<I>> map) {
			this.map = map;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shutdown() {
		// Requires init to have run, since the filter is created there.
		textChangeEventFilter.shutdown();
	}

	/**
	 * Clears search string.
	 */
	public void clearSearch() {
		getView().getSearchField().setText("");
	}

	/**
	 * Clean all validation failures associated with item lines.
	 */
	public void clearItemValidationFailures() {
		// Enrolment, membership and voucher lines are cleared here.
		for (Map.Entry<CourseClassGroupedItem, ItemLine<CourseClass>> line : enrolmentLines.entrySet()) {
			// Only the name label's validation is cleared, and only for these three kinds.
			line.getValue().getLabelName().clearValidation();
		}

		for (Map.Entry<VoucherGroupedItem, ItemLine<Voucher>> line : voucherLines.entrySet()) {
			line.getValue().getLabelName().clearValidation();
		}

		for (Map.Entry<MembershipProductGroupedItem, ItemLine<MembershipProduct>> line : membershipLines.entrySet()) {
			line.getValue().getLabelName().clearValidation();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void displayValidationFailure(QEValidationFailure failure) {
		for (Map.Entry<CourseClassGroupedItem, ItemLine<CourseClass>> line : enrolmentLines.entrySet()) {
			// The failure key is compared by equals with each line's value, so every matching line
			// of these three kinds gets the failure before the base mediator handles it too.
			if (line.getValue().getValue().equals(failure.getKey())) {
				line.getValue().setFailure(failure);
			}
		}

		for (Map.Entry<MembershipProductGroupedItem, ItemLine<MembershipProduct>> line : membershipLines.entrySet()) {
			if (line.getValue().getValue().equals(failure.getKey())) {
				line.getValue().setFailure(failure);
			}
		}

		for (Map.Entry<VoucherGroupedItem, ItemLine<Voucher>> line : voucherLines.entrySet()) {
			if (line.getValue().getValue().equals(failure.getKey())) {
				line.getValue().setFailure(failure);
			}
		}
		super.displayValidationFailure(failure);
	}

	@Override
	public boolean requestFocusOnActivate() {
		return false;
	}
}
