package com.standardsm.db.dao;

/**
 * Stand-in for the outside data access (no registry serves it): hands out the DAOs to code that
 * has no Spring context. The Spring XML sets them on the single instance.
 */
public class DAOFactory {
	private static final DAOFactory instance = new DAOFactory();
	private TlSmsContentDAO tlSmsContentDAO;

	public static DAOFactory getInstance() {
		return instance;
	}

	public TlSmsContentDAO getTlSmsContentDAO() {
		return tlSmsContentDAO;
	}

	public void setTlSmsContentDAO(TlSmsContentDAO tlSmsContentDAO) {
		this.tlSmsContentDAO = tlSmsContentDAO;
	}
}
