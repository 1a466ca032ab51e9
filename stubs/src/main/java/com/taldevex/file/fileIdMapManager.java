package com.taldevex.file;

import com.taldevex.collxn.collxnIEnumerator;
import com.taldevex.session.sessionManager;

/** Stand-in for the database engine: the files of the current database. */
public class fileIdMapManager {
	private static fileIdMapManager manager = new fileIdMapManager();

	public static fileIdMapManager getFileIdMapManager() {
		return manager;
	}

	/** The current database's files, in page size id order. */
	public collxnIEnumerator getAllFileIdMaps() {
		return new collxnIEnumerator(sessionManager.getCurrentDatabase().files);
	}
}
