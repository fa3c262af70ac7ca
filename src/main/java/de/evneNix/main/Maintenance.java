/*
 * Acts as the plugin entry point: on enable it creates the data folder and default config, then
 * registers the command and both listeners. These all hold the same instance and share its
 * maintenance flag.
 */
package de.evneNix.main;

import de.evneNix.commands.MaintenanceCommand;
import de.evneNix.listener.MaintenancePostLoginListener;
import de.evneNix.listener.MaintenanceProxyPingListener;
import de.evneNix.utils.Config;

import java.io.File;

import net.md_5.bungee.api.plugin.Plugin;

public class Maintenance extends Plugin {

	/**
	 * The flag is volatile because the command writes it while the event handlers read it. It is
	 * not saved anywhere, so it starts false after every restart.
	 */
	private volatile boolean maintenance = false;
	private Config config;
	
	@Override
	public void onEnable() {
		init();
	}

	@Override
	public void onDisable() {
	}
	
	private void init() {
		config = new Config(this);
		
		File file = new File(getDataFolder().getPath(), "config.yml");
		// An existing file is left as it is, so admin edits survive restarts and defaults are only
		// written once.
		if(!file.exists())
			config.setConfig();
		
		getProxy().getPluginManager().registerCommand(this, new MaintenanceCommand(this));
		getProxy().getPluginManager().registerListener(this, new MaintenanceProxyPingListener(this));
		getProxy().getPluginManager().registerListener(this, new MaintenancePostLoginListener(this));
	}

	public void setMaintenance(boolean maintenance) {
		this.maintenance = maintenance;
	}
	
	public boolean isMaintenance() {
		return maintenance;
	}
	
}
