package com.taldevex.table;

import com.taldevex.dpage.dpageDataPage;

/**
 * Stand-in for the database engine: a table's control page (type 4). Offset 12 holds its number of
 * rows, 16 of pages, 20 its first extend page id and 24 its first lob page id (0 for none).
 */
public class tableControlPage extends dpageDataPage {
	public tableControlPage(int pageId) {
		super(pageId);
	}

	public int getNumberOfRows() {
		return getInt(12);
	}

	public int getNumberOfPages() {
		return getInt(16);
	}

	public int getFirstExtendPageId() {
		return getInt(20);
	}

	public int getFirstLobPageId() {
		return getInt(24);
	}
}
