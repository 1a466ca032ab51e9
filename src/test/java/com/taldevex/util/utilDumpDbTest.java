/*
 * Runs utilDumpDb.main with chosen options while System.out writes into a buffer, then checks the
 * printed report for expected fragments. The databases come from the stubs/sample file or from
 * utilTestDatabase.sample(), which is written into a temporary folder and often changed page by
 * page first to break a link or a chain. checkThroughDriver instead opens the database through the
 * JDBC driver and calls check(false) directly. utilDumpDb.instance is static and shared by every
 * run, so it is reset after each test.
 */
package com.taldevex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class utilDumpDbTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearInstance() {
		utilDumpDb.instance = null; // a -p run, or one that failed to connect, leaves it set
	}

	/** What the checker prints for these arguments. */
	static String dumpDb(String... args) {
		// System.out is restored in finally, so a main that throws does not leave later tests'
		// output going into this buffer.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			utilDumpDb.main(args);
		}
		finally {
			System.setOut(stdout);
		}
		return printed.toString();
	}

	static void assertPrinted(String printed, String... parts) {
		for (String part : parts)
			assertTrue(printed, printed.contains(part));
	}

	/** Writes the database into the temporary folder and gives its name. */
	String write(utilTestDatabase db) throws IOException {
		// newFile gives an unused path; write stores the pages in that path plus .0, .1 and so on,
		// one file per page size.
		String dbName = folder.newFile().getPath();
		db.write(dbName);
		return dbName;
	}

	/** check(false) on the database, opened through the JDBC driver. */
	boolean checkThroughDriver(utilTestDatabase db) throws Exception {
		// Loading the driver class registers it with DriverManager, which getConnection below
		// needs in order to find it.
		Class.forName("com.taldevex.jdbc.jdbcUniversalDriver");
		Connection con = DriverManager.getConnection("jdbc:test:" + write(db), "someone", "secret");
		try {
			return utilDumpDb.check(false);
		}
		finally {
			con.close();
		}
	}

	@Test
	public void fullCheckOfTheSample() {
		String printed = dumpDb("stubs/sample", "-userid", "someone", "-password", "secret");
		assertPrinted(printed, "SUBTOTAL of FLH:   pages: 3\n"
			+ "SUBTOTAL of SCB:   pages: 67\n"
			+ "SUBTOTAL of TABLES: 4    pages: 12\n"
			+ "SUBTOTAL of INDEXES: 2    pages: 4\n"
			+ "TOTAL of PAGES in DB: 91\n"
			+ "FileId 0   Max Page Num: 84    Missing or Dup Pages: [END]\n"
			+ "FileId 128   Max Page Num: 5    Missing or Dup Pages: [END]\n"
			+ "\nDatabase stubs/sample is consistent.");
	}

	@Test
	public void chainDetailSecondFileAndSkippedRows() throws IOException {
		// T1's ring runs 75, 76, 77 forward and 75, 77, 76 backward. Pages of the second file
		// print as 128.n, so T2 - 2 = (1 << 27) + 2 prints as 128.2.
		String printed = dumpDb(write(utilTestDatabase.sample()), "-d");
		assertPrinted(printed,
			"FLHPage for file(0): 2\n    next:\n\n        2         4          [END]\n",
			"    prev:\n\n        2         4          [END]\n",
			"SCBPage: 3\n",
			"table: 2/T1  firstPage: 75\n    Start: 75    rows: 3\n    next:\n\n        75        76        77         [END]\n",
			"    prev:\n\n        75        77        76         [END]\n",
			"FLHPage for file(134217728): 128.2\n",
			"    Start: 128.4    rows: 1\n    next:\n\n        128.4     128.5      [END]\n",
			"FileId 128   Max Page Num: 5",
			"index: 2/I0  firstPage: 0\n\n",
			"is consistent.");
		assertFalse(printed, printed.contains("V1") || printed.contains("SYSIDX1"));
	}

	@Test
	public void oneTable() throws IOException {
		// -p 75 checks only the table whose control page is 75. 76(r:2 e:78-79) shows page 76's
		// row count and extent ids as sample() sets them, and no overall verdict is printed.
		String printed = dumpDb(write(utilTestDatabase.sample()), "-d", "-p", "75");
		assertPrinted(printed,
			"[CHECKING TABLE 75]\ntable: 2/T1  firstPage: 75\n",
			"        75        76(r:2 e:78-79) 77(r:1)  [END]\n",
			"    Lob Page Start: 80\n");
		assertFalse(printed, printed.contains("consistent"));
	}

	@Test
	public void openingWithoutJdbc() throws IOException {
		String dbName = write(utilTestDatabase.sample());
		for (String option : new String[] {"-norecovery", "-start"}) {
			String printed = dumpDb(dbName, option, "-d");
			assertPrinted(printed, "Database " + dbName + " is consistent.");
			assertFalse(printed, printed.contains("Connected"));
		}
	}

	@Test
	public void pagesOnTwoChainsAndOnNone() throws IOException {
		utilTestDatabase db = utilTestDatabase.sample();
		db.pages.get(75).putInt(24, 78); // T1's lob ring is its extend ring, so 80 is left out
		String printed = dumpDb(write(db), "-analysis", "-d");
		// With the lob id at offset 24 of page 75 changed from 80 to 78, pages 78 and 79 are each
		// reached twice and page 80 is never reached, which gives 3 error pages.
		assertPrinted(printed, "78[2]  ", "79[2]  ", "80[0]  ", "is not consistent, total error pages: 3",
			"\nMore Referenced Page Links --\n\nStart: (79)79 78 [79]",
			"\nNon Referenced Page Links --\n\nStart: (80)80 [80]");

		db = utilTestDatabase.sample();
		db.ring(2); // free page 4 is on no chain
		printed = dumpDb(write(db));
		assertPrinted(printed, "4[0]  ", "is not consistent, total error pages: 1\n");

		db = utilTestDatabase.sample();
		// Page T2 + 2 joins file 1's free-list ring, and T2's ring is then cut down to T2 alone.
		db.page(utilTestDatabase.T2 + 2, 2);
		db.ring(utilTestDatabase.T2 - 2, utilTestDatabase.T2 + 2);
		db.ring(utilTestDatabase.T2); // page 5 of file 1 is on no chain, and it is not page 5 of file 0
		printed = dumpDb(write(db), "-analysis", "-d");
		// 134217733 is (1 << 27) + 5, that is T2 + 1, and it is printed by its full id.
		assertPrinted(printed, "\nNon Referenced Page Links --\n\nStart: [134217732]134217733 [134217732]");
	}

	@Test
	public void brokenLinks() throws IOException {
		utilTestDatabase db = utilTestDatabase.sample();
		// Offset 4 holds the next id, so the forward chain runs 75, 76, 77, 76, ... and loops.
		db.pages.get(77).putInt(4, 76);
		assertPrinted(dumpDb(write(db)), "   Page Chain looping, use -d for detail");

		db = utilTestDatabase.sample();
		// Offset 8 holds the previous id. Page 77 now points back to 75 while 76 still links
		// forward to 77, which is a mismatch without a loop.
		db.pages.get(77).putInt(8, 75);
		String printed = dumpDb(write(db));
		assertPrinted(printed, "   Forward link doesn't match backward link, use -d for detail");
		assertFalse(printed, printed.contains("looping"));
	}

	@Test
	public void checkOnAnOpenDatabase() throws Exception {
		assertTrue(checkThroughDriver(utilTestDatabase.sample()));
		utilTestDatabase db = utilTestDatabase.sample();
		db.ring(2);
		assertFalse(checkThroughDriver(db));
		db = utilTestDatabase.sample();
		db.pages.get(77).putInt(8, 75); // every page reached once, but a previous link is off
		assertFalse(checkThroughDriver(db));
	}

	@Test
	public void noSuchDatabase() {
		// No none.0 exists in the folder, so opening fails and the exception message is printed
		// instead of a verdict.
		String printed = dumpDb(folder.getRoot() + "/none");
		assertPrinted(printed, "dbexcpException: Database " + folder.getRoot() + "/none not found");
		assertFalse(printed, printed.contains("consistent"));
	}
}
