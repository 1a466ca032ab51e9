package com.taldevex.btree;

import com.taldevex.cache.cacheManager;
import com.taldevex.collxn.collxnIEnumerator;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.dpage.dpageDataPage;
import com.taldevex.dpage.dpageDataPageFactory;

import java.util.Vector;

/**
 * Stand-in for the database engine: an index by its control page. Its keys are those on the leaf
 * pages (type 8: offset 12 the number of entries, one int key each from 16) of the control page's
 * ring.
 */
public class btreeIndex {
	private int controlPageId;

	public btreeIndex(int controlPageId) {
		this.controlPageId = controlPageId;
	}

	public collxnIEnumerator elements(Object startKey)
		throws dbexcpException {
		Vector keys = new Vector();
		dpageDataPageFactory df = new dpageDataPageFactory();
		dpageDataPage page =
			(dpageDataPage) cacheManager.getCacheManager().getPage(controlPageId, new btreeControlPageFactory());
		while ((page = page.getNextPage(df)).getPageId() != controlPageId)
			if (page.getInternalPageType() == 8)
				for (int i = 0; i < page.getInt(12); i++)
					keys.add(new Integer(page.getInt(16 + 4 * i)));
		return new collxnIEnumerator(keys);
	}
}
