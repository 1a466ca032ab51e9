package com.taldevex.database;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.file.fileIdMap;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the database engine: opens database NAME, the files NAME.0, NAME.1, ... (file k is
 * page size id k), and is the open database with its page cache. The stand-in keeps no log, so
 * recovery has nothing to redo.
 */
public class databaseManager {
	private static Hashtable databases = new Hashtable();
	public final Vector      files = new Vector();
	public final Hashtable   pageCache = new Hashtable();

	public static databaseManager openDatabase(String dbName, boolean readOnly, boolean recover)
		throws dbexcpException {
		if (!new File(dbName + ".0").exists())
			throw new dbexcpException(0, "Database " + dbName + " not found", "08001", 0);
		databaseManager db = new databaseManager();
		try {
			for (int k = 0; new File(dbName + "." + k).exists(); k++)
				db.files.add(new fileIdMap(new File(dbName + "." + k), k, readOnly));
		}
		catch (IOException ioe) {
			throw new dbexcpException(0, "Cannot open database " + dbName + ": " + ioe, "08001", 0);
		}
		databases.put(dbName, db);
		return db;
	}

	/** The database opened under that name. */
	public static databaseManager getDatabase(String dbName) {
		return (databaseManager) databases.get(dbName);
	}

	public fileIdMap getDatabaseFile(int pageId) {
		return (fileIdMap) files.get(pageId >>> 27);
	}
}
