package com.taldevex.dpage;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.dbexcp.dbexcpException;

/**
 * Stand-in for the database engine: a page on a chain. Offset 0 holds its type, 4 the next page id
 * and 8 the previous page id; the next and previous pages come through the cache.
 */
public class dpageDataPage extends cacheCorePage {
	public dpageDataPage(int pageId) {
		super(pageId);
	}

	public int getInternalPageType() {
		return getInt(0);
	}

	public int getNextPageId() {
		return getInt(4);
	}

	public int getPreviousPageId() {
		return getInt(8);
	}

	public dpageDataPage getNextPage(cacheIPageFactory pageFactory)
		throws dbexcpException {
		return (dpageDataPage) cacheManager.getCacheManager().getPage(getNextPageId(), pageFactory);
	}

	public dpageDataPage getPreviousPage(cacheIPageFactory pageFactory)
		throws dbexcpException {
		return (dpageDataPage) cacheManager.getCacheManager().getPage(getPreviousPageId(), pageFactory);
	}
}
