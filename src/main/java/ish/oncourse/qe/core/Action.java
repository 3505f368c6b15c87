package ish.oncourse.qe.core;

/**
 * An action a controller provides, see {@link ControllerAction}.
 */
public interface Action {
}
