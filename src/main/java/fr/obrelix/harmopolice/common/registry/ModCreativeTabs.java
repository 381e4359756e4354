/*
 * Registers one creative-mode tab in the harmopolice namespace that lists the six police items
 * from ModItems and uses the handcuffs as its icon.
 */
package fr.obrelix.harmopolice.common.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "harmopolice");

    /**
     * The icon and the item list are given as lambdas, so the ModItems entries are read through
     * get only when the tab is built or displayed, not when this class loads.
     */
    public static final RegistryObject<CreativeModeTab> HARMO_POLICE_TAB = CREATIVE_MODE_TABS.register(
            "harmo_police_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.harmopolice"))
                    .m_257737_(() -> new ItemStack(ModItems.HANDCUFFS.get()))
                    .m_257501_((parameters, output) -> {
                        // Items appear in the tab in the order they are added here.
                        output.m_246326_(ModItems.HANDCUFFS.get());
                        output.m_246326_(ModItems.HANDCUFF_KEY.get());
                        output.m_246326_(ModItems.POLICE_BADGE.get());
                        output.m_246326_(ModItems.MATRAQUE.get());
                        output.m_246326_(ModItems.POLICE_RADIO.get());
                        output.m_246326_(ModItems.BREATHALYZER.get());
                    })
                    .m_257652_()
    );
}
