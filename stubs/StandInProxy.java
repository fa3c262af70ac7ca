/*
 * Stand-in for the BungeeCord proxy, which no registry here serves. It does the host's part and no
 * more: loads the jars in FOLDER/plugins with the API's own PluginManager, and reads a console from
 * standard input that pings, lets players join and dispatches their commands and its own.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final File folder;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("StandInProxy");
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final PluginManager pluginManager;
	private final CommandSender console;

	public StandInProxy(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// As on the proxy, the console holds every permission.
		console = (CommandSender) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CommandSender.class }, (proxy, method, args) -> {
			if(method.getName().equals("sendMessage"))
				out.println("[CONSOLE] " + text(args[0]));
			return method.getName().equals("hasPermission") ? Boolean.TRUE : null;
		});
		// ProxyServer accepts one instance per JVM; later proxies in the same JVM run without it.
		if(ProxyServer.getInstance() == null)
			ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
		pluginManager.detectPlugins(getPluginsFolder());
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	public static void main(String[] args) throws IOException {
		new StandInProxy(new File(args[0]), System.out).console(new BufferedReader(new InputStreamReader(System.in)));
	}

	public void console(BufferedReader in) throws IOException {
		for(String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split(" +");
			if(words[0].equals("ping")) {
				ServerPing ping = pluginManager.callEvent(new ProxyPingEvent(null, new ServerPing(), (result, error) -> { })).getResponse();
				out.println(ChatColor.stripColor(ping.getDescription()));
			} else if(words[0].equals("join") && words.length > 1) {
				ProxiedPlayer player = player(words[1], Arrays.asList(words).subList(2, words.length));
				players.put(words[1], player);
				pluginManager.callEvent(new PostLoginEvent(player, null, (result, error) -> { }));
				if(players.get(words[1]) == player)
					out.println(words[1] + " joined");
			} else if(words[0].equals("chat") && words.length > 2 && words[2].startsWith("/") && players.containsKey(words[1])) {
				// As the proxy does with chat that starts with /.
				pluginManager.dispatchCommand(players.get(words[1]), line.substring(line.indexOf('/') + 1));
			} else if(words[0].startsWith("/")) {
				pluginManager.dispatchCommand(console, line.trim().substring(1));
			} else {
				out.println("usage: ping | join NAME [PERMISSION ...] | chat NAME /COMMAND [ARGS] | /COMMAND [ARGS]");
			}
		}
	}

	private ProxiedPlayer player(String name, List<String> permissions) {
		return (ProxiedPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProxiedPlayer.class }, (proxy, method, args) -> {
			switch(method.getName()) {
			case "getName":
				return name;
			case "hasPermission":
				return permissions.contains(args[0]);
			case "sendMessage":
				out.println("[" + name + "] " + text(args[0]));
				return null;
			case "disconnect":
				out.println(name + " disconnected: " + text(args[0]));
				players.remove(name);
				return null;
			default:
				// getServer() among them: a player has no backend server yet at PostLoginEvent.
				return null;
			}
		});
	}

	private static String text(Object message) {
		return ChatColor.stripColor(message instanceof BaseComponent ? ((BaseComponent) message).toLegacyText() : String.valueOf(message));
	}

	@Override public File getPluginsFolder() { return new File(folder, "plugins"); }
	@Override public PluginManager getPluginManager() { return pluginManager; }
	@Override public Logger getLogger() { return logger; }
	@Override public Collection<ProxiedPlayer> getPlayers() { return new ArrayList<>(players.values()); }
	@Override public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
	@Override public ProxyConfig getConfig() { return (ProxyConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProxyConfig.class }, (proxy, method, args) -> false); }

	@Override public String getName() { return "StandInProxy"; }
	@Override public String getVersion() { return "stand-in"; }
	/**
	 * Returns the key unchanged, whereas BungeeCord formats the text of its message bundle.
	 */
	@Override public String getTranslation(String name, Object... args) { return name; }
	@Override public ProxiedPlayer getPlayer(String name) { return players.get(name); }
	/**
	 * Always null in this stub; BungeeCord returns the online player with that UUID.
	 */
	@Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	@Override public Map<String, ServerInfo> getServers() { return Collections.emptyMap(); }
	@Override public ServerInfo getServerInfo(String name) { return null; }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	@Override public ReconnectHandler getReconnectHandler() { return null; }
	@Override public void setReconnectHandler(ReconnectHandler handler) { }
	@Override public void stop() { }
	@Override public void stop(String reason) { }
	@Override public void registerChannel(String channel) { }
	@Override public void unregisterChannel(String channel) { }
	@Override public Collection<String> getChannels() { return Collections.emptyList(); }
	@Override public String getGameVersion() { return "stand-in"; }
	@Override public int getProtocolVersion() { return 0; }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	@Override public CommandSender getConsole() { return console; }
	/**
	 * Null here, whereas BungeeCord returns its task scheduler, so a plugin that schedules a task
	 * would get a NullPointerException.
	 */
	@Override public TaskScheduler getScheduler() { return null; }
	@Override public int getOnlineCount() { return players.size(); }
	/**
	 * These broadcasts print nothing here, unlike BungeeCord, which delivers the message to online
	 * players.
	 */
	@Override public void broadcast(String message) { }
	@Override public void broadcast(BaseComponent... message) { }
	@Override public void broadcast(BaseComponent message) { }
	/**
	 * Always empty here; BungeeCord returns online players whose names match the partial name.
	 */
	@Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { return Collections.emptyList(); }
	@Override public Title createTitle() { return null; }
	@Override public Unsafe unsafe() { return null; }

}
