package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

/**
 * The error text a ServiceException carries. Serializable because the exception holds it.
 */
public class ErrorMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errorMsg;

	/**
	 * The text is kept as given; a null message stays null.
	 */
	public ErrorMessage(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
