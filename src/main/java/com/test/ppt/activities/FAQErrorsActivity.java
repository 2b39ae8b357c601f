package com.test.ppt.activities;

import com.test.ppt.R;

/**
 * Frequently asked questions regarding errors; the texts are all in the layout.
 */
public class FAQErrorsActivity extends FAQConnectionActivity {
	{
		layout = R.layout.faq_errors_layout;
	}
}
