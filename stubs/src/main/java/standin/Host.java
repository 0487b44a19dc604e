// Stand-in for a Bukkit server (not a real one): loads one plug-in by its plugin.yml, enables it, hands it the
// commands that plugin.yml declares, and prints what each player or the console receives as "[NAME] message".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host implements Server {
	static {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
	}

	public final Sender console = new Sender("CONSOLE", null);
	public final JavaPlugin plugin;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Map<String, String>> commands;

	/** Creates and enables the plug-in whose plugin.yml the loader finds, with its data folder in pluginsFolder. */
	@SuppressWarnings("unchecked")
	public Host(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public Sender join(String name, String... permissions) {
		OnlinePlayer player = new OnlinePlayer(name, Arrays.asList(permissions));
		players.put(name, player);
		return player;
	}

	/** What the sender typing "/label args..." does; a command the plug-in refuses answers its usage. */
	public void dispatch(CommandSender sender, String label, String... args) {
		Map<String, String> command = commands.get(label);
		if (command == null) sender.sendMessage("Unknown command");
		else if (!plugin.onCommand(sender, new Command(label), label, args)) sender.sendMessage(command.get("usage"));
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = players.get(name);
		return player != null ? player : () -> false;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	/** Runs the plug-in jar args[0] on the lines typed: "join NAME [PERMISSION...]", "NAME COMMAND [ARGS...]", "stop". */
	public static void main(String[] args) throws Exception {
		URL jar = new File(args[0]).toURI().toURL();
		Host host = new Host(new URLClassLoader(new URL[] {jar}, Host.class.getClassLoader()), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			if (words.length < 2) continue;
			String[] rest = Arrays.copyOfRange(words, 2, words.length);
			CommandSender sender = words[0].equals("CONSOLE") ? host.console : host.players.get(words[0]);
			if (words[0].equals("join")) host.join(words[1], rest);
			else if (sender == null) System.out.println(words[0] + " is not online");
			else host.dispatch(sender, words[1], rest);
		}
		host.plugin.onDisable();
	}

	/** The console, which holds every permission (null), or a player; keeps what it receives. */
	public static class Sender implements CommandSender {
		public final List<String> received = new ArrayList<String>();
		private final String name;
		private final List<String> permissions;

		Sender(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		public boolean hasPermission(String permission) {
			return permissions == null || permissions.contains(permission);
		}

		public void sendMessage(String message) {
			received.add(message);
			System.out.println("[" + name + "] " + message);
		}
	}

	static class OnlinePlayer extends Sender implements Player {
		OnlinePlayer(String name, List<String> permissions) {
			super(name, permissions);
		}

		public boolean isOnline() {
			return true;
		}

		public Location getLocation() {
			return new Location();
		}

		public void playSound(Location location, Sound sound, float volume, float pitch) {
			sendMessage("hears " + sound);
		}
	}
}
