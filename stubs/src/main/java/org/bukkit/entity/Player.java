// Stand-in for the Bukkit API: an online player, whose messages and moves are printed.
package org.bukkit.entity;

import java.io.PrintStream;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private Location location;
    private boolean op;

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    /** Undeclared permissions are left to operators. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Unlike Bukkit's, this teleport returns nothing and fires no teleport event; it only prints
     * the new place.
     */
    public void teleport(Location target) {
        location = target;
        out.println(name + " is at " + target.getWorld().getName() + " " + target.getX() + " "
                + target.getY() + " " + target.getZ());
    }
}
