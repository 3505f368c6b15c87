/*
 * Drives the item search panel: it keeps one line per course, membership, voucher and article in
 * the model's lists, a line per recently sold item, and a single selected line shared by hover,
 * keyboard and click. refreshView0 rebuilds every line from the model. It expands a section only
 * in search view when its list is non-empty, then maps the old selection onto the new lines by
 * type and index. Lines fill in code and description lazily, once they scroll into the visible
 * area, driven by viewport changes and by the deferred work in layoutParent. init must run before
 * any line is created or activate is called, since both use the listeners it builds.
 */
package ish.oncourse.qe.item.search;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class QESearchItemMediator extends AbstractMediator<QESearchItemView, QESearchItemController> {
	/**
	 * Each section maps a line's position in the matching model list to the line; chooseItem, the
	 * loaders and restoreSelection all fetch records through that index.
	 */
	private BidiMap<Integer, QEItemLine<Course>> courseLines = new BidiMap<Integer, QEItemLine<Course>>();
	private BidiMap<Integer, QEItemLine<MembershipProduct>> membershipLines = new BidiMap<Integer, QEItemLine<MembershipProduct>>();
	private BidiMap<Integer, QEItemLine<VoucherProduct>> voucherLines = new BidiMap<Integer, QEItemLine<VoucherProduct>>();
	private BidiMap<Integer, QEItemLine<ArticleProduct>> articleLines = new BidiMap<Integer, QEItemLine<ArticleProduct>>();
	private BidiMap<Item, RecentlySoldLine> recentlySoldLines = new BidiMap<Item, RecentlySoldLine>();

	/**
	 * True means the section's lines are shown and its show-all button is hidden; refreshFlags
	 * resets these and the show-all clicks toggle them.
	 */
	private boolean isCoursesExpanded = false;
	private boolean isMembershipsExpanded = false;
	private boolean isVouchersExpanded = false;
	private boolean isArticlesExpanded = false;
	/**
	 * selectionModel holds every shown item line in the order sections were shown, and
	 * previous/next navigation wraps around it; selectedLine may be null or point at a line
	 * already removed.
	 */
	private QEItemLine selectedLine;
	private List<QEItemLine> selectionModel = new ArrayList<QEItemLine>();

	private ChangeListener viewportChangeListener;
	private MouseListener selectActionListener;

	private QESearchItemModel getModel() {
		return getController().getModel();
	}

	/**
	 * A section opens only in search view with a non-empty list, e.g. a search with 3 courses and
	 * no vouchers expands courses and leaves the vouchers button visible.
	 */
	private void refreshFlags() {
		boolean isSearchView = getModel().isSearchView();
		isCoursesExpanded = isSearchView && !getModel().getCourses().isEmpty();
		isMembershipsExpanded = isSearchView && !getModel().getMemberships().isEmpty();
		isVouchersExpanded = isSearchView && !getModel().getVouchers().isEmpty();
		isArticlesExpanded = isSearchView && !getModel().getArticles().isEmpty();
	}

	public void previousItem() {
		// indexOf gives -1 when nothing is selected, so index becomes -2 and wraps to the last
		// line; with 4 lines and the first selected, -1 wraps to 3.
		int index = selectionModel.indexOf(selectedLine) - 1;
		if (index < 0) {
			index = selectionModel.size() - 1;
		}
		// On an empty list the wrapped index is -1, so nothing is selected.
		if (!selectionModel.isEmpty()) {
			setSelectedLine(selectionModel.get(index));
		}
	}

	public void nextItem() {
		// With no selection indexOf gives -1, so the first line is chosen; with 4 lines and the
		// last selected, 4 wraps to 0.
		int index = selectionModel.indexOf(selectedLine) + 1;
		if (index >= selectionModel.size()) {
			index = 0;
		}
		if (!selectionModel.isEmpty()) {
			setSelectedLine(selectionModel.get(index));
		}
	}

	/**
	 * Returns the controller's result value when selecting the record succeeds; on failure it
	 * marks the line and returns null, as it also does when nothing is selected.
	 */
	public Object chooseItem() {
		QEItemLine line = getSelectedLine();
		if (line != null && !selectionModel.isEmpty()) {
			Object value;
			ActionResult result;
			// isAssignableFrom dispatches on the line's declared type, and the line's index picks
			// the record from the model list of that kind.
			if (Course.class.isAssignableFrom(line.getType())) {
				result = getController().selectCourse(getModel().getCourses().get(line.getIndex()));
				value = result.getResultValue();

			} else if (MembershipProduct.class.isAssignableFrom(line.getType())) {
				result = getController().selectMembershipProduct(getModel().getMemberships().get(line.getIndex()));
				value = result.getResultValue();

			} else if (VoucherProduct.class.isAssignableFrom(line.getType())) {
				result = getController().selectVoucherProduct(getModel().getVouchers().get(line.getIndex()));
				value = result.getResultValue();

			} else if (ArticleProduct.class.isAssignableFrom(line.getType())) {
				result = getController().selectArticleProduct(getModel().getArticles().get(line.getIndex()));
				value = result.getResultValue();

			} else {
				throw new IllegalArgumentException();
			}
			if (result.isSuccessful()) {
				return value;
			} else {
				// Only the first validation failure is shown on the line.
				line.setFailure((QEValidationFailure) result.getValidationFailures().get(0));
			}
		}
		return null;
	}

	private void updateButtons() {
		// Each show-all button is visible only while its section is collapsed.
		getView().getShowAllCourses().setVisible(!isCoursesExpanded);
		getView().getShowAllMemberships().setVisible(!isMembershipsExpanded);
		getView().getShowAllVouchers().setVisible(!isVouchersExpanded);
		getView().getShowAllArticles().setVisible(!isArticlesExpanded);
	}

	/**
	 * Each show-all listener flips its flag first, so updateButtons hides the button that was just
	 * clicked.
	 */
	public void init() {
		MouseListener listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				isCoursesExpanded = !isCoursesExpanded;
				updateButtons();

				if (isCoursesExpanded) {
					// A non-empty list, such as search results, is shown as it is; only an empty
					// one asks the controller for all courses before showCourses reads the model
					// list.
					if (getModel().getCourses().isEmpty()) {
						getController().loadAllCourses();
					}
					// Passing true lets the first course become selected when no other line was
					// selectable.
					showCourses(true);
				} else {
					removeAllCourseLines();
					// If the selected line was a course it has just left selectionModel, so
					// indexOf gives -1 and nextItem moves to the first remaining line.
					selectNextIfRemoved();
				}
				// Relayout, then the deferred step fills in any lines that are now visible.
				layoutParent();
			}
		};
		getView().getShowAllCourses().addMouseListener(listener);

		listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				isMembershipsExpanded = !isMembershipsExpanded;
				updateButtons();

				if (isMembershipsExpanded) {
					if (getModel().getMemberships().isEmpty()) {
						getController().loadAllMemberships();
					}
					showMembershipProducts(true);
				} else {
					removeAllMembershipLines();
					selectNextIfRemoved();
				}
				layoutParent();
			}
		};
		getView().getShowAllMemberships().addMouseListener(listener);

		listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				isVouchersExpanded = !isVouchersExpanded;
				updateButtons();

				if (isVouchersExpanded) {
					if (getModel().getVouchers().isEmpty()) {
						getController().loadAllVouchers();
					}
					showVoucherProducts(true);
				} else {
					removeAllVoucherLines();
					selectNextIfRemoved();

				}
				layoutParent();
			}
		};
		getView().getShowAllVouchers().addMouseListener(listener);

		listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				isArticlesExpanded = !isArticlesExpanded;
				updateButtons();

				if (isArticlesExpanded) {
					if (getModel().getArticles().isEmpty()) {
						getController().loadAllArticles();
					}
					showArticleProducts(true);
				} else {
					removeAllArticleLines();
					selectNextIfRemoved();
				}
				layoutParent();
			}
		};
		getView().getShowAllArticles().addMouseListener(listener);

		// Scrolling the viewport fills in lines that have scrolled into view.
		viewportChangeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				loadVisibleLines();
			}
		};
		// One shared listener for every line's select label; it acts on the selected line, not on
		// the event source, and the hover handler normally makes those the same line.
		selectActionListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				chooseItem();
			}
		};
	}

	private void loadVisibleLines() {
		// isValid skips a section whose container has not been laid out, because its bounds would
		// not be reliable yet; the task posted by layoutParent retries afterwards.
		if (getView().getCourseLines().isValid()) {
			for (QEItemLine<Course> line : courseLines.values()) {
				loadCourseLine(line);
			}
		}
		if (getView().getMembershipLines().isValid()) {
			for (QEItemLine<MembershipProduct> line : membershipLines.values()) {
				loadMembershipLine(line);
			}
		}
		if (getView().getVoucherLines().isValid()) {
			for (QEItemLine<VoucherProduct> line : voucherLines.values()) {
				loadVoucherLine(line);
			}
		}
		if (getView().getArticleLines().isValid()) {
			for (QEItemLine<ArticleProduct> line : articleLines.values()) {
				loadArticleLine(line);
			}
		}
	}

	private void loadCourseLine(QEItemLine<Course> line) {
		// setLoaded keeps a line from being refilled on every scroll; courses show their code,
		// while the product kinds show their SKU.
		if (!line.isLoaded() && isLineVisible(line)) {
			Course course = getModel().getCourses().get(line.getIndex());
			line.getItemCode().setValue(course.getCode());
			line.getItemDescription().setValue(course.getName());
			line.setLoaded(true);
		}
	}

	private void loadMembershipLine(QEItemLine<MembershipProduct> line) {
		if (!line.isLoaded() && isLineVisible(line)) {
			MembershipProduct membership = getModel().getMemberships().get(line.getIndex());
			line.getItemCode().setValue(membership.getSku());
			line.getItemDescription().setValue(membership.getName());
			line.setLoaded(true);
		}
	}

	private void loadArticleLine(QEItemLine<ArticleProduct> line) {
		if (!line.isLoaded() && isLineVisible(line)) {
			ArticleProduct article = getModel().getArticles().get(line.getIndex());
			line.getItemCode().setValue(article.getSku());
			line.getItemDescription().setValue(article.getName());
			line.setLoaded(true);
		}
	}

	private void loadVoucherLine(QEItemLine<VoucherProduct> line) {
		if (!line.isLoaded() && isLineVisible(line)) {
			VoucherProduct voucher = getModel().getVouchers().get(line.getIndex());
			line.getItemCode().setValue(voucher.getSku());
			line.getItemDescription().setValue(voucher.getName());
			line.setLoaded(true);
		}
	}

	private boolean isLineVisible(QEItemLine line) {
		// Converts the select label's bounds from its parent's coordinates into the view's, then
		// tests overlap with the part of the view that is visible now.
		return SwingUtilities.convertRectangle(line.getSelectItemLabel().getParent(),
				line.getSelectItemLabel().getBounds(), getView()).intersects(getView().getVisibleRect());
	}

	@Override
	public void activate() {
		super.activate();
		// The cast requires the view's direct parent to be a JViewport, as inside a scroll pane;
		// any other parent throws ClassCastException.
		JViewport viewport = (JViewport) getView().getParent();
		viewport.addChangeListener(viewportChangeListener);
	}

	@Override
	public void deactivate() {
		super.deactivate();
		JViewport viewport = (JViewport) getView().getParent();
		viewport.removeChangeListener(viewportChangeListener);
	}

	@Override
	public boolean requestFocusOnActivate() {
		return false;
	}

	private QEItemLine getSelectedLine() {
		return selectedLine;
	}

	private void setSelectedLine(QEItemLine selectedLine) {
		// Selecting the current line again does nothing; the old line is deselected before the new
		// one is marked, and null just clears the selection.
		if (this.selectedLine != selectedLine) {
			if (this.selectedLine != null) {
				this.selectedLine.setSelected(false);
			}
			this.selectedLine = selectedLine;
			if (this.selectedLine != null) {
				this.selectedLine.setSelected(true);
			}
		}
	}

	protected void showArticleProducts(boolean mayChangeSelection) {
		// selectNext is taken before lines are added, because afterwards the list is no longer
		// empty; so only the first section shown into an empty selection picks a line.
		boolean selectNext = mayChangeSelection && selectionModel.isEmpty();
		// Lines are appended in model order, so each line's index equals its record's position in
		// the list.
		for (int i = 0; i < getModel().getArticles().size(); i++) {
			QEItemLine<ArticleProduct> line = createArticleLine(i);
			getView().addArticleLine(line);
			selectionModel.add(line);
		}

		if (selectNext) {
			nextItem();
		}
	}

	protected void showVoucherProducts(boolean mayChangeSelection) {
		boolean selectNext = mayChangeSelection && selectionModel.isEmpty();
		for (int i = 0; i < getModel().getVouchers().size(); i++) {
			QEItemLine<VoucherProduct> line = createVoucherLine(i);
			getView().addVoucherLine(line);
			selectionModel.add(line);
		}

		if (selectNext) {
			nextItem();
		}
	}

	protected void showMembershipProducts(boolean mayChangeSelection) {
		boolean selectNext = mayChangeSelection && selectionModel.isEmpty();
		for (int i = 0; i < getModel().getMemberships().size(); i++) {
			QEItemLine<MembershipProduct> line = createMembershipLine(i);
			getView().addMembershipLine(line);
			selectionModel.add(line);
		}

		if (selectNext) {
			nextItem();
		}
	}

	protected void showCourses(boolean mayChangeSelection) {
		boolean selectNext = mayChangeSelection && selectionModel.isEmpty();
		for (int i = 0; i < getModel().getCourses().size(); i++) {
			QEItemLine<Course> line = createCourseLine(i);
			getView().addCourseLine(line);
			selectionModel.add(line);
		}

		if (selectNext) {
			nextItem();
		}
	}

	/**
	 * Moves to the first line when nothing is selected or the selected line is no longer shown.
	 */
	private void selectNextIfRemoved() {
		if (getSelectedLine() == null) {
			nextItem();
		} else if (selectionModel.indexOf(getSelectedLine()) == -1) {
			nextItem();
		}
	}


	/**
	 * Lines are rebuilt on refresh, so the old selection is mapped to the new line with the same
	 * type and index. The match is by list position, not by record. If no such line exists, the
	 * selection moves to the first line, or is cleared when there are no lines.
	 */
	private void restoreSelection() {
		if (selectedLine != null) {
			QEItemLine line = null;
			if (Course.class.isAssignableFrom(selectedLine.getType())) {
				line = courseLines.get(selectedLine.getIndex());
			} else if (MembershipProduct.class.isAssignableFrom(selectedLine.getType())) {
				line = membershipLines.get(selectedLine.getIndex());
			} else if (VoucherProduct.class.isAssignableFrom(selectedLine.getType())) {
				line = voucherLines.get(selectedLine.getIndex());
			} else if (ArticleProduct.class.isAssignableFrom(selectedLine.getType())) {
				line = articleLines.get(selectedLine.getIndex());
			}

			if (line != null) {
				setSelectedLine(line);
			} else {
				setSelectedLine(null);
				nextItem();
			}
		} else {
			nextItem();
		}
	}

	@Override
	protected void layoutParent() {
		super.layoutParent();
		// invokeLater runs after the layout pass has settled, so the visibility checks in
		// loadVisibleLines see final bounds.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				loadVisibleLines();
				getView().getRightPanel().invalidate();
			}
		});
	}

	@Override
	protected void refreshView0() {
		removeAllCourseLines();
		removeAllMembershipLines();
		removeAllVoucherLines();
		removeAllArticleLines();

		removeAllRecentlySoldLines();
		for (Item recentlySoldItem : getController().getRecentlySoldItems()) {
			getView().addRecentlySoldLine(createRecentlySoldLine(recentlySoldItem));
		}

		// Flags must be recomputed before the buttons are updated and the sections are rebuilt
		// from them.
		refreshFlags();

		updateButtons();
		getView().setSearchView(getModel().isSearchView());

		if (isCoursesExpanded) {
			// false leaves the selection alone here; restoreSelection sets it after all sections
			// are built.
			showCourses(false);
		}
		if (isMembershipsExpanded) {
			showMembershipProducts(false);
		}
		if (isVouchersExpanded) {
			showVoucherProducts(false);
		}
		if (isArticlesExpanded) {
			showArticleProducts(false);
		}

		restoreSelection();
	}


	private void removeAllCourseLines() {
		// Detaching both listeners stops removed lines from reacting; each line also leaves
		// selectionModel so navigation skips it.
		for (Map.Entry<Integer, QEItemLine<Course>> line : courseLines.entrySet()) {
			line.getValue().removeSelectionMouseListener();
			line.getValue().removeMouseListener();
			getView().removeCourseLine(line.getValue());
			selectionModel.remove(line.getValue());
		}
		// The map is cleared after the loop rather than during iteration.
		courseLines.clear();
	}

	/**
	 * Registers the line under its index; the caller must add it to the view and to
	 * selectionModel.
	 */
	QEItemLine<Course> createCourseLine(final int index) {
		QEItemLine<Course> line = new QEItemLine<Course>();
		line.setType(Course.class);
		line.setIndex(index);
		line.getSelectItemLabel().setVisible(true);
		// A click on the select label chooses the line, and hovering the line selects it.
		line.addSelectionMouseListener(selectActionListener);
		line.addMouseListener(new HighlightItemLineHandler(line));
		courseLines.put(index, line);
		return line;
	}

	private void removeAllMembershipLines() {
		for (Map.Entry<Integer, QEItemLine<MembershipProduct>> line : membershipLines.entrySet()) {
			line.getValue().removeSelectionMouseListener();
			line.getValue().removeMouseListener();
			getView().removeMembershipLine(line.getValue());
			selectionModel.remove(line.getValue());
		}
		membershipLines.clear();
	}

	QEItemLine<MembershipProduct> createMembershipLine(final Integer index) {
		QEItemLine<MembershipProduct> line = new QEItemLine<MembershipProduct>();
		line.setType(MembershipProduct.class);
		line.setIndex(index);
		line.getSelectItemLabel().setVisible(true);
		line.addSelectionMouseListener(selectActionListener);
		line.addMouseListener(new HighlightItemLineHandler(line));
		membershipLines.put(index, line);
		return line;
	}

	private void removeAllVoucherLines() {
		for (Map.Entry<Integer, QEItemLine<VoucherProduct>> line : voucherLines.entrySet()) {
			line.getValue().removeSelectionMouseListener();
			line.getValue().removeMouseListener();
			getView().removeVoucherLine(line.getValue());
			selectionModel.remove(line.getValue());
		}
		voucherLines.clear();
	}

	QEItemLine<VoucherProduct> createVoucherLine(final int index) {
		QEItemLine<VoucherProduct> line = new QEItemLine<VoucherProduct>();
		line.setType(VoucherProduct.class);
		line.setIndex(index);
		line.getSelectItemLabel().setVisible(true);
		line.addSelectionMouseListener(selectActionListener);
		line.addMouseListener(new HighlightItemLineHandler(line));
		voucherLines.put(index, line);
		return line;
	}

	private void removeAllArticleLines() {
		for (Map.Entry<Integer, QEItemLine<ArticleProduct>> line : articleLines.entrySet()) {
			line.getValue().removeSelectionMouseListener();
			line.getValue().removeMouseListener();
			getView().removeArticleLine(line.getValue());
			selectionModel.remove(line.getValue());
		}
		articleLines.clear();
	}

	QEItemLine<ArticleProduct> createArticleLine(final int index) {
		QEItemLine<ArticleProduct> line = new QEItemLine<ArticleProduct>();
		line.setType(ArticleProduct.class);
		line.setIndex(index);
		line.getSelectItemLabel().setVisible(true);
		line.addSelectionMouseListener(selectActionListener);
		line.addMouseListener(new HighlightItemLineHandler(line));
		articleLines.put(index, line);
		return line;
	}

	private void removeAllRecentlySoldLines() {
		// Recently sold lines have no item-line listeners to detach and are not in selectionModel,
		// so removing them from the view is enough.
		for (Map.Entry<Item, RecentlySoldLine> line : recentlySoldLines.entrySet()) {
			getView().removeRecentlySoldLine(line.getValue());
		}
		recentlySoldLines.clear();
	}

	/**
	 * Clicking a recently sold description selects its record through the controller; success
	 * changes nothing on the line, failure shows the first validation failure.
	 */
	RecentlySoldLine createRecentlySoldLine(final Item itemLine) {
		final RecentlySoldLine line = new RecentlySoldLine();
		line.getItemDescription().setText(itemLine.getTitle());
		line.getItemDescription().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ActionResult result = null;
				// equals needs an exact type match, unlike the isAssignableFrom checks in
				// chooseItem; a type that matches none of the four leaves result null and the
				// click does nothing.
				if (Course.class.equals(itemLine.getType())) {
					result = getController().selectCourse(itemLine.getItem(Course.class));
				} else if (MembershipProduct.class.equals(itemLine.getType())) {
					result = getController().selectMembershipProduct(itemLine.getItem(MembershipProduct.class));
				} else if (VoucherProduct.class.equals(itemLine.getType())) {
					result = getController().selectVoucherProduct(itemLine.getItem(VoucherProduct.class));
				} else if (ArticleProduct.class.equals(itemLine.getType())) {
					result = getController().selectArticleProduct(itemLine.getItem(ArticleProduct.class));
				}
				if (result != null && !result.isSuccessful()) {
					line.getItemDescription().setFailure((QEValidationFailure) result.getValidationFailures().get(0));
				}
			}
		});
		recentlySoldLines.put(itemLine, line);
		return line;
	}

	/**
	 * Entering a line makes it the selected line, so hover and keyboard navigation share a single
	 * selection.
	 */
	private class HighlightItemLineHandler extends MouseAdapter {
		private QEItemLine itemLine;

		public HighlightItemLineHandler(QEItemLine qeItemLine) {
			this.itemLine = qeItemLine;
		}

		protected QEItemLine getItemLine() {
			return itemLine;
		}

		protected void selectLine() {
			setSelectedLine(getItemLine());
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			selectLine();
		}
	}
}
