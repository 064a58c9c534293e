package com.dralevia.robotopia.data;

import com.dralevia.robotopia.events.GameContext;

/**
 * Static helper holding the lookup shared by IUnlockable implementations, so each getData stays a
 * one-line delegation.
 */
public final class UnlockableDataUtil {
    /**
     * Shared implementation of {@link com.dralevia.robotopia.data.IUnlockable#getData(GameContext, Class)}.
     * <p>
     * Looks the data up with the unlockable's {@link com.dralevia.robotopia.data.IUnlockable#type()} and
     * {@link com.dralevia.robotopia.data.IUnlockable#id()}
     *
     * @param iUnlockable the unlockable to get the data for
     * @param context the current context of the game
     * @param dataClass the data class to look up
     * @return the object fetched from the data class based on type and id
     */
    public static Object getUnlockableData(IUnlockable iUnlockable, GameContext context, Class dataClass) {
        // The result is untyped, and callers cast it to the class they asked for.
        return iUnlockable.type().getDataById(context, dataClass, iUnlockable.id());
    }
}
