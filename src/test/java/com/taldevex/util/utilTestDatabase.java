package com.taldevex.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** Writes databases in the engine stand-in's file format (see stubs/): pages, rings and catalog rows. */
class utilTestDatabase {
	/**
	 * The top bits of a page id pick the file and the low 27 bits the page number, so (1 << 27) +
	 * 4 is page 4 of file 1.
	 */
	static final int T2 = (1 << 27) + 4; // control page of a user table in file 1

	final TreeMap<Integer, ByteBuffer> pages = new TreeMap<>();

	/** Page pageId of the given type, with ints from offset 12; rows go on after them. */
	ByteBuffer page(int pageId, int type, int... ints) {
		// File k has pages of 512 << k bytes: 512 in file 0, 1024 in file 1. The type goes at 0;
		// offsets 4 and 8 stay zero until ring links them.
		ByteBuffer page = ByteBuffer.allocate(512 << (pageId >>> 27)).putInt(type);
		page.position(12);
		for (int i : ints)
			page.putInt(i);
		pages.put(pageId, page);
		return page;
	}

	/** Links the pages in a ring by their next and previous page ids. */
	void ring(int... pageIds) {
		for (int i = 0; i < pageIds.length; i++) {
			// The modulo closes the ring, and a single page links to itself. Every id must already
			// have a page, or get gives null and putInt throws.
			int next = pageIds[(i + 1) % pageIds.length];
			pages.get(pageIds[i]).putInt(4, next);
			pages.get(next).putInt(8, pageIds[i]);
		}
	}

	/** Adds a catalog row, ints then a name, to a row header page. */
	void row(int pageId, String name, int... ints) {
		ByteBuffer page = pages.get(pageId);
		// Rows are appended at the buffer position, which page() left after its ints, so they
		// follow them in call order.
		page.putInt(12, page.getInt(12) + 1);
		for (int i : ints)
			page.putInt(i);
		// A short length followed by the bytes matches DataInputStream.readUTF for ASCII names.
		page.putShort((short) name.length()).put(name.getBytes());
	}

	void write(String dbName) throws IOException {
		SortedMap<Integer, ByteBuffer> file;
		// Writes files 0, 1, ... and stops at the first file number that has no pages.
		for (int k = 0; !(file = pages.subMap(k << 27, (k + 1) << 27)).isEmpty(); k++) {
			int pageSize = 512 << k;
			// Sized to the last page number plus one; pages never made stay zero. For file 0 of
			// the sample that is 85 × 512 = 43520 bytes.
			byte[] bytes = new byte[((file.lastKey() & 0x7FFFFFF) + 1) * pageSize];
			for (Map.Entry<Integer, ByteBuffer> e : file.entrySet())
				System.arraycopy(e.getValue().array(), 0, bytes, (e.getKey() & 0x7FFFFFF) * pageSize, pageSize);
			Files.write(Paths.get(dbName + "." + k), bytes);
		}
	}

	/**
	 * The consistent sample database (stubs/sample): the catalogs, 33 catalog indexes, table T1
	 * (control page 75) with an extend and a lob ring, its index I1, table T2 in file 1, and rows the
	 * checker skips: a type 2 table, an index with first page 0 and one on a system table.
	 */
	static utilTestDatabase sample() {
		utilTestDatabase db = new utilTestDatabase();
		db.page(2, 1);
		db.page(4, 2);
		db.ring(2, 4);
		db.page(T2 - 2, 1);
		db.ring(T2 - 2);
		ByteBuffer header = db.page(3, 3);
		db.ring(3);
		for (int i = 1; i <= 33; i++) {
			// Index i's control page 7 + 2i goes at offset 8 + 4i: i = 1 puts page 9 at 12, and i
			// = 33 puts page 73 at 140.
			header.putInt(8 + 4 * i, 7 + 2 * i);
			db.page(7 + 2 * i, 6, 2, 1);
			db.page(8 + 2 * i, 8, 1, i);
			db.ring(7 + 2 * i, 8 + 2 * i);
		}
		header.putInt(144, 5).putInt(148, 7);
		db.page(5, 4, 5, 1, 0, 0);
		db.page(6, 10, 0, 0, 0);
		db.ring(5, 6);
		db.row(6, "SYSTABLES", 1, 1, 0, 0, 5);
		db.row(6, "SYSINDEXES", 2, 1, 0, 0, 7);
		db.row(6, "T1", 1001, 2, 0, 0, 75);
		db.row(6, "V1", 1003, 2, 2, 0, 99);
		db.row(6, "T2", 1002, 2, 0, 0, T2);
		db.page(7, 4, 3, 1, 0, 0);
		db.page(8, 10, 0, 0, 0);
		db.ring(7, 8);
		db.row(8, "SYSIDX1", 1, 1, 9);
		db.row(8, "I1", 1001, 2, 81);
		db.row(8, "I0", 1001, 2, 0);
		// T1: 3 rows, 2 pages, an extend ring from 78 and a lob ring from 80.
		db.page(75, 4, 3, 2, 78, 80);
		db.page(76, 10, 2, 78, 79);
		db.page(77, 10, 1, 0, 0);
		db.ring(75, 76, 77);
		db.page(78, 5);
		db.page(79, 5);
		db.ring(78, 79);
		db.page(80, 5);
		db.ring(80);
		// Index I1: 4 pages, 2 of them leaves, holding keys 10, 20 and 30.
		db.page(81, 6, 4, 2);
		db.page(82, 7);
		db.page(83, 8, 2, 10, 20);
		db.page(84, 8, 1, 30);
		db.ring(81, 82, 83, 84);
		db.page(T2, 4, 1, 1, 0, 0);
		db.page(T2 + 1, 10, 1, 0, 0);
		db.ring(T2, T2 + 1);
		return db;
	}
}
