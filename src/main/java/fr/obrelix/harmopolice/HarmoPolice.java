package fr.obrelix.harmopolice;

import fr.obrelix.harmopolice.common.config.ModConfigs;
import fr.obrelix.harmopolice.common.network.PacketHandler;
import fr.obrelix.harmopolice.common.registry.ModBlocks;
import fr.obrelix.harmopolice.common.registry.ModCreativeTabs;
import fr.obrelix.harmopolice.common.registry.ModItems;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe principale du mod HarmoPolice.
 * Initialise les configurations, les registres d'objets, de blocs et d'onglets créatifs, ainsi que le réseau.
 */
@Mod("harmopolice")
public class HarmoPolice {
    public static final String MOD_ID = "harmopolice";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public HarmoPolice() {
        // The mod event bus is fetched once and shared by the deferred registers and the common
        // setup listener.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Enregistrement des configurations
        ModConfigs.register();
        LOGGER.info("Configurations HarmoPolice enregistrées.");

        // Enregistrement des Deferred Registers pour les objets, blocs et tabs
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);

        // Enregistrement des écouteurs de cycle de vie du mod
        modEventBus.addListener(this::setupCommon);

        // Registers this instance on the Forge game bus, separate from the mod bus used above.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void setupCommon(final FMLCommonSetupEvent event) {
        // enqueueWork defers packet registration to the main thread instead of running it during
        // the parallel setup phase.
        event.enqueueWork(() -> {
            PacketHandler.register();
            LOGGER.info("Réseau HarmoPolice initialisé avec succès.");
            LOGGER.info("Setup commun HarmoPolice terminé.");
        });
    }
}
