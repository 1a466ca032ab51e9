package com.taldevex.cache;

import com.taldevex.dbexcp.dbexcpException;

/** Stand-in for the database engine: makes the empty page object for a page id. */
public interface cacheIPageFactory {
	cacheCorePage makePage(int pageId) throws dbexcpException;
}
