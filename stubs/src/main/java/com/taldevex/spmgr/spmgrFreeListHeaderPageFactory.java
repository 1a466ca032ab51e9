package com.taldevex.spmgr;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;

/** Stand-in for the database engine: makes free-list header pages. */
public class spmgrFreeListHeaderPageFactory implements cacheIPageFactory {
	public cacheCorePage makePage(int pageId) {
		return new spmgrFreeListHeaderPage(pageId);
	}
}
