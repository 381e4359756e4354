/*
 * When one player hits another, applies an effect and a knockback to the target. This happens only
 * if the attacker passes m_20310_(2) or holds a police rank, and the item is not on its m_36335_
 * cooldown. The logic runs only when the attacker's level m_5776_ flag is false. After a stagger
 * it sets a 200-tick cooldown and messages both players. The result otherwise comes from the
 * superclass m_7579_ call.
 */
package fr.obrelix.harmopolice.common.item;

import fr.obrelix.harmopolice.common.capability.PlayerPoliceDataProvider;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Police baton (nightstick) for law enforcers.
 * Used to slow down and stagger suspects in close-range combat.
 */
public class MatraqueItem extends Item {
    public MatraqueItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (target instanceof Player targetPlayer && attacker instanceof Player attackPlayer) {
            if (!attacker.m_9236_().m_5776_()) {
                // The one-element array lets the lambda set the flag; without a capability it
                // stays false.
                boolean[] isCop = {false};
                attackPlayer.getCapability(PlayerPoliceDataProvider.PLAYER_POLICE_DATA).ifPresent(data -> {
                    if (data.getRank().isPoliceOfficer()) {
                        isCop[0] = true;
                    }
                });
                if (attackPlayer.m_20310_(2) || isCop[0]) {
                    // Check cooldown
                    if (attackPlayer.m_36335_().m_41519_(this)) {
                        return false;
                    }

                    // Apply slowness
                    targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
                    
                    // Stagger (push victim back slightly)
                    float yRot = attackPlayer.m_146908_();
                    // The attacker's angle is multiplied by π/180, turning degrees into radians.
                    // dx and dz then give the direction passed to m_147240_ with strength 2.5.
                    double dx = Mth.m_14031_(yRot * ((float)Math.PI / 180F));
                    double dz = -Mth.m_14089_(yRot * ((float)Math.PI / 180F));
                    targetPlayer.m_147240_(2.5D, dx, dz);
                    targetPlayer.f_19864_ = true;

                    // Apply 10 seconds cooldown (200 game ticks)
                    attackPlayer.m_36335_().m_41524_(this, 200);

                    attackPlayer.m_213846_(Component.m_237113_("§a[HarmoPolice] Vous avez neutralisé " + targetPlayer.m_7755_().getString() + " avec votre matraque."));
                    targetPlayer.m_213846_(Component.m_237113_("§c[HarmoPolice] Vous avez été étourdi par la matraque de " + attackPlayer.m_7755_().getString() + "."));
                }
            }
        }
        // Non-player hits, non-officers and calls where m_5776_ is true all reach this line with
        // nothing applied.
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Équipement de police pour neutraliser les suspects réticents."));
        tooltip.add(Component.m_237113_("§8Frappez un joueur pour lui infliger recul et lenteur."));
        // This text states the 10-second delay and must change together with the 200 passed to
        // m_41524_ above.
        tooltip.add(Component.m_237113_("§8Délai de récupération : 10 secondes."));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
