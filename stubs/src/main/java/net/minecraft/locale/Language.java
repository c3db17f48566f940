// Part of the stand-in for Minecraft (stubs/): en_us translations read from every assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
    /**
     * One static table here; Minecraft reads translations through Language.getInstance().
     */
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private Language() {
    }

    /** Loads the lang file of each namespace in turn. */
    public static void load(Iterable<String> namespaces) {
        for (String namespace : namespaces) {
            try {
                Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (InputStreamReader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            // Values are kept as read; Minecraft also rewrites numeric format
                            // codes like %d to %s.
                            TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    public static String getOrDefault(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }

    public static boolean has(String key) {
        return TRANSLATIONS.containsKey(key);
    }
}
