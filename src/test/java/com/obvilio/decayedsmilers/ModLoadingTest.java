/*
 * Starts the test game before the tests and checks that the mod's startup wiring is in place:
 * registry entries, a sound looked up by id, entity attributes, network message ids, renderers,
 * the distorted level, the command root, the event listener and the creative tab's contents. A
 * failure here points at registration rather than at scene logic.
 */
package com.obvilio.decayedsmilers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.obvilio.decayedsmilers.network.ClientboundLoopingSoundPacket;
import com.obvilio.decayedsmilers.network.ClientboundSceneLockPacket;
import com.obvilio.decayedsmilers.network.ClientboundTvSmilePacket;
import com.obvilio.decayedsmilers.network.NetworkHandler;
import com.obvilio.decayedsmilers.registry.ModBlockEntities;
import com.obvilio.decayedsmilers.registry.ModBlocks;
import com.obvilio.decayedsmilers.registry.ModCreativeTabs;
import com.obvilio.decayedsmilers.registry.ModEntities;
import com.obvilio.decayedsmilers.registry.ModItems;
import com.obvilio.decayedsmilers.registry.ModSounds;
import com.obvilio.decayedsmilers.world.ModDimensions;

import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    /**
     * Starts the game before any RegistryObject is resolved.
     */
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    void theModLoadsIntoTheGame() {
        List.of(ModSounds.TV_VOICE, ModBlocks.DECAY_TV, ModBlocks.WHITE_EXIT_DOOR, ModBlockEntities.DECAY_TV, ModItems.DECAY_TV,
                ModItems.WHITE_EXIT_DOOR, ModCreativeTabs.MAIN, ModEntities.DECAYED_SMILER, ModEntities.WRAITH)
                .forEach(entry -> assertNotNull(((RegistryObject<?>) entry).get()));
        // The random noises are only resolved, with no assertion on their values.
        ModSounds.RANDOM_NOISES.forEach(RegistryObject::get);
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(DecayedSmilersMod.id("tv_voice")));
        assertTrue(DefaultAttributes.hasSupplier(ModEntities.DECAYED_SMILER.get()));
        assertTrue(DefaultAttributes.hasSupplier(ModEntities.WRAITH.get()));
        // The ids must be exactly scene lock 0, looping sound 1 and TV smile 2, so changing the
        // registration order fails this check.
        assertEquals(Map.of(ClientboundSceneLockPacket.class, 0, ClientboundLoopingSoundPacket.class, 1, ClientboundTvSmilePacket.class, 2),
                NetworkHandler.CHANNEL.getMessageIds());
        assertTrue(EntityRenderersEvent.RegisterRenderers.ENTITY_RENDERERS.containsKey(ModEntities.WRAITH.get()));
        assertTrue(EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.containsKey(ModBlockEntities.DECAY_TV.get()));
        assertNotNull(TestGame.start().getServer().m_129880_(ModDimensions.DISTORTED_FLAT));
        assertNotNull(TestGame.start().getServer().getCommands().getDispatcher().getRoot().getChild("decayedsmilers"));
        assertTrue(TestGame.has(TestGame.run("status"), "IntroDelay:"), "the event manager listens on the game bus");
    }

    @Test
    void theCreativeTabListsTheTvAndTheDoorUnderItsTranslatedTitle() {
        List<String> output = TestGame.run("creative");
        // The tab line must match exactly: the translated title, the icon, and the two items in
        // this order.
        assertTrue(output.contains("tab decayed_smilers:main \"Decayed Smilers\" icon decayed_smilers:decay_tv: "
                + "decayed_smilers:decay_tv, decayed_smilers:white_exit_door"), output.toString());
    }
}
