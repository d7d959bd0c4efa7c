package com.mellerex.uiwidget.ui;

import android.content.Intent;

/**
 * Receives an activity result routed by the BaseUI activities and fragments.
 */
public interface CallbackResult {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
