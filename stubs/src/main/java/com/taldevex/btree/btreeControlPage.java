package com.taldevex.btree;

import com.taldevex.dpage.dpageDataPage;

/**
 * Stand-in for the database engine: an index's control page (type 6). Offset 12 holds its number of
 * pages, 16 of leaf pages; its ring holds the root and the other index pages.
 */
public class btreeControlPage extends dpageDataPage {
	public btreeControlPage(int pageId) {
		super(pageId);
	}

	public int getPages() {
		return getInt(12);
	}

	public int getLeafPages() {
		return getInt(16);
	}
}
