/*
 * Serves as the mod's entry point. Its constructor starts GeckoLib, attaches each deferred
 * registry to the mod event bus, and puts the event manager and command handlers on the global
 * Forge bus. Network registration waits for common setup.
 */
package com.obvilio.decayedsmilers;

import com.obvilio.decayedsmilers.command.DecayedSmilersCommands;
import com.obvilio.decayedsmilers.event.DecayedEventManager;
import com.obvilio.decayedsmilers.network.NetworkHandler;
import com.obvilio.decayedsmilers.registry.ModBlockEntities;
import com.obvilio.decayedsmilers.registry.ModBlocks;
import com.obvilio.decayedsmilers.registry.ModCreativeTabs;
import com.obvilio.decayedsmilers.registry.ModEntities;
import com.obvilio.decayedsmilers.registry.ModItems;
import com.obvilio.decayedsmilers.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import software.bernie.geckolib.GeckoLib;

@Mod("decayed_smilers")
public class DecayedSmilersMod {
    public static final String MODID = "decayed_smilers";

    public DecayedSmilersMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        GeckoLib.initialize();
        // Registries are attached inside the constructor, before the mod bus fires its
        // registration events; attaching them later would miss those events.
        ModSounds.SOUNDS.register(bus);
        ModBlocks.BLOCKS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);
        ModItems.ITEMS.register(bus);
        ModCreativeTabs.CREATIVE_TABS.register(bus);
        ModEntities.ENTITIES.register(bus);
        bus.addListener(this::commonSetup);

        // Registering a Class rather than an instance means only static handler methods in these
        // classes receive events.
        MinecraftForge.EVENT_BUS.register(DecayedEventManager.class);
        MinecraftForge.EVENT_BUS.register(DecayedSmilersCommands.class);
    }


    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the network registration on the main thread after the parallel setup
        // phase, not on the setup worker thread.
        event.enqueueWork(NetworkHandler::register);
    }

    /**
     * Builds a ResourceLocation in this mod's namespace, so id("decay_tv") yields
     * decayed_smilers:decay_tv.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
