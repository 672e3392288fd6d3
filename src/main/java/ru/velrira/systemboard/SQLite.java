/*
 * Runs SQL on the connection Main.onEnable opens, logging failures through Logger instead of
 * throwing.
 */
package ru.velrira.systemboard;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLite {

	static Connection connection;

	public static void execute(String sql) {
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		} catch (SQLException ex) {
			Logger.error(ex.getMessage());
		}
	}
}
