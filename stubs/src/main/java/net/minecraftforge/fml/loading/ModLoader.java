// Part of the stand-in for Forge (stubs/): finds mods through META-INF/mods.toml, constructs them and fires the loading events.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<String> MOD_IDS = new ArrayList<>();
    private static final List<ResourceLocation> DIMENSIONS = new ArrayList<>();

    private ModLoader() {
    }

    public static List<String> getModIds() {
        return MOD_IDS;
    }

    /** The data pack dimensions (data/<ns>/dimension/<name>.json) the mods ship. */
    public static List<ResourceLocation> getDimensions() {
        return DIMENSIONS;
    }

    /** Loads every mod on the class path: construction, subscribers, then the mod-bus loading events in order. */
    public static void loadMods() {
        List<IEventBus> buses = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                String text;
                try (InputStream in = toml.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                withRoot(toml, root -> {
                    List<Class<?>> classes = classesIn(root);
                    scanDimensions(root);
                    for (String section : text.split("\\[\\[")) {
                        Matcher matcher = MOD_ID.matcher(section);
                        // Only the modId of each [[mods]] table is read, with a pattern match,
                        // where Forge parses the whole file as TOML; a table without a modId is
                        // skipped.
                        if (section.startsWith("mods]]") && matcher.find()) {
                            buses.add(construct(matcher.group(1), classes));
                        }
                    }
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.LOADING_ORDER) {
            buses.forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        buses.forEach(bus -> bus.post(new EntityAttributeCreationEvent()));
        // Each mod's setup, with its enqueued work, finishes before the next mod's starts; Forge
        // dispatches common setup to the mods in parallel.
        for (IEventBus bus : buses) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            bus.post(setup);
            setup.runEnqueuedWork();
        }
        buses.forEach(bus -> bus.post(new EntityRenderersEvent.RegisterRenderers()));
    }

    private static IEventBus construct(String modId, List<Class<?>> classes) {
        MOD_IDS.add(modId);
        IEventBus bus = IEventBus.create();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
        Class<?> main = classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        try {
            main.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + modId, e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber must name this modid to be registered, so one left at the empty default
            // never is; Forge also takes a subscriber that omits modid as belonging to the mod
            // whose files hold it.
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(DistExecutor.SIDE)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        return bus;
    }

    private interface RootAction {
        void accept(Path root) throws IOException;
    }

    /** Runs the action on the folder or jar that holds the mods.toml. */
    private static void withRoot(URL toml, RootAction action) throws IOException {
        try {
            if (toml.getProtocol().equals("jar")) {
                String jar = toml.getPath().substring(0, toml.getPath().indexOf("!/"));
                try (FileSystem fs = FileSystems.newFileSystem(Path.of(new URL(jar).toURI()), Map.of())) {
                    action.accept(fs.getPath("/"));
                }
            } else {
                action.accept(Path.of(toml.toURI()).getParent().getParent());
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static List<Class<?>> classesIn(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (!name.endsWith("module-info")) {
                    try {
                        // Classes are loaded here, though not initialized, where Forge reads the
                        // annotations from the class files without loading them.
                        classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // not loadable here; not part of the mod's loading
                    }
                }
            }
        }
        return classes;
    }

    private static void scanDimensions(Path root) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.toList()) {
                Path relative = data.relativize(file);
                if (relative.getNameCount() == 3 && relative.getName(1).toString().equals("dimension")
                        && relative.getName(2).toString().endsWith(".json")) {
                    String name = relative.getName(2).toString();
                    DIMENSIONS.add(new ResourceLocation(relative.getName(0).toString(), name.substring(0, name.length() - 5)));
                }
            }
        }
    }
}
