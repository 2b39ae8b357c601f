/*
 * Gathers view-id int constants in a final class that has only static fields and an empty
 * constructor, so code reads them as R$id.name and never needs an instance. Every field is a
 * compile-time constant, so Java copies its value into each class that reads it, and an edited
 * value here reaches only classes compiled again against this file. Values in this class run from
 * 2131296256 to 2131296477, and a name gives no clue to where its value falls, so ids should be
 * looked up by name rather than by number.
 */
package com.test.ppt;

/**
 * Being final and holding nothing but static constants, the class has no behaviour to extend or
 * override; its public fields are its whole contract.
 */
public final class R$id
{
    /**
     * The abs__ fields take values from 2131296266 to 2131296305 but not in the order written:
     * abs__action_bar here is 2131296288 while abs__action_bar_container below it is 2131296287,
     * and edit_query at 2131296294 falls inside that span without the prefix.
     */
    public static final int abs__action_bar = 2131296288;
    public static final int abs__action_bar_container = 2131296287;
    public static final int abs__action_bar_subtitle = 2131296273;
    public static final int abs__action_bar_title = 2131296272;
    public static final int abs__action_context_bar = 2131296289;
    public static final int abs__action_menu_divider = 2131296268;
    public static final int abs__action_menu_presenter = 2131296269;
    public static final int abs__action_mode_bar = 2131296293;
    public static final int abs__action_mode_bar_stub = 2131296292;
    public static final int abs__action_mode_close_button = 2131296276;
    public static final int abs__activity_chooser_view_content = 2131296277;
    public static final int abs__checkbox = 2131296284;
    public static final int abs__content = 2131296290;
    public static final int abs__default_activity_button = 2131296280;
    public static final int abs__expand_activities_button = 2131296278;
    /**
     * abs__home (2131296266) and homeAsUp (2131296262) are distinct values, so a check against one
     * of them never matches the other.
     */
    public static final int abs__home = 2131296266;
    public static final int abs__icon = 2131296282;
    public static final int abs__image = 2131296279;
    public static final int abs__imageButton = 2131296274;
    public static final int abs__list_item = 2131296281;
    public static final int abs__progress_circular = 2131296270;
    public static final int abs__progress_horizontal = 2131296271;
    public static final int abs__radio = 2131296285;
    public static final int abs__search_badge = 2131296296;
    public static final int abs__search_bar = 2131296295;
    public static final int abs__search_button = 2131296297;
    public static final int abs__search_close_btn = 2131296302;
    public static final int abs__search_edit_frame = 2131296298;
    public static final int abs__search_go_btn = 2131296304;
    public static final int abs__search_mag_icon = 2131296299;
    public static final int abs__search_plate = 2131296300;
    public static final int abs__search_src_text = 2131296301;
    public static final int abs__search_voice_btn = 2131296305;
    public static final int abs__shortcut = 2131296286;
    public static final int abs__split_action_bar = 2131296291;
    public static final int abs__submit_area = 2131296303;
    public static final int abs__textButton = 2131296275;
    public static final int abs__title = 2131296283;
    public static final int abs__up = 2131296267;
    public static final int adView = 2131296448;
    public static final int anim_view = 2131296450;
    public static final int artist = 2131296347;
    public static final int artistName = 2131296439;
    public static final int bSearch = 2131296416;
    public static final int bs_btn = 2131296424;
    /**
     * btn1 to btn7 hold consecutive values, 2131296441 through 2131296447; that step of one comes
     * only from the numbers written here and nothing in the class enforces it, so reaching btn3 by
     * adding 2 to btn1 would depend on these exact values.
     */
    public static final int btn1 = 2131296441;
    public static final int btn2 = 2131296442;
    public static final int btn3 = 2131296443;
    public static final int btn4 = 2131296444;
    public static final int btn5 = 2131296445;
    public static final int btn6 = 2131296446;
    public static final int btn7 = 2131296447;
    public static final int btnAction = 2131296313;
    public static final int btnSwitchConnectionMode = 2131296316;
    public static final int button = 2131296437;
    public static final int card_container = 2131296328;
    /**
     * Each center_dvd and nav_ control pairs a layout with a button one higher: center_dvd_layout
     * 2131296329 then center_dvd_button 2131296330, nav_up_layout 2131296331 then nav_up_button
     * 2131296332, and likewise for down, left and right up to nav_right_button at 2131296338.
     */
    public static final int center_dvd_button = 2131296330;
    public static final int center_dvd_layout = 2131296329;
    public static final int connectTitle = 2131296462;
    public static final int contentLayout = 2131296388;
    public static final int devFoundList = 2131296323;
    public static final int disableHome = 2131296265;
    public static final int discAnimationView = 2131296322;
    public static final int divider = 2131296436;
    public static final int duration = 2131296346;
    public static final int edit_query = 2131296294;
    public static final int etEnterTrack = 2131296413;
    public static final int extendedTrackCmdsRL = 2131296417;
    public static final int fileExplorerLayout = 2131296340;
    public static final int fileExplorerTitle = 2131296341;
    public static final int flipperPresentation = 2131296404;
    public static final int folder_icon = 2131296342;
    public static final int folder_label = 2131296343;
    public static final int grid_item_image = 2131296351;
    public static final int grid_item_label = 2131296352;
    public static final int homeAsUp = 2131296262;
    public static final int ibMic = 2131296414;
    public static final int icon = 2131296325;
    public static final int imageView = 2131296307;
    public static final int imageView1 = 2131296309;
    public static final int imgb = 2131296312;
    /**
     * imgbtn0 to imgbtn3 run 2131296428 to 2131296431, one apart, so each zero-based suffix equals
     * its offset from imgbtn0 in the current numbers.
     */
    public static final int imgbtn0 = 2131296428;
    public static final int imgbtn1 = 2131296429;
    public static final int imgbtn2 = 2131296430;
    public static final int imgbtn3 = 2131296431;
    /**
     * The item fields and menu_item_share hold the top of the range, 2131296464 to 2131296477, but
     * their numbers skip about: item2_input is the lowest at 2131296464 and item2_dvd the highest
     * at 2131296477, so the digit in a name says nothing about its value.
     */
    public static final int item1_open_nav = 2131296468;
    public static final int item1_settings = 2131296473;
    public static final int item2_dvd = 2131296477;
    public static final int item2_input = 2131296464;
    public static final int item2_refresh = 2131296474;
    public static final int item2_search = 2131296469;
    public static final int item3_input = 2131296470;
    public static final int item3_settings = 2131296472;
    public static final int item4_settings = 2131296471;
    public static final int item_lock = 2131296465;
    public static final int item_restart = 2131296466;
    public static final int item_settings = 2131296475;
    public static final int item_shutdown = 2131296467;
    public static final int itunes_btn = 2131296425;
    public static final int keyboard = 2131296452;
    public static final int keysscreen = 2131296451;
    public static final int label = 2131296324;
    public static final int layout_root = 2131296326;
    public static final int layout_volume_toast = 2131296453;
    public static final int listMode = 2131296258;
    public static final int list_image = 2131296345;
    public static final int mainGridView = 2131296350;
    public static final int mainLayout = 2131296348;
    public static final int mainTitle = 2131296349;
    public static final int mediaTitleTextView = 2131296381;
    public static final int menu_item_share = 2131296476;
    public static final int message_textview = 2131296435;
    public static final int movieLL = 2131296382;
    public static final int movieLenSeekBar = 2131296383;
    public static final int nav_down_button = 2131296334;
    public static final int nav_down_layout = 2131296333;
    public static final int nav_left_button = 2131296336;
    public static final int nav_left_layout = 2131296335;
    public static final int nav_right_button = 2131296338;
    public static final int nav_right_layout = 2131296337;
    public static final int nav_up_button = 2131296332;
    public static final int nav_up_layout = 2131296331;
    public static final int navigateLayout = 2131296367;
    /**
     * normal belongs to the lowest block of plain sequential ints: wrap_content 2131296256, normal
     * 2131296257, listMode 2131296258, then tabMode, useLogo, showHome, homeAsUp, showTitle and
     * showCustom up to disableHome at 2131296265.
     */
    public static final int normal = 2131296257;
    public static final int overlay = 2131296411;
    public static final int pbImagesLoading = 2131296406;
    public static final int playBtn = 2131296397;
    public static final int playLayout = 2131296380;
    public static final int playlistBtn = 2131296385;
    public static final int playlistKind = 2131296393;
    public static final int playlistName = 2131296392;
    public static final int playlistTrackNumber = 2131296394;
    public static final int playlist_listview = 2131296408;
    public static final int playpauselayout = 2131296387;
    public static final int pptSlideImage = 2131296403;
    public static final int ppt_btn = 2131296423;
    public static final int progressBar1 = 2131296433;
    public static final int progress_bar = 2131296438;
    public static final int relativeLayout1 = 2131296314;
    public static final int relativeLayout2 = 2131296321;
    public static final int repeatBtn = 2131296419;
    public static final int resetBt = 2131296320;
    public static final int rightslideMenu = 2131296354;
    public static final int rightslidegridviewlayout = 2131296407;
    public static final int rlPlayer = 2131296353;
    public static final int rlReset = 2131296319;
    public static final int rlTextSearch = 2131296412;
    public static final int root_layout = 2131296434;
    /**
     * The screen fields run 2131296355 to 2131296360: screenLayout, screenTextLayout,
     * ScreenTextView, screenImgLayout, then screenBigBtn at 2131296359 and screenSmallBtn at
     * 2131296360, split between the lowercase and capitalized groups.
     */
    public static final int screenBigBtn = 2131296359;
    public static final int screenImgLayout = 2131296358;
    public static final int screenLayout = 2131296355;
    public static final int screenSmallBtn = 2131296360;
    public static final int screenTextLayout = 2131296356;
    public static final int select_app = 2131296420;
    public static final int showCustom = 2131296264;
    public static final int showHome = 2131296261;
    public static final int showNavigateToServerCompleteTxtView = 2131296339;
    public static final int showTitle = 2131296263;
    public static final int shuffleBtn = 2131296418;
    public static final int skip = 2131296327;
    public static final int slideBack = 2131296402;
    public static final int slideFwd = 2131296401;
    public static final int splashscreen = 2131296432;
    public static final int stopBtn = 2131296400;
    public static final int tabMode = 2131296259;
    public static final int text = 2131296455;
    public static final int textView = 2131296306;
    public static final int textView1 = 2131296311;
    public static final int textViewPlayControl = 2131296386;
    public static final int textViewSeekbar = 2131296384;
    public static final int thumbnail = 2131296344;
    public static final int title = 2131296310;
    public static final int titleImage = 2131296389;
    public static final int titleLayout = 2131296390;
    public static final int titleTV = 2131296391;
    public static final int tlayout = 2131296308;
    public static final int toast_layout_volume_icon = 2131296454;
    public static final int trackName = 2131296440;
    public static final int trackTextView = 2131296409;
    public static final int track_listview = 2131296410;
    public static final int tvConnStatus = 2131296318;
    public static final int tvLoading = 2131296405;
    public static final int tvManualConnection = 2131296315;
    public static final int universal_btn = 2131296426;
    public static final int useLogo = 2131296260;
    public static final int userscreen = 2131296449;
    public static final int vlc_btn = 2131296422;
    public static final int volumeImgLayout = 2131296364;
    public static final int volumeLayout = 2131296361;
    public static final int volumeProgressBar = 2131296456;
    public static final int volumeTextLayout = 2131296362;
    /**
     * The wifi connection fields sit together from 2131296457 to 2131296463: wifiConnectTitle
     * first, each title just below its edit text (wifiAddressTitle 2131296458 and
     * wifiAddressEditText 2131296459, wifiPortTitle 2131296460 and wifiPortEditText 2131296461),
     * then connectTitle and wifiConnectBtn last.
     */
    public static final int wifiAddressEditText = 2131296459;
    public static final int wifiAddressTitle = 2131296458;
    public static final int wifiConnectBtn = 2131296463;
    public static final int wifiConnectTitle = 2131296457;
    public static final int wifiPortEditText = 2131296461;
    public static final int wifiPortTitle = 2131296460;
    public static final int winamp_btn = 2131296421;
    /**
     * wrap_content holds the lowest value in the class, 2131296256, though it is declared after
     * every other lowercase name, which shows declaration order has no bearing on the numbers.
     */
    public static final int wrap_content = 2131296256;
    /**
     * Capitalized names come after all the lowercase ones instead of being mixed in
     * alphabetically; a new field can go anywhere, since its position in the class changes no
     * value.
     */
    public static final int FwdImgBtn = 2131296379;
    public static final int FwdImgLayout = 2131296377;
    public static final int FwdTextView = 2131296378;
    public static final int NextImgBtn = 2131296376;
    public static final int NextImgLayout = 2131296374;
    public static final int NextTextView = 2131296375;
    public static final int PlayImgLayout = 2131296395;
    public static final int PlayTextView = 2131296396;
    /**
     * Prev, Rew, Next and Fwd each take three consecutive values in layout, text view, button
     * order: PrevImgLayout 2131296368, PrevTextView 2131296369, PrevImgBtn 2131296370, then Rew
     * from 2131296371 through Next to FwdImgBtn at 2131296379.
     */
    public static final int PrevImgBtn = 2131296370;
    public static final int PrevImgLayout = 2131296368;
    public static final int PrevTextView = 2131296369;
    public static final int RewImgBtn = 2131296373;
    public static final int RewImgLayout = 2131296371;
    public static final int RewTextView = 2131296372;
    public static final int ScreenTextView = 2131296357;
    public static final int ScrlView = 2131296427;
    public static final int SearchIV = 2131296415;
    public static final int StatusLabel = 2131296317;
    public static final int StopImgLayout = 2131296398;
    public static final int StopTextView = 2131296399;
    /**
     * The volume fields run 2131296361 to 2131296366: volumeLayout, volumeTextLayout,
     * VolumeTextView, volumeImgLayout, VolumeUpImgBtn, then VolumeDownImgBtn, though the
     * capitalized ones are declared apart from the rest.
     */
    public static final int VolumeDownImgBtn = 2131296366;
    public static final int VolumeTextView = 2131296363;
    public static final int VolumeUpImgBtn = 2131296365;

    /**
     * Takes no arguments and sets nothing; an instance carries no state, since every field is
     * static.
     */
    public R$id()
    {
    }
}
