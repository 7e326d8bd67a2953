/*
 * Maps the server's version string to one of four known release numbers, or returns it unchanged
 * when none matches.
 */
package ga.andres2555.spawnforceultra.utils;

import ga.andres2555.spawnforceultra.Principal;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

public class Multiversion implements Listener {
	
	public void Mutliversion(Principal plugin) {
	}
	
	
	public static String SpigotVersion(){
		if (Bukkit.getVersion().contains("1.11.2")){
			return "1.11.2";
		} else {
			if (Bukkit.getVersion().contains("1.10.2")){
				return "1.10.2";
			} else {
				if (Bukkit.getVersion().contains("1.9.4")){
					return "1.9.4";
				} else {
					if (Bukkit.getVersion().contains("1.8.8")){
						return "1.8.8";
					} else {
						// Any other version yields Bukkit's full raw version string, not a bare
						// release number like those above.
						return Bukkit.getVersion();
					}
				}
			}
		}
	}
	
}
