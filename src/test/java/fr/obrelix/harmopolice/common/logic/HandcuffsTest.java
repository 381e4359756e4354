/*
 * Exercises the server-side handcuff, key, escort and baton rules on a dedicated server with no
 * client, checking player data, HandcuffHelper's static sets, attributes, cooldowns, chat and
 * packets. Each test joins players through join, which creates the server on first use and places
 * them along x, and the AfterEach hook stops it. The static helpers click, told, cuffed, escorted
 * and boat are shared with HandcuffsClientTest. Wherever a test must cuff twice it resets the
 * handcuff cooldown with setHandcuffCooldownExpiry(0), since a successful cuffing blocks the item
 * for 600 ticks, 30 s.
 */
package fr.obrelix.harmopolice.common.logic;

import static fr.obrelix.harmopolice.common.logic.HandcuffHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.obrelix.harmopolice.Host;
import fr.obrelix.harmopolice.api.event.PlayerHandcuffEvent;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.packet.c2s.C2SPlayerStrugglePacket;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CPlayerHandcuffSyncPacket;
import fr.obrelix.harmopolice.common.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HandcuffsTest {
    @TempDir Path world;
    MinecraftServer server;

    @AfterEach
    void stop() { server.stop(); }

    /**
     * Joins a non-operator at (x, 64, 0) with the given rank.
     */
    ServerPlayer join(String name, PoliceRank rank, double x) throws Exception {
        if (server == null) server = Host.server(Dist.DEDICATED_SERVER, world);
        ServerPlayer p = server.join(name, false);
        p.setPos(x, 64, 0);
        Host.data(p).setRank(rank);
        return p;
    }

    /**
     * Puts a fresh stack of the item in the main hand and uses it on the target, so each click
     * starts from a new stack.
     */
    static void click(ServerPlayer officer, Supplier<Item> item, Player target) {
        officer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item.get()));
        officer.interactOn(target, InteractionHand.MAIN_HAND);
    }

    /**
     * True when any received message text contains part.
     */
    static boolean told(Player p, String part) { return p.messageTexts().stream().anyMatch(t -> t.contains(part)); }

    static boolean cuffed(Player p) { return Host.data(p).isHandcuffed(); }
    static boolean escorted(Player p) { return Host.data(p).isBeingEscorted(); }

    /**
     * A bare entity named Barque used as a vehicle, placed dx along x from near at y 64 and z 0,
     * whatever near's own z.
     */
    static Entity boat(Player near, double dx) {
        Entity boat = new Entity(UUID.randomUUID(), near.m_9236_()) {
            public Component m_7755_() { return Component.m_237113_("Barque"); }
        };
        boat.setPos(near.m_20185_() + dx, 64, 0);
        return boat;
    }

    @Test
    void handcuffsCuffSlowAndWait30s() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.SERGENT, 0), suspect = join("Suspect", PoliceRank.NONE, 2);
        click(officer, ModItems.HANDCUFFS, suspect);
        assertTrue(cuffed(suspect) && HANDCUFFED_PLAYERS.contains(suspect.m_20148_()));
        // Speed 0.06 here against 0.1 once freed; the other two attributes drop to 0.
        assertEquals(0.06, suspect.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        assertEquals(0.0, suspect.m_21051_(Attributes.f_22281_).getValue());
        assertEquals(0.0, suspect.m_21051_(Attributes.f_22283_).getValue());
        assertTrue(told(officer, "Vous avez menotté Suspect") && told(suspect, "menotté par Officer"));
        assertEquals(600, officer.m_36335_().remaining(ModItems.HANDCUFFS.get()));
        // The suspect is sent the cuffed state with no escort.
        assertTrue(suspect.receivedPackets().contains(new S2CPlayerHandcuffSyncPacket(suspect.m_20148_(), true, false, null)));
        // The state set through m_6858_(true) reads false through m_20142_() after one tick.
        suspect.m_6858_(true);
        server.tick();
        assertFalse(suspect.m_20142_());
    }

    @Test
    void keyFreesTheEscortedSuspect() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.SERGENT, 0), suspect = join("Suspect", PoliceRank.NONE, 2);
        click(officer, ModItems.HANDCUFFS, suspect);
        click(officer, ModItems.HANDCUFFS, suspect);
        // The key also ends the escort and clears every trace: both static collections, the riding
        // link and the speed, back to 0.1.
        click(officer, ModItems.HANDCUFF_KEY, suspect);
        assertFalse(cuffed(suspect) || escorted(suspect) || HANDCUFFED_PLAYERS.contains(suspect.m_20148_()));
        assertNull(suspect.m_20202_());
        assertFalse(ACTIVE_ESCORTS.containsKey(officer.m_20148_()));
        assertEquals(0.1, suspect.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        assertTrue(told(suspect, "Vos menottes ont été retirées par Officer"));
    }

    @Test
    void escortRidesOfficerIsPutBackAndFollowsToTheNether() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.SERGENT, 0), suspect = join("Suspect", PoliceRank.NONE, 2);
        click(officer, ModItems.HANDCUFFS, suspect);
        click(officer, ModItems.HANDCUFFS, suspect);
        assertSame(officer, suspect.m_20202_());
        assertEquals(officer.m_20148_(), Host.data(suspect).getEscortTarget());
        assertEquals(suspect.m_20148_(), ACTIVE_ESCORTS.get(officer.m_20148_()));
        assertTrue(told(officer, "Vous commencez à escorter Suspect"));
        // A detached escorted suspect is put back on the officer by the next tick.
        suspect.detachAll();
        server.tick();
        assertSame(officer, suspect.m_20202_());
        // Moving the officer to server.nether() brings the suspect along after one tick, still
        // riding him.
        officer.m_8999_(server.nether(), 5, 70, 5, 0, 0);
        server.tick();
        assertSame(server.nether(), suspect.m_9236_());
        assertSame(officer, suspect.m_20202_());
    }

    @Test
    void cuffedPlayerCannotActOrInteract() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.SERGENT, 0), suspect = join("Suspect", PoliceRank.NONE, 2);
        click(officer, ModItems.HANDCUFFS, suspect);
        BlockPos pos = new BlockPos(1, 63, 0);
        // Each of the four actions fails and sends an action-bar line; the useItem attempt below
        // makes the fifth.
        assertFalse(suspect.attack(officer) || suspect.breakBlock(pos) || suspect.placeBlock(pos)
                || suspect.useBlock(pos, InteractionHand.MAIN_HAND));
        suspect.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HANDCUFFS.get()));
        suspect.useItem(InteractionHand.MAIN_HAND);
        List<String> bar = suspect.messages().stream().filter(Player.Message::actionBar).map(Player.Message::text).toList();
        assertEquals(5, bar.size());
        for (String word : List.of("attaquer", "casser de blocs", "poser de blocs", "interagir", "utiliser d'item")) {
            assertTrue(bar.stream().anyMatch(t -> t.contains(word)), word);
        }
        // A cuffed player trying to cuff someone is ignored without any message, and the officer
        // keeps full use of his actions.
        int said = suspect.messages().size();
        click(suspect, ModItems.HANDCUFFS, officer);
        assertFalse(cuffed(officer));
        assertEquals(said, suspect.messages().size());
        assertTrue(officer.breakBlock(pos));
    }

    @Test
    void batonSlowsAndPushesAlongTheOfficersFacing() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.AGENT, 0), suspect = join("Suspect", PoliceRank.NONE, 2);
        // Yaw 90 faces -x, so the 2.5 push shows as -2.5 on x and 0 on z.
        officer.setRot(90, 0);
        officer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MATRAQUE.get()));
        assertTrue(officer.attack(suspect));
        MobEffectInstance slow = suspect.m_21220_().iterator().next();
        assertSame(MobEffects.f_19597_, slow.getEffect());
        // Amplifier 1 for 100 ticks, 5 s; the baton then waits 200 ticks, 10 s.
        assertEquals(1, slow.getAmplifier());
        assertEquals(100, slow.getDuration());
        assertEquals(-2.5, suspect.getDeltaMovement().f_82479_, 1e-6);
        assertEquals(0.0, suspect.getDeltaMovement().f_82481_, 1e-6);
        assertTrue(suspect.f_19864_ && told(suspect, "matraque de Officer"));
        assertEquals(200, officer.m_36335_().remaining(ModItems.MATRAQUE.get()));
    }

    @Test
    void deathFreesTheSuspectAndADeadOfficerSetsHisDown() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.SERGENT, 0), suspect = join("Suspect", PoliceRank.NONE, 2);
        ServerPlayer other = join("Autre", PoliceRank.NONE, 1);
        click(officer, ModItems.HANDCUFFS, suspect);
        click(officer, ModItems.HANDCUFFS, suspect);
        // Death and respawn clear the suspect's data and the officer's escort entry; the checks
        // read the player returned by killAndRespawn.
        ServerPlayer respawned = server.killAndRespawn(suspect);
        assertFalse(cuffed(respawned) || escorted(respawned) || HANDCUFFED_PLAYERS.contains(suspect.m_20148_()));
        assertFalse(ACTIVE_ESCORTS.containsKey(officer.m_20148_()));
        Host.data(officer).setHandcuffCooldownExpiry(0);
        click(officer, ModItems.HANDCUFFS, other);
        click(officer, ModItems.HANDCUFFS, other);
        // When the officer dies, the suspect stays cuffed but is set down.
        server.killAndRespawn(officer);
        assertTrue(cuffed(other));
        assertFalse(escorted(other) || ESCORTED_PLAYERS.contains(other.m_20148_()));
        assertNull(other.m_20202_());
    }

    /**
     * Shared by all tests and never cleared, so checks read only the entries their own actions
     * add.
     */
    static final List<String> EVENTS = new ArrayList<>();
    /**
     * Read by Listener.pre; reset in a finally so a failed assertion cannot cancel cuffing in
     * later tests.
     */
    static boolean cancelPre;

    public static class Listener {
        @SubscribeEvent
        public void pre(PlayerHandcuffEvent.Pre e) { e.setCanceled(cancelPre); }

        @SubscribeEvent
        public void post(PlayerHandcuffEvent.Post e) {
            // Records the name, the event's new state and the data state at Post time; equal
            // values show Post fires after the data changed.
            EVENTS.add(e.getEntity().m_7755_().getString() + " " + e.isHandcuffed() + " " + cuffed(e.getEntity()));
        }
    }

    @Test
    void handcuffEventPostFollowsEachChangeAndCancelledPreStopsIt() throws Exception {
        MinecraftForge.EVENT_BUS.register(new Listener());
        ServerPlayer officer = join("Agent", PoliceRank.SERGENT, 0), suspect = join("Pris", PoliceRank.NONE, 2);
        click(officer, ModItems.HANDCUFFS, suspect);
        click(officer, ModItems.HANDCUFF_KEY, suspect);
        // Cuffing then unlocking yields one Post each, true then false.
        assertEquals(List.of("Pris true true", "Pris false false"), EVENTS.subList(EVENTS.size() - 2, EVENTS.size()));
        int posts = EVENTS.size();
        cancelPre = true;
        try {
            Host.data(officer).setHandcuffCooldownExpiry(0);
            // With Pre cancelled nothing changes: no cuff, no speed change, no Post, no cooldown
            // and no second success message.
            click(officer, ModItems.HANDCUFFS, suspect);
        } finally {
            cancelPre = false;
        }
        assertFalse(cuffed(suspect) || HANDCUFFED_PLAYERS.contains(suspect.m_20148_()));
        assertEquals(0.1, suspect.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        assertEquals(posts, EVENTS.size());
        assertEquals(0, Host.data(officer).getHandcuffCooldownExpiry());
        assertEquals(1, officer.messageTexts().stream().filter(t -> t.contains("Vous avez menotté")).count());
    }

    @Test
    void logoutClearsTheSetsAndEndsTheEscortOfSuspectOrOfficer() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.SERGENT, 0), suspect = join("Suspect", PoliceRank.NONE, 2);
        ServerPlayer other = join("Autre", PoliceRank.NONE, 1);
        click(officer, ModItems.HANDCUFFS, suspect);
        click(officer, ModItems.HANDCUFFS, suspect);
        // Seeded so the check below proves that leaving removes the suspect's struggle timestamp.
        C2SPlayerStrugglePacket.LAST_STRUGGLE_PACKET_TIME.put(suspect.m_20148_(), 1L);
        server.leave(suspect);
        for (var set : List.of(HANDCUFFED_PLAYERS, ESCORTED_PLAYERS, C2SPlayerStrugglePacket.LAST_STRUGGLE_PACKET_TIME.keySet())) {
            assertFalse(set.contains(suspect.m_20148_()));
        }
        assertFalse(ACTIVE_ESCORTS.containsKey(officer.m_20148_()) || escorted(suspect));
        assertTrue(officer.getPassengers().isEmpty());
        Host.data(officer).setHandcuffCooldownExpiry(0);
        click(officer, ModItems.HANDCUFFS, other);
        click(officer, ModItems.HANDCUFFS, other);
        // An officer leaving sets his suspect down, who stays cuffed.
        server.leave(officer);
        assertFalse(escorted(other) || ESCORTED_PLAYERS.contains(other.m_20148_()));
        assertNull(other.m_20202_());
        assertTrue(cuffed(other));
    }

    @Test
    void refusals() throws Exception {
        ServerPlayer officer = join("Officer", PoliceRank.SERGENT, 0), far = join("Loin", PoliceRank.NONE, 4);
        ServerPlayer victim = join("Victime", PoliceRank.NONE, 1), civil = join("Civil", PoliceRank.NONE, -1);
        // Loin at x 4 is out of reach for cuffs and key alike, while suspects at x 2 are reached
        // in the other tests.
        click(officer, ModItems.HANDCUFFS, far);
        click(officer, ModItems.HANDCUFF_KEY, far);
        assertFalse(cuffed(far));
        assertTrue(told(officer, "trop éloigné pour être menotté") && told(officer, "trop éloigné pour utiliser la clé"));
        click(officer, ModItems.HANDCUFF_KEY, civil);
        assertTrue(told(officer, "Ce joueur n'est pas menotté."));
        click(victim, ModItems.HANDCUFFS, civil);
        assertFalse(cuffed(civil));
        assertTrue(told(victim, "Seuls les policiers peuvent utiliser les menottes."));
        // 12.4 s left: told 13 s, and the item waits the same
        Host.data(officer).setHandcuffCooldownExpiry(System.currentTimeMillis() + 12_400);
        click(officer, ModItems.HANDCUFFS, civil);
        assertFalse(cuffed(civil));
        // 12.4 s rounds up to 13 in the message, and 12.4 s is 248 ticks, above the 240 checked.
        assertTrue(told(officer, "Veuillez attendre encore §e13s§c."));
        assertTrue(officer.m_36335_().remaining(ModItems.HANDCUFFS.get()) > 240);
        // the baton of a non-officer does nothing special, nor an officer's during its cooldown
        far.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MATRAQUE.get()));
        far.attack(victim);
        assertTrue(victim.m_21220_().isEmpty());
        officer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MATRAQUE.get()));
        officer.attack(victim);
        // Zeroing the velocity before the second hit shows that a hit during the baton cooldown
        // pushes nothing; with default rotation the push would land on z.
        victim.setDeltaMovement(new Vec3(0, 0, 0));
        officer.attack(victim);
        assertEquals(0.0, victim.getDeltaMovement().f_82481_);
        // Only the first hit sends the neutralisé line.
        assertEquals(1, officer.messageTexts().stream().filter(t -> t.contains("neutralisé")).count());
    }

    @Test
    void escortBranches() throws Exception {
        ServerPlayer a = join("Officer", PoliceRank.SERGENT, 0), b = join("Second", PoliceRank.AGENT, 1);
        ServerPlayer suspect = join("Suspect", PoliceRank.NONE, 2);
        ServerPlayer op = server.join("Operateur", true);
        // The operator stands beside the suspect, within reach.
        op.setPos(2, 64, 1);
        click(a, ModItems.HANDCUFFS, suspect);
        Entity near = boat(suspect, 0);
        assertFalse(suspect.m_7998_(near, false)); // cuffed, not escorted: may not mount
        click(a, ModItems.HANDCUFFS, suspect);
        suspect.m_8127_();
        assertSame(a, suspect.m_20202_()); // cannot get off his officer
        // another officer takes over; an operator without rank too
        click(b, ModItems.HANDCUFFS, suspect);
        assertSame(b, suspect.m_20202_());
        assertFalse(ACTIVE_ESCORTS.containsKey(a.m_20148_()));
        assertTrue(told(b, "Vous reprenez l'escorte de Suspect"));
        click(op, ModItems.HANDCUFFS, suspect);
        assertSame(op, suspect.m_20202_());
        // the same officer again stops
        click(op, ModItems.HANDCUFFS, suspect);
        assertFalse(escorted(suspect));
        assertNull(suspect.m_20202_());
        // escorted but off his officer: a vehicle 10 blocks from the officer is refused, 5 blocks allowed
        click(a, ModItems.HANDCUFFS, suspect);
        suspect.detachAll();
        assertFalse(suspect.m_7998_(boat(a, 10), false));
        assertTrue(suspect.m_7998_(boat(a, 5), false));
        // he mounts and dismounts with the officer
        suspect.detachAll();
        Entity barque = boat(a, 2);
        a.m_7998_(barque, false);
        assertSame(barque, suspect.m_20202_());
        // When the officer dismounts the suspect leaves the vehicle too, and is back on the
        // officer only after the next tick.
        a.m_8127_();
        assertNull(suspect.m_20202_());
        server.tick();
        assertSame(a, suspect.m_20202_());
        // riding his officer, he goes off him onto the officer's vehicle
        a.m_7998_(barque, false);
        assertSame(barque, suspect.m_20202_());
        assertFalse(a.getPassengers().contains(suspect));
        a.m_8127_();
        // the officer sneaking and right-clicking sets him down
        a.setCrouching(true);
        click(a, ModItems.HANDCUFFS, suspect);
        assertTrue(cuffed(suspect) && !escorted(suspect) && told(a, "Vous avez déposé le suspect Suspect"));
        assertNull(suspect.m_20202_());
    }
}
