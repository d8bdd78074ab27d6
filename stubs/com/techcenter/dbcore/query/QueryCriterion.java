package com.techcenter.dbcore.query;

import java.util.List;

/**
 * Stand-in for the outside query library (no registry serves it): one WHERE condition, as SQL
 * with ? placeholders and the values that they bind, in order. Made by QueryExpression.
 */
public class QueryCriterion {
	private final String sql;
	private final List<Object> values;

	QueryCriterion(String sql, List<Object> values) {
		this.sql = sql;
		this.values = values;
	}

	public String getSql() {
		return sql;
	}

	public List<Object> getValues() {
		return values;
	}
}
