package com.taldevex.syscat;

/**
 * Stand-in for the database engine: a cursor over the indexes catalog, whose control page id the
 * catalog header holds at offset 148. Its rows are tableId, indexSchemaId, firstPage (ints) and
 * indexName (UTF).
 */
public class syscatIndexes extends syscatTables {
	public syscatIndexes() {
		super(148, 3);
	}

	public int getTableId() {
		return row[0];
	}

	public int getIndexSchemaId() {
		return getSchemaId();
	}

	public String getIndexName() {
		return getTableName();
	}
}
