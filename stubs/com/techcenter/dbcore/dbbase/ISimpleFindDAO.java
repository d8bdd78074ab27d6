package com.techcenter.dbcore.dbbase;

import java.util.List;

/**
 * Stand-in for the outside database library (no registry serves it): runs the SQL last set by
 * setSql with the given ? values.
 */
public interface ISimpleFindDAO<T extends IModel> {
	void setSql(String sql);

	List<T> findBySql(Object[] values);
}
