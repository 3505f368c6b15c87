/*
 * Builds a one-column Swing panel with a styled title label above a message label, whose text the
 * mediator sets through setMessageText.
 */
package ish.oncourse.qe.payments.search;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.core.AbstractRightView;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class QEPromotionSearchView extends AbstractRightView {

    private static final String TITLE_TEXT = "VOUCHER OR PROMOTIONAL CODE";

    private JLabel titleLable;
    private JLabel messageLabel;

    public QEPromotionSearchView() {
        super();

        init();
    }

    private void init() {
        titleLable = new JLabel();
        titleLable.setText(TITLE_TEXT);
        StylingUtils.stylingTitleLabel(titleLable);

        messageLabel = new JLabel();
        StylingUtils.stylingDefaultLabel(messageLabel);

        // One column with a 10 px left gap that grows to the panel width. Rows fill their cells
        // with a 15 px gap after each, and the title adds a 15 px gap above itself.
        setLayout(new MigLayout("wrap 1", "10[grow]0", "0[fill]15"));

        add(titleLable, "gaptop 15");
        add(messageLabel);
    }

    /**
     * Gives callers direct access to the message label, in addition to setMessageText.
     */
    public JLabel getMessage() {
        return messageLabel;
    }

    public void setMessageText(String message) {
        messageLabel.setText(message);
    }

}
