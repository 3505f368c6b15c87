/*
 * Overlay panel that blocks mouse input to whatever lies beneath it and shows a bold, centred
 * message rendered through an HTML formatter. It starts hidden and acts as its own focus cycle
 * root, so focus traversal stays within it while it is shown.
 */
package ish.oncourse.qe.core;

import ish.oncourse.qe.common.components.LabelledText;
import ish.util.HtmlTextFormatter;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Translucent panel that swallows mouse events and shows a centred wait message.
 */
public class LockingGlassPanel extends JPanel {
	
	private LabelledText waitLabel;
	
	Color LIGHT_BLUE = new Color(138, 198, 222);
	
	
    
    public LockingGlassPanel() {
    	
		waitLabel = new LabelledText();
		waitLabel.setTextFormatter(new HtmlTextFormatter());
		waitLabel.setForeground(Color.BLACK);
		waitLabel.setFont(waitLabel.getFont().deriveFont(Font.BOLD, 16));
		waitLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
    	setLayout(new BorderLayout());
    	add(waitLabel);
        setOpaque(false);
        setVisible(false);
        setFocusable(true);
        setFocusCycleRoot(true);
        // An empty mouse listener is enough to make this panel receive mouse events, so they no
        // longer reach the components below it.
        addMouseListener(new MouseAdapter() {});
        
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The fill colour is blended at 0.3 alpha, so the content underneath stays visible through
        // a light-blue tint.
        g2d.setComposite(AlphaComposite.getInstance(
                3, (float) (0.3)));
        g2d.setColor(LIGHT_BLUE);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }

	public void setText(String waitMessage) {
		waitLabel.setValue(waitMessage);
	}
}
