package com.taldevex.file;

import com.taldevex.cache.cacheCorePage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the database engine: one open database file NAME.k, of pages of 512 << k bytes; page
 * number n (the low 27 bits of its page id) is at offset n * page size.
 */
public class fileIdMap {
	private RandomAccessFile file;
	private int              pageSizeId;

	public fileIdMap(File dbFile, int pageSizeId, boolean readOnly)
		throws IOException {
		file = new RandomAccessFile(dbFile, readOnly ? "r" : "rw");
		this.pageSizeId = pageSizeId;
	}

	public int getPageSizeId() {
		return pageSizeId;
	}

	public void readPage(cacheCorePage page)
		throws IOException {
		file.seek(offset(page));
		file.readFully(page.getData());
	}

	public void writePage(cacheCorePage page)
		throws IOException {
		file.seek(offset(page));
		file.write(page.getData());
	}

	private long offset(cacheCorePage page) {
		return (long) (page.getPageId() & 0x7FFFFFF) * (512 << pageSizeId);
	}
}
