/*
 * Checks a database's page chains for consistency and reports the result. connectFromArgs reads
 * the command line and opens the database. check then walks the free list header chain of each
 * file, the system catalog header and its indexes, the control, extend and lob chains of each
 * listed table, and the chain of each listed index; with -p it lists just one table. Every chain
 * goes through walkNextPages, which counts page visits in per-file bitmaps through recordPageVisit
 * and then walks the chain backward to compare counts, before reportConsistency judges the bitmaps
 * and error flags. All state lives in the shared instance, which initState must reset before any
 * walk.
 */
package com.taldevex.util;

import com.taldevex.btree.btreeControlPage;
import com.taldevex.btree.btreeControlPageFactory;
import com.taldevex.btree.btreeIndex;
import com.taldevex.btree.btreePageFactory;
import com.taldevex.btree.btreeRootPageFactory;
import com.taldevex.cache.cacheCorePage;
import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.ckpoint.ckpointManager;
import com.taldevex.collxn.collxnIEnumerator;
import com.taldevex.collxn.collxnIntToIntHashtable;
import com.taldevex.database.databaseManager;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.dpage.dpageDataPage;
import com.taldevex.dpage.dpageDataPageFactory;
import com.taldevex.file.fileIdMap;
import com.taldevex.file.fileIdMapManager;
import com.taldevex.session.sessionManager;
import com.taldevex.spmgr.spmgrFreeListHeaderPage;
import com.taldevex.spmgr.spmgrFreeListHeaderPageFactory;
import com.taldevex.syscat.syscatHeaderPage;
import com.taldevex.syscat.syscatHeaderPageFactory;
import com.taldevex.syscat.syscatIndexes;
import com.taldevex.syscat.syscatTables;
import com.taldevex.table.tableControlPage;
import com.taldevex.table.tableControlPageFactory;
import com.taldevex.table.tableRowHeaderPage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

public class utilDumpDb {
	/**
	 * Shared object that main, connectFromArgs and check all work on; check sets it to null after
	 * a full run, so the settings made by connectFromArgs last for one check.
	 */
	static utilDumpDb instance;
	private String     dbName;
	/**
	 * Summary lines queued during the walks; reportConsistency prints them only when verbose.
	 */
	private ArrayList  messages;
	/**
	 * fileIds, pageBitmaps and maxPageNums are parallel: the position of a file id in fileIds is
	 * also the index of its visit-count array and of its highest page number.
	 */
	private ArrayList  fileIds;
	private ArrayList  pageBitmaps;
	private int[]      maxPageNums;
	/**
	 * Starting length of each per-file visit-count array, and also the initial capacity of the
	 * analysis hashtables.
	 */
	private final int  pageBitmapSize = 1000000;
	private final int  bitmapGrowStep = 200000;
	private PrintWriter out;
	/**
	 * Bit value 1 is set when a chain's forward and backward counts differ, and bit value 2 when a
	 * chain loops; reportConsistency reads both.
	 */
	private int        errorFlags = 0;
	/**
	 * When true, neighbouring pages are read straight from the database file by readPageFromFile
	 * instead of through the cache; connectFromArgs sets it by default and -p clears it.
	 */
	private boolean    readByPageId = false;
	/**
	 * A nonzero value switches check to the single-table listing and makes walkNextPages print
	 * row-header details.
	 */
	private int        controlPageId; // table's startpage
	/**
	 * Set by -analysis; it makes reportConsistency also print the chains of missing and
	 * over-visited pages.
	 */
	private boolean    analysisMode = false;

	public static void main(String[] args) {
		try {
			if (instance == null)
				instance = new utilDumpDb();

			// connectFromArgs returns null when the database was opened in-process with
			// -norecovery or -start, which is why the close below is guarded.
			Connection con = instance.connectFromArgs(args);

			check(true);

			if (null != con)
				con.close();
		}
		catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	public static boolean check()
		throws SQLException {
		return check(true);
	}

	/**
	 * With controlPageId set, only the single-table listing runs and true is returned with no
	 * verdict, and the instance is kept. On a full run, the walks follow initState, the grand
	 * total is queued as a message, and the instance is cleared so that the next call builds fresh
	 * state. Any exception is printed and yields false.
	 */
	public static boolean check(boolean verbose)
		throws SQLException {
		if (instance == null)
			instance = new utilDumpDb();

		try {
			instance.initState();
			int nPages = 0;
			if (instance.controlPageId != 0) // user wants specific table info
			{
				instance.checkTable(instance.controlPageId);
				return true;
			}
			else {
				nPages += instance.checkFreeListHeaders();
				nPages += instance.checkSystemCatalogHeader();
				nPages += instance.checkTables();
				nPages += instance.checkIndexes();
				instance.out.flush();
				instance.addMessage("TOTAL of PAGES in DB: " + nPages);
			}
			// Only zero error pages with no error flag counts as consistent, because
			// reportConsistency adds one when a flag is set.
			boolean consistent = instance.reportConsistency(verbose) == 0;
			instance = null;
			return consistent;
		}
		catch (dbexcpException e) {
			System.out.println(e + "   " + e.getSQLMessage());
			e.printStackTrace();
		}
		catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Walks each table row of the catalog, skipping rows whose table type or organization type is
	 * 2. For each table it lists the control-page chain and, when their start ids are nonzero, the
	 * extend and lob chains; the returned total covers all three chains of every table.
	 */
	private int checkTables()
		throws dbexcpException {
		out.println("[CHECKING TABLES]");
		int nTables = 0, nPages = 0;
		dpageDataPageFactory df = new dpageDataPageFactory();

		syscatTables t = new syscatTables();
		t.start();

		while (t.next()) {
			if (t.getTableType() == 2
				|| t.getTableOrgType() == 2) {
				continue;
			}
			nTables++;
			out.println("table: " + t.getSchemaId() + "/" + t.getTableName() + "  firstPage: "
				+ formatPageId(t.getFirstPage()));

			// A zero first page means there is no chain to walk, but the table is still counted in
			// nTables.
			if (t.getFirstPage() == 0) {
				out.println();
				continue;
			}

			// Only the control page uses the control-page factory; the walk reads each following
			// page with the data-page factory.
			tableControlPage tcp =
				(tableControlPage) cacheManager.getCacheManager().getPage(t.getFirstPage(), new tableControlPageFactory());

			out.println(
				"    Start: " + formatPageId(tcp.getPageId()) + "    rows: " + tcp.getNumberOfRows());

			nPages += walkNextPages(tcp, df);

			// extend page //
			int xPageStart = tcp.getFirstExtendPageId();
			if (xPageStart != 0) {
				out.println("    Extend Page Start: " + formatPageId(xPageStart));
				dpageDataPage dp = (dpageDataPage) cacheManager.getCacheManager().getPage(xPageStart, df);
				nPages += walkNextPages(dp, df);
			}
			// lob page //
			int lobPageStart = tcp.getFirstLobPageId();
			if (lobPageStart != 0) {
				out.println("    Lob Page Start: " + formatPageId(lobPageStart));
				dpageDataPage dp = (dpageDataPage) cacheManager.getCacheManager().getPage(lobPageStart, df);
				nPages += walkNextPages(dp, df);
			}
		}
		t.releaseResources();
		addMessage("SUBTOTAL of TABLES: " + nTables + "    pages: " + nPages);
		return nPages;
	}

	/**
	 * Lists each catalog index whose table id is above 1000 by walking the chain from its btree
	 * control page; an index with a zero first page is counted but not walked.
	 */
	private int checkIndexes()
		throws dbexcpException {
		out.println("[CHECKING INDEXES]");
		int nIndexes = 0, nPages = 0;
		dpageDataPageFactory df = new dpageDataPageFactory();

		syscatIndexes t = new syscatIndexes();
		t.start();

		while (t.next()) {
			if (t.getTableId() <= 1000)
				continue;

			nIndexes++;
			out.println(
				"index: "
					+ t.getIndexSchemaId()
					+ "/"
					+ t.getIndexName()
					+ "  firstPage: "
					+ formatPageId(t.getFirstPage()));
			if (t.getFirstPage() == 0) {
				out.println();
				continue;
			}
			btreeControlPage tcp =
				(btreeControlPage) cacheManager.getCacheManager().getPage(t.getFirstPage(), new btreeControlPageFactory());
			out.println("    Start: " + formatPageId(tcp.getPageId()));
			nPages += walkNextPages(tcp, df);
		}
		t.releaseResources();
		addMessage("SUBTOTAL of INDEXES: " + nIndexes + "    pages: " + nPages);
		return nPages;
	}

	/**
	 * Walks the free list header chain of every mapped file and returns the walked pages plus a
	 * fixed allowance per file.
	 */
	private int checkFreeListHeaders()
		throws dbexcpException {
		int nPages = 0, nFiles = 0;
		dpageDataPageFactory df = new dpageDataPageFactory();

		collxnIEnumerator fileIdMaps = fileIdMapManager.getFileIdMapManager().getAllFileIdMaps();
		spmgrFreeListHeaderPage flhp;

		while (fileIdMaps.hasMoreElements()) {
			nFiles++;
			fileIdMap fm = (fileIdMap) fileIdMaps.nextElement();
			// The header id is the page size id shifted left by 27, plus 2; for page size id 1
			// that is 134217730, which formatPageId shows as 128.2.
			int flhpId, fileId = fm.getPageSizeId() << 27;
			flhpId = fileId + 2;
			flhp =
				(spmgrFreeListHeaderPage) cacheManager.getCacheManager().getPage(flhpId, new spmgrFreeListHeaderPageFactory());
			out.println("FLHPage for file(" + fileId + "): " + formatPageId(flhp.getPageId()));
			nPages += walkNextPages(flhp, df);
		}
		addMessage("SUBTOTAL of FLH:   pages: " + nPages);

		// Adds pages that are not walked: two per file plus one fewer than the number of files, so
		// three files add 8. The subtotal message was queued before this, so it shows only the
		// walked pages.
		nPages += (nFiles * 2) + (nFiles - 1);
		return nPages;
	}

	/**
	 * Walks the chain that starts at the system catalog header, id 3, and then the catalog's btree
	 * indexes; the subtotal covers both.
	 */
	private int checkSystemCatalogHeader() throws dbexcpException {
		int nPages = 0;
		dpageDataPageFactory df = new dpageDataPageFactory();

		syscatHeaderPage sp =
			(syscatHeaderPage) cacheManager.getCacheManager().getPage(3, new syscatHeaderPageFactory());
		out.println("SCBPage: " + formatPageId(sp.getPageId()));
		nPages += walkNextPages(sp, df);

		// then count the system catalog indexes
		nPages += checkSystemCatalog(sp);

		addMessage("SUBTOTAL of SCB:   pages: " + nPages);
		return nPages;
	}

	/**
	 * For catalog index numbers 1 through 33, takes the btree control page id from the header,
	 * counts the rows by a full index scan, and walks the chain from the root page. The control
	 * page itself is read but not walked, so it is neither counted nor marked in the visit
	 * bitmaps.
	 */
	private int checkSystemCatalog(syscatHeaderPage sp) throws dbexcpException {
		out.println("SYSCAT:");
		int nPages = 0;
		btreeControlPage tcp;
		btreePageFactory bf = new btreePageFactory();
		int pageId;

		for (int indexId = 1; indexId < 34; indexId++) {
			pageId = sp.getSystemCatalogInternalPageId(indexId);

			tcp = (btreeControlPage) cacheManager.getCacheManager().getPage(pageId, new btreeControlPageFactory());
			dpageDataPage rootPage = tcp.getNextPage(new btreeRootPageFactory());
			int indexCount = countIndexRows(pageId);
			out.println(
				"  ["
					+ indexId
					+ "]: "
					+ formatPageId(tcp.getPageId())
					+ "    rows: "
					+ indexCount
					+ "    root: "
					+ formatPageId(rootPage.getPageId()));
			out.println("        pages: " + tcp.getPages() + "    leaf pages: " + tcp.getLeafPages());
			nPages += walkNextPages(rootPage, new dpageDataPageFactory());
			out.flush();
			// Releases the control page fetched in this pass; the root page is released inside the
			// walk.
			tcp.releasePage();
		} // for

		return nPages;
	}

	/**
	 * Single-table listing for -p: finds the catalog row with the matching first page only to
	 * print its name, then walks the same three chains as checkTables. The visits feed the
	 * bitmaps, but no consistency report follows.
	 */
	private void checkTable(int firstPage) throws dbexcpException {
		out.println("[CHECKING TABLE " + firstPage + "]");
		int nTables = 0, nPages = 0;
		dpageDataPageFactory df = new dpageDataPageFactory();

		syscatTables t = new syscatTables();
		t.start();

		// Stops on the matching row or when the scan runs out; no message says when no row
		// matched.
		while (t.next() && t.getFirstPage() != firstPage)
			/* nothing */;

		out.println("table: " + t.getSchemaId() + "/" + t.getTableName() + "  firstPage: "
			+ formatPageId(t.getFirstPage()));
		t.releaseResources();
		tableControlPage tcp =
			(tableControlPage) cacheManager.getCacheManager().getPage(firstPage, new tableControlPageFactory());
		out.println("    Start: " + formatPageId(tcp.getPageId()) + "    rows: " + tcp.getNumberOfRows());

		nPages += walkNextPages(tcp, df);

		// extend page //
		int xPageStart = tcp.getFirstExtendPageId();
		if (xPageStart != 0) {
			out.println("    Extend Page Start: " + formatPageId(xPageStart));
			dpageDataPage dp = (dpageDataPage) cacheManager.getCacheManager().getPage(xPageStart, df);
			nPages += walkNextPages(dp, df);
		}
		// lob page //
		int lobPageStart = tcp.getFirstLobPageId();
		if (lobPageStart != 0) {
			out.println("    Lob Page Start: " + formatPageId(lobPageStart));
			dpageDataPage dp = (dpageDataPage) cacheManager.getCacheManager().getPage(lobPageStart, df);
			nPages += walkNextPages(dp, df);
		}
		out.flush();
	}

	/**
	 * Follows next-page links from fromPage until they lead back to it. It prints each page, marks
	 * each one in the visit bitmaps, and releases each page once its successor has been read. A
	 * page visited more than five times over the whole check ends the walk at once, with no
	 * backward pass. A page repeated within this walk sets flag 2 and stops the walk. Afterward
	 * the chain is walked backward, and a count that differs sets flag 1.
	 */
	private int walkNextPages(dpageDataPage fromPage, cacheIPageFactory pageFactory) throws dbexcpException {
		out.print("    next:\n");
		int pageId = 0, nPages = 0, startingPageId;
		dpageDataPage nextPage;
		collxnIntToIntHashtable seenPages;
		// The loop table is sized at twice the page count that a table or btree control page
		// reports, and at 10000 for any other starting page.
		if (fromPage instanceof tableControlPage)
			seenPages = new collxnIntToIntHashtable(2 * ((tableControlPage) fromPage).getNumberOfPages());
		else if (fromPage instanceof btreeControlPage)
			seenPages = new collxnIntToIntHashtable(2 * ((btreeControlPage) fromPage).getPages());
		else
			seenPages = new collxnIntToIntHashtable(10000);

		startingPageId = fromPage.getPageId();

		try {
			nextPage = fromPage;
			out.print("\n        ");
			while (nextPage != null) {
				pageId = nextPage.getPageId();
				if (!recordPageVisit(pageId)) {
					out.println("ERROR... skip");
					nextPage.releasePage();
					return nPages;
				}

				StringBuffer sb = new StringBuffer(20);
				sb.append(formatPageId(pageId));
				// In single-table mode, pages of internal type 10 are row header pages; they print
				// their row count and raw extent range, e.g. 12(r:40 e:55-59).
				if (controlPageId != 0
					&& nextPage.getInternalPageType() == 10) {
					sb.append(
						"(r:"
							+ ((tableRowHeaderPage) nextPage).getNumberOfRows());

					if (((tableRowHeaderPage) nextPage).getFirstExtentPageId() != 0) {
						sb.append(
							" e:"
								+ ((tableRowHeaderPage) nextPage).getFirstExtentPageId()
								+ "-"
								+ ((tableRowHeaderPage) nextPage).getLastExtentPageId()
								+ ")");
					}
					else
						sb.append(")");
					sb.append(" ");
					out.print(sb.toString());
				}
				else {
					// Other pages print in a fixed column of ten characters: the id is padded with
					// spaces and then cut to ten.
					sb.append("          ");
					out.print(sb.substring(0, 10));
				}
				nPages++;
				fromPage = nextPage;
				if (readByPageId)
					nextPage = (dpageDataPage) readPageFromFile(fromPage.getNextPageId(), pageFactory);
				else
					nextPage = fromPage.getNextPage(pageFactory);
				fromPage.releasePage();
				// The chain is circular, so reaching the starting page again is the normal end.
				if (nextPage.getPageId() == startingPageId)
					break; //found end of page chain.
				// Prints ten ids per line.
				if (nPages % 10 == 0)
					out.print("\n        ");
				// check whether this page is already in the hashtable
				if (seenPages.get(pageId) != collxnIntToIntHashtable.NOT_FOUND) {
					// Reached when the page just printed already appeared earlier in this walk,
					// meaning the links loop without returning to the start.
					out.print("ERROR....  -- page chain looping");
					errorFlags |= 2;
					break;
				}
				else
					seenPages.put(pageId, pageId);
			}
			nextPage.releasePage();
		} catch (dbexcpException e) {
			out.println(e);
		}
		out.println(" [END]\n    SubTotal Pages: " + nPages + "\n");

		// walk through the page in backwards order and
		// verify number of pages link in forward is
		// equal to the number of pages link in backward
		nextPage = (dpageDataPage) cacheManager.getCacheManager().getPage(startingPageId, pageFactory);
		int nPagesBack = walkPrevPages(nextPage, pageFactory);
		if (nPagesBack != nPages) {
			out.println(
				"***** Error: forward and backward page link not match, FCnt: "
					+ nPages
					+ "  BCnt: "
					+ nPagesBack);
			errorFlags |= 1;
		}

		return nPages;
	}

	/**
	 * Mirror of the forward walk over previous-page links, returning the page count and setting
	 * flag 2 on a loop. It does not touch the visit bitmaps, so each page's visit count comes only
	 * from forward walks.
	 */
	private int walkPrevPages(dpageDataPage fromPage, cacheIPageFactory pageFactory)
		throws dbexcpException {
		out.print("    prev:\n");
		int pageId = 0, nPages = 0, startingPageId;
		dpageDataPage prevPage;
		collxnIntToIntHashtable seenPages;

		if (fromPage instanceof tableControlPage)
			seenPages = new collxnIntToIntHashtable(2 * ((tableControlPage) fromPage).getNumberOfPages());
		else if (fromPage instanceof btreeControlPage)
			seenPages = new collxnIntToIntHashtable(2 * ((btreeControlPage) fromPage).getPages());
		else
			seenPages = new collxnIntToIntHashtable(10000);

		startingPageId = fromPage.getPageId();

		try {
			prevPage = fromPage;
			out.print("\n        ");
			while (prevPage != null) {
				pageId = prevPage.getPageId();
				StringBuffer sb = new StringBuffer(20);
				sb.append(formatPageId(pageId));
				sb.append("          ");
				out.print(sb.substring(0, 10));
				nPages++;
				fromPage = prevPage;

				if (readByPageId)
					prevPage = (dpageDataPage) readPageFromFile(fromPage.getPreviousPageId(), pageFactory);
				else
					prevPage = fromPage.getPreviousPage(pageFactory);
				fromPage.releasePage();
				if (prevPage.getPageId() == startingPageId)
					break; //found end of page chain.
				if (nPages % 10 == 0)
					out.print("\n        ");
				// check whether this page is already in the hashtable
				if (seenPages.get(pageId) != collxnIntToIntHashtable.NOT_FOUND) {
					out.print("ERROR....  -- page chain looping");
					errorFlags |= 2;
					break;
				}
				else
					seenPages.put(pageId, pageId);
			}
			prevPage.releasePage();
		} catch (dbexcpException e) {
			out.println(e);
		}
		out.println(" [END]\n    SubTotal Pages: " + nPages + "\n");

		return nPages;
	}

	private void addMessage(String msg) {
		messages.add(msg);
	}

	// record the page visiting information in the page bit map,return false means
	// the page has been visited more than 5 times and should stop walking in circle
	boolean recordPageVisit(int pageId) {
		// find the page bitmap of the page's file
		int fileId = fileIdOf(pageId);
		int indx, bitmap[];

		// A file's position in fileIds is its slot in pageBitmaps and maxPageNums; a new file gets
		// a fresh array of pageBitmapSize zero counts.
		if ((indx = fileIds.indexOf(new Integer(fileId))) == -1)// this is a new file
			{
			bitmap = new int[pageBitmapSize];
			pageBitmaps.add(bitmap);
			fileIds.add(new Integer(fileId));
			indx = pageBitmaps.size() - 1;
		}
		else
			bitmap = (int[]) pageBitmaps.get(indx);
		// The page number indexes the bitmap, and reportConsistency scans each file only up to the
		// recorded maximum.
		int pageNum = pageNumber(pageId);
		if (pageNum > maxPageNums[indx])
			maxPageNums[indx] = pageNum;
		//mark the page being visited
		if (pageNum >= bitmap.length) {
			// Grows the array in bitmapGrowStep increments until the page fits, copying the
			// existing counts: page number 1048575 in a 1000000-entry array gives 1200000 entries.
			int len = bitmap.length;
			while (len <= pageNum)
				len += bitmapGrowStep;
			int grownBitmap[] = new int[len];
			System.arraycopy(bitmap, 0, grownBitmap, 0, bitmap.length);
			bitmap = grownBitmap;
			pageBitmaps.set(indx, bitmap);
		}
		bitmap[pageNum]++;

		// Allows five visits; the sixth returns false.
		return (bitmap[pageNum] <= 5);
	}

	/**
	 * Counts entries by running a full enumeration of the btree index built from the given id; the
	 * enumeration is released only after the scan finishes without an exception.
	 */
	int countIndexRows(int indexId) throws dbexcpException {
		btreeIndex index = new btreeIndex(indexId);
		collxnIEnumerator enumerator = index.elements(null);
		int nRows = 0;
		while (enumerator.hasMoreElements()) {
			enumerator.nextElement();
			nRows++;
		}
		enumerator.releaseResources();
		return nRows;
	}

	/**
	 * Resets the per-check collections and opens the output; it must run before any walk, because
	 * recordPageVisit and addMessage rely on these fields. maxPageNums has room for 64 files.
	 */
	void initState() throws Exception {
		messages = new ArrayList();
		maxPageNums = new int[64];
		pageBitmaps = new ArrayList();
		fileIds = new ArrayList();
		openOutput();
	}

	/**
	 * With -d, out is already standard output and this does nothing. Otherwise a writer is made on
	 * the first unused name formed from outName plus a counter, then closed at once and its file
	 * deleted, so the chain listing written through out is not kept.
	 */
	void openOutput() throws Exception {
		if (out == null) {
			// check to see if any file present with following name
			// if so change the name to get the next serial number
			String outName = "null";
			File outFile = new File(outName);
			for (int i = 0; outFile.exists(); i++)
				outFile = new File(outName + i);

			out = new PrintWriter(new FileWriter(outFile));
			out.close();
			outFile.delete();
		}
	}

	/**
	 * Prints the queued messages when verbose. Then, for each file, counts the pages from 4
	 * through the highest visited page whose visit count is not exactly one. For example, counts
	 * 1, 0, 2 for pages 4 to 6 give two error pages, printed as 5[0] and 6[2]. Returns that count,
	 * plus one when any error flag is set.
	 */
	int reportConsistency(boolean verbose) {
		int nTotal = 0;
		if (verbose)
			for (int i = 0; i < messages.size(); i++) {
				System.out.println(messages.get(i));
			}
		Hashtable nullLinks = null, overLinks = null;
		if (analysisMode) {
			// Page ids, file bits and all, are collected here for the chain report only in -analysis mode.
			nullLinks = new Hashtable(pageBitmapSize);
			overLinks = new Hashtable(pageBitmapSize);
		}

		for (int i = 0; i < pageBitmaps.size(); i++) {
			int[] bitmap = (int[]) pageBitmaps.get(i);
			int maxNum = maxPageNums[i];
			int fileId = ((Integer) fileIds.get(i)).intValue();
			if (verbose)
				System.out.print("FileId " + fileId + "   Max Page Num: " + maxNum + "    Missing or Dup Pages: ");
			for (int j = 4; j <= maxNum; j++) //  pages below 4 are not checked
				{
				// A count of zero means no forward walk reached the page; above one means several
				// links or walks reached it.
				if (bitmap[j] != 1) {
					if (verbose) {
						System.out.print(j + "[" + bitmap[j] + "]  ");
						if (nTotal % 10 == 0)
							System.out.println();
					}
					nTotal++;
					if (analysisMode) {
						// Rebuilds the page id from the file id and page number, e.g. file 3, page
						// 17 gives 3145745.
						Integer pageId = new Integer((fileId << 20) + j);
						if (bitmap[j] == 0)
							nullLinks.put(pageId, pageId);
						else
							overLinks.put(pageId, pageId);
					}
				}
			}
			if (verbose)
				System.out.println("[END]");
		}
		if (verbose) {
			if (nTotal == 0 && errorFlags == 0)
				System.out.println("\nDatabase " + dbName + " is consistent.\n");
			else {
				System.out.println(
					"\nDatabase "
					+ dbName
					+ " is not consistent, total error pages: "
					+ nTotal
					+ "\n");
				// errorFlags holds at most bits 0 and 1, so cases 1 to 3 cover every nonzero
				// value.
				switch (errorFlags) {
					case 1 : // forward link page not match backward link
						System.out.println("   Forward link doesn't match backward link, use -d for detail\n");
						break;
					case 2 : // page chain looping
						System.out.println("   Page Chain looping, use -d for detail\n");
						break;
					case 3 : // both 1 and 2
						System.out.println("   Forward link doesn't match backward link, use -d for detail\n");
						System.out.println("   Page Chain looping, use -d for detail\n");
						break;
				}
			}
		}
		// A set flag adds one to the total, verbose or not, so the result is nonzero even when no
		// page counts are off.
		if (errorFlags != 0)
			nTotal++;
		// Both tables exist only in analysis mode, so this call has to stay behind the same flag.
		if (analysisMode)
			reportPageLinks(nullLinks, overLinks);
		return nTotal;
	}

	/**
	 * Keeps the low 20 bits, so page numbers range from 0 to 1048575.
	 */
	private int pageNumber(int pageId) {
		return pageId & 0xFFFFF;
	}

	/**
	 * Uses a signed shift, so a negative page id yields a negative file id.
	 */
	private int fileIdOf(int pageId) {

		return pageId >> 20;
	}

	/**
	 * Ids in file 0 print as plain numbers and all others as file.page; for example, 3145745
	 * prints as 3.17.
	 */
	private String formatPageId(int pageId) {
		if (fileIdOf(pageId) == 0)
			return String.valueOf(pageId);
		return fileIdOf(pageId) + "." + pageNumber(pageId);
	}

	/**
	 * Parses the command line into instance settings and opens the database. Options after the
	 * database name are matched case-insensitively, and unknown ones are ignored; -p, -userid and
	 * -password take the next argument, so a missing value throws. With -norecovery or -start the
	 * database is opened in-process and null is returned, with -start also forcing a checkpoint.
	 * Otherwise the JDBC driver is loaded and a connection with auto-commit off is returned. With
	 * no arguments, the usage line is printed and the JVM exits.
	 */
	private Connection connectFromArgs(String[] args) throws Exception {
		try {
			String userid = "pbpublic";
			String password = "pbpublic";
			boolean noRecovery = false, justRecover = false;
			String command = "";
			readByPageId = true; // default is to read pages directly from the database file

			if (args.length < 1) {
				System.out.println("Syntax: dumpDb dbname [-d] [-p controlPageId] [-userid userid] [-password password]");
				System.exit(1);
			}

			dbName = args[0];

			for (int i = 1; i < args.length; i++) {
				command = args[i].toLowerCase();
				if (command.startsWith("-")) {
					// -d sets out before openOutput runs, so the listing goes to standard output
					// instead of the discarded writer.
					if (command.equals("-d"))
						out = new PrintWriter(System.out);
					else if (command.equals("-p")) {
						// Because -p clears readByPageId, page walks for a single table go through
						// the cache.
						controlPageId = Integer.parseInt(args[++i]);
						readByPageId = false;
					}
					else if (command.equals("-norecovery")) {
						noRecovery = true;
					}
					else if (command.equals("-start")) {
						justRecover = true;
					}
					else if (command.equals("-userid"))
						userid = args[++i];
					else if (command.equals("-password"))
						password = args[++i];
					else if (command.equals("-analysis"))
						analysisMode = true;
				}
			}

			openOutput();
			String jdbcDriver = "com.taldevex.jdbc.jdbcUniversalDriver"; // JDBC Driver Class

			String dburl = "jdbc:pointbase:" + dbName;

			// open the database directly, without a JDBC connection
			if (noRecovery || justRecover) {
				databaseManager.openDatabase(dbName, false, !noRecovery);
				sessionManager.getSessionManager().addSession(dbName);

				if (justRecover)
					ckpointManager.getCheckPointManager().checkPoint(true);

				return null;
			}
			else {
				// Load driver
				Class.forName(jdbcDriver);

				// Connect to the database
				Connection con = DriverManager.getConnection(dburl, userid, password);
				out.println("Connected");
				con.setAutoCommit(false);
				return con;
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Builds an empty page for the id through the factory, fills it from the database file that
	 * holds that page, and sets its reference count to one. An I/O failure is printed and rethrown
	 * as a dbexcpException naming the page id.
	 */
	private cacheCorePage readPageFromFile(int pageId, cacheIPageFactory pageFactory)
		throws dbexcpException {
		cacheCorePage page = pageFactory.makePage(pageId);
		try {
			sessionManager.getCurrentDatabase().getDatabaseFile(pageId).readPage(page);
			page.setRefCount(1);
		}
		catch (IOException ioe) {
			System.out.println(ioe);
			throw new dbexcpException(
				0,
				"IOException ON Page " + pageId,
				"ZZZ00",
				99999);
		}

		return page;
	}

	/**
	 * Prints the chains of pages visited more than once, then the chains of pages never visited;
	 * printPageChains empties both tables. Any exception ends the report with a message.
	 */
	private void reportPageLinks(Hashtable nullReferencedPages, Hashtable refedMoreThanOnce) {
		try {
			if (refedMoreThanOnce.size() != 0) {
				out.println("\nMore Referenced Page Links --");
				printPageChains(refedMoreThanOnce);
				out.flush();
			}
			if (nullReferencedPages.size() != 0) {
				out.println("\nNon Referenced Page Links --");
				printPageChains(nullReferencedPages);
				out.flush();
			}
		}
		catch (dbexcpException e) {
			out.println("Got exception: " + e);
		}
	}

	/**
	 * Prints every page in the table grouped into chains, removing each page as it prints it, so
	 * the outer loop ends when the table is empty. For each remaining id it first follows previous
	 * links while the predecessor is also in the table. The start label shows the outside
	 * predecessor in brackets, or the first page in parentheses if the backward walk came back
	 * around. The forward print ends at a next id outside the table, shown in brackets, or at the
	 * start again, shown in parentheses.
	 */
	private void printPageChains(Hashtable startingPages) throws dbexcpException {
		String startLabel;
		dpageDataPage nextPage;
		dpageDataPageFactory pf = new dpageDataPageFactory();
		int startPageForPrint, pageId = 0;

		// elements() is called again on each pass, so this takes whichever id comes first in the
		// table at that moment.
		while (startingPages.elements().hasMoreElements()) {
			pageId = ((Integer) startingPages.elements().nextElement()).intValue();

			// find the first link page to start printing //
			nextPage = (dpageDataPage) cacheManager.getCacheManager().getPage(pageId, pf);
			int firstPageId = nextPage.getPageId();

			while (true)
			{
				if (startingPages.get(new Integer(nextPage.getPreviousPageId())) == null)
				{
					startPageForPrint = nextPage.getPageId();
					startLabel = "[" + nextPage.getPreviousPageId() + "]";
					nextPage.releasePage();
					break;
				}
				else
				{
					int loopingPage = nextPage.getPreviousPageId();
					if (loopingPage == firstPageId)
					{
						startPageForPrint = firstPageId;
						startLabel = "(" + loopingPage + ")";
						nextPage.releasePage();
						break;
					}
					else
					{
						nextPage.releasePage();
						nextPage = (dpageDataPage) cacheManager.getCacheManager().getPage(loopingPage, pf);
					}
				}
			}

			out.print("\nStart: " + startLabel);

			int i = 1;

			dpageDataPage fromPage = (dpageDataPage) cacheManager.getCacheManager().getPage(startPageForPrint, pf);
			while (true)
			{

				out.print(fromPage.getPageId() + " ");
				// The first line holds 15 ids because i starts at 1; later lines hold 16.
				if (++i > 15)
				{
					out.print("\n       ");
					i = 0;
				}

				startingPages.remove(new Integer(fromPage.getPageId()));
				if (startingPages.get(new Integer(fromPage.getNextPageId())) == null)
				{
					out.print("[" + fromPage.getNextPageId() + "]");
					fromPage.releasePage();
					break;
				} else {
					int loopingPage = fromPage.getNextPageId();
					fromPage.releasePage();
					if (loopingPage == startPageForPrint)
					{
						out.print("(" + loopingPage + ")");
						break;
					}
					else
						fromPage = (dpageDataPage) cacheManager.getCacheManager().getPage(loopingPage, pf);
				}
			}
		}
	}
}
