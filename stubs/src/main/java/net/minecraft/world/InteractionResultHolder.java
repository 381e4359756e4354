// Stand-in for Minecraft's InteractionResultHolder: a use's outcome with the resulting object.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult result, T object) {
    /** sidedSuccess(obj, isClient) */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean isClient) {
        return new InteractionResultHolder<>(InteractionResult.m_19078_(isClient), object);
    }

    /** fail(obj) */
    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }
}
