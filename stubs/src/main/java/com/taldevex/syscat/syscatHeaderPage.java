package com.taldevex.syscat;

import com.taldevex.dpage.dpageDataPage;

/**
 * Stand-in for the database engine: the system catalog header, page 3 of file 0. It holds the
 * control page ids of the 33 catalog indexes (index i at 8 + 4 * i), then at 144 that of the tables
 * catalog and at 148 that of the indexes catalog.
 */
public class syscatHeaderPage extends dpageDataPage {
	public syscatHeaderPage(int pageId) {
		super(pageId);
	}

	public int getSystemCatalogInternalPageId(int indexId) {
		return getInt(8 + 4 * indexId);
	}
}
