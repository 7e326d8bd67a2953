/*
 * Keeps one shared YAML set of plugin messages backed by messages.yml in the plugin's data folder.
 * The first getMessages call builds it. The bundled messages.yml is copied out if it is not
 * already there, then loaded. If loading throws, the bundled copy becomes the defaults instead.
 * Field initialisers read Principal.instance, so the first request must come after onEnable has
 * set it.
 */
package ga.andres2555.spawnforceultra;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Mensajes extends YamlConfiguration {
	 
    private static Mensajes messages;	
    private Plugin plugin = this.main();
    private File FileMensaje = new File(plugin.getDataFolder(), "messages.yml");
 
    public static Mensajes getMessages(){
        if(messages == null) messages = new Mensajes();
        return messages;
    }
    private Plugin main(){
        return Principal.instance;
    }
    public Mensajes(){
        saveDefault();
        reload();
    }
    public void reload(){
        try{
            super.load(FileMensaje);
        }catch(Exception e){
            e.printStackTrace();
            setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("messages.yml"), StandardCharsets.UTF_8)));
        }
    }
 
    public void save(){
        try{
            super.save(FileMensaje);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
 
    public void saveDefault(){
        plugin.saveResource("messages.yml", false);
    }
    
}
