package org.bukkit.command;

/**
 * Stand-in for Bukkit's command sender: whoever typed the command.
 */
public interface CommandSender {

	void sendMessage(String message);

}
