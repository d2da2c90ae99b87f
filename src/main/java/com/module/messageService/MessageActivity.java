/*
 * Shows the meia_main layout and has no other logic.
 */
package com.module.messageService;

import android.app.Activity;
import android.os.Bundle;

import com.syrano.eshop.R;

public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.meia_main);
    }

}
