package com.fr.android.platform.login;

import android.os.Bundle;

import com.fr.android.platform.common.IFDialogActivity;

/**
 * Pad login page for the SDK entry. The launch extras are passed to the login as frextra.
 */
public class IFLoginZY4Pad extends IFDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new IFContentUI4PadZY(this, getIntent().getExtras()));
    }
}
