// Stand-in for Fabric Loader's FabricLoader (Fabric Loader is not served here). The game
// directory is the working directory; the entrypoints come from fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    /** config/ under the game directory, created when absent. */
    public Path getConfigDir() {
        Path dir = Path.of("config").toAbsolutePath();
        try { Files.createDirectories(dir); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        return dir;
    }

    /** Creates the classes that fabric.mod.json lists under the given entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        try (Reader in = new InputStreamReader(
                FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject()
                    .getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) return out;
            for (JsonElement name : entrypoints.getAsJsonArray(key))
                out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("entrypoint " + key + " could not be created", e);
        }
        return out;
    }
}
