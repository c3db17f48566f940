/*
 * Holds the key of the distorted dimension and a check of whether a given level is that dimension.
 */
package com.obvilio.decayedsmilers.world;

import com.obvilio.decayedsmilers.DecayedSmilersMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The distorted dimension ships as data (data/decayed_smilers/dimension/distorted_flat.json); this
 * holds its level key.
 */
public final class ModDimensions {
    /**
     * Tests see this key printed as decayed_smilers:distorted_flat.
     */
    public static final ResourceKey<Level> DISTORTED_FLAT =
            ResourceKey.m_135785_(Registries.f_256858_, DecayedSmilersMod.id("distorted_flat"));

    /**
     * Constants only, so the class has no instances.
     */
    private ModDimensions() {
    }

    public static boolean isDistorted(Level level) {
        // True only when the level's m_46472_ key is DISTORTED_FLAT.
        return level.m_46472_() == DISTORTED_FLAT;
    }
}
