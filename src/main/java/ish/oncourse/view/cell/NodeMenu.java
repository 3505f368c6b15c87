/*
 * Builds a cascading menu of the tag tree inside a popup, with one NodeMenu per tag, used to
 * attach tags to the record an EditController is editing. Child menus are created lazily the first
 * time a menu is selected, and each shares the same controller and root popup. Clicking a
 * non-group tag schedules work on the event thread: the tag is fetched into the controller's
 * context, added to the record, a "taggingRelations" change event is fired, validation runs and
 * the whole popup closes. Painting draws a highlight or the saved background, the name, and a grey
 * arrow when the tag has children.
 */
package ish.oncourse.view.cell;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.controller.EditController;
import ish.view.StyleManager;
import ish.view.components.ScrollablePopupWrapper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NodeMenu <T extends TaggablePersistentObject> extends JMenu implements MenuListener, MouseListener {

	private static final long serialVersionUID = 1L;
	private Tag node;
	private EditController <T> controller;
	private static final Logger logger = LogManager.getLogger();
	/**
	 * Top-level popup shared by every menu in the cascade, so a click at any depth can hide the
	 * whole menu.
	 */
	private JPopupMenu rootPopupMenu;
	/**
	 * Background saved at construction and painted whenever the item is not selected.
	 */
	private Color bgColour;
	
	public NodeMenu(Tag node,EditController <T> controller,JPopupMenu pop)
	{
		this.node = node;
		this.rootPopupMenu = pop;
		bgColour =  this.getBackground();
		this.controller = controller;
		this.setText(node.getName());
		addMenuListener(this);
		addMouseListener(this);
		// A submenu opens after the pointer rests on the item for 500 ms.
		this.setDelay(500);
	}

	/**
	 * @return the controller
	 */
	public EditController <T> getController() {
		return controller;
	}
	
	/**
	 * @return the node
	 */
	public Tag getNode() {
		return node;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		// Group tags only open their children; clicking one attaches nothing to the record.
		if(!getNode().isTagGroup())
		{
			SwingUtilities.invokeLater(new Runnable() {public void run() {
				//only associate the record with non group nodes
				PersistentObjectI record = getController().getRecord();
				// localObject returns the tag as held by the controller's context, so the record
				// and the tag being linked belong to the same context.
				Tag tag = (Tag) getController().getContext().localObject(getNode());
				((TaggablePersistentObject) record).addToTags(tag);
				// Inside the Runnable, this is the anonymous Runnable rather than the NodeMenu, so
				// the event's source is the Runnable.
				getController().fireEvent(new CustomValueChangeEvent(this, "taggingRelations"));
				getController().processValidation();
				rootPopupMenu.setVisible(false);			
			}}); 
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {

	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	
	}

	@Override
	public void menuCanceled(MenuEvent arg0) {
		
	}

	@Override
	public void menuDeselected(MenuEvent arg0) {
	
	}

	@Override
	public void menuSelected(MenuEvent arg0) {
		// The item count guard builds the children only once. A tag with no children leaves the
		// menu empty, so this check passes again on each selection.
		if(getItemCount()==0)
		{
			setIcon(IconStore.ICON_PROGRESS);
			List <Tag> childTags = getNode().getChildTags();
			for(Tag t:childTags)
			{
				JMenu subMenu = new NodeMenu<>(t,controller,rootPopupMenu);
				ScrollablePopupWrapper.wrap(subMenu.getPopupMenu());
				add(subMenu);
			}
			setIcon(null);
		}
	}
	
	
	public void paintComponent(Graphics g){
		if (isSelected())
			g.setColor(new Color(51, 111, 203));
		else
			g.setColor(bgColour);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(Color.BLACK);
		// The text baseline sits one font height down and 2 pixels in; with a font height of 15
		// the text is drawn at (2, 15).
		int h =g.getFontMetrics(StyleManager.PopupMenuFont).getHeight();
	     g.setFont(StyleManager.PopupMenuFont);
	      g.drawString(getText(),2, h);
	      if(getNode().getChildTags().size() >0)
	      {
	    	  g.setColor(Color.LIGHT_GRAY);
	    	  // Right-pointing arrow at (w-10, 4), (w-5, h/2), (w-10, h-4); for a 120 by 20 item
	    	  // that is (110,4), (115,10), (110,16).
	    	  g.fillPolygon(new Polygon(new int[]{getWidth() - 10, getWidth() - 5, getWidth() - 10}, new int[]{4,getHeight()/2,getHeight() - 4}, 3));
	      }
	 }
}
