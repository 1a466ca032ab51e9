package com.taldevex.dbexcp;

import java.sql.SQLException;

/** Stand-in for the database engine: the engine's error, an SQLException with its message. */
public class dbexcpException extends SQLException {
	public dbexcpException(int errorId, String message, String sqlState, int vendorCode) {
		super(message, sqlState, vendorCode);
	}

	public String getSQLMessage() {
		return getMessage();
	}
}
