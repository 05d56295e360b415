package com.brabelor.framework.api.common.co;

import java.io.Serializable;

/**
 * Root of every data object the DAOs read and write; carries the row's identity (C_IDEN).
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** C_IDEN of the row */
	private String id = "";

	/**
	 * A bean that has never been given an id returns "", not null.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
