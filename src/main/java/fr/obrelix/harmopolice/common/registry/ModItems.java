/*
 * Declares the mod's six items on a DeferredRegister for the harmopolice namespace; each field is
 * a RegistryObject handle, and its item is built from the supplier only when registration runs,
 * not when the class loads.
 */
package fr.obrelix.harmopolice.common.registry;

import fr.obrelix.harmopolice.common.item.BreathalyzerItem;
import fr.obrelix.harmopolice.common.item.HandcuffKeyItem;
import fr.obrelix.harmopolice.common.item.HandcuffsItem;
import fr.obrelix.harmopolice.common.item.MatraqueItem;
import fr.obrelix.harmopolice.common.item.PoliceBadgeItem;
import fr.obrelix.harmopolice.common.item.PoliceRadioItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Enregistrement des items du mod via DeferredRegister.
 */
public class ModItems {
    /**
     * Uses the same namespace string as ModCreativeTabs, so items and tab are registered under one
     * mod id.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "harmopolice");

    public static final RegistryObject<Item> HANDCUFFS = ITEMS.register("handcuffs",
            () -> new HandcuffsItem(new Item.Properties().m_41487_(1)));

    /**
     * The key is the only item here whose properties get 16 instead of 1, so several keys can
     * share a stack while every other item stays single.
     */
    public static final RegistryObject<Item> HANDCUFF_KEY = ITEMS.register("handcuff_key",
            () -> new HandcuffKeyItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> POLICE_BADGE = ITEMS.register("police_badge",
            () -> new PoliceBadgeItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> MATRAQUE = ITEMS.register("matraque",
            () -> new MatraqueItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> POLICE_RADIO = ITEMS.register("police_radio",
            () -> new PoliceRadioItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BREATHALYZER = ITEMS.register("breathalyzer",
            () -> new BreathalyzerItem(new Item.Properties().m_41487_(1)));
}
