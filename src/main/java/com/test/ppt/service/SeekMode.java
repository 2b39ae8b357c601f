/*
 * Lists seek modes with int codes; SEEKING_MANUALLY_STOPPED and SEEKING_HALTED_1 both use code 1.
 */
package com.test.ppt.service;

//////////////////////////////////////////////////////////
//   Class managing Seek mode enums 
//////////////////////////////////////////////////////////
public enum SeekMode 
{
	SEEKING_MANUALLY (0),
	SEEKING_MANUALLY_STOPPED (1),
	SEEKING_HALTED_1 (1),
	SEEKING_HALTED_2 (2),
	SEEKING_AUTO (3);
	
	public final int code;
	
	private SeekMode(int code)
	{
		this.code = code;
	}
};
