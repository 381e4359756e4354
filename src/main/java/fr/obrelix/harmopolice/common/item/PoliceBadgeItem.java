/*
 * Builds and shows a police badge stored as NBT on an item stack. On the server, the overridden
 * m_7203_ reads the player's police capability and binds an unowned badge to the police officer
 * using it, or refreshes a badge for its owner, by calling initializeBadge. It then sends the
 * badge's NBT fields to that player in an S2CBadgeDataPacket. If the stack still has no OwnerUUID,
 * the player gets a chat notice instead. The client-side tooltip reads the same NBT keys, so those
 * key names must match across initializeBadge, the packet read-out and m_7373_.
 */
package fr.obrelix.harmopolice.common.item;

import fr.obrelix.harmopolice.common.capability.IPlayerPoliceData;
import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;
import fr.obrelix.harmopolice.common.data.PoliceRank;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.network.packet.s2c.S2CBadgeDataPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class PoliceBadgeItem extends Item {
    public PoliceBadgeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // Initialisation du Badge si nécessaire (Génération Matricule, etc.)
            serverPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                // Récupération de l'UUID du propriétaire depuis l'ItemStack
                CompoundTag nbt = stack.m_41783_();
                // isOwner compares the stored OwnerUUID string with the player's UUID string. A
                // badge owned by another player matches neither branch below, keeps its data and
                // is still sent, so that player sees the owner's card.
                boolean isOwner = false;
                
                if (nbt != null && nbt.m_128441_("OwnerUUID")) {
                    String ownerUuidString = nbt.m_128461_("OwnerUUID");
                    if (serverPlayer.m_20148_().toString().equals(ownerUuidString)) {
                        isOwner = true;
                    }
                }

                // Unowned means no tag at all or no OwnerUUID key. A player who is not a police
                // officer falls through to the chat notice below, and the stack is left untouched.
                if ((nbt == null || !nbt.m_128441_("OwnerUUID")) && data.getRank().isPoliceOfficer()) {
                    // Auto-association : badge non attribué utilisé par un policier
                    if (data.getBadgeNumber().isEmpty()) {
                        // Identifiers are generated only when the capability has no badge number
                        // yet, so existing ones are kept when a second badge is claimed.
                        assignBadgeIdentifiers(serverPlayer, data);
                    }
                    // initializeBadge overwrites every badge field from the current capability, so
                    // rank or service changes reach the stack each time the owner uses it.
                    initializeBadge(stack, serverPlayer, data);
                    // Without this re-read, a stack whose tag was null above would fail the check
                    // below and get the "not assigned" message right after being claimed.
                    nbt = stack.m_41783_(); // Mise à jour de la référence pour le packet
                } else if (isOwner && data.getRank().isPoliceOfficer()) {
                    // Actualisation des données du badge pour son propriétaire
                    initializeBadge(stack, serverPlayer, data);
                    nbt = stack.m_41783_(); // Mise à jour de la référence pour le packet
                }

                if (nbt != null && nbt.m_128441_("OwnerUUID")) {
                    // Envoi des données au joueur via Packet
                    UUID ownerUuid = UUID.fromString(nbt.m_128461_("OwnerUUID"));
                    String ownerName = nbt.m_128461_("OwnerName");
                    // Grade holds an enum name() and is turned back into a rank with
                    // PoliceRank.fromString.
                    PoliceRank rank = PoliceRank.fromString(nbt.m_128461_("Grade"));
                    String badgeNumber = nbt.m_128461_("BadgeNumber");
                    String matricule = nbt.m_128461_("Matricule");
                    String service = nbt.m_128461_("Service");
                    long recruitDate = nbt.m_128454_("RecruitmentDate");
                    
                    S2CBadgeDataPacket packet = new S2CBadgeDataPacket(
                            ownerUuid, ownerName, rank, badgeNumber, matricule, service, recruitDate, true
                    );
                    
                    // The packet goes only to the player holding the badge, not to nearby players.
                    PacketHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> serverPlayer),
                            packet
                    );
                } else {
                    serverPlayer.m_213846_(Component.m_237113_("§c[HarmoPolice] Cet insigne n'est pas attribué. Seul un policier peut l'activer."));
                }
            });
        }
        
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Copies the player's UUID and display name plus five capability fields into the stack's tag,
     * replacing earlier values under the same keys. Because the method is public and static, other
     * code can bind a badge without going through m_7203_.
     */
    public static void initializeBadge(ItemStack stack, Player player, IPlayerPoliceData data) {
        CompoundTag nbt = stack.m_41784_();
        nbt.m_128359_("OwnerUUID", player.m_20148_().toString());
        nbt.m_128359_("OwnerName", player.m_7755_().getString());
        nbt.m_128359_("Grade", data.getRank().name());
        nbt.m_128359_("BadgeNumber", data.getBadgeNumber());
        nbt.m_128359_("Matricule", data.getMatricule());
        nbt.m_128359_("Service", data.getService());
        nbt.m_128356_("RecruitmentDate", data.getRecruitmentDate());
    }

    /**
     * Writes the identifiers into the player's capability, not the stack; the caller then copies
     * them into the stack through initializeBadge. For example, UUID
     * 123e4567-e89b-12d3-a456-426614174000 gives id 123e4567e89b12d3a456426614174000, matricule
     * POL-123E and badge number HP-123E4567. Players whose UUIDs share their first 4 hex digits
     * get the same matricule.
     */
    private void assignBadgeIdentifiers(ServerPlayer player, IPlayerPoliceData data) {
        // Auto-identifiers derived from the player's UUID
        String id = player.m_20148_().toString().replace("-", "");
        String matricule = "POL-" + id.substring(0, 4).toUpperCase();
        String badgeNumber = "HP-" + id.substring(0, 8).toUpperCase();
        
        data.setMatricule(matricule);
        data.setBadgeNumber(badgeNumber);
        // A recruitment date that is already set (non-zero) is kept, so only the first assignment
        // stamps the current epoch milliseconds.
        if (data.getRecruitmentDate() == 0) {
            data.setRecruitmentDate(System.currentTimeMillis());
        }
        
        player.m_213846_(Component.m_237113_("§a[HarmoPolice] Votre badge professionnel a été enregistré. Matricule : §e" + matricule));
    }
    
    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The presence of OwnerUUID alone decides between the owner lines and the "not assigned"
        // line. The usage hint and the super call run in both cases.
        CompoundTag nbt = stack.m_41783_();
        if (nbt != null && nbt.m_128441_("OwnerUUID")) {
            String ownerName = nbt.m_128461_("OwnerName");
            String gradeName = nbt.m_128461_("Grade");
            PoliceRank rank = PoliceRank.fromString(gradeName);
            
            tooltip.add(Component.m_237113_("§9Propriétaire : §f" + ownerName));
            tooltip.add(Component.m_237113_("§9Grade : " + rank.getColoredName()));
            tooltip.add(Component.m_237113_("§9Matricule : §7" + nbt.m_128461_("Matricule")));
        } else {
            tooltip.add(Component.m_237113_("§cInsigne non attribué"));
        }
        tooltip.add(Component.m_237113_("§7Clic droit §8: §fAfficher la carte"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
