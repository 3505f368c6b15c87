/*
 * Extends an edit controller with a one-line ViewLine form of the record. Through drag and drop it
 * acts as a drag source that snapshots the line view and offers the controller itself as the
 * transferred data under one private flavour. It is also the drop target of the line view, and its
 * drop handler rejects every drop. Validation results are copied onto the line view, and
 * cancelling deletes a never-saved record before disposing. setLineViewEnabled can cascade to
 * child controllers of the same kind.
 */
package ish.oncourse.controller;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.view.ViewUtils;
import ish.view.components.ViewLine;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TwoViewController extends {@link EditController} to provide ViewLine
 * functionality.
 */
@SuppressWarnings("all")
public abstract class TwoViewController<T extends PersistentObject> extends EditController<T> implements Transferable,
		DragSourceListener, DragGestureListener, DropTargetListener {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Created lazily by getDragSource.
	 */
	DragSource dragSource;
	DragGestureRecognizer dgr;

	/**
	 * This initialiser runs only after the superclass constructor, so it binds whatever line view
	 * was set by then, possibly null; setLineView rebinds later.
	 */
	private DropTarget dropTarget = new DropTarget(getLineView(), this);

	private ViewLine lineView;

	/**
	 * Transfer descriptors to handle drag and drop.
	 */
	public static final DataFlavor DATA_FLAVOUR = new DataFlavor(TwoViewController.class, "QETwoViewController");
	/**
	 * The array is returned directly by getTransferDataFlavors.
	 */
	public static final DataFlavor[] SUPPORTED_FLAVOURS = new DataFlavor[] { DATA_FLAVOUR };

	public TwoViewController(ViewController parent, CayenneContext context, T record, boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	/**
	 * @return the dragSource
	 */
	private DragSource getDragSource() {
		if (dragSource == null) {
			dragSource = new DragSource();
		}
		return dragSource;
	}

	/**
	 * Add a listener for start drag events.
	 * 
	 * @param c
	 */
	public void registerAsDragSource(Component c) {
		// Only move gestures on the component start a drag, and this controller receives them.
		getDragSource().createDefaultDragGestureRecognizer(c, DnDConstants.ACTION_MOVE, this);
	}

	/**
	 * @return the lineView
	 */
	public ViewLine getLineView() {
		return lineView;
	}

	/**
	 * @param lineView
	 *            the lineView to set
	 */
	public void setLineView(ViewLine lineView) {
		this.lineView = lineView;
		// From init, which runs in the constructor, dropTarget is not made yet; its initialiser
		// then binds this line view.
		if (dropTarget != null) {
			dropTarget.setComponent(lineView);
		}
		ViewUtils.registerCustomListeners(getLineView(), this);
	}

	public abstract void select();

	@Override
	public void postValidationDelegate() {
		// The line view may not be set yet, so validation then updates only the superclass state.
		if (getLineView() != null) {
			getLineView().setValidationMessage(getValidationResult());
		}
		super.postValidationDelegate();
	}

    @Override
    public boolean cancelEditRecord(boolean showDialog) {
        // A record that was never saved is removed from the context on cancel; showDialog is not
        // used here.
        if (getRecord().isNewRecord()) {
            getContext().deleteObjects(getRecord());
        }
        return dispose();
    }

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return SUPPORTED_FLAVOURS;
	}

	/**
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor aFlavour) {
        return DATA_FLAVOUR.equals(aFlavour);
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public Object getTransferData(DataFlavor aFlavour) throws UnsupportedFlavorException {
		if (isDataFlavorSupported(aFlavour)) {
			// The drop receiver gets the controller itself, not the record.
			return this;
		}
		throw new UnsupportedFlavorException(aFlavour);
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragExit(DragSourceEvent dse) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dragOver(DragSourceDragEvent dsde) {
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	/**
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {

		// Update the ViewLine prior to drawing the image
		getLineView().mouseClicked(
				new MouseEvent(getLineView(), 123, (new Date()).getTime(), 0, 0, 0, 0,
						false));

		// Grab an image of the ViewLine and use it as the drag image.
		BufferedImage buf = new BufferedImage(getLineView().getWidth(), getLineView().getHeight(), BufferedImage.TYPE_INT_RGB);
		// The drag image is a snapshot of the line view, so the view must have a non-zero size.
		getLineView().paintComponents(buf.getGraphics());
		// Trims the snapshot to start at x = 3 and be 20 px narrower, for example a 300×24 view
		// gives a 280×24 image. A view 20 px wide or less makes getSubimage throw.
		dragGestureEvent.startDrag(Cursor.getDefaultCursor(),
				buf.getSubimage(3, 0, buf.getWidth() - 20, buf.getHeight()), new Point(0, 0), this, this);
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	@Override
	public void dragExit(DropTargetEvent dropTargetEvent) {
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	@Override
	public void drop(DropTargetDropEvent dropEvent) {
		// Rejects the drop, reports it as failed and clears the highlight drawn while hovering.
		dropEvent.rejectDrop();
		dropEvent.dropComplete(false);
		getLineView().setDropHighlight(false);

	}

	/**
	 * Enables or disables the line view, optionally also for all child TwoViewControllers.
	 */
	public void setLineViewEnabled(boolean enabled, boolean recursive) {
		// The line view must already be set. Recursion reaches only children that are
		// TwoViewControllers and does not pass through other kinds of child.
		lineView.setEnabled(enabled);
		if (recursive) {
			for (ViewController c : getChildControllers()) {
				if (c instanceof TwoViewController) {
					((TwoViewController) c).setLineViewEnabled(enabled, recursive);
				}
			}
		}
	}
}
