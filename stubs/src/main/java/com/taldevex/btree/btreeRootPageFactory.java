package com.taldevex.btree;

/** Stand-in for the database engine: makes index root pages, plain data pages here. */
public class btreeRootPageFactory extends btreePageFactory {
}
