package com.test.ppt.service;

/**
 * Virtual key codes of the PC media keys, sent as decimal numbers after "KEYCODE_NEXT".
 */
public class KeyCode
{
	public static final int VK_VOLUME_DOWN = 174;
	public static final int VK_VOLUME_UP = 175;
	public static final int VK_MEDIA_NEXT_TRACK = 176;
	public static final int VK_MEDIA_PREV_TRACK = 177;
	public static final int VK_MEDIA_STOP = 178;
	public static final int VK_MEDIA_PLAY_PAUSE = 179;
}
