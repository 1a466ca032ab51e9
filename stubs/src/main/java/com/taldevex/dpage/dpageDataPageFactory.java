package com.taldevex.dpage;

import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.table.tableRowHeaderPage;

/**
 * Stand-in for the database engine: looks at the stored page type and makes a row header page for
 * type 10, a plain data page otherwise.
 */
public class dpageDataPageFactory implements cacheIPageFactory {
	public cacheCorePage makePage(int pageId)
		throws dbexcpException {
		dpageDataPage page = new dpageDataPage(pageId);
		cacheManager.readPage(page);
		if (page.getInternalPageType() == 10)
			return new tableRowHeaderPage(pageId);
		return page;
	}
}
