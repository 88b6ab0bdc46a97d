package com.w.wp;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

/**
 * The launcher screen: it goes straight on to the wallpaper list.
 */
public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
