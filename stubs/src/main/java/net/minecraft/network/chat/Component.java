// Part of the stand-in for Minecraft (stubs/): chat text, literal or translated through the lang files.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    /** literal */
    static Component m_237113_(String text) {
        return new Component() {
            @Override
            public String getString() {
                return text;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }

    /** translatable */
    static Component m_237115_(String key) {
        return new Component() {
            @Override
            public String getString() {
                return Language.getOrDefault(key);
            }

            @Override
            public String toString() {
                return getString();
            }
        };
    }

    /** empty */
    static Component m_237119_() {
        return m_237113_("");
    }
}
