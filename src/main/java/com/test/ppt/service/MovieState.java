package com.test.ppt.service;

public enum MovieState
{
	/**
	 * Play state number reported by the PC; any other number means not playing.
	 */
	PLAYING (1);

	private final int code;

	private MovieState(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
};
