/*
 * Pairs a persistent entity with a ticked flag, as used by confirmation selection lists. Both
 * values can be changed after construction.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.glue.PersistentObject;

public abstract class ConfirmationAbstractSelectionContainer<K extends PersistentObject>
{
    private K confirmationEntity;
    private boolean ticked;

    protected ConfirmationAbstractSelectionContainer(K confirmationEntity, boolean ticked)
    {
        setConfirmationEntity(confirmationEntity);
        setTicked(ticked);
    }

    public K getConfirmationEntity()
    {
        return confirmationEntity;
    }

    public void setConfirmationEntity(K confirmationEntity)
    {
        this.confirmationEntity = confirmationEntity;
    }

    public boolean isTicked()
    {
        return ticked;
    }

    public void setTicked(boolean ticked)
    {
        this.ticked = ticked;
    }
}
