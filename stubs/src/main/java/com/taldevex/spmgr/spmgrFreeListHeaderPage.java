package com.taldevex.spmgr;

import com.taldevex.dpage.dpageDataPage;

/** Stand-in for the database engine: a file's free-list header (page 2), its ring the free pages. */
public class spmgrFreeListHeaderPage extends dpageDataPage {
	public spmgrFreeListHeaderPage(int pageId) {
		super(pageId);
	}
}
