/*
 * Holds the immutable result of one request: an HTTP status or one of the negative client-side
 * codes, a message and a body. Each instance logs itself once through getMessage when it is
 * constructed.
 */
package com.android.network;

import com.daltanor.payment.util.LogUtil;

import java.io.Serializable;

public final class HTTPResponse implements Serializable
{

	private static final long serialVersionUID = 2128857642334028245L;

	/** 连接建立失败 */
	public static final int HTTP_NO_CONN = -1;
	/** 异常 */
	public static final int HTTP_ERROR = -2;
	/** 连网取消 */
	public static final int HTTP_ABORT = -6;

	private static final String tag = "mol_response";

	public final int statusCode;
	public final String errorMessage;
	public final String content;

	public HTTPResponse(final int responseCode)
	{
		statusCode = responseCode;
		errorMessage = "";
		content = "";
		log(getMessage());
	}

	/**
	 * Used for outcomes without a body. The text lands in errorMessage and content stays empty, so
	 * a redirect's Location is read from errorMessage.
	 */
	public HTTPResponse(final int responseCode, final String message)
	{
		statusCode = responseCode;
		errorMessage = message;
		content = "";
		log(getMessage());
	}

	public HTTPResponse(int responseCode, final String errorMessage,
			final String result)
	{
		statusCode = responseCode;
		this.errorMessage = errorMessage;
		content = result;
		log(getMessage());
	}

	private void log(final String text)
	{
		LogUtil.debug(tag, text);
	}

	/**
	 * For example, code 404 with message "x" and empty content gives "[Response] [Code] 404
	 * [Message] x [Content] ".
	 */
	public final String getMessage()
	{
		return "[Response] [Code] " + statusCode + " [Message] "
				+ errorMessage + " [Content] " + content;
	}

	@Override
	public final String toString()
	{
		return getMessage();
	}

}
