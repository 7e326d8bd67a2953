/*
 * Runs the plugin end to end on a test Server that prints everything its console and players see
 * into one buffer. Before each test, config.yml is deleted and a fresh Server loads the plugin
 * from the test class path. Each test then issues commands, joins or respawns through that server
 * and checks the buffer or the files in the data folder. shown() returns the buffer and empties
 * it. Console lines are printed bare, while a player's lines start with their name in brackets.
 */
package ga.andres2555.spawnforceultra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ga.andres2555.spawnforceultra.utils.Multiversion;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the plugin through the stand-in server, as a server loads it from its jar. */
public class PrincipalTest {
    /**
     * Every plugin message starts with this, already in § colour codes; the files hold & codes
     * instead, as the messages test shows.
     */
    private static final String PREFIX = "§5§lSpawn§f§lForce§c§lUltra §8» ";
    /**
     * What Player.teleport prints once a player is moved to the spawn that setSpawn() saves; put
     * the player's name in front of it.
     */
    private static final String AT_SPAWN = " is at world_nether 10.5 70.0 -3.0\n";

    /** Mensajes keeps the data folder of the first plugin for the whole run, so all tests share one. */
    @ClassRule
    public static final TemporaryFolder PLUGINS = new TemporaryFolder();

    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    /**
     * loadPlugin names the data folder after the name in plugin.yml, which gives this path.
     */
    private final File config = new File(PLUGINS.getRoot(), "SpawnForceUltra/config.yml");
    private Server server;
    private String enabled;

    @Before
    public void enable() throws Exception {
        // Deleting config.yml makes each test begin with the default config and no saved spawn;
        // messages.yml is left in place.
        config.delete();
        enabled = start();
    }

    /** Loads the plugin on a new server, and returns what it showed. */
    private String start() throws Exception {
        // A new Server also replaces Bukkit's static server, so calls made through Bukkit reach
        // this one.
        server = new Server(new PrintStream(shown, true, "UTF-8"));
        server.loadPlugin(getClass().getClassLoader(), PLUGINS.getRoot());
        return shown();
    }

    private String shown() throws Exception {
        String text = shown.toString("UTF-8");
        shown.reset();
        return text;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private Player op(String name) {
        Player player = server.player(name);
        // The server's players hold permissions only while op, so this lets them use every
        // subcommand.
        player.setOp(true);
        return player;
    }

    private void sfu(Player player, String arguments) {
        // A null player sends from the console, whose messages print without a name prefix.
        server.run(player == null ? server.getConsoleSender() : player, "sfu " + arguments);
    }

    private String setSpawn() throws Exception {
        Player steve = op("Steve");
        steve.teleport(new Location(server.getWorld("world_nether"), 10.5, 70, -3));
        sfu(steve, "setspawn");
        return shown();
    }

    @Test
    public void enableWritesDefaultConfig() throws Exception {
        assertTrue(enabled.contains("§fEstado: §aActivando"));
        assertEquals("options:\n  forcespawn: true\n", read(config));
    }

    @Test
    public void disablePrintsBanner() throws Exception {
        server.stop();
        assertTrue(shown().contains("§fEstado: §4Desactivando"));
    }

    @Test
    public void usageForNoOrUnknownArgument() throws Exception {
        // Server.run strips the leading slash, so the full name reaches the same command as sfu;
        // with no argument the usage is shown.
        server.run(server.getConsoleSender(), "/spawnforceultra");
        sfu(op("Steve"), "bogus");
        String usage = PREFIX + "§7Uso: §f/sfu <help|setspawn|spawn|location>\n";
        assertEquals(usage + "[Steve] " + usage, shown());
    }

    @Test
    public void help() throws Exception {
        sfu(null, "help");
        assertTrue(shown().contains("§7/§fsfu setspawn §8- §7Establecer el spawn"));
    }

    @Test
    public void setSpawnSavesAndShowsLocation() throws Exception {
        String text = setSpawn();
        assertTrue(text, text.contains("[Steve] " + PREFIX + "§aSpawn establecido")
                && text.contains("[Steve] §cx: §a10.5\n[Steve] §cy: §a70.0\n[Steve] §cz: §a-3.0\n[Steve] §cMundo: §aworld_nether"));
        assertEquals("options:\n  forcespawn: true\nspawn:\n  world: world_nether\n  x: 10.5\n  y: 70.0\n  z: -3.0\n",
                read(config));
    }

    @Test
    public void spawnTeleports() throws Exception {
        setSpawn();
        sfu(op("Alex"), "spawn");
        assertEquals("[Alex] " + PREFIX + "§aTeletransportando al spawn...\nAlex" + AT_SPAWN, shown());
    }

    @Test
    public void locationShowsSpawn() throws Exception {
        setSpawn();
        sfu(op("Alex"), "location");
        assertTrue(shown().contains("[Alex] §cz: §a-3.0\n[Alex] §cMundo: §aworld_nether"));
    }

    @Test
    public void joinGoesToSpawn() throws Exception {
        setSpawn();
        server.join("Alex");
        assertEquals("Alex" + AT_SPAWN, shown());
    }

    @Test
    public void respawnGoesToSpawn() throws Exception {
        setSpawn();
        server.respawn("Alex");
        // Exactly one line shows that the listener changed the respawn location: the server makes
        // the only move, and a teleport by the listener would print a second line.
        assertEquals("Alex" + AT_SPAWN, shown());
    }

    @Test
    public void restartLoadsSavedSpawn() throws Exception {
        setSpawn();
        // Stopping keeps config.yml, and enable() runs only before the test, so the restarted
        // server finds the saved spawn.
        server.stop();
        // start() takes the buffer and drops the stop and enable banners, so the output below
        // begins with the join.
        start();
        server.join("Alex");
        sfu(op("Alex"), "location");
        assertTrue(shown().startsWith("Alex" + AT_SPAWN + "[Alex] \n[Alex] §c§lLocalizacion:"));
    }

    @Test
    public void messagesFileIsCopiedKeptAndReloaded() throws Exception {
        // The console line "sfu " splits to the label alone, so the plugin sees no arguments.
        sfu(null, "");
        File file = new File(PLUGINS.getRoot(), "SpawnForceUltra/messages.yml");
        String bundled = read(file);
        Files.write(file.toPath(), bundled.replace("&7Uso:", "&7Usa:").getBytes("UTF-8"));
        Mensajes messages = Mensajes.getMessages();
        // saveDefault must keep the edited file rather than copy the bundled one over it, or the
        // usage would still read Uso.
        messages.saveDefault();
        messages.reload();
        sfu(null, "");
        assertTrue(shown().endsWith(PREFIX + "§7Usa: §f/sfu <help|setspawn|spawn|location>\n"));
        messages.set("messages.usage", "&7Uso: &f/sfu <help|setspawn|spawn|location>");
        messages.save();
        // A value that starts with & is quoted on save, since a plain YAML scalar cannot begin
        // with &.
        assertTrue(read(file).contains("  usage: '&7Uso:"));
        // Even with an unparsable messages.yml, a new Mensajes must still give the prefix.
        Files.write(file.toPath(), "messages: [".getBytes("UTF-8"));
        assertEquals(PREFIX, new Mensajes().getString("messages.prefix").replace("&", "§"));
    }

    @Test
    public void spigotVersionNewestListedElseWhole() {
        System.setProperty("bukkit.version", "git-Spigot (MC: 1.10.2) 1.8.8");
        assertEquals("1.10.2", Multiversion.SpigotVersion());
        System.setProperty("bukkit.version", "git-Paper (MC: 1.12.2)");
        assertEquals("git-Paper (MC: 1.12.2)", Multiversion.SpigotVersion());
        System.clearProperty("bukkit.version");
    }

    @Test
    public void withoutPermissionOrFromConsoleRefused() throws Exception {
        for (String argument : new String[] {"setspawn", "spawn", "location"}) {
            // Steve is not op here, so he lacks permission; the console is refused because it is
            // not a player.
            sfu(server.player("Steve"), argument);
            sfu(null, argument);
            assertEquals("[Steve] " + PREFIX + "§cNo tienes permiso para usar este comando.\n" + PREFIX
                    + "§cEste comando solo puede usarlo un jugador.\n", shown());
        }
    }

    @Test
    public void withoutSpawnPlayersAreTold() throws Exception {
        Player steve = op("Steve");
        sfu(steve, "spawn");
        sfu(steve, "location");
        server.join("Steve");
        server.respawn("Steve");
        String told = "[Steve] " + PREFIX + "§cTodavía no hay un spawn establecido.\n";
        // Join and respawn also tell the player; with no spawn, the respawn keeps the server's
        // default location in world.
        assertEquals(told + told + told + told + "Steve is at world 0.0 64.0 0.0\n", shown());
    }

    @Test
    public void forceSpawnFalseChangesNothing() throws Exception {
        setSpawn();
        server.stop();
        Files.write(config.toPath(), read(config).replace("forcespawn: true", "forcespawn: false").getBytes("UTF-8"));
        start();
        server.join("Alex");
        server.respawn("Alex");
        // start() consumed the earlier output, so only the respawn's move to the world spawn is
        // left; join prints nothing.
        assertEquals("Alex is at world 0.0 64.0 0.0\n", shown());
    }
}
