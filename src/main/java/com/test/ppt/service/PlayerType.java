package com.test.ppt.service;

//////////////////////////////////////////////////////////
//  Class managing the player types 
//////////////////////////////////////////////////////////
public enum PlayerType
{
	/**
	 * Player screen in use; NO_PLAYER and UNIVERSAL_PLAYER have no exit command of their own and
	 * give an empty one.
	 */
	NO_PLAYER (""),
	BS_PLAYER (MessageCommand.BS_EXIT.getFramedText()),
	VLC_PLAYER (MessageCommand.VLC_EXIT.getFramedText()),
	WINAMP_PLAYER (MessageCommand.Winamp_EXIT.getFramedText()),
	ITUNES_PLAYER (MessageCommand.IT_EXIT.getFramedText()),
	UNIVERSAL_PLAYER ("");

	private final String exitCommand;

	private PlayerType(String exitCommand)
	{
		this.exitCommand = exitCommand;
	}

	/**
	 * Framed command that closes this player on the PC, e.g. "###%%%BSEXIT&&&^^^".
	 */
	public String getExitCommand()
	{
		return exitCommand;
	}
};
