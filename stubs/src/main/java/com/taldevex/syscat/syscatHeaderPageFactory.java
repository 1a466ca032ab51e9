package com.taldevex.syscat;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;

/** Stand-in for the database engine: makes the system catalog header page. */
public class syscatHeaderPageFactory implements cacheIPageFactory {
	public cacheCorePage makePage(int pageId) {
		return new syscatHeaderPage(pageId);
	}
}
