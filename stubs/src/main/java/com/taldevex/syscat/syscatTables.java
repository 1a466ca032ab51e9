package com.taldevex.syscat;

import com.taldevex.cache.cacheManager;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.dpage.dpageDataPage;
import com.taldevex.dpage.dpageDataPageFactory;
import com.taldevex.table.tableControlPageFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Stand-in for the database engine: a cursor over the tables catalog, an ordinary table whose
 * control page id the catalog header holds at offset 144. The rows, from offset 24 of each row
 * header page on its ring, are tableId, schemaId, tableType, tableOrgType, firstPage (ints) and
 * tableName (UTF).
 */
public class syscatTables {
	private int     catalogOffset;
	private int     nInts;
	private Vector  rows;
	private int     rowNum;
	protected int[] row;
	private String  name;

	public syscatTables() {
		this(144, 5);
	}

	/** A catalog whose rows are nInts ints, the last the first page, and a name. */
	syscatTables(int catalogOffset, int nInts) {
		this.catalogOffset = catalogOffset;
		this.nInts = nInts;
	}

	public void start()
		throws dbexcpException {
		rows = new Vector();
		rowNum = 0;
		cacheManager cm = cacheManager.getCacheManager();
		dpageDataPageFactory df = new dpageDataPageFactory();
		int controlPageId = cm.getPage(3, new syscatHeaderPageFactory()).getInt(catalogOffset);
		dpageDataPage page = (dpageDataPage) cm.getPage(controlPageId, new tableControlPageFactory());
		try {
			while ((page = page.getNextPage(df)).getPageId() != controlPageId) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(page.getData(), 24, page.getData().length));
				for (int r = page.getInt(12); r > 0; r--) {
					int[] values = new int[nInts];
					for (int i = 0; i < nInts; i++)
						values[i] = in.readInt();
					rows.add(new Object[] {values, in.readUTF()});
				}
			}
		}
		catch (IOException ioe) {
			throw new dbexcpException(0, "Bad catalog row on page " + page.getPageId(), "ZZZ00", 99999);
		}
	}

	public boolean next() {
		if (rowNum >= rows.size())
			return false;
		Object[] r = (Object[]) rows.get(rowNum++);
		row = (int[]) r[0];
		name = (String) r[1];
		return true;
	}

	public int getSchemaId() {
		return row[1];
	}

	public int getTableType() {
		return row[2];
	}

	public int getTableOrgType() {
		return row[3];
	}

	public int getFirstPage() {
		return row[nInts - 1];
	}

	public String getTableName() {
		return name;
	}

	public void releaseResources() {
		rows = null;
	}
}
