/*
 * Holds eight menu ids as compile-time int constants, from 2131623936 for options_menu to
 * 2131623943 for options_menu_vlc_player, each one higher than the field above it.
 */
package com.test.ppt;

public final class R$menu
{
    public static final int options_menu = 2131623936;
    public static final int options_menu_itunes_player = 2131623937;
    public static final int options_menu_main = 2131623938;
    public static final int options_menu_player = 2131623939;
    public static final int options_menu_ppt = 2131623940;
    public static final int options_menu_single_settings = 2131623941;
    public static final int options_menu_user_input = 2131623942;
    public static final int options_menu_vlc_player = 2131623943;

    public R$menu()
    {
    }
}
