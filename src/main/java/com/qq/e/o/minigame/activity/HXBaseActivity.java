package com.qq.e.o.minigame.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.o.minigame.HXActivityManager;

/**
 * Base of the game centre's screens: each one is kept in HXActivityManager's stack while it lives.
 */
public class HXBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered only after super.onCreate, so subclasses that override onCreate must call
        // super to join the stack.
        HXActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Handed back to the manager before super.onDestroy, so the stack never holds a screen
        // past its teardown.
        HXActivityManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
