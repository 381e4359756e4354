// Stand-in for Minecraft's InteractionResult: the outcome of a use; PASS lets the next handler try.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** sidedSuccess(isClient) */
    public static InteractionResult m_19078_(boolean isClient) {
        return isClient ? SUCCESS : CONSUME;
    }
}
