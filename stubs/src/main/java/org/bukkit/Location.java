// Stand-in for the Bukkit API (not the real one): a place in a world, which the plug-in only passes on.
package org.bukkit;

public class Location {
}
