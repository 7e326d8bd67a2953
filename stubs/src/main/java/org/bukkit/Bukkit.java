// Stand-in for the Bukkit API: hands each call on to the running stand-in server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server running) {
        server = running;
    }

    /** The stand-in server keeps the listeners itself. */
    public static Server getPluginManager() {
        return server;
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static String getVersion() {
        return server.getVersion();
    }
}
