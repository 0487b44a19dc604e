/*
 * Lets players "wizz" others: a command plays up to two configured sounds to the target, and
 * optionally to the sender, and sends localized messages. onEnable and reload read config.yml into
 * fields, build a Language and reset the per-sender cooldown table. save writes the cooldown and
 * language back. onCommand routes five command names, each behind a permission, to the wizz
 * helpers or the admin setters. Message getters delegate to Language and substitute $1. Language
 * reaches the plugin through the static instance, so instance must be set before any Language is
 * built.
 */
package fr.valletro.newwizzer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	private Language language;
	
	public static Main instance;
	
	private String lang = "en";
	private int cooldown = 5;		// 5s cooldown

	/**
	 * Maps a sender's name to the time of their last successful wizz, in whole seconds since the
	 * epoch.
	 */
	private Hashtable<String, Long> timestamps;
	
	// Indexes into Sound.values(); values outside 0..158 play nothing
	private int sound1 = 2;
	private int sound2 = -1;
	
	private boolean sender_receive_wizz = true;
	
	@Override
	public void onEnable() {
		instance = this;
		// createConfig creates the data folder before Language writes its language file into it,
		// so this order matters.
		createConfig();
		loadConfigSettings();
		
		language = new Language(lang);
		
		this.timestamps = new Hashtable<String, Long>();
		this.getLogger().info("NewWizzer enabled!");

	}

	@Override
	public void onDisable() {
		this.getLogger().info("NewWizzer disabled!");
		// Persists any cooldown or language changed by command before shutdown.
		save();
		instance = null;
		timestamps = null;
	}

	public void reload() {
		instance = this;

		// save puts the current cooldown and lang into the config before loadConfigSettings reads
		// them back. Without it, a value set by changeCooldown or changeLanguage would be replaced
		// by the stored one.
		save();
		createConfig();
		loadConfigSettings();
		language = new Language(lang);
		
		timestamps = new Hashtable<String, Long>();
	}
	
	public void changeCooldown(String value) {
		// A non-numeric value such as "abc" throws NumberFormatException before the assignment, so
		// the cooldown stays unchanged and onCommand reports an argument error.
		cooldown = Integer.valueOf(value);
		reload();
	}

	public void changeLanguage(String value) {
		lang = value;
		reload();
	}
	
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("wizz")) { 
			
			if (sender.hasPermission("wizzer.use")) {
				
				// With no target, the sender wizzes themselves, which skips the cooldown.
				if (args.length < 1) {
					this.wizzTo(sender);
					return true;
				} else if (args.length > 1) {
					sender.sendMessage(this.wizzMultiFail());
					// Returning false makes Bukkit show the command's usage text.
					return false;
				} else if (args.length == 1) {
					wizzTo(args[0], sender);
					return true;
				} else {
					return false;
				}
			} else {
				sender.sendMessage(this.wizzPermissionFail());
			}
		} else if (cmd.getName().equalsIgnoreCase("wizzall")) {
			// A sender without the permission gets no message here.
			if (sender.hasPermission("wizzer.wizzall")) {
				this.wizzToAll(sender);
			}
		} else if (cmd.getName().equalsIgnoreCase("wizzreload")) {
			if (sender.hasPermission("wizzer.admin")) {
				if (args.length == 0) {
					this.reload();
					sender.sendMessage(this.wizzReload());
				} else {
					sender.sendMessage(this.wizzArgsFail());
				}
			} else {
				sender.sendMessage(this.wizzPermissionFail());
			}
		} else if (cmd.getName().equalsIgnoreCase("wizzcooldown")) {
			if (sender.hasPermission("wizzer.admin")) {
				// Without an argument, the current cooldown is only shown.
				if (args.length == 0) {
					sender.sendMessage(this.wizzCooldownNoChange());
				} else if (args.length == 1) {
					try {
						this.changeCooldown(args[0]);
						sender.sendMessage(this.wizzCooldownChange());
					} catch (NumberFormatException e) {
						sender.sendMessage(this.wizzArgsFail());
					}
				} else {
					sender.sendMessage(this.wizzArgsFail());
				}
			} else {
				sender.sendMessage(this.wizzPermissionFail());
			}
		} else if (cmd.getName().equalsIgnoreCase("wizzlang")) {
			if (sender.hasPermission("wizzer.admin")) {
				if (args.length == 1) {
					this.changeLanguage(args[0]);
					sender.sendMessage(this.wizzLanguage());
				} else {
					sender.sendMessage(this.wizzArgsFail());
				}
			} else {
				sender.sendMessage(this.wizzPermissionFail());
			}
		}
		return true;
	}

	public void wizzTo(final String receiver, final CommandSender sender) {
		OfflinePlayer receiverOff = this.getServer().getOfflinePlayer(receiver);
		
		// Seconds, matching the cooldown unit. If the last wizz was at 1000 with a cooldown of 5,
		// a try at 1005 gives elapsed 5 and is refused, and one at 1006 is allowed. A sender with
		// no entry gets timestamp 0, so elapsed is the full epoch seconds and passes.
		long time = new Date().getTime()/1000;

		long elapsed = (time - this.getTimestamp(sender.getName()));

		if (elapsed <= this.getCooldown() && !sender.hasPermission("wizzer.nocooldown")) {
			sender.sendMessage(this.wizzCooldownFail());
		} else if (receiverOff.isOnline()) {
			if (sender_receive_wizz && sender instanceof Player) {
				Player playerSender = (Player) sender;
				Location playerSenderLoc = playerSender.getLocation();
				if (sound1 >= 0 && sound1 <= 158 )
					playerSender.playSound(playerSenderLoc, Sound.values()[sound1], 1, 1);
				if (sound2 >= 0 && sound2 <= 158 )
					playerSender.playSound(playerSenderLoc, Sound.values()[sound2], 1, 1);
			}
			// The timestamp is recorded only for a wizz to an online target, so refused or
			// unknown-name attempts do not start the cooldown.
			this.setTimestamp(sender.getName(), time);
				
			Player playerSelected = this.getServer().getPlayer(receiver);
			Location playerSelectedLoc = playerSelected.getLocation();
					
			if (this.sound1 >= 0 && this.sound1 <= 158 )
				playerSelected.playSound(playerSelectedLoc, Sound.values()[sound1], 1, 1);
			if (this.sound2 >= 0 && this.sound2 <= 158 )
				playerSelected.playSound(playerSelectedLoc, Sound.values()[sound2], 1, 1);
		
			sender.sendMessage(this.wizzSend(receiver));
			playerSelected.sendMessage(this.wizzReceive(sender.getName()));
		} else {
			sender.sendMessage("Pseudo " + receiver + " introuvable. Reessayez avec un pseudo correct");
		}
	}
	
	/**
	 * With sender_receive_wizz false, a player receives neither sound nor message. The console
	 * gets the argument error.
	 */
	public void wizzTo(final CommandSender sender) {
		if (sender instanceof Player) {
			if (sender_receive_wizz) {
				Player playerSender = (Player) sender;
				Location playerSenderLoc = playerSender.getLocation();
				if (sound1 >= 0 && sound1 <= 158 )
					playerSender.playSound(playerSenderLoc, Sound.values()[sound1], 1, 1);
				if (sound2 >= 0 && sound2 <= 158 )
					playerSender.playSound(playerSenderLoc, Sound.values()[sound2], 1, 1);
				sender.sendMessage(this.wizzAutoWizz());
			}
		} else {
			sender.sendMessage(this.wizzArgsFail());
		}
	}
	
	/**
	 * No cooldown applies and no timestamp is stored. A sender who is an online player is in the
	 * list, so they also hear the sounds and get the receive message.
	 */
	public void wizzToAll(CommandSender sender) {
		Player[] playerlist = this.getServer().getOnlinePlayers();
		sender.sendMessage(this.wizzSendAll());
		
		for (Player p : playerlist) {
			Location playerSelectedLoc = p.getLocation();
			if (this.sound1 >= 0 && this.sound1 <= 158 )
				p.playSound(playerSelectedLoc, Sound.values()[sound1], 1, 1);
			if (this.sound2 >= 0 && this.sound2 <= 158 )
				p.playSound(playerSelectedLoc, Sound.values()[sound2], 1, 1);
			p.sendMessage(this.wizzReceive(sender.getName()));
		}
	}
	
	public void createConfig() {
		File configFile = new File(getDataFolder(), "config.yml");
		// The bundled config.yml is copied only when no file exists, so edits made on disk are
		// kept.
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), configFile);
			this.getLogger().info("Config file didn't exist. Created it.");
		}
	}
	
	/**
	 * The defaults here match the field initializers, so a missing key behaves like a fresh
	 * install.
	 */
	private void loadConfigSettings() {
		lang = getConfig().getString("language", "en");
		cooldown = getConfig().getInt("cooldown-time", 5);
		sound1 = getConfig().getInt("wizz-sound1", 2);
		sound2 = getConfig().getInt("wizz-sound2", -1);
		sender_receive_wizz = getConfig().getBoolean("sender-receive-wizz", true);
		this.getLogger().info("language: " + lang);
		this.getLogger().info("cooldown time: " + cooldown + "s");
	}
	
	public void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read signals end of stream, then closes both
			// streams.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
	        } catch (Exception e) {
	            e.printStackTrace();
		}
	}
	
	public void save() {
		// Only these two keys are written. The sound and sender-receive settings stay as they are
		// in the loaded config.
		this.getConfig().set("cooldown-time", cooldown);
		this.getConfig().set("language", lang);
		File configFile = new File(getDataFolder(), "config.yml");
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	/**
	 * Milliseconds, unlike the seconds stored in timestamps.
	 */
	public long getCurrentTimestamp() {
		return new Date().getTime();
	}
	
	public void setTimestamp(String player, Long timestamp) {
		timestamps.put(player, timestamp);
	}
	
	public long getTimestamp(String player) {
		Long timestamp = timestamps.get(player);
		// A sender who has never wizzed counts as time 0.
		if (timestamp == null) {
			return 0;
		}
		
		return(timestamp);
	}
	
	public int getCooldown() {
		return cooldown;
	}
	
	public String wizzMultiFail() {
		return language.wizzMultiFail();
	}
	
	public String wizzCooldownFail() {
		return language.wizzCooldownFail();
	}
	
	public String wizzPermissionFail() {
		return language.wizzPermissionFail();
	}
	
	public String wizzArgsFail() {
		return language.wizzArgsFail();
	}
	
	public String wizzSendAll() {
		
		return language.wizzSendAll();
	}
	
	public String wizzSend(String receiver) {
		String phrase = language.wizzSend();
		// Plain text replacement, not a regex, so every literal $1 becomes the name.
		return phrase.replace("$1", receiver);
	}

	public String wizzReceive(String playerName) {
		String phrase = language.wizzReceive();
		return phrase.replace("$1", playerName);
	}
	
	public String wizzCooldownNoChange() {
		String phrase = language.wizzCooldownNoChange();
		return phrase.replace("$1", String.valueOf(cooldown));
	}

	public String wizzAutoWizz() {
		return language.wizzAutoWizz();
	}
	
	public String wizzReload() {
		return language.wizzReload();
	}
	
	public String wizzLanguage() {
		return language.wizzLanguage();
	}
	
	public String wizzCooldownChange() {
		return language.wizzCooldownChange();
	}
}
