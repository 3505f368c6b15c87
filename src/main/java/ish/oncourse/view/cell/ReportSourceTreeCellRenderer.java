package ish.oncourse.view.cell;

import ish.oncourse.AngelApp;
import ish.oncourse.cayenne.Report;
import ish.view.StyleManager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows Report nodes by name in the entry-field font with no icon. Other user objects keep the
 * default rendering.
 */
public class ReportSourceTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
   @Override
public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
       Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
       if( (value instanceof DefaultMutableTreeNode) && (c instanceof JLabel) ) {
           DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
           if(node.getUserObject() instanceof Report) {
               Report object = (Report) node.getUserObject();
               JLabel label = (JLabel) c;
               label.setFont(StyleManager.EntryFieldFont);
               Object displayString = object.getName();
               // In debug mode the version number is appended, so a report named "name" at version
               // 3 reads "name (v.3)".
               if (AngelApp.DEBUG_MODE) displayString = displayString + " (v." + object.getVersionNumber() + ")";
               label.setText(displayString.toString());
				label.setIcon(null);
               return label;
           }
           return c;
       }
       // Only DefaultMutableTreeNode values rendered as a JLabel are accepted.
       throw new IllegalArgumentException();
   }
}
