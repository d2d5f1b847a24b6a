package silent26.lokautils2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Runs the stand-in client with this build's mod on its class path, as a player would: lines in, what it prints out. */
final class ClientRun {
    private ClientRun() {}

    static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        return run(gameDir, false, lines);
    }

    static String run(Path gameDir, boolean lokaApi, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Client", "--gameDir", gameDir.toString()));
        if (lokaApi) command.add("--loka-api");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    /** The game folder's config/lokautils2.json as the mod saved it. */
    static JsonObject readConfig(Path gameDir) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/lokautils2.json"))).getAsJsonObject();
    }

    /** Writes the game folder's config/lokautils2.json before the client starts, as a player edits it. */
    static void writeConfig(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lokautils2.json"), json);
    }
}
