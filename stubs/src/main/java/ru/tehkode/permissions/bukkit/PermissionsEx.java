// Stand-in for PermissionsEx: its users by name, ignoring case.
package ru.tehkode.permissions.bukkit;

import java.util.*;
import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx {
	public static final Map<String, PermissionUser> users = new HashMap<>();

	public static PermissionUser getUser(String name) {
		users.putIfAbsent(name.toLowerCase(), new PermissionUser());
		return users.get(name.toLowerCase());
	}
}
