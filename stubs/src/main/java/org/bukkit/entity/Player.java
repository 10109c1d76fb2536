package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's player: a sender that may be op or hold permissions.
 */
public interface Player extends CommandSender {

	boolean isOp();

	boolean hasPermission(String permission);

}
