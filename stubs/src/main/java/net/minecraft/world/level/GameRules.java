// Part of the stand-in for Minecraft (stubs/): a level's game rules (only the boolean kind is needed).
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    /** RULE_DOMOBSPAWNING */
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);
    private final Map<Key<?>, BooleanValue> rules = new LinkedHashMap<>();

    /** getRule */
    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) {
        // Rules appear on first lookup here; Minecraft fills all at construction.
        return (T) rules.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public Map<Key<?>, BooleanValue> getRules() {
        return rules;
    }

    public static final class Key<T> {
        private final String name;
        private final boolean defaultValue;

        private Key(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        /** set(value, server) */
        public void m_46246_(boolean value, MinecraftServer server) {
            // Ignores the server; Minecraft's set also runs the rule's change callback with it.
            this.value = value;
        }
    }
}
