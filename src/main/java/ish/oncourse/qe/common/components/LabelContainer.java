/*
 * Wraps an input component in a transparent MigLayout panel together with a small label that
 * carries a caption, a validation icon and the failure message as tooltip. The alignment decides
 * whether the label comes before or after the component, on the same row or in its own row.
 * Changing the alignment or row constraints empties the panel and runs init again, which builds a
 * new panel and a new label. The validation key is only held for callers.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.view.StyleManager;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LabelContainer extends AbstractContainer {

    /**
     * Icons shown by setError and setWarning; they start as the shared validation icons and can be
     * swapped per container, taking effect on the next setFailure.
     */
    private ImageIcon errorIcon;
    private ImageIcon warningIcon;

    private JLabel label;
    private JComponent component;
    private Alignment alignment;
    private Object validationKey;
    /**
     * Null lets getMigLayout choose a default row spec for the current alignment.
     */
    private String rowConstraints;

    public LabelContainer(JComponent component) {
        this(component, Alignment.bottom);
    }

    public LabelContainer(JComponent component, Alignment alignment) {
        this(component, alignment, null);
    }

    public LabelContainer(JComponent component, Alignment alignment, String rowConstraints) {
        super();
        this.alignment = alignment;
        this.component = component;
        this.errorIcon = StylingUtils.VALIDATION_ERROR_ICON;
        this.warningIcon = StylingUtils.VALIDATION_WARNING_ICON;
        this.rowConstraints = rowConstraints;
        // init runs last because it reads the alignment, row constraints and component assigned
        // above.
        init();
    }

    /**
     * init assigns a new panel and a new label, so objects obtained earlier from getComponent or
     * getLabel are the old, emptied panel and the old label.
     */
    private void updateUI() {
        containerPanel.removeAll();
        init();
    }

    public void setErrorIcon(ImageIcon errorIcon) {
        this.errorIcon = errorIcon;
    }

    public void setWarningIcon(ImageIcon warningIcon) {
        this.warningIcon = warningIcon;
    }

    /**
     * init styles the label through setLabel and getLabel, so an override of either is used for
     * every styling step.
     */
    protected void setLabel(JLabel label) {
        this.label = label;
    }

    protected void init() {
        containerPanel = new JPanel();
        containerPanel.setOpaque(false);

        setLabel(new JLabel());
        getLabel().setFont(StyleManager.LabelFont);
        getLabel().setVerticalAlignment(SwingConstants.TOP);
        getLabel().setHorizontalAlignment(SwingConstants.LEFT);
        // With the text positioned left, the validation icon sits to the right of the caption, 10
        // pixels away.
        getLabel().setHorizontalTextPosition(SwingConstants.LEFT);
        getLabel().setIconTextGap(10);
        getLabel().setForeground(Color.DARK_GRAY);
        getLabel().setFocusable(false);
        getLabel().setOpaque(false);
        getLabel().setBorder(new EmptyBorder(new Insets(0, 2, 0, 2)));

        // The panel's layout has to be set before the children are added so they receive the
        // constraints given below.
        containerPanel.setLayout(Alignment.getMigLayout(alignment, getRowConstraints()));

        // right and bottom add the component first, so the label follows it on the same row (wrap
        // 2) or in the row below (wrap 1); left and top add the label first. The component always
        // gets a minimum of 10 wide and 15 high.
        switch (alignment) {
            case right:
            case bottom: {
                containerPanel.add(getLabeledComponent(), "wmin 10,hmin 15");
                containerPanel.add(getLabel());
                break;
            }
            case left:
            case top: {
                containerPanel.add(getLabel());
                containerPanel.add(getLabeledComponent(), "wmin 10,hmin 15");
                break;
            }
            default:
                // A null alignment never reaches this: the switch in getMigLayout throws
                // NullPointerException first.
                throw new IllegalArgumentException();
        }
    }

    public JLabel getLabel() {
        return label;
    }

    public JComponent getLabeledComponent() {
        return component;
    }

    public void setLabelText(String text) {
        getLabel().setText(text);
    }

    public String getLabelText() {
        return getLabel().getText();
    }

    public void clearValidation() {
        // Shows the shared empty icon instead of removing the icon, and blanks the tooltip; the
        // chosen error and warning icons stay set for later failures.
        getLabel().setIcon(StylingUtils.VALIDATION_EMPTY_ICON);
        getLabel().setToolTipText("");
    }

    private void setWarning(String message) {
        getLabel().setIcon(warningIcon);
        getLabel().setToolTipText(message);
    }

    private void setError(String message) {
        getLabel().setIcon(errorIcon);
        getLabel().setToolTipText(message);
    }

    /**
     * Any failure that is not an error is shown as a warning; failure must not be null since
     * isError is called on it.
     */
    public void setFailure(QEValidationFailure failure) {
        if (failure.isError()) {
            setError(failure.getDescription());
        } else {
            setWarning(failure.getDescription());
        }
    }

    public enum Alignment {
        left, right, top, bottom;

        /**
         * Two-column layouts pair a growing, filling component column with a column sized 10 for
         * the label, the label column being second for right and first for left; top and bottom
         * give identical single-column layouts, and only the order of adding in init tells them
         * apart. With null row constraints the default is one zero-gap row for two columns and two
         * zero-gap rows for one column.
         */
        public static MigLayout getMigLayout(Alignment alignment, String rowConstraints) {
            switch (alignment) {
                case right:
                    return new MigLayout("wrap 2", "0[grow, fill]0[10]0",
                            rowConstraints != null ? rowConstraints : "0[]0");
                case bottom:
                    return new MigLayout("wrap 1", "0[grow, fill]0",
                            rowConstraints != null ? rowConstraints : "0[]0[]0");
                case left:
                    return new MigLayout("wrap 2", "0[10]0[grow, fill]0",
                            rowConstraints != null ? rowConstraints : "0[]0");
                case top:
                    return new MigLayout("wrap 1", "0[grow, fill]0",
                            rowConstraints != null ? rowConstraints : "0[]0[]0");
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public Alignment getAlignment() {
        return alignment;
    }

    /**
     * Rebuilds the panel and label at once; see updateUI.
     */
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        updateUI();
    }

    public Object getValidationKey() {
        return validationKey;
    }

    /**
     * Nothing in this class reads the key; it is stored for callers.
     */
    public void setValidationKey(Object validationKey) {
        this.validationKey = validationKey;
    }

    public String getRowConstraints() {
        return rowConstraints;
    }

    public void setRowConstraints(String rowConstraints) {
        this.rowConstraints = rowConstraints;
        updateUI();
    }
}
