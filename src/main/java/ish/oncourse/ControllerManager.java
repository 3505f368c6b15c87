/*
 * Registers and tracks the application's window controllers so they can be opened, brought forward
 * and shut down as a group. Singletons are keyed by class; top-level non-singletons go in a set;
 * quick-enrol and integrations controllers have their own lists. Windows open through
 * addControllerInThread or viewSingleton and close through removeController. On quit,
 * disposeControllers cancels quick-enrol, then integrations, then edit controllers, then the other
 * general controllers, and finally every singleton except login. beginQESaveOperation and
 * endQESaveOperation let only one quick-enrol controller save at a time, and the connection-lost
 * flag changes how a refused close is handled during quit.
 */
package ish.oncourse;

import com.google.inject.Injector;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EULAController;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.EnableTOTPController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.SplashController;
import ish.oncourse.controller.TOTPController;
import ish.oncourse.controller.ToolbarController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.UserPasswordChangeController;
import ish.oncourse.controller.financial.BankedViewController;
import ish.oncourse.controller.financial.CreateJournalEntryController;
import ish.oncourse.controller.financial.ReconcileViewController;
import ish.oncourse.integrations.IntegrationsController;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.QEMainControllerBuilder;
import ish.oncourse.splitview.SplitUIController;
import ish.oncourse.util.export.ImportAvetmissStudents;
import ish.oncourse.util.xmlimport.ImportManager;
import ish.oncourse.view.frame.CommonFrame;
import ish.util.RuntimeUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static javax.swing.JOptionPane.ERROR_MESSAGE;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ControllerManager {
    
    private static final Logger logger = LogManager.getLogger();

    /**
     * Only non-singleton controllers without a parent are kept; child controllers are never
     * tracked here.
     */
    private final Set<ViewController> generalControllers;
    /**
     * One instance per controller class; registering a second instance of the same class replaces
     * the first.
     */
    private final Map<Class<? extends ViewController>, ViewController> singletonControllers;

    private final List<QEMainController> qeMainControllers = new ArrayList<>();
    private final List<SplitUIController> integrationsControllers = new ArrayList<>();
    private Injector injector;

    /**
     * Set to true by both error dialogs and never reset here; once set, quitting no longer stops
     * on a refused close.
     */
    private volatile boolean connectionLost = false;
    /**
     * The quick-enrol controller whose save is in progress, or null when no save is running.
     */
    private volatile QEMainController qeSavingController;

    protected ControllerManager() {
        this.singletonControllers = new HashMap<>();
        this.generalControllers = new HashSet<>();
        this.injector = AngelApp.getInjector();
    }

    public synchronized void addController(ViewController controller) {
        if (controller.isSingleton()) {
            singletonControllers.put(controller.getClass(), controller);
        } else {
            // A controller that has a parent is not registered at all.
            if (controller.getParentController() == null) {
                generalControllers.add(controller);
            }
        }
    }

    public synchronized void addControllerIfNotExist(Class<? extends ViewController> controllerClass) {
        if (controllerClass == null) {
            throw new IllegalArgumentException("Controller class cannot be null");
        }
        // Matches on the exact class only, so a subclass of controllerClass does not count; an
        // existing window is raised instead of opening a second one.
        for (ViewController generalController : generalControllers) {
            if (generalController.getClass() == controllerClass) {
                generalController.getFrame().toFront();
                return;
            }
        }
        addControllerInThread(controllerClass);
    }

    public void addControllerInThread(final Class<? extends ViewController> controllerClass) {
        logger.entry();
        if (controllerClass == null) {
            throw new IllegalArgumentException("Controller class cannot be null");
        }
        // The work runs later on the Swing event thread, so this returns at once and any failure
        // is logged rather than reaching the caller.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // A singleton already registered is brought to front instead of opening another.
                    ViewController singleton;
                    synchronized (ControllerManager.this) {
                        singleton = singletonControllers.get(controllerClass);
                    }
                    if (singleton != null) {
                        singleton.showFrameWithParams(null);
                    } else {
                        // newInstance needs a public no-argument constructor; the new instance is
                        // then registered through addController.
                        addController(controllerClass.newInstance());
                    }
                } catch (Exception e) {
                    logger.catching(Level.ERROR, e);
                }
            }
        });
    }

    public void removeController(ViewController controller) {
        if (controller.isSingleton()) {
            // A singleton that hides on dispose stays registered, so the next viewSingleton reuses
            // the same instance; the others are disposed and unregistered.
            if (!controller.hidesFrameOnDispose()) {
                controller.disposeFrame();
                synchronized (this) {
                    singletonControllers.remove(controller.getClass());
                }
            } else {
                controller.hideFrame();
            }
        } else {
            synchronized (this) {
                generalControllers.remove(controller);
            }
        }
    }

    public void removeController(QEMainController mainController) {
        synchronized (qeMainControllers) {
            qeMainControllers.remove(mainController);
        }
    }

    public void removeController(SplitUIController controller) {
        synchronized (integrationsControllers) {
            integrationsControllers.remove(controller);
        }
    }

    /**
     * Each quick-enrol gets its own dedicated context; any failure is logged and null is returned,
     * so callers must check for null.
     */
    public QEMainController createQEController() {
        try {
            CayenneContext context = ContextManager.getNewDedicatedContext();
            QEMainControllerBuilder builder = new QEMainControllerBuilder();
            builder.setControllerManager(this);
            builder.setContext(context);
            builder.setServerSecureProxy(ContextManager.getServerSecureProxy());

            injector.injectMembers(builder);
            QEMainController controller = builder.build(null);
            controller.init();
            qeMainControllers.add(controller);
            return controller;
        } catch (Exception e) {
            logger.error("Could not create quick enrol.", e);
            return null;
        }
    }

    public IntegrationsController createIntegrationsController() {
        // Unlike createQEController, a failure here, such as no data channel yet, propagates to
        // the caller.
        CayenneContext context = ContextManager.getNewDedicatedContext();
        IntegrationsController controller = new IntegrationsController(context, this);
        integrationsControllers.add(controller);
        return controller;
    }

    public synchronized boolean beginQESaveOperation(QEMainController controller) {
        // The first controller to ask wins; while any save is running every request gets false,
        // even a repeat request from the controller that holds it.
        if (qeSavingController == null) {
            qeSavingController = controller;
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean endQESaveOperation(QEMainController controller) {
        // Only the controller that began the save can end it; for any other controller the lock is
        // left as it is and false is returned.
        if (qeSavingController == controller) {
            qeSavingController = null;
            return true;
        } else {
            return false;
        }
    }

    public void createNewGLJournalEntry() {
        try {
            CreateJournalEntryController qe = new CreateJournalEntryController();
            addController(qe);
        } catch (Exception e) {
            logger.error("Could not create controller.", e);
        }
    }

    public void changeCurrentUserPassword() {
        try {
            UserPasswordChangeController controller = new UserPasswordChangeController(LoginController.getCurrentUser());
            addController(controller);
        } catch (Exception e) {
            logger.error("Could not create controller.", e);
        }
    }

    public void toggleTotp() {
        try {
            EnableTOTPController controller = new EnableTOTPController();
            addController(controller);
        } catch (Exception e) {
            logger.error("Could not create controller.", e);
        }
    }

    /**
     * Return the matching list controllers.
     *
     * @return A List of ListControllers of the requested type.
     * @param listClass A ListControllerCLass instance.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends ListController<? extends PersistentObject>> List<T> getListControllersOfType(Class<T> listClass) {
        List<T> results = new ArrayList<>();
        // Singleton list controllers are not searched; isAssignableFrom lets subclasses of
        // listClass match as well.
        for (ViewController aController : this.generalControllers) {
            if (aController instanceof ListController) {
                if (listClass.isAssignableFrom(aController.getClass())) {
                    results.add((T) aController);
                }
            }
        }
        return results;
    }

    /**
     * @param <T> ParamType for class
     * @param type the persistent object type whose lists are refreshed
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends PersistentObject> void refreshListsForObjectType(Class<T> type) {
        for (ViewController aController : this.generalControllers) {

            if (aController instanceof ListController) {
                ListController<T> listController = (ListController<T>) aController;
                // Matches lists whose object class is type or a subclass of it; the query cache
                // for type is invalidated before each matching list reloads, so the list does not
                // reuse cached results.
                if (type.isAssignableFrom(listController.getObjectClass())) {
                    ContextManager.getSharedContext().invalidateQueryCacheWithIdentifier(
                            PersistentObject.defaultCacheKeyForEntity(type));
                    listController.updateList();
                }
            }
        }
    }    

    /**
     * @return the registered login controller, or null if there is none
     */
    public synchronized LoginController getLoginController() {
        return (LoginController) singletonControllers.get(LoginController.class);
    }

    public synchronized ToolbarController getToolbarController() {
        return (ToolbarController) singletonControllers.get(ToolbarController.class);
    }

    public void importAvetmiss(JFrame parent) {
        ImportAvetmissStudents.start(parent);
    }

    public void importXML()
    {
        ImportManager.run();
    }

    public boolean isConnectionLost() {
        return connectionLost;
    }

    /**
     * Dispose all controllers except the login controller.
     *
     */
    public synchronized boolean disposeControllers() {
        // The array snapshot keeps the two disposal loops below stable if controllers remove
        // themselves while being disposed.
        ViewController[] aGeneralControllers = generalControllers.toArray(new ViewController[generalControllers.size()]);

        List<QEMainController> copyQEMainControllers = new ArrayList<>(qeMainControllers);
        for (QEMainController controller : copyQEMainControllers) {
            // The first quick-enrol that refuses to cancel stops the quit with false; the ones
            // before it in the list have already been cancelled.
            boolean result = controller.getMediator().cancelQE();
            if (result == false) {
                return result;
            }
        }

        ArrayList<SplitUIController> copyIntegrationsControllers = new ArrayList<>(integrationsControllers);
        for (SplitUIController controller : copyIntegrationsControllers) {
            // Integrations controllers are cancelled without checking any result.
            controller.cancel();
        }

        // first dispose all edit controllers
        // because these may be canceled for user confirmation
        for (ViewController controller : aGeneralControllers) {
            if (controller instanceof EditController) {
                // Edit controllers go first so a refusal (for example, the user keeping unsaved
                // changes) stops the quit before other windows close; a refusal surfaces as an
                // IllegalStateException from terminateQuitProcess, not as a false return.
                boolean result = ((EditController) controller).cancelEditRecord(false);
                terminateQuitProcess(result, controller);
            }
        }

        // then dispose the rest controllers
        for (ViewController controller : aGeneralControllers) {
            if (!(controller instanceof EditController)) {
                boolean result = controller.dispose();
                terminateQuitProcess(result, controller);
            }
        }


        List<ViewController> controllers = new ArrayList<>(singletonControllers.values());
        for (ViewController aSingletonController : controllers) {
            // Exact class comparison; only the login controller is kept so the login screen can be
            // shown again.
            if (aSingletonController.getClass() != LoginController.class) {
                aSingletonController.disposeFrame();
                synchronized (this) {
                    singletonControllers.remove(aSingletonController.getClass());
                }
            }
        }

        return true;
    }

    private void terminateQuitProcess(boolean result, ViewController controller) {
        // When the connection is lost, a refusing controller's frame is closed anyway and the quit
        // continues; otherwise the exception aborts disposeControllers.
        if (result == false) {
            if (!isConnectionLost()) {
                throw new IllegalStateException("Stop Pending User Confirmation");
            } else {
                controller.getFrame().dispose();
            }
        }
    }

    /**
     * Show banking reports view
     *
     */
    public void showBankingReport() {
        viewSingleton(BankedViewController.class, null);
    }

    /**
     * Show the reconcile invoices statement
     *
     */
    public void showReconcileStatement() {
        viewSingleton(ReconcileViewController.class, null);
    }
    /**
     * Show the server connection lost dialog and exit.
     *
     */
    public void showServerConnectionLostDialog() {
        connectionLost = true;
        // If a quit signal has already been caught, only the flag is set; no dialog is shown and
        // the process is not exited here.
        if (!AngelApp.application().isQuitSignalCaught()) {
            CommonFrame.createGlobalModalDialog("Connection to the server was lost." + "\n" + "This may be due to a network problem "
                    + "or your server may no longer be running.", "Connection to server lost.", ERROR_MESSAGE);
            System.exit(-1);
        }
    }

    public void showServerErrorDialog() {
        // Also sets the connection-lost flag, so a later quit does not stop on controllers that
        // refuse to close.
        connectionLost = true;
        CommonFrame.createGlobalModalDialog("onCourse server responded with an error, " + "please log the details of your recent actions in the "
                + "following dialog.", "Server side error.", ERROR_MESSAGE);
    }

    /**
     * Show the login screen.
     *
     */
    public void viewLogin() {
        viewSingleton(LoginController.class, null);
    }

    /**
     * Show a non-list-controller singleton.
     * Instantiate the singleton and register it if necessary.
     *
     * @param type the singleton controller class
     */
    public void viewSingleton(Class<? extends ViewController> type, Map<String, ? extends Object> params) {
        // Splash and login can always be shown; any other singleton is shown only when a login
        // controller is registered and its user is logged in, and otherwise nothing happens.
        if (type == SplashController.class || type == LoginController.class
                || (getLoginController() != null && getLoginController().isUserLoggedIn())) {
            ViewController aController;
            synchronized (this) {
                aController = (ViewController) singletonControllers.get(type);
            }
            if (aController == null) {
                try {
                    // The class must declare a public static no-argument sharedInstance method,
                    // since it is invoked with a null target.
                    Method m = type.getMethod("sharedInstance");
                    aController = (ViewController) m.invoke(null);
                    addController(aController);
                } catch (RuntimeException e) {
                    // Runtime exceptions are logged and rethrown; checked failures, such as a
                    // missing sharedInstance method, are only logged, and nothing is shown.
                    throw logger.throwing(e);
                } catch (Exception e) {
                    logger.catching(e);
                }
            }
            if (aController != null) {
                aController.showFrameWithParams(params);
            }
        }
    }

    /**
     * Show the splash screen.
     *
     */
    public void viewSplash(int timeout) {
        // The timeout reaches the splash controller as the "timeout" entry of its parameter map.
        viewSingleton(SplashController.class, Collections.singletonMap("timeout", timeout));
    }

    /**
     * Show the EULA screen.
     *
     */
    public void viewEULA() {
        viewSingleton(EULAController.class, null);
    }

    /**
     * Show the Toolbar screen.
     *
     */
    public void viewToolbar() {
        viewSingleton(ToolbarController.class, null);
    }

    /**
     * Is the Toolbar displayed?
     */
    public boolean isToolbarVisible() {
        // Requires a registered ToolbarController; unlike the other lookups, this one is read
        // without the manager's lock.
        return ((ToolbarController) singletonControllers.get(ToolbarController.class)).isToolbarVisible();
    }

    public void loginComplete() {
        try {                      
            // The agreed EULA revision is stored per login; a missing revision or one that differs
            // from the current revision shows the EULA first.
            String eulaRevision =  PreferenceController.getController().getEulaAgreement(LoginController.getCurrentUser().getLogin());
            if(eulaRevision == null || !eulaRevision.equals(EULAController.getEULARevision())) {				
                logger.info("Displaying EULA.");
                addController(new EULAController());
            } else if (!LoginController.getCurrentUser().getIsAdmin() && LoginController.getCurrentUser().can(KeyCode.SPECIAL_TWO_FACTOR_AUTHENTICATION, 1) && (LoginController.getCurrentUser().getToken() == null)) {
                //two step authentication
                logger.info("Displaying enabling two factor authentication");
                // Reached only for a non-admin user who holds the two-factor permission but has no
                // token yet, so they are sent to set one up.
                addController(new TOTPController());
            } else {
                // The toolbar is shown only when both the EULA check and the two-factor check
                // pass.
                if (RuntimeUtil.isRunningOnMac()) {
                    RuntimeUtil.enableMacPreferencesMenu();
                }
                logger.info("Displaying toolbar.");
                viewToolbar();
            }
        } catch (Exception e) {
            logger.catching(Level.ERROR, e);
        }
    }

    public void hideToolbar() {
        ToolbarController aController;
        synchronized (this) {
            aController = (ToolbarController) singletonControllers.get(ToolbarController.class);
        }
        // Assumes a ToolbarController has already been registered, as does restoreToolbar below.
        aController.hideToolbar();
    }

    public void restoreToolbar() {
        ToolbarController aController;
        synchronized (this) {
            aController = (ToolbarController) singletonControllers.get(ToolbarController.class);
        }
        aController.restoreToolbar();
    }


    
}
