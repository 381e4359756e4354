// Stand-in for Forge's mod loader: finds the mod through META-INF/mods.toml, constructs it and runs its loading events.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class ModLoader {
    private static String modId;
    private static Object mod;
    private static IEventBus modBus;
    private static List<ModConfig> configs = List.of();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final List<RegisterGuiOverlaysEvent.Entry> OVERLAYS = new ArrayList<>();

    /** Loads the mod once per JVM, as the given Dist; a second call with the same Dist does nothing. */
    public static synchronized Object load(Dist dist) {
        if (mod != null) {
            if (FMLEnvironment.dist != dist) throw new IllegalStateException("The game is already loaded as " + FMLEnvironment.dist);
            return mod;
        }
        Configurator.setRootLevel(Level.INFO);
        FMLEnvironment.dist = dist;
        try {
            URL modsToml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
            Config toml;
            try (InputStream in = modsToml.openStream()) {
                toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            List<Config> mods = toml.get("mods");
            // Only the first mods entry is read, while Forge loads every mod the file lists.
            modId = mods.get(0).get("modId");
            List<Class<?>> classes = classesBeside(modsToml);

            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            modBus = new EventBus();
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            ModLoadingContext context = new ModLoadingContext();
            ModLoadingContext.set(context);
            mod = modClass.getDeclaredConstructor().newInstance();
            configs = List.copyOf(context.configs());

            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !subscriber.modid().equals(modId) || !Arrays.asList(subscriber.value()).contains(dist)) continue;
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            // A single RegisterEvent is posted here, while Forge posts one for each registry.
            modBus.post(new RegisterEvent());
            modBus.post(new RegisterCapabilitiesEvent());
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            modBus.post(setup);
            setup.runEnqueuedWork();
            if (dist == Dist.CLIENT) {
                modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
                OVERLAYS.add(new RegisterGuiOverlaysEvent.Entry(VanillaGuiOverlay.HOTBAR.id(), null));
                modBus.post(new RegisterGuiOverlaysEvent(modId, OVERLAYS));
            }
            return mod;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct the mod", e);
        }
    }

    /** The data run, after load: posts GatherDataEvent (client and server files) and runs the providers into output. */
    public static void runData(Path output) {
        DataGenerator generator = new DataGenerator(output);
        modBus.post(new GatherDataEvent(generator, true, true));
        generator.run();
    }

    /** Every class in the folder or jar that holds the mods.toml. */
    private static List<Class<?>> classesBeside(URL modsToml) throws IOException {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root;
            try {
                root = Paths.get(modsToml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            // Nested classes are skipped, so a nested @Mod or @EventBusSubscriber class is never
            // found, unlike Forge's scan, which includes them.
            if (name.contains("$") || name.equals("module-info.class")) continue;
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot be looked at carries no mod annotation the loader needs.
            }
        }
        return classes;
    }

    /** The configs the mod registered while it was constructed. */
    public static List<ModConfig> configs() {
        return configs;
    }

    public static List<KeyMapping> keyMappings() {
        return KEY_MAPPINGS;
    }

    public static List<RegisterGuiOverlaysEvent.Entry> overlays() {
        return OVERLAYS;
    }
}
