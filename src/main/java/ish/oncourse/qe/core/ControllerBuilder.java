package ish.oncourse.qe.core;

/**
 * Builder interface for the instances of {@link ActionController}.
 *
 *
 */
public interface ControllerBuilder<T extends ActionController, P extends ActionController> {

    /**
     * Builds a controller of type T attached to the given parent.
     */
    T build(P parent);
}
