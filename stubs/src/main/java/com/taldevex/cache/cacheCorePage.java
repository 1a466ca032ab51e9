package com.taldevex.cache;

import java.nio.ByteBuffer;

/**
 * Stand-in for the database engine: one page, its id, its bytes (512 << file's page size id of
 * them) and a hold count.
 */
public class cacheCorePage {
	private int    pageId;
	private byte[] data;
	int            refCount;

	public cacheCorePage(int pageId) {
		this.pageId = pageId;
		data = new byte[512 << (pageId >>> 27)];
	}

	public int getPageId() {
		return pageId;
	}

	public byte[] getData() {
		return data;
	}

	/** The big-endian int at offset. */
	public int getInt(int offset) {
		return ByteBuffer.wrap(data).getInt(offset);
	}

	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}

	public void releasePage() {
		refCount--;
	}
}
