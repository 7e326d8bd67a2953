/*
 * Forces players to a stored spawn point and handles the spawnforceultra command with help,
 * setspawn, spawn and location subcommands. The spawn lives both in a Location field and in the
 * plugin config. The config key spawn.world marks whether a spawn exists, and the command, join
 * and respawn paths test it before using the field. loadLoc fills the field from config during
 * enable, and setspawn replaces it and writes it back through saveLoc. Player-facing text comes
 * from Mensajes, with & turned into § colour codes and messages.prefix placed in front.
 */
package ga.andres2555.spawnforceultra;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Principal extends JavaPlugin implements Listener {
	
	/**
	 * Static handle that Mensajes reads when it is first built; it stays null until onEnable runs.
	 */
	public static Principal instance = null;
	
	//Establece el spawn en una ubicación
	private Location spawn;
	
	@Override
	public void onEnable() {
		
		Bukkit.getPluginManager().registerEvents(this, this);
		
		// Must be assigned before anything calls Mensajes.getMessages, whose field initialisers
		// read this value.
		instance = this;
		
		// loadLoc reads spawn.world and the coordinates from the config returned by getConfig;
		// loadConfig then copies the bundled defaults in and saves, so a first run writes
		// config.yml with the default options.
		loadLoc();
		loadConfig();
		
		// Section signs are Minecraft formatting codes that colour this console banner.
		Bukkit.getConsoleSender().sendMessage("§b=-=-=-=-=-=-=");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§fEstado: §aActivando");
		Bukkit.getConsoleSender().sendMessage("§fAutor: §aDevEjemplo");
		Bukkit.getConsoleSender().sendMessage("§fVersion: §a0.4");
		Bukkit.getConsoleSender().sendMessage("§fSoporte: §acontacto@soporte.example");
		Bukkit.getConsoleSender().sendMessage("§fPlugin: §5§lSpawn§f§lForce§c§lUltra");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§b=-=-=-=-=-=-=");
		
	}
	
	@Override
	public void onDisable() {
		
		Bukkit.getConsoleSender().sendMessage("§b=-=-=-=-=-=-=");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§fEstado: §4Desactivando");
		Bukkit.getConsoleSender().sendMessage("§fAutor: §aDevEjemplo");
		Bukkit.getConsoleSender().sendMessage("§fVersion: §a0.4");
		Bukkit.getConsoleSender().sendMessage("§fSoporte: §acontacto@soporte.example");
		Bukkit.getConsoleSender().sendMessage("§fPlugin: §5§lSpawn§f§lForce§c§lUltra");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§b=-=-=-=-=-=-=");
		
		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Any other command routed to this plugin skips every branch and reaches the final return
		// true.
		if(cmd.getName().equalsIgnoreCase("spawnforceultra")) {
			
			if(args.length == 0) {
				
				//Envía el uso del comando
				
				Mensajes messages = Mensajes.getMessages();
				// Stored messages use & as a colour marker, which is swapped for the § code the
				// client renders; each key read here must exist in messages.yml or its defaults,
				// since getString gives null for a missing key.
				String prefix = messages.getString("messages.prefix").replace("&", "§");
				String usage = messages.getString("messages.usage").replace("&", "§");
				
				sender.sendMessage(prefix + usage); 
				
				return true;
				
			}else {
				
				// Subcommands are matched ignoring case, so HELP and help both land here.
				if(args[0].equalsIgnoreCase("help")) {
					
					//Ayuda del plugin
					sender.sendMessage("§b§l§m=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
					sender.sendMessage("§f");
					sender.sendMessage("§7/§fsfu setspawn §8- §7Establecer el spawn");
					sender.sendMessage("§7/§fsfu spawn §8- §7Redirigirse al spawn");
					sender.sendMessage("§7/§fsfu location §8- §7Mirar la localizacion del spawn");
					sender.sendMessage("§f");
					sender.sendMessage("§fVersion: §a0.4");
					sender.sendMessage("§fDesarrollado por: §aDevEjemplo");
					sender.sendMessage("§f");
					sender.sendMessage("§b§l§m=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
					
					return true;
					
				} else if (args[0].equalsIgnoreCase("setspawn")) {
					
					//Establece el spawn en la ubicación actual del jugador
					
					if (sender instanceof Player) {
						Player p = (Player) sender;
						if (p.hasPermission("spawnforceultra.setspawn")) {
							
							// The field is updated first so later spawn, join and respawn moves
							// use the new point without a reload; the coordinates printed below
							// are read back from the config that saveLoc just wrote.
							spawn = p.getLocation();
							this.saveLoc(spawn);
							
							Mensajes messages = Mensajes.getMessages();
							String prefix = messages.getString("messages.prefix").replace("&", "§");
							String spawnset = messages.getString("messages.spawnset-success").replace("&", "§");
							p.sendMessage(prefix + spawnset);
							
							p.sendMessage("");
							p.sendMessage("§c§lLocalizacion:");
							p.sendMessage("");
							p.sendMessage("§cx: §a" + this.getConfig().getDouble("spawn.x"));
							p.sendMessage("§cy: §a" + this.getConfig().getDouble("spawn.y"));
							p.sendMessage("§cz: §a" + this.getConfig().getDouble("spawn.z"));
							p.sendMessage("§cMundo: §a" + this.getConfig().getString("spawn.world"));
							p.sendMessage("");
							
							return true;
							
						} else {
							
							Mensajes messages = Mensajes.getMessages();
							String prefix = messages.getString("messages.prefix").replace("&", "§");
							String nopermission = messages.getString("messages.no-permission").replace("&", "§");
							p.sendMessage(prefix + nopermission);
							
							return true;
						}	
					} else {
						
						Mensajes messages = Mensajes.getMessages();
						String prefix = messages.getString("messages.prefix").replace("&", "§");
						String noconsole = messages.getString("messages.no-console").replace("&", "§");
						sender.sendMessage(prefix + noconsole);
						
						return true;
					}	
					      
				} else if(args[0].equalsIgnoreCase("spawn")){
					
					//Redirige al jugador al spawn
					
					if(sender instanceof Player) {
						Player p = (Player) sender;
						if(p.hasPermission("spawnforceultra.spawn")) {
							
							// Whether a spawn exists is decided by the config world name, not the
							// field; the teleport below uses the field loaded at enable or set by
							// setspawn.
							if(this.getConfig().getString("spawn.world") != null) {
								
								Mensajes messages = Mensajes.getMessages();
								String prefix = messages.getString("messages.prefix").replace("&", "§");
								String spawnredirect = messages.getString("messages.spawn-redirect").replace("&", "§");
								p.sendMessage(prefix + spawnredirect);
								
								p.teleport(spawn);
								return true;
								
							}else {
								
								Mensajes messages = Mensajes.getMessages();
								String prefix = messages.getString("messages.prefix").replace("&", "§");
								String nospawn = messages.getString("messages.no-spawn").replace("&", "§");
								p.sendMessage(prefix + nospawn);
								
								return true;
							}
							
						}else {
							
							Mensajes messages = Mensajes.getMessages();
							String prefix = messages.getString("messages.prefix").replace("&", "§");
							String nopermission = messages.getString("messages.no-permission").replace("&", "§");
							p.sendMessage(prefix + nopermission);
							
						}
						
					}else {
						
						Mensajes messages = Mensajes.getMessages();
						String prefix = messages.getString("messages.prefix").replace("&", "§");
						String noconsole = messages.getString("messages.no-console").replace("&", "§");
						sender.sendMessage(prefix + noconsole);
						
						return true;
					}
					
	
				} else if(args[0].equalsIgnoreCase("location")){
					
					//Le muestra la ubicación del spawn actual
					
					if(sender instanceof Player) {
						Player p = (Player) sender;
						if(p.hasPermission("spawnforceultra.location")) {
							
							if(this.getConfig().getString("spawn.world") != null) {
								
								p.sendMessage("");
								p.sendMessage("§c§lLocalizacion:");
								p.sendMessage("");
								p.sendMessage("§cx: §a" + this.getConfig().getDouble("spawn.x"));
								p.sendMessage("§cy: §a" + this.getConfig().getDouble("spawn.y"));
								p.sendMessage("§cz: §a" + this.getConfig().getDouble("spawn.z"));
								p.sendMessage("§cMundo: §a" + this.getConfig().getString("spawn.world"));
								p.sendMessage("");
								
								return true;
								
							}else {
								
								Mensajes messages = Mensajes.getMessages();
								String prefix = messages.getString("messages.prefix").replace("&", "§");
								String nospawn = messages.getString("messages.no-spawn").replace("&", "§");
								p.sendMessage(prefix + nospawn);
								
								return true;
							}
							
						}else {
							
							Mensajes messages = Mensajes.getMessages();
							String prefix = messages.getString("messages.prefix").replace("&", "§");
							String nopermission = messages.getString("messages.no-permission").replace("&", "§");
							p.sendMessage(prefix + nopermission);
							
						}
						
					}else {
						
						Mensajes messages = Mensajes.getMessages();
						String prefix = messages.getString("messages.prefix").replace("&", "§");
						String noconsole = messages.getString("messages.no-console").replace("&", "§");
						sender.sendMessage(prefix + noconsole);
						
						return true;
					}
					
				} else {
					
					// args has at least one element here, so any unrecognised subcommand, e.g.
					// /sfu foo, gets the usage message.
					if(args.length >= 1) {
						
						Mensajes messages = Mensajes.getMessages();
						String prefix = messages.getString("messages.prefix").replace("&", "§");
						String usage = messages.getString("messages.usage").replace("&", "§");
						
						sender.sendMessage(prefix + usage);
						
					}
					
		 
				}
			}					
		}
		
		// Returning true on every path keeps Bukkit from echoing the usage text declared in
		// plugin.yml.
		return true;
	}
	
	//Cargar ubicacion del spawn
	public void loadLoc() {
		// When no world name is stored, nothing is built and spawn stays null; yaw and pitch are
		// not saved, so the rebuilt Location has zero for both.
		if(this.getConfig().getString("spawn.world") != null) {
			
			spawn = new Location(
					getServer().getWorld(this.getConfig().getString("spawn.world")),
					this.getConfig().getDouble("spawn.x"),
					this.getConfig().getDouble("spawn.y"),
					this.getConfig().getDouble("spawn.z")
					
					);
		}
	}
	
	//Crear el config
	public void loadConfig() {
		// Adds any keys present in the bundled config.yml but missing from the file, then writes
		// the result to disk.
		this.getConfig().options().copyDefaults(true);
		saveConfig();
		
	}
	
	//Guardar la ubicación del spawn en el config
	public void saveLoc(Location spawn) {
		// The whole Location is written first, then the dotted keys store the world name and
		// coordinates as plain values that loadLoc, the location display and the spawn.world
		// checks read back.
		this.getConfig().set("spawn", spawn);
		this.getConfig().set("spawn.world", spawn.getWorld().getName());
		this.getConfig().set("spawn.x", spawn.getX());
		this.getConfig().set("spawn.y", spawn.getY());
		this.getConfig().set("spawn.z", spawn.getZ());
		saveConfig();
		
	}
	
	//Cargar el evento respawn
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();	
		
		
		// forcespawn defaults to true when the key is absent, so forcing is on unless the config
		// sets it to false; with no spawn saved, the player is only told so and respawns where the
		// server chose.
		if(this.getConfig().getBoolean("options.forcespawn", true)) {
			
			if(this.getConfig().getString("spawn.world") == null) {
				
				Mensajes messages = Mensajes.getMessages();
				String prefix = messages.getString("messages.prefix").replace("&", "§");
				String nospawn = messages.getString("messages.no-spawn").replace("&", "§");
				p.sendMessage(prefix + nospawn);
				
				return;
				
			}else {
				
				// Changes where the player reappears instead of teleporting afterwards, using the
				// in-memory field.
				e.setRespawnLocation(spawn);
				
			}
			
		}else if(this.getConfig().getBoolean("options.forcespawn", false)) {
			
			return;
			
		}
		
	}
	//Cargar el evento join
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		
		Player p = e.getPlayer();
		
		// Same gate as on respawn, but a joining player is teleported straight to the stored
		// spawn.
		if(this.getConfig().getBoolean("options.forcespawn", true)) {
			
			if(this.getConfig().getString("spawn.world") == null) {
				
				Mensajes messages = Mensajes.getMessages();
				String prefix = messages.getString("messages.prefix").replace("&", "§");
				String nospawn = messages.getString("messages.no-spawn").replace("&", "§");
				p.sendMessage(prefix + nospawn);
				
				return;
				
			}else {
				
				p.teleport(spawn);
				
			}
				
		}else if(this.getConfig().getBoolean("options.forcespawn", false)) {
			
			return;
			
		}
	
		
	}
	
	
}
