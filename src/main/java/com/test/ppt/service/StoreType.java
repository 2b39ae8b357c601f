/*
 * Lists three app stores as plain constants without extra data.
 */
package com.test.ppt.service;

public enum StoreType
{
	GOOGLE_PLAY_STORE,
	AMAZON_STORE,
	OPERA_STORE
};
