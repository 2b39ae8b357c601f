/*
 * Maps each named style or theme to a fixed int id through public static final int literals.
 * Callers therefore get compile-time constants that the compiler copies into their own classes, so
 * a changed value reaches them only when they are rebuilt. Values run from 2131230720
 * (DefaultText) to 2131230824 (LargeFont), all below the lowest value in R$string, so the two sets
 * never overlap. Fields are in name order and value order often differs, so no id should be worked
 * out from another by arithmetic.
 */
package com.test.ppt;

/**
 * Holds only static constants, read through the class name; any of them can also be a switch case
 * label.
 */
public final class R$style {

	/**
	 * DefaultRootLayout is 2131230721, one above DefaultText on the next line, so even the first
	 * two lines are in reverse value order.
	 */
	public static final int DefaultRootLayout=2131230721;
	public static final int DefaultText=2131230720;
	public static final int LargeFont=2131230824;
	/**
	 * Several Sherlock___ names sit one below the first entry of the matching family. Examples are
	 * Sherlock___Widget_ActionBar 2131230733 beside Widget_Sherlock_ActionBar 2131230734, and
	 * Sherlock___TextAppearance_Small 2131230802 beside TextAppearance_Sherlock_Small 2131230803.
	 */
	public static final int Sherlock___TextAppearance_Small=2131230802;
	/**
	 * The three Sherlock___Theme entries take 2131230813 to 2131230815 in the order plain, Light,
	 * DarkActionBar. The five Theme_Sherlock entries follow at 2131230816 to 2131230820, so these
	 * themes are not paired one below the other.
	 */
	public static final int Sherlock___Theme=2131230813;
	public static final int Sherlock___Theme_DarkActionBar=2131230815;
	public static final int Sherlock___Theme_Light=2131230814;
	public static final int Sherlock___Widget_ActionBar=2131230733;
	public static final int Sherlock___Widget_ActionMode=2131230754;
	public static final int Sherlock___Widget_ActivityChooserView=2131230762;
	public static final int Sherlock___Widget_Holo_DropDownItem=2131230773;
	public static final int Sherlock___Widget_Holo_ListView=2131230770;
	public static final int Sherlock___Widget_Holo_Spinner=2131230767;
	public static final int Sherlock___Widget_SearchAutoCompleteTextView=2131230783;
	/**
	 * SmallCodeFont is 2131230821, with Red at 2131230822 and Blue at 2131230823 although Blue is
	 * listed first. LargeFont at 2131230824 closes the range.
	 */
	public static final int SmallCodeFont=2131230821;
	public static final int SmallCodeFont_Blue=2131230823;
	public static final int SmallCodeFont_Red=2131230822;
	/**
	 * The toast entries occupy 2131230722 to 2131230731, directly after the two Default entries.
	 * The Button group is numbered RootLayout, TextView, Divider, Button, so value order differs
	 * from name order.
	 */
	public static final int SuperActivityToast_Button_Button=2131230725;
	public static final int SuperActivityToast_Button_Divider=2131230724;
	public static final int SuperActivityToast_Button_RootLayout=2131230722;
	public static final int SuperActivityToast_Button_TextView=2131230723;
	public static final int SuperActivityToast_ProgressHorizontal_ProgressBar=2131230730;
	public static final int SuperActivityToast_ProgressHorizontal_RootLayout=2131230728;
	public static final int SuperActivityToast_ProgressHorizontal_TextView=2131230729;
	public static final int SuperActivityToast_Progress_ProgressBar=2131230726;
	public static final int SuperActivityToast_Progress_TextView=2131230727;
	public static final int SuperCardToast_Button_RootLayout=2131230731;
	/**
	 * TextAppearance_Sherlock (2131230806) is followed by its SearchResult entries at 2131230807
	 * to 2131230809 and the Light SearchResult entries at 2131230810 to 2131230812, with title
	 * numbered before subtitle in both.
	 */
	public static final int TextAppearance_Sherlock=2131230806;
	public static final int TextAppearance_Sherlock_Light_SearchResult=2131230810;
	public static final int TextAppearance_Sherlock_Light_SearchResult_Subtitle=2131230812;
	public static final int TextAppearance_Sherlock_Light_SearchResult_Title=2131230811;
	public static final int TextAppearance_Sherlock_Light_Small=2131230804;
	public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large=2131230797;
	public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small=2131230799;
	public static final int TextAppearance_Sherlock_SearchResult=2131230807;
	public static final int TextAppearance_Sherlock_SearchResult_Subtitle=2131230809;
	public static final int TextAppearance_Sherlock_SearchResult_Title=2131230808;

	public static final int TextAppearance_Sherlock_Small=2131230803;
	/**
	 * ActionBar text appearances run Menu 2131230786, Title 2131230787, Title_Inverse 2131230788,
	 * Subtitle 2131230789, Subtitle_Inverse 2131230790. The ActionMode ones at 2131230791 to
	 * 2131230794 follow the same title-then-subtitle pattern.
	 */
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu=2131230786;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle=2131230789;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse=2131230790;

	public static final int TextAppearance_Sherlock_Widget_ActionBar_Title=2131230787;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse=2131230788;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle=2131230793;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse=2131230794;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Title=2131230791;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse=2131230792;

	/**
	 * DropDownHint at 2131230805 lies after the Small entries (2131230803, 2131230804), not beside
	 * DropDownItem at 2131230801.
	 */
	public static final int TextAppearance_Sherlock_Widget_DropDownHint=2131230805;

	public static final int TextAppearance_Sherlock_Widget_DropDownItem=2131230801;
	/**
	 * PopupMenu text appearances run 2131230795 to 2131230799 as plain, Large, Light Large, Small,
	 * Light Small. Each Light variant directly follows its plain one.
	 */
	public static final int TextAppearance_Sherlock_Widget_PopupMenu=2131230795;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large=2131230796;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small=2131230798;
	public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem=2131230800;

	/**
	 * Theme_Sherlock_Light_NoActionBar (2131230820) is listed before Theme_Sherlock_NoActionBar
	 * (2131230819) but numbered one higher.
	 */
	public static final int Theme_Sherlock=2131230816;
	public static final int Theme_Sherlock_Light=2131230817;
	public static final int Theme_Sherlock_Light_DarkActionBar=2131230818;
	public static final int Theme_Sherlock_Light_NoActionBar=2131230820;
	public static final int Theme_Sherlock_NoActionBar=2131230819;
	/**
	 * Widget (2131230732) sits between SuperCardToast_Button_RootLayout (2131230731) and
	 * Sherlock___Widget_ActionBar (2131230733).
	 */
	public static final int Widget=2131230732;
	public static final int Widget_Sherlock_ActionBar=2131230734;
	public static final int Widget_Sherlock_ActionBar_Solid=2131230735;
	/**
	 * Tab entries are grouped by part rather than by theme: TabView 2131230739 to 2131230741,
	 * TabBar 2131230742 to 2131230744, TabText 2131230745 to 2131230747. Each group runs plain,
	 * Light, Light_Inverse.
	 */
	public static final int Widget_Sherlock_ActionBar_TabBar=2131230742;
	public static final int Widget_Sherlock_ActionBar_TabText=2131230745;
	public static final int Widget_Sherlock_ActionBar_TabView=2131230739;
	/**
	 * ActionButton values alternate plain and Light: 2131230748 and 2131230749, CloseMode
	 * 2131230750 and 2131230751, Overflow 2131230752 and 2131230753.
	 */
	public static final int Widget_Sherlock_ActionButton=2131230748;
	public static final int Widget_Sherlock_ActionButton_CloseMode=2131230750;
	public static final int Widget_Sherlock_ActionButton_Overflow=2131230752;
	public static final int Widget_Sherlock_ActionMode=2131230755;

	public static final int Widget_Sherlock_ActivityChooserView=2131230763;
	public static final int Widget_Sherlock_Button_Small=2131230765;
	public static final int Widget_Sherlock_DropDownItem_Spinner=2131230774;
	public static final int Widget_Sherlock_Light_ActionBar=2131230736;
	public static final int Widget_Sherlock_Light_ActionBar_Solid=2131230737;
	public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse=2131230738;
	public static final int Widget_Sherlock_Light_ActionBar_TabBar=2131230743;
	public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse=2131230744;
	public static final int Widget_Sherlock_Light_ActionBar_TabText=2131230746;
	public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse=2131230747;
	public static final int Widget_Sherlock_Light_ActionBar_TabView=2131230740;
	public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse=2131230741;
	public static final int Widget_Sherlock_Light_ActionButton=2131230749;
	public static final int Widget_Sherlock_Light_ActionButton_CloseMode=2131230751;
	public static final int Widget_Sherlock_Light_ActionButton_Overflow=2131230753;
	public static final int Widget_Sherlock_Light_ActionMode=2131230756;
	public static final int Widget_Sherlock_Light_ActionMode_Inverse=2131230757;
	public static final int Widget_Sherlock_Light_ActivityChooserView=2131230764;
	public static final int Widget_Sherlock_Light_Button_Small=2131230766;
	public static final int Widget_Sherlock_Light_DropDownItem_Spinner=2131230775;
	/**
	 * ListPopupWindow takes 2131230758 (plain) and 2131230759 (Light), followed directly by
	 * PopupMenu at 2131230760 and 2131230761.
	 */
	public static final int Widget_Sherlock_Light_ListPopupWindow=2131230759;
	public static final int Widget_Sherlock_Light_ListView_DropDown=2131230772;
	public static final int Widget_Sherlock_Light_PopupMenu=2131230761;
	public static final int Widget_Sherlock_Light_PopupWindow_ActionMode=2131230777;
	public static final int Widget_Sherlock_Light_ProgressBar=2131230779;
	public static final int Widget_Sherlock_Light_ProgressBar_Horizontal=2131230781;
	public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView=2131230785;
	public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar=2131230769;
	public static final int Widget_Sherlock_ListPopupWindow=2131230758;
	public static final int Widget_Sherlock_ListView_DropDown=2131230771;

	public static final int Widget_Sherlock_PopupMenu=2131230760;
	public static final int Widget_Sherlock_PopupWindow_ActionMode=2131230776;
	/**
	 * ProgressBar runs plain 2131230778, Light 2131230779, Horizontal 2131230780, Light Horizontal
	 * 2131230781.
	 */
	public static final int Widget_Sherlock_ProgressBar=2131230778;
	public static final int Widget_Sherlock_ProgressBar_Horizontal=2131230780;
	public static final int Widget_Sherlock_SearchAutoCompleteTextView=2131230784;
	public static final int Widget_Sherlock_Spinner_DropDown_ActionBar=2131230768;
	/**
	 * At 2131230782 this is the last widget value before the search entries:
	 * Sherlock___Widget_SearchAutoCompleteTextView at 2131230783, then the plain and Light search
	 * entries at 2131230784 and 2131230785. The TextAppearance values begin after that.
	 */
	public static final int Widget_Sherlock_TextView_SpinnerItem=2131230782;
}
