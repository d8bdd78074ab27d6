package com.techcenter.dbcore.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside query library (no registry serves it): the ORDER BY of a query, its
 * columns in the order they were added.
 */
public class QueryOrderList {
	private final List<QueryOrder> orders = new ArrayList<QueryOrder>();

	public QueryOrderList() {
	}

	public QueryOrderList(QueryOrder order) {
		add(order);
	}

	public void add(QueryOrder order) {
		orders.add(order);
	}

	/**
	 * @return " order by ..." or "" when no column was added
	 */
	public String getSql() {
		StringBuilder sql = new StringBuilder();
		for (QueryOrder order : orders) {
			sql.append(sql.length() == 0 ? " order by " : ",").append(order.getSql());
		}
		return sql.toString();
	}
}
