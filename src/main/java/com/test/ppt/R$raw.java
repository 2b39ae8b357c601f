/*
 * Holds one raw-resource id, clicki, as a compile-time int constant.
 */
package com.test.ppt;

public final class R$raw
{
    public static final int clicki = 2131034112;

    public R$raw()
    {
    }
}
