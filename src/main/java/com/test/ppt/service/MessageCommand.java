/*
 * Defines the message tokens used by the app, grouped by target: presentation, media players, file
 * navigator, mouse, desktop, keyboard and update. Each constant holds its raw text and a framed
 * copy. The constructor builds the framed copy once per constant by putting "###%%%" before the
 * text and "&&&^^^" after it, and the two getters return these stored strings. The suffix is the
 * same six-character end marker that ParseMessageTask.parseBytes skips by length after handing a
 * frame to the command handler, so changing the frame strings here means changing that skip too.
 */
package com.test.ppt.service;

//////////////////////////////////////////////////////////
//   Class managing MessageCommands Enum 
//////////////////////////////////////////////////////////
public enum MessageCommand
{     
	/**
	 * The text of CONNECTION_STARTED differs from its name and contains a space, giving the framed
	 * form "###%%%Loop Started&&&^^^", so nothing here requires text and name to match.
	 */
	CONNECTION_STARTED("Loop Started"),        	
	RESET_IND("RESET_IND"),            	    
	MediaID_CMD("MediaID_CMD"),                
	MediaID_IND_RAW("MediaID_IND_RAW"),											    			               

    //PowerPoint related
    PPT_NEXT_SLIDE("CMD:Next"),
    PPT_PREV_SLIDE("CMD:Prev"),
    PPT_GET_DETAILS("CMD:ID"),
    PPT_RUN("CMD:Run"),
    PPT_END("CMD:End"),
    PPT_ACK("CMD:OK"),
    PPT_NACK("CMD:KO"),
    PPT_INIT("CMD:Init"),
    PPT_PROGRESS("CMD:Progress"),
    PPT_RUN_OK_CFM("CMD:Running"),
    PPT_RUN_KO_CFM("CMD:Not Running"),        
    PPT_GET_PIC_RAW("CMD:Get Pic"),            
    PPT_GET_SLIDE_NAME_RAW("PPT_GET_SLIDE_NAME_RAW"),
    PPT_OVERRIDE_PICS_IND("CMD:Override Pics?"),
    PPT_OVERRIDE_PICS_OK_FROM_PRESENTATION_CFM("CMD:Override Pics From PPT OK"),
    PPT_OVERRIDE_PICS_OK_FROM_PC_CFM("CMD:Override Pics From PC OK"),
    /**
     * PPT_PICTURE_FAILED ends its text with a colon, as do VLC_OPEN_RAW, NAV_ENUMERATE_FOLDERS,
     * NAV_ENUMERATE_FILES and NAV_START_ACK; the constructor still puts the end marker directly
     * after the colon, giving "###%%%IND_PIC_FAILED:&&&^^^".
     */
    PPT_PICTURE_FAILED("IND_PIC_FAILED:"),
    PPT_PIC_DWNLD_START("PIC_DWNLD_START"),
    PPT_PICTURE_RETRIEVED("PIC_RETRIEVED"),
    PPT_REFRESH_CURRENT_PIC("CMD:Refresh Current Pic"),
    
    //iTunes related
    IT_INIT("ITINIT"),
    IT_PLAY("ITPLAY"),
    IT_PAUSE("ITPAUSE"),
    IT_STOP("ITSTOP"),
    IT_PLAY_STATUS_RAW("IT_PLAY_STATUS_RAW"),
    IT_FWD("ITFWD"),
    IT_REW("ITREW"),
    IT_EXIT("ITEXIT"),
    IT_PREV("ITPREV"),
    IT_NEXT("ITNEXT"),
    IT_GETVERSION("ITVERS"),
    IT_GETMOVLEN("ITGETMOVLEN"),
    IT_GETMOVPOS("ITGETMOVPOS"),
    IT_RCVMOVPOS("ITRCVMOVPOS"),
    IT_VOLUP("ITVOLUP"),
    IT_VOLDOWN("ITVOLDOWN"),
    IT_SEARCH_OK_RAW("IT_SEARCH_OK"),
    IT_SEARCH_FAILED("IT_SEARCH_FAILED"),
    IT_SELECT_SEARCHED_TRACK("IT_SELECT_SEARCHED_TRACK"),
    IT_SEARCH_RAW("IT_SEARCH_RAW"),
    IT_SET_VOLUME_RAW("ITSETVOLUME"),
    IT_GET_VOLUME_RAW("ITGETVOLUME"),
    IT_SEEK_RAW("ITSEEK"),
    IT_FAIL("ITFAIL"),
    IT_PLAY_TRACK_RAW("IT_PLAY_TRACK_RAW"),
    IT_SELECT_PLAYLIST_RAW("IT_SELECT_PLAYLIST_RAW"),
    IT_GET_PLAYLIST_TRACKS("IT_GET_PLAYLIST_TRACKS"),
    IT_RCV_PLAYLIST_TRACKS_RAW("IT_RCV_PLAYLIST_TRACKS_RAW"),
    IT_GET_PLAYLISTS("IT_GET_PLAYLISTS"),
    IT_RCV_PLAYLISTS_RAW("IT_RCV_PLAYLISTS_RAW"),
    IT_FOREGROUND_WINDOW("IT_FOREGROUND_WINDOW"),
    IT_BACKGROUND_WINDOW("IT_BACKGROUND_WINDOW"),
    IT_SHUFFLE_ACK_RAW("IT_SHUFFLE_ACK_RAW"),
    IT_SHUFFLE_CMD_RAW("IT_SHUFFLE_CMD_RAW"),
    IT_REPEAT_ACK_RAW("IT_REPEAT_ACK_RAW"),
    IT_REPEAT_CMD_RAW("IT_REPEAT_CMD_RAW"),
    IT_INIT_START("IT_INIT_START"),
    IT_INIT_DONE("IT_INIT_DONE"),
    IT_GET_TRACK_ARTWORK_RAW("IT_GET_TRACK_ARTWORK_RAW"),
    IT_GET_TRACK_ARTWORK_OK_RAW("IT_GET_TRACK_ARTWORK_OK_RAW"),
    IT_GET_TRACK_ARTWORK_FAIL("IT_GET_TRACK_ARTWORK_FAIL"),
    IT_UPDATE_ARTWORK_BUFFER_RCVD("IT_UPDATE_ARTWORK_BUFFER_RCVD"),
    IT_PLAY_TRACK_FAILED("IT_PLAY_TRACK_FAILED"),
    IT_SAVE_ARTWORK_TO_PC_START("IT_SAVE_ARTWORK_TO_PC_START"),
    IT_SAVE_ARTWORK_TO_PC_STOP("IT_SAVE_ARTWORK_TO_PC_STOP"),
    IT_SAVE_ARTWORK_TO_PC_PROGRESS_RAW("IT_SAVE_ARTWORK_TO_PC_PROGRESS_RAW"),
    
    //BS player related
    BS_INIT("BSINIT"),
    BS_FULLSCREEN("BS_FULLSCREEN"),
    BS_PLAY("BSPLAY"),
    BS_PAUSE("BSPAUSE"),
    BS_STOP("BSSTOP"),
    /**
     * The status constants for this player, Winamp and VLC carry texts that are not simply their
     * names, e.g. BS_PLAY_STATUS_RAW holds "BS_PLAYING_STATUS".
     */
    BS_PLAY_STATUS_RAW("BS_PLAYING_STATUS"),
    BS_FWD("BSFWD"),
    BS_REW("BSREW"),
    BS_CLOSEM("BSCLOSEM"),
    BS_EXIT("BSEXIT"),
    BS_PREV("BSPREV"),
    BS_NEXT("BSNEXT"),
    BS_GETVERSION("BSVERS"),
    BS_GETMOVLEN("BSGETMOVLEN"),
    BS_GETMOVPOS("BSGETMOVPOS"),
    BS_RCVMOVPOS("BSRCVMOVPOS"),
    BS_VOLUP("BSVOLUP"),
    BS_VOLDOWN("BSVOLDOWN"),
    BS_SET_VOLUME_RAW("BSSETVOLUME"),
    BS_GET_VOLUME_RAW("BSGETVOLUME"),
	BS_PAN_IN("BSPANIN"),
	BS_PAN_OUT("BSPANOUT"),
	BS_ZOOM_IN("BSZOOMIN"),
	BS_ZOOM_OUT("BSZOOMOUT"),
	BS_MOVE_LEFT("BSMOVELEFT"),
	BS_MOVE_RIGHT("BSMOVERIGHT"),
	BS_MOVE_UP("BSMOVEUP"),
	BS_MOVE_DOWN("BSMOVEDOWN"),
	BS_ZOOM_50("BSZOOM50"),
	BS_ZOOM_100("BSZOOM100"),
	BS_ZOOM_200("BSZOOM200"),

    BS_SEEK_RAW("BSSEEK"),
    BS_FAIL("BSFAIL"),

    //Winamp related
    Winamp_INIT("WinampINIT"),
    Winamp_FULLSCREEN("Winamp_FULLSCREEN"),
    Winamp_PLAY_STATUS_RAW("Winamp_PLAYING_STATUS"),
    Winamp_PLAY("WinampPLAY"),
    Winamp_PAUSE("WinampPAUSE"),
    Winamp_STOP("WinampSTOP"),
    Winamp_FWD("WinampFWD"),
    Winamp_REW("WinampREW"),
    Winamp_CLRPLAYLIST("WinampCLRPLST"),
    Winamp_EXIT("WinampEXIT"),
    Winamp_FAIL("WinampFAIL"),
    Winamp_PREV("WinampPREV"),
    Winamp_NEXT("WinampNEXT"),
    Winamp_GETVERSION("WinampVERS"),
    Winamp_GETTRACKLEN("WinampGETTRACKLEN"),
    Winamp_GETTRACKPOS("WinampGETTRACKPOS"),
    Winamp_RCVMOVPOS_RAW("WinampRCVMOVPOS"),
    Winamp_VOLUP("WinampVOLUP"),
    Winamp_VOLDOWN("WinampVOLDOWN"),
    Winamp_SET_VOLUME_RAW("WinampSETVOLUME"),
    Winamp_GET_VOLUME_RAW("WinampGETVOLUME"),
    Winamp_SEEK_RAW("WinampSEEK"),
	Winamp_TOGGLE_ON_TOP("WinampTGLONTOP"),
    Winamp_Show("WinampSHOW"),
    Winamp_Hide("WinampHIDE"),
	
    //Generic commands
    GenericStop("GenericStop"),
    GenericPlay("GenericPlay"),

    //VLC related
    VLC_INIT("VLCINIT"),
	VLC_FULLSCREEN_ON("VLC_FULLSCREEN_ON"),
	VLC_FULLSCREEN_OFF("VLC_FULLSCREEN_OFF"),
	VLC_TOGGLE_FULLSCREEN("VLC_TOGGLE_FULLSCREEN"),
    VLC_PLAY("VLCPLAY"),
    VLC_PAUSE("VLCPAUSE"),
    VLC_STOP("VLCSTOP"),
    VLC_PLAY_STATUS_RAW("VLC_PLAYING_STATUS"),
    /**
     * These eight VLC state constants carry dotted "State." texts instead of command-style tokens,
     * yet are framed by the same rule, e.g. "###%%%State.Playing&&&^^^".
     */
    VLC_STATUS_BUFFERING_RAW("State.Buffering"), 
	VLC_STATUS_ENDED_RAW("State.Ended"), 
	VLC_STATUS_ERROR_RAW("State.Error"), 
	VLC_STATUS_NOTHING_SPECIAL_RAW("State.NothingSpecial"), 
	VLC_STATUS_PLAYING_RAW("State.Playing"), 
	VLC_STATUS_PAUSED_RAW("State.Paused"), 
	VLC_STATUS_STOPPED_RAW("State.Stopped"), 
	VLC_STATUS_OPENING_RAW("State.Opening"),
    VLC_FWD("VLCFWD"),
    VLC_REW("VLCREW"),
    VLC_CLOSEM("VLCCLOSEM"),
    VLC_EXIT("VLCEXIT"),
    VLC_PREV("VLCPREV"),
    VLC_NEXT("VLCNEXT"),
    VLC_GETVERSION("VLCVERS"),
    VLC_GETMOVLEN("VLCGETMOVLEN"),
    VLC_GETMOVPOS("VLCGETMOVPOS"),
    VLC_RCVMOVPOS("VLCRCVMOVPOS"),
    VLC_VOLUP("VLCVOLUP"),
    VLC_VOLDOWN("VLCVOLDOWN"),
    VLC_SET_VOLUME_RAW("VLCSETVOLUME"),
    VLC_GET_VOLUME_RAW("VLCGETVOLUME"),
	VLC_NAVIGATE_LEFT("VLC_NAV_LEFT"),
	VLC_NAVIGATE_RIGHT("VLC_NAV_RIGHT"),
	VLC_NAVIGATE_UP("VLC_NAV_UP"),
	VLC_NAVIGATE_DOWN("VLC_NAV_DOWN"),
	VLC_NAVIGATE_SELECT("VLC_NAV_SELECT"),
    VLC_SEEK_RAW("VLCSEEK"),
    VLC_OPEN_RAW("VLC_OPEN:"),
    VLC_FAIL("VLCFAIL"),
    
    //File navigator related commands
    NAV_START_REQ("NAV_START_REQ"),
    NAV_FOLDER_RAW("NAV_FOLDER"),
    NAV_SELECT_DRIVE_RAW("SELECT_DRIVE"),
    NAV_PLAY_DRIVE_RAW("PLAY_DRIVE"),
    NAV_SELECT_FOLDER_RAW("SELECT_FOLDER"),
    NAV_DELETE_FOLDER_RAW("DELETE_FOLDER"),
    NAV_DELETE_FILE_RAW("DELETE_FILE"),
    NAV_SELECT_FILE_RAW("SELECT_FILE"),
    NAV_ADD_FILE_TO_PLST_RAW("ADD_FILE_TO_PLST"),
    NAV_ADD_PLAY_FILE_RAW("ADD_TO_PLST_PLAY_FILE"),
    NAV_UP("UP"),
    NAV_ENUMERATE_FOLDERS("FOLDERS:"),
    NAV_ENUMERATE_FILES("FILES:"),
    NAV_DELETE_OK("DELETE_OK"),
    NAV_DELETE_KO("DELETE_KO"),
    NAV_FAILED("NAV_FAILED"),
    NAV_START_ACK("NAV_START_ACK:"),
    NAV_REFRESH("NAV_REFRESH"),
    
    //Mouse Control
    MOUSE_GET_SCREEN_INFO("MOUSE_SCREEN_INFO"),
    /**
     * Mouse move and scroll use the short texts "M_MR" and "M_SCR"; the framed form of
     * MOUSE_MOVE_RAW is 6 + 4 + 6 = 16 characters long.
     */
    MOUSE_MOVE_RAW("M_MR"),
    MOUSE_SCROLL_RAW("M_SCR"),
    MOUSE_LEFT_CLICK("MOUSE_LEFT_CLICK"),
    MOUSE_LEFT_DOUBLE_CLICK("MOUSE_LEFT_DOUBLE_CLICK"),
    MOUSE_RIGHT_CLICK("MOUSE_RIGHT_CLICK"),
    MOUSE_RIGHT_DOUBLE_CLICK("MOUSE_RIGHT_DOUBLE_CLICK"),
    MOUSE_RIGHT_UP("MOUSE_RIGHT_UP"),
    MOUSE_RIGHT_DOWN("MOUSE_RIGHT_DOWN"),
    MOUSE_LEFT_UP("MOUSE_LEFT_UP"),
    MOUSE_LEFT_DOWN("MOUSE_LEFT_DOWN"),
    
    //Desktop Control
    PC_VOL_UP("PC_VOL_UP"),
    PC_VOL_DOWN("PC_VOL_DOWN"),
    PC_VOL_MUTE("PC_VOL_MUTE"),
    PC_LOCK("PC_LOCK"),
    PC_SHUT_DOWN("PC_SHUT_DOWN"),
    PC_RESTART("PC_RESTART"),
    
    //Keyboard related
    KEY_SEND_RAW("KEY_SEND"),
    
    //Update related
    UPDATE_START("UPDATE_START"),    
    UPDATE_CHECK_RAW("UPDATE_CHECK_RAW"),
    /**
     * The semicolon closes the constant list; since values() and ordinal() follow declaration
     * order, inserting a constant anywhere but the end shifts the ordinal of every later one.
     */
    UPDATE_OK("UPDATE_OK");
    
    /**
     * Raw token as passed to the constructor, with no frame around it.
     */
    private final String text;
    
    /**
     * Computed once in the constructor, so getFramedText returns the same String object on every
     * call instead of concatenating again.
     */
    private final String framedText;

    /**
     * -------------------------------------------------------------------------
     * Constructor
     * @param text
     */
    MessageCommand(final String text) {
        this.text = text;
        // Example: PPT_NEXT_SLIDE gives "###%%%" + "CMD:Next" + "&&&^^^" = "###%%%CMD:Next&&&^^^",
        // 20 characters; an edit to either marker here applies to every constant at once.
        this.framedText = "###%%%" + text + "&&&^^^";
    }

    /**
     * -------------------------------------------------------------------------
     * Get the simple text
     * @return the text
     */
    public String getText() {
     // Returns the unframed token stored by the constructor.
     return text;
    }
    
    /**
     * -------------------------------------------------------------------------
     * Get the framed text
     * @return the framed text
     */
    public String getFramedText() {
     // Returns the token already wrapped in both markers; no work is done per call.
     return framedText;
    }
};
