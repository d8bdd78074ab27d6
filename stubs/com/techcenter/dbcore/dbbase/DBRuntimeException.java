package com.techcenter.dbcore.dbbase;

/**
 * Stand-in for the outside database library (no registry serves it): an SQL failure.
 */
public class DBRuntimeException extends RuntimeException {
	public DBRuntimeException(Throwable cause) {
		super(cause);
	}
}
