// Stand-in for Bukkit's JavaPlugin, folded with its config.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private File configFile;

    public final void enable(Server server, File configFile) {
        this.server = server;
        this.configFile = configFile;
        onEnable();
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return server; }
    public Server getLifecycleManager() { return server; }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (!configFile.exists()) {
                configFile.getParentFile().mkdirs();
                Files.copy(in, configFile.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JavaPlugin getConfig() { return this; }
    public double getDouble(String key, double def) { return config().getOrDefault(key, def).doubleValue(); }
    public int getInt(String key, int def) { return config().getOrDefault(key, def).intValue(); }

    private Map<String, Number> config() {
        try {
            // Re-read on each call, throwing if absent; Bukkit caches it and falls back to bundled
            // defaults.
            return new Yaml().load(Files.readString(configFile.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
