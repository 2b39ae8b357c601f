/*
 * Maps each named text entry to a fixed int id. Every field is a public static final int with a
 * literal value, so each one is a compile-time constant that the compiler copies into any class
 * that reads it. A changed value therefore reaches those callers only after they are rebuilt too.
 * All values here lie between 2131492864 and 2131493099, above every value in R$style, so an id
 * from one class cannot equal one from the other. Fields are listed by name rather than by value,
 * so neighbouring lines need not hold neighbouring numbers.
 */
package com.test.ppt;

/**
 * The class has only static constant members and is used through its field names without an
 * instance. Because each field is a constant expression, any of them can also serve as a case
 * label in a switch.
 */
public final class R$string {

	public static final int AppName=2131492963;
	public static final int AppSellLine=2131492964;
	public static final int AskToClosePlayer=2131492986;
	/**
	 * AskToDeleteFile is 2131492988, yet AskToDeleteFolder on the next line is 2131492987, so here
	 * value order runs against name order. Never derive one id from another by adding or
	 * subtracting.
	 */
	public static final int AskToDeleteFile=2131492988;
	public static final int AskToDeleteFolder=2131492987;
	public static final int BSPFailMsg=2131493039;
	/**
	 * Title and summary pairs are not numbered in one fixed direction. BTAutoconnectTitle is
	 * 2131493020 and its summary 2131493021, while BluetoothConnectionSummary (2131493009) comes
	 * before BluetoothConnectionTitle (2131493010).
	 */
	public static final int BTAutoconnectSummary=2131493021;
	public static final int BTAutoconnectTitle=2131493020;
	public static final int BTAutoenableSummary=2131493027;
	public static final int BTAutoenableTitle=2131493026;
	public static final int BTDiscoveryStarted=2131492977;
	public static final int BTDiscoveryStopped=2131492978;
	public static final int BTOff=2131492973;
	public static final int BTOn=2131492975;
	public static final int BTReconnectSummary=2131493031;
	public static final int BTReconnectTitle=2131493030;
	public static final int BTTurningOff=2131492974;
	public static final int BTTurningOn=2131492976;
	public static final int BTUnavail=2131492956;
	/**
	 * The upper-case names ending in _KEY run from BT_AUTOCONNECT_KEY at 2131493081 up to
	 * START_ON_BOOT_KEY at 2131493099. They are plain ints in the same sequence as the display
	 * entries, and nothing in their type sets them apart, so passing one where another entry is
	 * expected still compiles.
	 */
	public static final int BT_AUTOCONNECT_KEY=2131493081;
	public static final int BT_AUTOENABLE_KEY=2131493083;
	public static final int BT_RECONNECT_KEY=2131493085;
	public static final int BluetootNoDevFound=2131492984;
	public static final int BluetoothAdapterDisabledErrorFAQSummary=2131493057;
	public static final int BluetoothAdapterDisabledErrorFAQTitle=2131493056;
	public static final int BluetoothConenctAsClientDialogText=2131492985;
	public static final int BluetoothConenctAsClientDialogTitle=2131492983;
	public static final int BluetoothConnectionSummary=2131493009;
	public static final int BluetoothConnectionTitle=2131493010;
	public static final int BluetoothStackErrorFAQSummary=2131493059;
	public static final int BluetoothStackrrorFAQTitle=2131493058;
	/**
	 * ConnectionSummary (2131492997) precedes ConnectionTitle (2131492998), the same direction as
	 * the Bluetooth connection pair but the reverse of the BT auto-connect pair.
	 */
	public static final int ConnectionSummary=2131492997;
	public static final int ConnectionTitle=2131492998;
	public static final int CouldNotLaunchPlayStore=2131492931;
	public static final int DeleteKO=2131493047;
	public static final int DeleteOK=2131493046;
	public static final int DiscOff=2131492962;

	/**
	 * Up, Down, Left, Right and Select take 2131492916 to 2131492920 in that order, one unbroken
	 * block even though their names are scattered through the alphabetical listing.
	 */
	public static final int Down=2131492917;
	public static final int EVER_SHARED_KEY=2131493089;
	public static final int FileExplorerAudioTitle=2131492959;
	public static final int FileExplorerGenericTitle=2131492957;
	public static final int FileExplorerPPTTitle=2131492960;
	public static final int FileExplorerVideoTitle=2131492958;
	/**
	 * Fwd at 2131492925 sits in the run Screen 2131492921, Prev 2131492922, Next 2131492923, Rew
	 * 2131492924, then Volume 2131492926 through Stop 2131492929.
	 */
	public static final int Fwd=2131492925;
	public static final int GeneralSettingsSummary=2131492933;
	public static final int Instructions=2131493017;
	public static final int Keyboard=2131492913;
	public static final int LAST_BT_DEVICE_KEY=2131493096;
	public static final int LAUNCH_ON_CONNECT_KEY=2131493086;
	public static final int LaunchOnConnectSummary=2131493035;
	public static final int LaunchOnConnectTitle=2131493034;
	public static final int Left=2131492918;
	public static final int ListOn=2131492961;
	public static final int Loading=2131492908;
	public static final int LoadingPics=2131492907;
	public static final int LockPC=2131492903;
	public static final int MOUSE_FADE_ENABLE_KEY=2131493090;
	public static final int MOUSE_FADE_TIMEOUT_KEY=2131493091;
	public static final int MOUSE_FADE_TRANSPARENCY_KEY=2131493092;
	/**
	 * The mouse keys fill 2131493090 to 2131493095. MOUSE_SMOOTH_SMALL_MOVEMENTS_KEY (2131493094)
	 * is one below MOUSE_SIZE_KEY (2131493095) although it is listed after it.
	 */
	public static final int MOUSE_SENSITIVITY_KEY=2131493093;
	public static final int MOUSE_SIZE_KEY=2131493095;
	public static final int MOUSE_SMOOTH_SMALL_MOVEMENTS_KEY=2131493094;
	public static final int ManualConnectionOff=2131492930;
	public static final int ManualConnectionOnConn=2131492954;
	public static final int ManualConnectionOnDisc=2131492953;
	public static final int MouseEnableTraceTitle=2131492947;
	public static final int MouseFadeTimeoutSummary=2131492940;
	public static final int MouseFadeTransparencySummary=2131492941;
	public static final int MouseSettingsSummary=2131492946;
	public static final int MouseSettingsTitle=2131492943;
	public static final int MouseSmoothSmallMovementsSummary=2131493007;
	public static final int MouseSmoothSmallMovementsTitle=2131493006;
	public static final int NavFailedDriveMsg=2131492992;
	public static final int NavFailedFolderMsg=2131492991;
	public static final int NetworkErrorFAQSummary=2131493061;
	public static final int NetworkErrorFAQTitle=2131493060;
	public static final int Next=2131492923;
	public static final int No=2131492994;
	public static final int NoContinue=2131492990;
	public static final int NoJustCloseApp=2131492989;
	public static final int NotificationConnectionSummary=2131492999;
	public static final int NotificationConnectionTitle=2131493000;
	public static final int OnOff=2131492995;
	public static final int OpenAudioTitle=2131492950;
	public static final int OpenMedia=2131492914;
	public static final int OpenPCInput=2131492915;
	public static final int Other=2131492912;
	public static final int PCAddress=2131493014;
	public static final int PCPort=2131493015;
	/**
	 * PPTInitialising (2131492980) and PPTInitializing (2131492979) are separate fields with
	 * separate values, so the spelling a caller uses decides which entry it gets.
	 */
	public static final int PPTForceStart=2131492981;
	public static final int PPTInitialising=2131492980;
	public static final int PPTInitializing=2131492979;
	public static final int PPTSettingsSummary=2131492939;
	public static final int PPTSettingsTitle=2131492934;
	public static final int PPTWidgetTitle=2131493011;
	public static final int PlayControl=2131492927;
	public static final int PlayPause=2131492928;
	public static final int PlayerVolumeStatus=2131492955;
	public static final int Playlists=2131493071;
	public static final int Prev=2131492922;
	public static final int Refresh=2131492951;
	public static final int RestartPC=2131492904;
	public static final int RetrieveSlidesSettings=2131492948;
	public static final int Rew=2131492924;
	public static final int Right=2131492919;
	public static final int RstBT=2131492909;
	public static final int SHOW_SERVICE_NOTIFICATION_KEY=2131493097;
	public static final int START_ON_BOOT_KEY=2131493099;
	public static final int Screen=2131492921;
	public static final int Search=2131493073;
	public static final int Select=2131492920;
	public static final int ServerDownloadHelp=2131493052;
	/**
	 * The ServiceNotif entries fill 2131492965 to 2131492972. ServiceNotifConnTitleOn is
	 * 2131492965, one below ServiceNotifConnTitleOff, although On is listed second.
	 */
	public static final int ServiceNotifConnTitleOff=2131492966;
	public static final int ServiceNotifConnTitleOn=2131492965;
	public static final int ServiceNotifConnectViaWiFi=2131492968;
	public static final int ServiceNotifConnectedBT=2131492969;
	public static final int ServiceNotifConnectedWiFi=2131492967;
	public static final int ServiceNotifDisconnected=2131492972;
	public static final int ServiceNotifStarted=2131492970;
	public static final int ServiceNotifictationEnableTitle=2131492971;
	public static final int Settings=2131492932;
	public static final int ShutdownPC=2131492905;
	public static final int SmartphonePPTPicsUnavailable=2131493042;
	public static final int Status=2131492952;
	public static final int Stop=2131492929;
	public static final int Tracks=2131493070;
	public static final int UnknownDevice=2131492982;
	public static final int Up=2131492916;
	public static final int VLCFailMsg=2131493040;
	public static final int VisibleInvisible=2131492996;
	public static final int Volume=2131492926;
	public static final int WIFIAutoconnectFAQSummary=2131493055;
	public static final int WIFIAutoconnectFAQTitle=2131493054;
	public static final int WIFIAutoconnectSummary=2131493025;
	public static final int WIFIAutoconnectTitle=2131493024;
	public static final int WIFIAutoenableSummary=2131493029;
	public static final int WIFIAutoenableTitle=2131493028;
	public static final int WIFIManualConnectionWarningSummary=2131493023;
	public static final int WIFIManualConnectionWarningTitle=2131493022;
	public static final int WIFIReconnectSummary=2131493033;
	public static final int WIFIReconnectTitle=2131493032;
	/**
	 * Bluetooth and Wi-Fi key values interleave: BT_AUTOCONNECT_KEY 2131493081,
	 * WIFI_AUTOCONNECT_KEY 2131493082, BT_AUTOENABLE_KEY 2131493083, WIFI_AUTOENABLE_KEY
	 * 2131493084. The reconnect pair, 2131493085 and 2131493087, is split by LAUNCH_ON_CONNECT_KEY
	 * at 2131493086.
	 */
	public static final int WIFI_AUTOCONNECT_KEY=2131493082;
	public static final int WIFI_AUTOENABLE_KEY=2131493084;
	public static final int WIFI_RECONNECT_KEY=2131493087;
	/**
	 * The three WINAMP_ entries without a _KEY suffix take 2131493078 to 2131493080, directly
	 * below the key run. WINAMP_ADD_FILE_TO_PLAYLIST is the lowest of them and
	 * WINAMP_NEW_PLAYLIST_OPEN_FILE the highest.
	 */
	public static final int WINAMP_ADD_AND_PLAY_FILE=2131493079;
	public static final int WINAMP_ADD_FILE_TO_PLAYLIST=2131493078;
	public static final int WINAMP_NEW_PLAYLIST_OPEN_FILE=2131493080;
	public static final int WINAMP_OPEN_FILE_KEY=2131493088;
	public static final int Warning=2131493016;
	public static final int WiFiAutomaticModeWarning=2131493018;
	public static final int WiFiConnected=2131493003;
	public static final int WiFiConnectionFailed=2131493048;
	public static final int WiFiConnectionSummary=2131493012;
	public static final int WiFiConnectionTitle=2131493013;
	public static final int WinampFailMsg=2131493038;
	public static final int WinampOpenFileSummary=2131492949;
	public static final int WinampOpenFileTitle=2131492944;
	public static final int WinampSettingsSummary=2131492945;
	public static final int WinampSettingsTitle=2131492942;
	public static final int Yes=2131492993;
	/**
	 * The abs__ entries hold the lowest values in the class, 2131492864 to 2131492876. Within them
	 * the searchview ones are numbered search, query, clear, submit, voice (2131492872 to
	 * 2131492876) rather than in name order.
	 */
	public static final int abs__action_bar_home_description=2131492864;
	public static final int abs__action_bar_up_description=2131492865;
	public static final int abs__action_menu_overflow_description=2131492866;
	public static final int abs__action_mode_done=2131492867;
	public static final int abs__activity_chooser_view_see_all=2131492868;
	public static final int abs__activitychooserview_choose_application=2131492869;
	public static final int abs__searchview_description_clear=2131492874;
	public static final int abs__searchview_description_query=2131492873;
	public static final int abs__searchview_description_search=2131492872;
	public static final int abs__searchview_description_submit=2131492875;
	public static final int abs__searchview_description_voice=2131492876;
	public static final int abs__shareactionprovider_share_with=2131492870;
	public static final int abs__shareactionprovider_share_with_application=2131492871;
	/**
	 * The com_test_ppt_ entries fill 2131492878 to 2131492898 without a gap. FileExplorerActivity
	 * (2131492882) and TrackSearchActivity (2131492883) come before FAQConnectionActivity
	 * (2131492884) and FAQErrorActivity (2131492885) in value, though after them in name.
	 */
	public static final int com_test_ppt_BSPlayerActivity=2131492878;
	public static final int com_test_ppt_BTManualConnectActivity=2131492879;
	public static final int com_test_ppt_ChooseAppActivity=2131492880;
	public static final int com_test_ppt_DVDMenuActivity=2131492881;
	public static final int com_test_ppt_FAQConnectionActivity=2131492884;
	public static final int com_test_ppt_FAQErrorActivity=2131492885;
	public static final int com_test_ppt_FileExplorerActivity=2131492882;
	public static final int com_test_ppt_TrackSearchActivity=2131492883;
	public static final int com_test_ppt_GenericPlayerActivity=2131492886;
	public static final int com_test_ppt_ITunesPlayerActivity=2131492887;
	public static final int com_test_ppt_PPTLoadscreenActivity=2131492888;
	public static final int com_test_ppt_PresentationRunningActivity=2131492889;
	public static final int com_test_ppt_RCMainActivity=2131492890;
	public static final int com_test_ppt_SettingsActivity=2131492891;
	public static final int com_test_ppt_ShareActivity=2131492892;
	public static final int com_test_ppt_SplashScreenActivity=2131492893;
	public static final int com_test_ppt_TutorialActivity=2131492894;
	public static final int com_test_ppt_UserInputActivity=2131492895;
	public static final int com_test_ppt_VLCPlayerActivity=2131492896;
	public static final int com_test_ppt_WiFiManualConnectActivity=2131492897;
	public static final int com_test_ppt_WinampPlayerActivity=2131492898;
	public static final int connectFAQ=2131493063;
	public static final int doNotShowAgain=2131493019;
	public static final int editText=2131493004;
	public static final int errorsFAQ=2131493062;
	public static final int exitApp=2131493001;
	public static final int fileActionTitle=2131493044;
	public static final int folderActionTitle=2131493043;
	// Google Analytics
	public static final int ga_appName=2131492899;
	/**
	 * ga_trackingId at 2131492877 falls between the abs__ run and the com_test_ppt_ run.
	 * ga_appName above it is 2131492899, just past the last com_test_ppt_ entry, so the two
	 * entries under the heading are not adjacent in value.
	 */
	public static final int ga_trackingId=2131492877;
	public static final int iTunesFailMsg=2131493041;
	public static final int iTunesSync=2131492906;
	public static final int later=2131493069;
	public static final int mouseFadeTimeoutTitle=2131492935;
	public static final int mouseFadeTransparencyTitle=2131492936;
	public static final int mouseSensitivitySummary=2131492938;
	public static final int mouseSensitivityTitle=2131492937;
	public static final int mouseSizeSummary=2131493008;
	public static final int mouseSizeTitle=2131493005;
	public static final int noInternet=2131493074;
	public static final int pleaseRate=2131493045;
	public static final int resetIndication=2131492910;
	/**
	 * scroll (2131493077) and scroll_three_fingers (2131492900) share a prefix but lie far apart
	 * in value, and nothing here links entries by name.
	 */
	public static final int scroll=2131493077;
	public static final int scroll_three_fingers=2131492900;
	public static final int searchTracks=2131493072;
	/**
	 * The FAQ-named entries form one run from errorsFAQ 2131493062 and connectFAQ 2131493063
	 * through serverConnectEnableFAQ 2131493064, serverNotRunningFAQ 2131493065 and
	 * serverRunningFAQ 2131493066 to serverAlwaysRunningFAQ 2131493067.
	 */
	public static final int serverAlwaysRunningFAQ=2131493067;
	public static final int serverConnectEnableFAQ=2131493064;
	public static final int serverNotRunningFAQ=2131493065;
	public static final int serverRunningFAQ=2131493066;
	
	/**
	 * showNavigateToServer (2131493049), showManualUpdateServer (2131493050) and
	 * showNavigateToServerComplete (2131493051) are consecutive, with the first-listed field
	 * numbered in the middle.
	 */
	public static final int showManualUpdateServer=2131493050;
	public static final int showNavigateToServer=2131493049;
	public static final int showNavigateToServerComplete=2131493051;
	public static final int showVideoTutorial=2131493053;
	/**
	 * skipWiFiManualConnectKey is spelled in camel case, yet its value 2131493098 sits inside the
	 * upper-case _KEY run, between SHOW_SERVICE_NOTIFICATION_KEY (2131493097) and
	 * START_ON_BOOT_KEY (2131493099).
	 */
	public static final int skipWiFiManualConnectKey=2131493098;
	public static final int startOnBootSummary=2131493037;
	public static final int startOnBootTitle=2131493036;
	public static final int textSearch=2131493075;
	public static final int updateIndication=2131492911;
	public static final int visitUs=2131493068;
	public static final int voiceSearch=2131493076;
	public static final int waitForPhotoDownload=2131493002;
	public static final int website=2131492901;
	/**
	 * website (2131492901) and website_long (2131492902) are adjacent, just after
	 * scroll_three_fingers and just before LockPC at 2131492903.
	 */
	public static final int website_long=2131492902;
}
