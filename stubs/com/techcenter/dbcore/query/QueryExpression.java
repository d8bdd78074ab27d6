package com.techcenter.dbcore.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the outside query library (no registry serves it): builds the conditions of a
 * WHERE clause on columns, each value bound as a ? parameter.
 */
public class QueryExpression {

	public static QueryCriterion eq(String column, Object value) {
		return compare(column, "=", value);
	}

	public static QueryCriterion gt(String column, Object value) {
		return compare(column, ">", value);
	}

	public static QueryCriterion ge(String column, Object value) {
		return compare(column, ">=", value);
	}

	public static QueryCriterion le(String column, Object value) {
		return compare(column, "<=", value);
	}

	public static QueryCriterion in(String column, Object[] values) {
		StringBuilder sql = new StringBuilder(column).append(" in (");
		for (int i = 0; i < values.length; i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		return new QueryCriterion(sql.append(")").toString(), Arrays.asList(values));
	}

	public static QueryCriterion isNotNull(String column) {
		return new QueryCriterion(column + " is not null", Collections.emptyList());
	}

	public static QueryCriterion and(QueryCriterion... criteria) {
		return join(" and ", criteria);
	}

	public static QueryCriterion or(QueryCriterion... criteria) {
		return join(" or ", criteria);
	}

	private static QueryCriterion compare(String column, String operator, Object value) {
		return new QueryCriterion(column + operator + "?", Collections.singletonList(value));
	}

	private static QueryCriterion join(String operator, QueryCriterion[] criteria) {
		StringBuilder sql = new StringBuilder("(");
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < criteria.length; i++) {
			sql.append(i == 0 ? "" : operator).append(criteria[i].getSql());
			values.addAll(criteria[i].getValues());
		}
		return new QueryCriterion(sql.append(")").toString(), values);
	}
}
