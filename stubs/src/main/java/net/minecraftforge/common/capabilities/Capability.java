// Stand-in for Forge's Capability: a named kind of data an entity can carry, once registered.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private boolean registered;

    public boolean isRegistered() {
        return registered;
    }

    void setRegistered() {
        registered = true;
    }

    /** The given optional when asked for this capability, else empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }
}
