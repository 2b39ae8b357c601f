package com.test.ppt.service;

//////////////////////////////////////////////////////////
//  Class managing the presentation errors 
//////////////////////////////////////////////////////////
public enum PresentationError
{
	/**
	 * Codes are used as activity result codes, so they avoid RESULT_OK (-1) and RESULT_CANCELED
	 * (0); the PC sends the same codes after "CMD:KO ".
	 */
	PPT_PRES_CANCELLED_BY_USER (1, "The presentation was cancelled"),
	PPT_PRES_KO_NO_LONGER_ACTIVE (2, "The presentation is no longer active"),
	PPT_PRES_KO_COULD_NOT_REACH_SLIDE (3, "The slide could not be reached"),
	PPT_PRES_KO_CURRENT_INDEX_UNKNOWN (4, "The current slide is unknown"),
	PPT_PRES_KO_BT_DISCONNECTED (5, "The connection to the PC was lost");

	private final int code;
	private final String message;

	private PresentationError(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Text shown to the user after the error header.
	 */
	public String getMessage()
	{
		return message;
	}
};
