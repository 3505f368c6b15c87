/*
 * Shows tree nodes whose user object is a persistent record as the value of one configured key, in
 * place of the node's default text. The base renderer prepares the label first, which sets
 * selection colours and icons. For persistent-object nodes only the text and font are then
 * replaced. Nodes holding any other user object keep the base rendering, and a value that is not a
 * DefaultMutableTreeNode raises IllegalArgumentException.
 */
package ish.oncourse.view.cell;

import ish.oncourse.cayenne.glue.PersistentObject;
import ish.view.StyleManager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HierarchicalListRenderer <T extends PersistentObject> extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	/**
	 * Key read with getValueForKey from every rendered record; it is set once, at construction.
	 */
	private String property;
	
	public HierarchicalListRenderer(String property)
	{
		this.property = property;
	}
	
   @Override
public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
       // Calling the base renderer first keeps its selection colours and leaf or folder icon,
       // since only the font and text are replaced afterwards.
       Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
       if( (value instanceof DefaultMutableTreeNode) && (c instanceof JLabel) ) {
           DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
           if(node.getUserObject()!=null) logger.warn(node.getUserObject().getClass());
           if(node.getUserObject() instanceof PersistentObject) {
               PersistentObject object = (PersistentObject) node.getUserObject();
               JLabel label = (JLabel) c; 
               label.setFont(StyleManager.EntryFieldFont);
               Object displayString = object.getValueForKey(property);
               // A record with no value for the key shows an empty label instead of the text
               // "null".
               label.setText(displayString == null ? "" : displayString.toString());
               logger.warn("{} {}",property,displayString);
               return label;
           }else
           {
        	   //User object is not a persistent object... has this tree been configured correctly?
               return c;
           }
               
       }
       
       //value is not a DefaultMutableTreeNode (or the component is not a label) so this tree is not set correctly
       throw new IllegalArgumentException();
   }
}
