/*
 * Loads the chat messages for one language from a YAML file in the plugin data folder and returns
 * each through its own getter. The constructor calls load. If the file is missing, load first
 * copies in the bundled resource of the same name, or the bundled en.yml when there is none. It
 * then reads every key, with a built-in English default for each. Main builds a new instance on
 * enable and on each reload, so messages change only when the object is replaced or load runs
 * again.
 */
package fr.valletro.newwizzer;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language {
	/**
	 * Placeholder values that load overwrites in every case, because each field is assigned from
	 * the file or from its default.
	 */
	private String wizzMultiFail = "Error: Language";
	private String wizzCooldownFail = "Error: Language";
	private String wizzPermissionFail = "Error: Language";
	private String wizzArgsFail = "Error: Language";
	private String wizzSend = "Error: Language";
	private String wizzReceive = "Error: Language";
	private String wizzAutoWizz = "Error: Language";
	private String wizzCooldownNoChange = "Error: Language";
	private String wizzReload = "Error: Language";
	private String wizzLanguage = "Error: Language";
	private String wizzCooldownChange = "Error: Language";
	private String wizzSendAll = "Error: Language";
	
	private FileConfiguration config = null;
	
	public Language(String lang) {
		load(lang);
	}
	
	public void load(String lang) {
		// The language code becomes the file name, so "fr" reads fr.yml from the data folder.
		File languageFile = new File(Main.getInstance().getDataFolder(), lang + ".yml");
		if (!languageFile.exists()) {
			InputStream stream = Main.getInstance().getResource(lang + ".yml");
			// An unknown code such as "xx" has no bundled resource, so English text is copied
			// under the name xx.yml.
			if (stream == null) stream = Main.getInstance().getResource("en.yml");
			Main.getInstance().copy(stream, languageFile);
			Main.getInstance().getLogger().info("Language file didn't exist. Created it.");
		}
		
		config = YamlConfiguration.loadConfiguration(languageFile);
		wizzMultiFail = config.getString("wizzMultiFail", "\u00a7cYou can't wizz multiple target. Retry with only one target.");
		wizzCooldownFail = config.getString("wizzCooldownFail", "\u00a7cYou have to wait the end of the cooldown to wizz again !");
		wizzPermissionFail = config.getString("wizzPermissionFail", "\u00a7cYou don't have permission !");
		wizzArgsFail = config.getString("wizzArgsFail", "\u00a7cYou did an argument error, retry !");
		wizzSendAll = config.getString("wizzSendAll", "\u00a7aYou send a wizz to everyone !");
		// $1 is a placeholder that Main's message methods replace with a player name or the
		// cooldown value.
		wizzSend = config.getString("wizzSend", "\u00a7aYou send a wizz to $1");
		wizzReceive = config.getString("wizzReceive", "\u00a7aYou receive a wizz from $1");
		wizzAutoWizz = config.getString("wizzAutoWizz", "\u00a7aYou send a wizz to yourself...");
		wizzCooldownNoChange = config.getString("wizzCooldownNoChange", "\u00a7aCurrent cooldown : $1");
		wizzReload = config.getString("wizzReload", "\u00a7aConfiguration reloaded !");
		wizzLanguage = config.getString("wizzLanguage", "\u00a7aLanguage updated - Configuration reloaded !");
		wizzCooldownChange = config.getString("wizzCooldownChange", "\u00a7aCooldown updated - Configuration reloaded !");
	}
	
	public String wizzMultiFail() {
		return wizzMultiFail;
	}

	public String wizzCooldownFail() {
		return wizzCooldownFail;
	}

	public String wizzPermissionFail() {
		return wizzPermissionFail;
	}

	public String wizzArgsFail() {
		return wizzArgsFail;
	}

	public String wizzSendAll() {
		return wizzSendAll;
	}
	
	public String wizzSend() {
		return wizzSend;
	}

	public String wizzReceive() {
		return wizzReceive;
	}
	
	public String wizzCooldownNoChange() {
		return wizzCooldownNoChange;
	}

	public String wizzAutoWizz() {
		return wizzAutoWizz;
	}
	
	public String wizzReload() {
		return wizzReload;
	}
	
	public String wizzLanguage() {
		return wizzLanguage;
	}
	
	public String wizzCooldownChange() {
		return wizzCooldownChange;
	}
}
