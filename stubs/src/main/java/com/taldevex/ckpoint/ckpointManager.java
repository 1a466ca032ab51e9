package com.taldevex.ckpoint;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.database.databaseManager;
import com.taldevex.session.sessionManager;

import java.io.IOException;
import java.util.Enumeration;

/** Stand-in for the database engine: a checkpoint writes the current database's cached pages back. */
public class ckpointManager {
	private static ckpointManager manager = new ckpointManager();

	public static ckpointManager getCheckPointManager() {
		return manager;
	}

	public void checkPoint(boolean wait)
		throws IOException {
		databaseManager db = sessionManager.getCurrentDatabase();
		for (Enumeration e = db.pageCache.elements(); e.hasMoreElements();) {
			cacheCorePage page = (cacheCorePage) e.nextElement();
			db.getDatabaseFile(page.getPageId()).writePage(page);
		}
	}
}
