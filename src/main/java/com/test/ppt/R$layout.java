/*
 * Gathers layout ids as compile-time int constants in a final class with only static fields, so
 * code reads them by name and never needs an instance. Java copies each value into the classes
 * that read it, so a changed number takes effect only where those classes are compiled again.
 * Unlike the view ids, these values run in declaration order, one apart, from 2130903040 to
 * 2130903100.
 */
package com.test.ppt;

public final class R$layout
{
    /**
     * Each field is exactly one more than the one above it, so abs__action_bar_home at 2130903040
     * is the lowest and wifi_connect at 2130903100 the highest, sixty-one values with no gaps.
     */
    public static final int abs__action_bar_home = 2130903040;
    public static final int abs__action_bar_tab = 2130903041;
    public static final int abs__action_bar_tab_bar_view = 2130903042;
    public static final int abs__action_bar_title_item = 2130903043;
    public static final int abs__action_menu_item_layout = 2130903044;
    public static final int abs__action_menu_layout = 2130903045;
    public static final int abs__action_mode_bar = 2130903046;
    public static final int abs__action_mode_close_item = 2130903047;
    public static final int abs__activity_chooser_view = 2130903048;
    public static final int abs__activity_chooser_view_list_item = 2130903049;
    public static final int abs__list_menu_item_checkbox = 2130903050;
    public static final int abs__list_menu_item_icon = 2130903051;
    public static final int abs__list_menu_item_radio = 2130903052;
    public static final int abs__popup_menu_item_layout = 2130903053;
    public static final int abs__screen_action_bar = 2130903054;
    public static final int abs__screen_action_bar_overlay = 2130903055;
    public static final int abs__screen_simple = 2130903056;
    public static final int abs__screen_simple_overlay_action_mode = 2130903057;
    public static final int abs__search_dropdown_item_icons_2line = 2130903058;
    public static final int abs__search_view = 2130903059;
    public static final int abs__simple_dropdown_hint = 2130903060;
    public static final int airpush_notify = 2130903061;
    public static final int bt_disc_and_client_conn = 2130903062;
    public static final int btdevices_rowlayout = 2130903063;
    public static final int checkbox = 2130903064;
    public static final int dummy_layout = 2130903065;
    public static final int dvd_navigation_layout = 2130903066;
    public static final int faq_connection_layout = 2130903067;
    public static final int faq_errors_layout = 2130903068;
    public static final int file_explorer_screen = 2130903069;
    public static final int folders_rowlayout = 2130903070;
    public static final int list_itunes_row = 2130903071;
    public static final int main_layout = 2130903072;
    public static final int main_layout_item = 2130903073;
    public static final int player = 2130903074;
    public static final int player_widget_layout = 2130903075;
    public static final int playlist_item = 2130903076;
    public static final int playpausebuttons = 2130903077;
    public static final int ppt_widget_layout = 2130903078;
    public static final int presentation = 2130903079;
    public static final int presentation_loadscreen = 2130903080;
    public static final int rightslidemenu = 2130903081;
    public static final int search_layout = 2130903082;
    /**
     * A name shared with the view ids still maps to a different int: select_app here is 2130903083
     * while R$id.select_app is 2131296420, and splashscreen is 2130903087 here but 2131296432
     * there, so the two classes must not be mixed up.
     */
    public static final int select_app = 2130903083;
    public static final int share_layout = 2130903084;
    public static final int sherlock_spinner_dropdown_item = 2130903085;
    public static final int sherlock_spinner_item = 2130903086;
    public static final int splashscreen = 2130903087;
    public static final int superactivitytoast_button = 2130903088;
    public static final int superactivitytoast_progresscircle = 2130903089;
    public static final int superactivitytoast_progresshorizontal = 2130903090;
    public static final int supercardtoast = 2130903091;
    public static final int supercardtoast_button = 2130903092;
    public static final int supercardtoast_progresscircle = 2130903093;
    public static final int supercardtoast_progresshorizontal = 2130903094;
    public static final int supertoast = 2130903095;
    public static final int track_item = 2130903096;
    public static final int tutorial_layout = 2130903097;
    public static final int user_input_layout = 2130903098;
    public static final int volume_toast = 2130903099;
    public static final int wifi_connect = 2130903100;

    /**
     * Takes no arguments and sets nothing; every field is static, so an instance has no state.
     */
    public R$layout()
    {
    }
}
