/*
 * Empty public interface; it declares no members for implementers to provide.
 */
package com.test.ppt.utilities;

public interface ParseListener
{
}
