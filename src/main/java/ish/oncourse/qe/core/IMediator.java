package ish.oncourse.qe.core;

import javax.swing.JComponent;

/**
 * Mediator interface.
 * 
 * Mediator connects the {@link JComponent} (view) with a controller.
 * Mediator is responsible for the view management (by methods {@link #refreshView()}, {@link #activate()},
 * {@link #deactivate()}, {@link #requestFocusOnActivate()}).
 * 
 *
 * @param <V> view's parent {@link JComponent}.
 * @param <C> Controller implementation between the view component and the backend core/domain.
 */
public interface IMediator<V extends JComponent, C extends ActionController> {

    /**
     * Returns the controller for this mediator.
     * 
     * @return The controller implementation
     */
    public C getController();


    /**
     * Returns the view component from the screen for this mediator.
     * 
     * @return The component
     */
    public V getView();

    /**
     * Refreshes the view component to display an updated representation from the
     * model.
     * 
     */
    public void refreshView();

    /**
     * Tells the mediator to prepare its view for showing, activating
     * listeners etc.
     */
    public void activate();

    /**
     * Tells the mediator to prepare for deactivation, removing
     * listeners etc.
     */
    public void deactivate();
        

    /**
     * Returns true if the mediator is in the active state.
     * 
     * @return true if active, false otherwise
     */
    public boolean isActive();
    

    /**
     * Returns true if the view component should receive focus when the mediator is activated
     * 
     * @return true or false according to above
     */
    public boolean requestFocusOnActivate();

    /**
     * Tells the mediator to shutdown kicking off and resources it may be holding.  Mediators
     * should unregister listeners and remove any strong references to parent components that
     * will disrupt the normal GC pattern.
     */
    public void shutdown();
}
