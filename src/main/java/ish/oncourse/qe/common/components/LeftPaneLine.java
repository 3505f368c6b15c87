/*
 * A QELine whose components all get the left-pane background: getLineComponents asks the subclass
 * for its component containers, sets the background on each one's UI component and returns that
 * same list.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;

import java.util.List;

public abstract class LeftPaneLine implements QELine {

    @Override
    public List<QEComponentContainer> getLineComponents() {
        List<QEComponentContainer> components = getComponents();
        for (QEComponentContainer container : components) {
            container.getUIComponent().setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
        }
        return components;
    }

    /**
     * Called on every getLineComponents call; the list must not be null and each entry must return
     * a non-null UI component, since both are dereferenced.
     */
    public abstract List<QEComponentContainer> getComponents();
}
