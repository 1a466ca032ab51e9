package com.taldevex.btree;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.dpage.dpageDataPage;

/** Stand-in for the database engine: makes index pages, plain data pages here. */
public class btreePageFactory implements cacheIPageFactory {
	public cacheCorePage makePage(int pageId) {
		return new dpageDataPage(pageId);
	}
}
