// Stand-in for Paper's server, folded with its plugin manager, scheduler and lifecycle manager.
package org.bukkit;

import com.mojang.brigadier.tree.LiteralCommandNode;
import com.palmergames.bukkit.towny.TownyUniverse;
import io.papermc.paper.command.brigadier.*;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import java.io.File;
import java.lang.reflect.Method;
import java.util.*;
import java.util.function.Consumer;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, LiteralCommandNode<CommandSourceStack>> commands = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private JavaPlugin plugin;

    private record Handler(Listener listener, Method method) {}

    private record Task(long due, Runnable task) {}

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
        new TownyUniverse();
    }

    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public World getWorld(String name) { return worlds.get(name); }
    public Server getPluginManager() { return this; }
    public Server getScheduler() { return this; }
    public void registerEventHandler(LifecycleEvents type, Consumer<Commands> handler) { handler.accept(new Commands(commands)); }

    public void load() throws ReflectiveOperationException {
        Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.enable(this, new File(folder, "plugins/" + description.get("name") + "/config.yml"));
    }

    public void restart() throws ReflectiveOperationException {
        plugin.onDisable();
        handlers.clear();
        commands.clear();
        tasks.clear();
        load();
    }

    public void registerEvents(Listener listener, JavaPlugin owner) {
        // Finds public methods only; Bukkit also registers the listener's declared non-public
        // handlers.
        Arrays.stream(listener.getClass().getMethods()).filter(method -> method.isAnnotationPresent(EventHandler.class))
                .forEach(method -> handlers.add(new Handler(listener, method)));
    }

    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            // Runs matching handlers in registration order, ignoring priority; Bukkit runs them by
            // priority, LOWEST first.
            if (handler.method.getParameterTypes()[0] == event.getClass()) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit logs a failing handler and carries on; here the exception ends the
                    // event.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }

    public int dispatch(Player player, String line) {
        String[] words = line.substring(1).split(" ");
        LiteralCommandNode<CommandSourceStack> node = commands.get(words[0]);
        for (int i = 1; i < words.length && node != null; i++) {
            node = node.children.get(words[i]);
        }
        if (node == null || node.command == null) {
            player.sendMessage("Unknown or incomplete command");
            return 0;
        }
        return node.command.applyAsInt(new LiteralCommandNode.Context<>(new CommandSourceStack(player)));
    }

    public void scheduleSyncDelayedTask(JavaPlugin owner, Runnable task, long delay) {
        tasks.add(new Task(tick + delay, task));
    }

    public void advance(long ticks) {
        tick += ticks;
        List<Task> due = tasks.stream().filter(task -> task.due <= tick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.task.run());
    }
}
