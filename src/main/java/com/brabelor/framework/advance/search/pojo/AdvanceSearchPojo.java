package com.brabelor.framework.advance.search.pojo;

import java.io.Serializable;

/**
 * One condition of the client's advanced search.
 */
public class AdvanceSearchPojo implements Serializable {

	/**
	 * No fields; serialVersionUID fixes the serialized form.
	 */
	private static final long serialVersionUID = 1L;
}
