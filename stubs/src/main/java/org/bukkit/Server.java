// Stand-in for a Minecraft server: loads plugin jars, keeps worlds, players and listeners, and
// runs one action a line from standard input, printing what a person would see.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final CommandSender console;
    private final Map<String, World> worlds = new HashMap<>();
    private final Location worldSpawn;
    private final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server(PrintStream out) {
        this.out = out;
        console = out::println;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        worldSpawn = new Location(worlds.get("world"), 0, 64, 0);
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()},
                    Server.class.getClassLoader()), new File("plugins"));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                server.handle(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    public void handle(String line) {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "":
                break;
            case "join":
                join(words[1]);
                break;
            case "op":
                player(words[1]).setOp(true);
                break;
            case "tp":
                String[] to = words[2].split("\\s+");
                player(words[1]).teleport(new Location(getWorld(to[0]), Double.parseDouble(to[1]),
                        Double.parseDouble(to[2]), Double.parseDouble(to[3])));
                break;
            case "respawn":
                respawn(words[1]);
                break;
            case "as":
                run(player(words[1]), words[2]);
                break;
            default:
                run(console, line);
        }
    }

    /** Loads a plugin as from its jar: plugin.yml, main class, data folder, commands, onEnable. */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        // Only main, name and commands with their aliases are read from plugin.yml; Bukkit also
        // reads version, depend and permissions.
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        Map<String, Map<String, List<String>>> declared = (Map) description.get("commands");
        for (String name : declared == null ? Collections.<String>emptySet() : declared.keySet()) {
            Command command = new Command(name, plugin);
            commands.put(name, command);
            for (String alias : declared.get(name).getOrDefault("aliases", Collections.emptyList())) {
                commands.put(alias, command);
            }
        }
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, worldSpawn, out));
    }

    public void join(String name) {
        callEvent(new PlayerJoinEvent(player(name)));
    }

    public void respawn(String name) {
        PlayerRespawnEvent event = new PlayerRespawnEvent(player(name), worldSpawn);
        callEvent(event);
        event.getPlayer().teleport(event.getRespawnLocation());
    }

    public void run(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            // The result of execute is dropped; in Bukkit a false result makes the command send
            // its plugin.yml usage message.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored and all listeners share one list; Bukkit registers each
        // listener under its plugin.
        listeners.add(listener);
    }

    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A handler's exception escapes here wrapped; Bukkit logs it and goes on
                        // to the next listener.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public String getVersion() {
        // The version is read from the bukkit.version system property with a fixed default; Bukkit
        // gives the running server's version.
        return System.getProperty("bukkit.version", "stand-in (MC: 1.11.2)");
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }
}
