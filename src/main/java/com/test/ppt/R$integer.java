/*
 * Holds one int constant, a resource id to resolve rather than an integer value itself.
 */
package com.test.ppt;

public final class R$integer
{
    public static final int abs__max_action_buttons = 2131427328;

    public R$integer()
    {
    }
}
