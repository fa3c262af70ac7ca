/*
 * Writes the default config.yml with the server-list texts and chat messages that the other
 * classes read by key. The constructor makes sure the data folder exists first, so setConfig can
 * create the file inside it.
 */
package de.evneNix.utils;

import de.evneNix.main.Maintenance;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Config {

private Maintenance plugin;

public Config(Maintenance plugin) {
	this.plugin = plugin;
	
	// mkdir creates only the last directory, not missing parents.
	if(!plugin.getDataFolder().exists())
		plugin.getDataFolder().mkdir();
	
}

	
	public void setConfig() {
		
		File file;
		
		try  {
		
			file = new File(plugin.getDataFolder().getPath(), "config.yml");
			// The new empty file is loaded and then filled; loading it yields an empty
			// configuration.
			file.createNewFile();
			
			// Every key set below is replaced with the default text, even if the file already had
			// content.
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			
			/*Hier wird die Config erzeugt*/
				
			config.set("MOTD (MessageOfTheDay).normal.Zeile1", "§eDeine Motd normal Zeile 1");
			config.set("MOTD (MessageOfTheDay).normal.Zeile2", "§eDeine Motd normal Zeile 2");
			
			config.set("MOTD (MessageOfTheDay).maintenance.Zeile1", "§cDeine Motd in Wartung Zeile 1");
			config.set("MOTD (MessageOfTheDay).maintenance.Zeile2", "§cDeine Motd in Wartung Zeile 2");
			
			config.set("Messages.prefix", "§7[§cDeinServer.de§7]§r ");
			
			config.set("Messages.start-maintenace", "§7Der Server ist nun in §cWartung");
			config.set("Messages.set-online", "§7Der Server ist nun §aonline");
			config.set("Messages.command-usage", "§cBitte benutze /wartung");
			config.set("Messages.no-permission", "§cDazu hast du keine Rechte!");
			config.set("Messages.is-maintenance", "§7Der Server ist in §cWartung");
			
		
			// Saving writes all keys back in one go; until this line, the file on disk stays
			// empty.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
		
		} catch(IOException e) { /* ignore */ }
				
	}
	
}
