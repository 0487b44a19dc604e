// Stand-in for the Bukkit API (not the real one): a player who is online.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
	Location getLocation();

	void playSound(Location location, Sound sound, float volume, float pitch);
}
