/*
 * Turns away players who finish logging in while the maintenance flag is set, unless they hold the
 * bypass permission. It reads the kick text from config.yml on each login.
 */
package de.evneNix.listener;

import de.evneNix.main.Maintenance;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class MaintenancePostLoginListener implements Listener {
	
	private Maintenance plugin;
	
	public MaintenancePostLoginListener(Maintenance plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void handlePostLogin(PostLoginEvent event) {
		
		ProxiedPlayer proxiedPlayer = event.getPlayer();
		
		try  {
			File file;
			Configuration config;
			file = new File(plugin.getDataFolder().getPath(), "config.yml");
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			
			// The check applies only while the player is not yet linked to a backend server, which
			// is the case right after login.
			if(proxiedPlayer.getServer() == null) {
				
				if(plugin.isMaintenance()) {
					
					if(!proxiedPlayer.hasPermission("system.maintenance.bypass")) {
						
						// A player with the bypass permission falls through and joins normally.
						event.getPlayer().disconnect(new TextComponent(config.getString("Messages.prefix") + config.getString("Messages.is-maintenance")));
						
					}
					
				}
					
			}
			
		} catch(IOException e) { /* ignore */ }
		
	}
	
}
