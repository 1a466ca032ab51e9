package com.taldevex.btree;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;

/** Stand-in for the database engine: makes index control pages. */
public class btreeControlPageFactory implements cacheIPageFactory {
	public cacheCorePage makePage(int pageId) {
		return new btreeControlPage(pageId);
	}
}
