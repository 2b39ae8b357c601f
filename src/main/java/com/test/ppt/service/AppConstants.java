package com.test.ppt.service;

/**
 * Build-wide constants.
 */
public class AppConstants
{
	/**
	 * Store the rating link opens.
	 */
	public static final StoreType marketStore = StoreType.GOOGLE_PLAY_STORE;

	/**
	 * File name endings per icon type; they are matched case-sensitively with endsWith.
	 */
	public static final String[] videoExtensions = { ".avi", ".mkv", ".mp4", ".m4v", ".mpg", ".mpeg", ".wmv", ".mov", ".flv", ".vob", ".divx", ".3gp" };
	public static final String[] presentationExtensions = { ".ppt", ".pptx", ".pps", ".ppsx" };
	public static final String[] audioExtensions = { ".mp3", ".wav", ".wma", ".aac", ".m4a", ".flac", ".ogg" };
}
