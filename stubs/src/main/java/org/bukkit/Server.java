// Stand-in for the Bukkit API (not the real one): the server a plug-in runs in.
package org.bukkit;

import org.bukkit.entity.Player;

public interface Server {
	OfflinePlayer getOfflinePlayer(String name);

	Player getPlayer(String name);

	Player[] getOnlinePlayers();
}
