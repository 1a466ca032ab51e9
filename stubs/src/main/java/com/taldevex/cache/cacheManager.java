package com.taldevex.cache;

import com.taldevex.database.databaseManager;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;

import java.io.IOException;

/**
 * Stand-in for the database engine: the page cache of the current database. A page not yet held is
 * made by the factory, read from its file and kept until the database is opened again.
 */
public class cacheManager {
	private static cacheManager manager = new cacheManager();

	public static cacheManager getCacheManager() {
		return manager;
	}

	public cacheCorePage getPage(int pageId, cacheIPageFactory factory)
		throws dbexcpException {
		databaseManager db = sessionManager.getCurrentDatabase();
		cacheCorePage page = (cacheCorePage) db.pageCache.get(new Integer(pageId));
		if (page == null) {
			page = factory.makePage(pageId);
			readPage(page);
			db.pageCache.put(new Integer(pageId), page);
		}
		page.refCount++;
		return page;
	}

	/** Reads the page's bytes from the current database's file. */
	public static void readPage(cacheCorePage page)
		throws dbexcpException {
		try {
			sessionManager.getCurrentDatabase().getDatabaseFile(page.getPageId()).readPage(page);
		}
		catch (IOException ioe) {
			throw new dbexcpException(0, "IOException ON Page " + page.getPageId() + ": " + ioe, "ZZZ00", 99999);
		}
	}
}
