package com.taldevex.table;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;

/** Stand-in for the database engine: makes table control pages. */
public class tableControlPageFactory implements cacheIPageFactory {
	public cacheCorePage makePage(int pageId) {
		return new tableControlPage(pageId);
	}
}
