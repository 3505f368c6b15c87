/*
 * Declares what the main quick-enrol mediator offers its controller: filling the left and right
 * panels, messages and dialogs, locking and unlocking the frame, toggling the save and cancel
 * buttons, and closing the window. QEMainControllerBuilder installs the locking glass panel
 * through setLockingGlassPanel and routes the frame's close button to cancelQE.
 */
package ish.oncourse.qe.main;

import ish.oncourse.controller.EditController;
import ish.oncourse.qe.common.components.highlight.Highlighter;
import ish.oncourse.qe.common.components.selector.Selector;
import ish.oncourse.qe.core.IMediator;
import ish.oncourse.qe.core.LockingGlassPanel;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.view.frame.IshFrame;

public interface IQEMainMediator extends IMediator<QEMainView, QEMainController> {

    void setRightPanel(IMediator rightPanel);

    void addToLeftPanel(IMediator leftPanel);

    void disposeWindow();

    void showInfoMessage(String message);

    int showDialog(String text, String ... buttonLabels);

    Highlighter getHighlighter();

    Selector getSelector();

    IshFrame getIshFrame();

    void showBeginPanel();

    void setLockingGlassPanel(LockingGlassPanel lockingGlassPanel);

    void lockFrame(String text);

    void unlockFrame();

    void setCancelButtonEnabled(boolean enabled);

    void setSaveButtonEnabled(boolean enabled);

    void updateToConfirmationButtons();

    void addCloseActionFor(EditController context, AbstractAction action);
    
    void disableLeftPane();

    /**
     * The frame's window listener calls this on every close attempt and detaches itself only when
     * it returns true.
     */
    boolean cancelQE();
    void adjustMinimumDividerLocation();
}
