package com.taldevex.table;

import com.taldevex.dpage.dpageDataPage;

/**
 * Stand-in for the database engine: a table's data page (type 10). Offset 12 holds its number of
 * rows, 16 and 20 its first and last extent page ids; its rows follow from 24.
 */
public class tableRowHeaderPage extends dpageDataPage {
	public tableRowHeaderPage(int pageId) {
		super(pageId);
	}

	public int getNumberOfRows() {
		return getInt(12);
	}

	public int getFirstExtentPageId() {
		return getInt(16);
	}

	public int getLastExtentPageId() {
		return getInt(20);
	}
}
