// Stand-in for Minecraft's Entity: id, level, position, rotation, riding, flags and attached capabilities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity implements ICapabilityProvider {
    private final UUID uuid;
    protected Level level;
    private double x, y, z;
    /** xo, yo, zo: the position at the previous tick */
    public double f_19854_, f_19855_, f_19856_;
    private float yRot, xRot;
    /** tickCount */
    public int f_19797_;
    /** hurtMarked */
    public boolean f_19864_;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean sprinting, crouching;
    private Map<ResourceLocation, ICapabilityProvider> capabilities = Map.of();
    private boolean capabilitiesValid = true;

    protected Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    /** Posts AttachCapabilitiesEvent and keeps the providers under their keys. */
    protected void gatherCapabilities() {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = new LinkedHashMap<>(event.getCapabilities());
    }

    public Map<ResourceLocation, ICapabilityProvider> capabilityProviders() {
        return capabilities;
    }

    /** A removed entity's capabilities answer empty until revived. */
    public void invalidateCaps() {
        capabilitiesValid = false;
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!cap.isRegistered() || !capabilitiesValid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** getUUID() */
    public UUID m_20148_() { return uuid; }

    /** getName() */
    public abstract Component m_7755_();

    /** level() */
    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /** getServer(): null on the client */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** getYRot() */
    public float m_146908_() { return yRot; }
    /** getXRot() */
    public float m_146909_() { return xRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** blockPosition() */
    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    /** getVehicle() */
    public Entity m_20202_() { return vehicle; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /**
     * startRiding(vehicle, force): asks EntityMountEvent first; false when refused. A refused leave
     * of the old vehicle does not stop the mount: the old vehicle still lists him, as in the host.
     */
    public boolean m_7998_(Entity newVehicle, boolean force) {
        if (newVehicle == vehicle || newVehicle == this) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, newVehicle, true))) return false;
        if (vehicle != null) m_8127_();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        setPos(newVehicle.x, newVehicle.y + 1.0, newVehicle.z);
        return true;
    }

    /** stopRiding(): asks EntityMountEvent first; stays on when refused. */
    public void m_8127_() {
        if (vehicle == null) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, false))) return;
        detach();
    }

    /** The client's copy follows the server's riding state as it is, without events. */
    public void mirrorVehicle(Entity newVehicle) {
        detach();
        if (newVehicle != null) {
            vehicle = newVehicle;
            newVehicle.passengers.add(this);
        }
    }

    /** Leaves the vehicle and drops the passengers without asking (a move to another level, a removal). */
    public void detachAll() {
        detach();
        for (Entity passenger : getPassengers()) passenger.detach();
    }

    private void detach() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** distanceTo(other) */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(other) */
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isSprinting() */
    public boolean m_20142_() { return sprinting; }
    /** setSprinting(b) */
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    /** isCrouching() */
    public boolean m_6047_() { return crouching; }

    public void setCrouching(boolean crouching) { this.crouching = crouching; }

    /** hasPermissions(level) */
    public boolean m_20310_(int permissionLevel) {
        return false;
    }

    /** sendSystemMessage(c) */
    public void m_213846_(Component message) {
    }

    /** One game tick: remembers the old position, counts the tick, follows the vehicle. */
    public void tick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
        if (vehicle != null) setPos(vehicle.x, vehicle.y + 1.0, vehicle.z);
    }
}
