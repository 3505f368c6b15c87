/*
 * Draws one tile per integration type in a two-column grid. Each tile has an icon, an Add button,
 * a bold title and a wrapping description. The owner sets the list and the add action before
 * refresh. refresh clears every tile and rebuilds them from the list, so the list must not be null
 * by then. Clicking Add stores that tile's type as the action's owner and runs the action.
 */
package ish.oncourse.integrations;

import ish.integrations.IntegrationType;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.qe.common.components.InlineButton;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.splitview.AbstractUIView;
import ish.oncourse.splitview.EventAction;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddIntegrationView extends AbstractUIView {

    private List<IntegrationType> integrations;
    private EventAction<IntegrationType> onAddIntegration;

    public AddIntegrationView() {
        init();
    }
    
    @Override
    protected void init() {
        setLayout(new MigLayout("wrap 2", "[grow,fill][grow,fill]", "[]"));
    }    

    @Override
    public void refresh() {
        // Clearing first keeps repeated refreshes from stacking duplicate tiles.
        this.removeAll();
        for(IntegrationType integration : integrations) {
            
            JPanel integrationTile = new JPanel();
            // The left column, holding the icon and button, is capped at 150 pixels. The right
            // column, holding the text, is capped at 300 pixels and takes the spare width.
            integrationTile.setLayout(new MigLayout("wrap 2", "[::150][::300,grow,fill]"));
            
            JPanel iconPanel = new JPanel();
            iconPanel.setLayout(new MigLayout("wrap 1", "[grow,fill]", "[][]"));
            
            Label icon = new Label();
            icon.setIcon(ResourcesUtil.imageIcon(integration.getIconPath()));
            
            InlineButton addButton = new InlineButton();
            addButton.setText("Add");
            addButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Each listener captures its own loop value, and the owner is set just before
                    // execute. So the one shared action always sees the type of the tile that was
                    // clicked.
                    onAddIntegration.setOwner(integration);
                    onAddIntegration.execute();
                }
            });
            
            iconPanel.add(icon);
            iconPanel.add(addButton, "w 60!, center");            
            
            JPanel descriptionPanel = new JPanel();
            descriptionPanel.setLayout(new MigLayout("wrap 1", "[]", "[]5[]"));
            
            Label title = new Label();
            title.setFont(title.getFont().deriveFont(Font.BOLD, 15f));
            
            title.setText(integration.getDisplayName());
            
            Label description = new Label();
            // Wrapping the text in an html paragraph lets the Swing label break a long description
            // across lines.
            description.setText(String.format("<html><p>%s</p></html>", integration.getDescription()));            
            
            descriptionPanel.add(title);
            descriptionPanel.add(description);
            
            integrationTile.add(iconPanel);
            integrationTile.add(descriptionPanel);
            
            this.add(integrationTile);
        }
    }
    
    public void setIntegrations(List<IntegrationType> integrations) {
        this.integrations = integrations;
    }

    public void setOnAddIntegration(EventAction<IntegrationType> onAddIntegration) {
        this.onAddIntegration = onAddIntegration;
    }
    
}
