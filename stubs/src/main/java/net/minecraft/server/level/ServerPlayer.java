// Stand-in for Minecraft's ServerPlayer: a player on the server, with its op level and the packets it was sent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Object> receivedPackets = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        gatherCapabilities();
    }

    public MinecraftServer server() {
        return server;
    }

    /** serverLevel() */
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    @Override
    public boolean m_20310_(int permissionLevel) {
        return server.getOpLevel(m_36316_().getName()) >= permissionLevel;
    }

    /** teleportTo(level, x, y, z, yRot, xRot): a move to another level posts PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (target != from) {
            detachAll();
            from.removePlayer(this);
            setLevel(target);
            target.addPlayer(this);
        }
        setPos(x, y, z);
        setRot(yRot, xRot);
        if (target != from) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
    }

    /** Packets sent to this player while no client of his runs in this JVM, decoded, in order. */
    public List<Object> receivedPackets() {
        return receivedPackets;
    }

    // ---- The host's part of this player's actions ----

    /**
     * Right-click on an entity: EntityInteractSpecific (on this player's client first, when it runs here),
     * then EntityInteract, then the held item's interactLivingEntity; the first cancel stops it.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.isLocal(this)) {
            Entity clientTarget = client.f_91073_.m_46003_(target.m_20148_());
            PlayerInteractEvent.EntityInteractSpecific onClient =
                    new PlayerInteractEvent.EntityInteractSpecific(client.f_91074_, hand, clientTarget != null ? clientTarget : target);
            if (MinecraftForge.EVENT_BUS.post(onClient)) return onClient.getCancellationResult();
        }
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(specific)) return specific.getCancellationResult();
        PlayerInteractEvent.EntityInteract interact = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(interact)) return interact.getCancellationResult();
        ItemStack stack = m_21120_(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            return stack.getItem().m_6880_(stack, this, living, hand);
        }
        return InteractionResult.PASS;
    }

    /** Right-click in the air: RightClickItem, then the held item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(this, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = m_21120_(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().m_7203_(level, this, hand);
        return result.result();
    }

    /** Melee hit: AttackEntityEvent, then the held item's hurtEnemy; false when cancelled. */
    public boolean attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return false;
        ItemStack stack = m_21120_(InteractionHand.MAIN_HAND);
        if (!stack.isEmpty() && target instanceof LivingEntity living) stack.getItem().m_7579_(stack, living, this);
        return true;
    }

    /** Breaking a block: false when BreakEvent is cancelled. */
    public boolean breakBlock(BlockPos pos) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(pos, this));
    }

    /** Placing a block: false when EntityPlaceEvent is cancelled. */
    public boolean placeBlock(BlockPos pos) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(pos, this));
    }

    /** Right-click on a block: false when RightClickBlock is cancelled. */
    public boolean useBlock(BlockPos pos, InteractionHand hand) {
        return !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos));
    }
}
