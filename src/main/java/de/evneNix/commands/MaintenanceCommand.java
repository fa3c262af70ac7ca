/*
 * Implements the "wartung" proxy command, which toggles the maintenance flag held by the shared
 * plugin instance. Each run rereads config.yml for its messages and then checks the permission.
 * With no arguments it flips the flag: switching on disconnects every online player who lacks the
 * bypass permission, while switching off only tells the sender. Any argument gets the usage
 * message.
 */
package de.evneNix.commands;

import de.evneNix.main.Maintenance;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class MaintenanceCommand extends Command {

	private Maintenance plugin;

	public MaintenanceCommand(Maintenance plugin) {
		super("wartung");
		this.plugin = plugin;
	}

	@Override
	public void execute(CommandSender sender, String[] args) {

		try {
			File file;
			Configuration config;
			// The config is loaded again on every call, so edits to the messages apply without a
			// restart.
			file = new File(plugin.getDataFolder().getPath(), "config.yml");
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			
			if(sender.hasPermission("system.maintenance")) {
				
				if(args.length == 0) {
					
					if(!plugin.isMaintenance()) {
						
						plugin.setMaintenance(true);
						
						sender.sendMessage(new TextComponent(config.getString("Messages.prefix") + config.getString("Messages.start-maintenace")));
						
						for(ProxiedPlayer player : plugin.getProxy().getPlayers()) {
							
							if(!player.hasPermission("system.maintenance.bypass")) {
								
								// The kick reason reuses the start message, so players see the
								// same text as the sender.
								player.disconnect(new TextComponent(config.getString("Messages.prefix") + config.getString("Messages.start-maintenace")));
								
							}
							
						}
						
					} else {
						
						plugin.setMaintenance(false);
						
						sender.sendMessage(new TextComponent(config.getString("Messages.prefix") + config.getString("Messages.set-online")));
						
					}
					
				} else {
					
					// Any argument count above zero lands here, and the flag is left unchanged.
					sender.sendMessage(new TextComponent(config.getString("Messages.prefix") + config.getString("Messages.command-usage")));
					
				}
				
			} else {
				
				sender.sendMessage(new TextComponent(config.getString("Messages.prefix") + config.getString("Messages.no-permission")));
				
			}
			
		} catch(IOException e) { }
		
	}
	
}
