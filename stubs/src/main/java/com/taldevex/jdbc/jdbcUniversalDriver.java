package com.taldevex.jdbc;

import com.taldevex.database.databaseManager;
import com.taldevex.session.sessionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the database engine's JDBC driver: for a URL jdbc:WORD:NAME it opens database NAME
 * read-write with recovery and makes it the session's current database. The connection runs no SQL
 * (setAutoCommit and close do nothing), and no user or password is checked.
 */
public class jdbcUniversalDriver implements Driver {
	static {
		try {
			DriverManager.registerDriver(new jdbcUniversalDriver());
		}
		catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info)
		throws SQLException {
		if (!acceptsURL(url))
			return null;
		String dbName = url.substring(url.indexOf(':', 5) + 1);
		databaseManager.openDatabase(dbName, false, true);
		sessionManager.getSessionManager().addSession(dbName);
		return (Connection) Proxy.newProxyInstance(
			Connection.class.getClassLoader(),
			new Class[] {Connection.class},
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					return null;
				}
			});
	}

	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:") && url.indexOf(':', 5) > 0;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return Logger.getLogger("com.taldevex.jdbc");
	}
}
