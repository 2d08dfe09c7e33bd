//stand-in for Bukkit's chat colours: only those that the plug-in names
package org.bukkit;

public enum ChatColor {
	GOLD('6'), BOLD('l');

	private final char code;

	ChatColor(final char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	//turns altChar followed by a colour or format code into the section sign and that code
	public static String translateAlternateColorCodes(final char altChar, final String text) {
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
	}
}
