package org.bukkit.command;

/**
 * Stand-in for Bukkit's command: RS reads nothing from it.
 */
public class Command {
}
