package com.techcenter.dbcore.query;

/**
 * Stand-in for the outside query library (no registry serves it): the order on one column.
 */
public class QueryOrder {
	private final String sql;

	private QueryOrder(String sql) {
		this.sql = sql;
	}

	public static QueryOrder asc(String column) {
		return new QueryOrder(column + " asc");
	}

	public static QueryOrder desc(String column) {
		return new QueryOrder(column + " desc");
	}

	public String getSql() {
		return sql;
	}
}
