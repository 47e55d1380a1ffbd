/*
 * A checked exception that carries an ErrorMessage. Its error text becomes the exception message,
 * and getErrorMessage hands the whole object back.
 */
package com.tordevik.youmiyou.buyer.exception;

import com.tordevik.youmiyou.buyer.model.ErrorMessage;

/**
 * 异常
 * 
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;
	private ErrorMessage mErrorMessage;

	public ServiceException(ErrorMessage errmsg) {
		super(errmsg.getErrorMsg());
		this.mErrorMessage = errmsg;
	}

	public ErrorMessage getErrorMessage() {
		return mErrorMessage;
	}
}
