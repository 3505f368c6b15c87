package ish.oncourse.qe.core;

import ish.oncourse.qe.common.components.Validatable;
import ish.util.SwingUtil;

import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract class that is an implementation for {@link IMediator}.
 * Implements the life cycle management for view-controller pair, implements
 * some generic logic for view/layout management and validation.
 * 
 *
 * @param <V> view
 * @param <C> controller
 */
public abstract class AbstractMediator<V extends AbstractView, C extends ActionController> implements IMediator<V, C> {

	protected static final Logger logger = LogManager.getLogger();
	private V view;
	private C controller;
	private boolean active;
	
	@Override
	public C getController() {
		return controller;
	}

	public void setController(C controller) {
		this.controller = controller;
	}

	@Override
	public V getView() {
		return view;
	}

	public void setView(V view) {
		this.view = view;
	}

	@Override
	public void activate() {
		this.active = true;
	}

	@Override
	public void deactivate() {
		this.active = false;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public boolean requestFocusOnActivate() {
		return true; // override the default here to stop it from stealing focus on activate
	}

	@Override
	public void shutdown() {
		// do nothing by default
	}

	protected void layoutParent() {
		// Relayout and focus are deferred to the Swing event thread, so this may be called off
		// that thread. They run after the current event finishes.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				SwingUtil.refreshComponent(getView());
				// Evaluated when the deferred task runs, not when it is scheduled.
				if (requestFocusOnActivate()) {
					getView().requestFocus();
				}

			}
		});
	}

	@Override
	public void refreshView() {
		// The subclass update runs synchronously first, so the deferred relayout sees the new
		// state.
		refreshView0();
		layoutParent();
	}
	
	/**
	 * Subclasses copy model state into the view here. This runs on the caller's thread.
	 */
	protected abstract void refreshView0();

    /**
     * Clears the validation failures in all the {@link Validatable} components from the view.
     * 
     */
    public void clearValidationFailures() {
        for (Validatable component : getView().getValidatableComponents()) {
            component.clearValidation();
        }
    }

    /**
     * Displays a validation failure in the appropriate component.
     * 
     * @param failure
     */    
    public void displayValidationFailure(QEValidationFailure failure) {
        Validatable targetComponent = getView().getValidatableByKey(failure.getKey());
        // Failures whose key has no registered component are dropped silently.
        if (targetComponent != null) {
            targetComponent.setFailure(failure);
        }         
    }

    /**
     * Displays collection of validation failures.
     * 
     * @param failures
     */
    public void displayValidationFailures(List<QEValidationFailure> failures) {
        for (QEValidationFailure failure : failures) {
            displayValidationFailure(failure);
        }

    }
}
