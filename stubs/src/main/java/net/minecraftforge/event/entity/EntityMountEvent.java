// Stand-in for Forge's EntityMountEvent: an entity getting on or off another; cancelling refuses it.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class EntityMountEvent extends Event {
    private final Entity mounting;
    private final Entity beingMounted;
    private final boolean isMounting;

    /**
     * Forge's also takes the level and offers getLevel; this stub has neither.
     */
    public EntityMountEvent(Entity mounting, Entity beingMounted, boolean isMounting) {
        this.mounting = mounting;
        this.beingMounted = beingMounted;
        this.isMounting = isMounting;
    }

    public Entity getEntityMounting() {
        return mounting;
    }

    public Entity getEntityBeingMounted() {
        return beingMounted;
    }

    public boolean isMounting() {
        return isMounting;
    }
}
