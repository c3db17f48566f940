// Part of the stand-in for Minecraft (stubs/): looks up the mod's resources on the class path and reports what is missing.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public final class Resources {
    private Resources() {
    }

    public static URL find(String path) {
        return Resources.class.getClassLoader().getResource(path);
    }

    /** Whether the resource exists; prints `missing resource …` when it does not. */
    public static boolean check(String path) {
        if (find(path) == null) {
            Console.print("missing resource " + path);
            return false;
        }
        return true;
    }

    public static JsonObject readJson(String path) {
        URL url = find(path);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A sound event needs an entry in its namespace's sounds.json and each sound file it names. */
    public static boolean checkSound(ResourceLocation event) {
        String soundsJson = "assets/" + event.getNamespace() + "/sounds.json";
        JsonObject sounds = readJson(soundsJson);
        if (sounds == null || !sounds.has(event.getPath())) {
            Console.print("missing resource " + soundsJson + " entry " + event.getPath());
            return false;
        }
        boolean found = true;
        for (JsonElement sound : sounds.getAsJsonObject(event.getPath()).getAsJsonArray("sounds")) {
            String name = sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString();
            ResourceLocation file = new ResourceLocation(name);
            found &= check("assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg");
        }
        return found;
    }

    /** The animation names an animation file holds (empty when it is missing). */
    public static Set<String> animationNames(ResourceLocation file) {
        JsonObject json = readJson(file.asResourcePath("assets"));
        return json == null || !json.has("animations") ? Set.of() : json.getAsJsonObject("animations").keySet();
    }
}
