// Stand-in for Minecraft's LivingEntity: attributes, held items, effects, knock-back and body rotation.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final List<MobEffectInstance> effects = new ArrayList<>();
    /** yBodyRot, yBodyRotO */
    public float f_20883_, f_20884_;

    protected LivingEntity(UUID uuid, Level level) {
        super(uuid, level);
        for (Attribute attribute : List.of(Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22283_)) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
    }

    /** getAttribute(a): null when the entity has no such attribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getItemInHand(hand) */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    /** getActiveEffects() */
    public Collection<MobEffectInstance> m_21220_() {
        return Collections.unmodifiableList(effects);
    }

    /** addEffect(e): replaces an effect of the same kind */
    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces outright, where Minecraft updates an existing effect of that kind instead of
        // dropping it.
        effects.removeIf(e -> e.getEffect().equals(effect.getEffect()));
        return effects.add(effect);
    }

    /** knockback(strength, x, z): pushes away along (-x, -z) */
    public void m_147240_(double strength, double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-5) return;
        Vec3 motion = getDeltaMovement();
        // Vertical speed is always 0.4; Minecraft keeps it in the air and uses min(0.4, y/2 +
        // strength) on the ground.
        setDeltaMovement(new Vec3(motion.f_82479_ / 2 - x / length * strength, 0.4, motion.f_82481_ / 2 - z / length * strength));
    }

    @Override
    public void tick() {
        super.tick();
        f_20884_ = f_20883_;
        effects.removeIf(effect -> !effect.tick());
    }
}
