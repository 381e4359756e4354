// Stand-in for Minecraft's ResourceKey: a typed id (a registry's or a dimension's).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    /** location() */
    public ResourceLocation m_135782_() {
        return location;
    }
}
