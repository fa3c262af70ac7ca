/*
 * Sets the server-list description shown on each ping. It builds a two-line text from config.yml
 * and picks the maintenance or normal pair by the current flag.
 */
package de.evneNix.listener;

import de.evneNix.main.Maintenance;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class MaintenanceProxyPingListener implements Listener {
	
	private Maintenance plugin;
	
	public MaintenanceProxyPingListener(Maintenance plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * The string form of setDescription is deprecated in the proxy API, so the warning is
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void handleMaintenanceMode(ProxyPingEvent event) {
		
		try  {
			File file;
			Configuration config;
			file = new File(plugin.getDataFolder().getPath(), "config.yml");
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			
			if(plugin.isMaintenance()) {
				
				// Both lines are joined with a newline to fill the two-line list entry, and the
				// keys must match the ones Config writes, including the spaces and parentheses.
				event.getResponse().setDescription(config.getString("MOTD (MessageOfTheDay).maintenance.Zeile1") + "\n" + config.getString("MOTD (MessageOfTheDay).maintenance.Zeile2"));
				
			} else {
				
				event.getResponse().setDescription(config.getString("MOTD (MessageOfTheDay).normal.Zeile1") + "\n" + config.getString("MOTD (MessageOfTheDay).normal.Zeile2"));
				
			}
			
		} catch(IOException e) { /* ignore */ }
		
	}
	
}
