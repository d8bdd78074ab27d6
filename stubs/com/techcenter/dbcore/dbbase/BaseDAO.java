package com.techcenter.dbcore.dbbase;

import com.techcenter.dbcore.query.QueryCriterion;
import com.techcenter.dbcore.query.QueryOrderList;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Stand-in for the outside database library (no registry serves it): JDBC access to one table or
 * view, whose rows map to the model's fields by column name. Any failure is a DBRuntimeException.
 */
public class BaseDAO<T extends IModel> {
	private final Class<T> modelClass;
	private final String table;
	private final String key;
	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();
	private DataSource dataSource;

	protected BaseDAO(Class<T> modelClass, String table, String key) {
		this.modelClass = modelClass;
		this.table = table;
		this.key = key;
		for (Field field : modelClass.getDeclaredFields()) {
			field.setAccessible(true);
			fields.put(field.getName().toUpperCase(), field);
		}
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public List<T> findAllByCondition(QueryCriterion qc, QueryOrderList order) {
		return query("select * from " + table + " where " + qc.getSql() + order.getSql(),
				qc.getValues().toArray());
	}

	public List<T> findLimitByCondition(QueryCriterion qc, QueryOrderList order, int max) {
		List<Object> values = new ArrayList<Object>(qc.getValues());
		values.add(max);
		return query("select t.* from (select * from " + table + " where " + qc.getSql()
				+ order.getSql() + ") t where rownum<=?", values.toArray());
	}

	public int executeBySql(String sql) {
		return execute(sql, new Object[0]);
	}

	/**
	 * Writes every field of the model to the row of its key.
	 */
	public int update(T model) {
		StringBuilder sql = new StringBuilder("update ").append(table).append(" set ");
		List<Object> values = new ArrayList<Object>();
		try {
			for (Map.Entry<String, Field> entry : fields.entrySet()) {
				if (!entry.getKey().equals(key)) {
					sql.append(values.isEmpty() ? "" : ",").append(entry.getKey()).append("=?");
					values.add(entry.getValue().get(model));
				}
			}
			values.add(fields.get(key).get(model));
		} catch (IllegalAccessException e) {
			throw new DBRuntimeException(e);
		}
		return execute(sql.append(" where ").append(key).append("=?").toString(), values.toArray());
	}

	protected List<T> query(String sql, Object[] values) {
		List<T> result = new ArrayList<T>();
		try (Connection conn = dataSource.getConnection();
				PreparedStatement ps = prepare(conn, sql, values);
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				T model = modelClass.getDeclaredConstructor().newInstance();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Field field = fields.get(meta.getColumnLabel(i).toUpperCase());
					if (field != null) {
						field.set(model, rs.getObject(i, field.getType()));
					}
				}
				result.add(model);
			}
		} catch (Exception e) {
			throw new DBRuntimeException(e);
		}
		return result;
	}

	private int execute(String sql, Object[] values) {
		try (Connection conn = dataSource.getConnection();
				PreparedStatement ps = prepare(conn, sql, values)) {
			return ps.executeUpdate();
		} catch (Exception e) {
			throw new DBRuntimeException(e);
		}
	}

	private PreparedStatement prepare(Connection conn, String sql, Object[] values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}
}
