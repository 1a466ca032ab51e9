package com.taldevex.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class utilDumpDbTest {
	@After
	public void clearInstance() {
		utilDumpDb.instance = null; // a -p run, or one that failed to connect, leaves it set
	}

	/** What the checker prints for these arguments. */
	static String dumpDb(String... args) {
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

	@Test
	public void fullCheckOfTheSample() {
		String printed = dumpDb("stubs/sample", "-userid", "someone", "-password", "secret");
		assertTrue(printed, printed.contains("SUBTOTAL of FLH:   pages: 3\n"
			+ "SUBTOTAL of SCB:   pages: 67\n"
			+ "SUBTOTAL of TABLES: 4    pages: 12\n"
			+ "SUBTOTAL of INDEXES: 2    pages: 4\n"
			+ "TOTAL of PAGES in DB: 91\n"
			+ "FileId 0   Max Page Num: 84    Missing or Dup Pages: [END]\n"
			+ "FileId 128   Max Page Num: 5    Missing or Dup Pages: [END]\n"
			+ "\nDatabase stubs/sample is consistent."));
	}
}
