/*
 * Lays out a titled, scrollable list of holiday rows with an "Add new holiday" button below it.
 * The container inside the scroll pane is filled with addHolidayPanel, emptied with removeAllLines
 * and read back through getHolidayPanels. The button is exposed so the controller can attach its
 * own click handling.
 */
package ish.oncourse.integrations;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.InlineButton;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.splitview.AbstractUIView;

import java.awt.Font;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class HolidayListView extends AbstractUIView {

    private Label holidaysLabel;
    private JPanel container;
    private InlineButton addNewButton;

    public HolidayListView() {
        holidaysLabel = new Label();
        container = new JPanel();
        addNewButton = new InlineButton();
        init();
    }

    @Override
    protected void init() {
        // Top label
        holidaysLabel.setText("HOLIDAYS");
        StylingUtils.stylingTitleLabel(holidaysLabel);

        // Panel layout
        container.setLayout(new MigLayout("wrap", "0[grow, fill]0"));

        // Scroll panel
        JScrollPane jScrollPane = new JScrollPane(container);
        // The empty border removes the scroll pane's usual frame, so the list sits flush under the
        // title.
        jScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Add button
        addNewButton.setText("Add new holiday");
        addNewButton.setFocusable(false);
        addNewButton.setOpaque(false);
        addNewButton.setFont(addNewButton.getFont().deriveFont(Font.BOLD, 11));

        // Main panel layout
        this.setLayout(new MigLayout("wrap", "[grow, fill]", "[]0[]10[]0"));
        this.add(holidaysLabel);
        this.add(jScrollPane);
        this.add(addNewButton, "wmax 120");
    }

    public Stream<HolidayView> getHolidayPanels() {
        // Each component is cast to HolidayView. Any other kind of component in the container
        // would throw a ClassCastException once the stream is consumed.
        return Arrays.asList(container.getComponents()).stream()
                .map(c -> (HolidayView) c);
    }

    public void addHolidayPanel(HolidayView panel) {
        container.add(panel);
    }

    public void removeAllLines() {
        container.removeAll();
    }

    public InlineButton getAddNewButton() {
        return addNewButton;
    }
}
