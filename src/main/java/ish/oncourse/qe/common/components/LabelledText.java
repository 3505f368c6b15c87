/*
 * A formattable read-only text label wrapped in a LabelContainer, which adds a caption and a
 * validation icon beside it; the container's panel, returned by getComponent, is what goes into a
 * layout. Every delegating method reaches the container through getLabelContainer, so an override
 * of that getter redirects all of them, and ClickableLabel inherits the same delegation.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class LabelledText extends FormattableLabel implements Labelled, CustomComponent, Validatable {

    private LabelContainer labelContainer;

    public LabelledText() {
        this(LabelContainer.Alignment.bottom);
    }

    public LabelledText(LabelContainer.Alignment alignment) {
        this(alignment, null);
    }

    public LabelledText(LabelContainer.Alignment alignment, String rowConstraints) {
        // The layout and the 5-pixel top and bottom padding apply to this text label itself,
        // before it is wrapped.
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
        // Creating the container places this label in the container's panel, with the caption
        // label after it when the alignment is bottom.
        setLabelContainer(new LabelContainer(this, alignment, rowConstraints));
    }

    protected LabelContainer getLabelContainer() {
        return labelContainer;
    }

    protected void setLabelContainer(LabelContainer labelContainer) {
        this.labelContainer = labelContainer;
    }

    /**
     * The icon is only stored in the container; it shows on the next setFailure that is a warning.
     */
    public void setWarningIcon(ImageIcon warningIcon) {
        getLabelContainer().setWarningIcon(warningIcon);
    }

    /**
     * The icon is only stored in the container; it shows on the next setFailure that is an error.
     */
    public void setErrorIcon(ImageIcon errorIcon) {
        getLabelContainer().setErrorIcon(errorIcon);
    }

    @Override
    public void setLabelText(String text) {
        getLabelContainer().setLabelText(text);
    }

    @Override
    public String getLabelText() {
        return getLabelContainer().getLabelText();
    }

    @Override
    public JComponent getComponent() {
        return getLabelContainer().getComponent();
    }

    /**
     * Returns the container's caption label, not this text label; after setAlignment it is the
     * newly built one.
     */
    public JLabel getLabel() {
        return getLabelContainer().getLabel();
    }

    @Override
    public void clearValidation() {
        getLabelContainer().clearValidation();
    }

    @Override
    public void setFailure(QEValidationFailure failure) {
        getLabelContainer().setFailure(failure);
    }

    public LabelContainer.Alignment getAlignment() {
        return getLabelContainer().getAlignment();
    }

    /**
     * Rebuilds the container's panel and label, so getComponent returns a new panel afterwards and
     * a parent holding the earlier panel keeps it empty.
     */
    public void setAlignment(LabelContainer.Alignment alignment) {
        getLabelContainer().setAlignment(alignment);
    }

    @Override
    public void setValidationKey(Object key) {
        getLabelContainer().setValidationKey(key);
    }

    @Override
    public Object getValidationKey() {
        return getLabelContainer().getValidationKey();
    }
}
