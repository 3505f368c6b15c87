/*
 * Menu action that opens the log directories through FileManagerLaunch; it has no key code, so any
 * rights-change event enables it.
 */
package ish.oncourse.actions;

import ish.util.FileManagerLaunch;

import java.awt.event.ActionEvent;

public class OpenDirectoryAction extends PermissibleAction {

    public OpenDirectoryAction(String menuName) {
        super(menuName);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        FileManagerLaunch.openLogDirectories();
    }
}
