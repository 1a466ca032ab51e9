package com.taldevex.session;

import com.taldevex.database.databaseManager;

/** Stand-in for the database engine: a session makes an open database the current one. */
public class sessionManager {
	private static sessionManager  manager = new sessionManager();
	private static databaseManager currentDatabase;

	public static sessionManager getSessionManager() {
		return manager;
	}

	public void addSession(String dbName) {
		currentDatabase = databaseManager.getDatabase(dbName);
	}

	public static databaseManager getCurrentDatabase() {
		return currentDatabase;
	}
}
