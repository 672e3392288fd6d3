// Stand-in for PermissionsEx's PermissionUser.
package ru.tehkode.permissions;

public class PermissionUser {
	private String prefix = "";

	public String getPrefix() { return prefix; }
	/**
	 * The world name is ignored, where PermissionsEx keeps prefixes per world.
	 */
	public void setPrefix(String prefix, String worldName) { this.prefix = prefix; }
}
