/*
 * String constants for action commands, grouped by purpose. Each value is distinct, so a listener
 * can tell commands apart by comparing the command string.
 */
package de.telberia.swing;

public interface ActionCommands {

	public static final String NEW = "new";
	public static final String OPEN = "open";
	public static final String SAVE = "save";
	public static final String SAVE_AS = "save-as";
	public static final String ADD = "add";
	public static final String REMOVE = "remove";
	public static final String REMOVE_ALL = "remove-all";
	public static final String CLEAR = "clear";
	public static final String ABOUT = "about";
	public static final String INFO = "info";
	public static final String EXIT = "exit";

	/**
	 * A second group of command keys, kept apart from the file and list commands above and written
	 * in lower case like them.
	 */
	public static final String RUN = "run";
	public static final String STOP = "stop";
	public static final String PAUSE = "pause";
	public static final String NEXT = "next";
	public static final String PREVIOUS = "previous";
}
