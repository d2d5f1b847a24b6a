package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for Fabric Loader: the game folder, and its config/ folder. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** Stand-in only: the stand-in client sets the game folder before any mod loads. */
    public void setGameDir(Path gameDir) { this.gameDir = gameDir.toAbsolutePath(); }
}
