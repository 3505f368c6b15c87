/*
 * Finds one of a line's components by its Swing name and returns it as a Validatable, searching
 * the list from getLineComponents.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.common.components.Validatable;

import java.util.List;

public abstract class AbstractQEItemLine implements QELine {
    public Validatable getValidatableBy(Object key)
    {
        List<QEComponentContainer> components = this.getLineComponents();
        for (QEComponentContainer container : components)
        {
            // A null key throws NullPointerException, and a matching component that is not
            // Validatable throws ClassCastException; if nothing matches, IllegalArgumentException
            // is thrown.
            if (key.equals(container.getComponent().getName()))
            {
                return (Validatable)container.getComponent();
            }
        }
        throw new IllegalArgumentException();
    }
}
