/*
 * Forwards the activity lifecycle to a single UnityPlayer and calls super first in each callback,
 * so the framework finishes its own step before the player is resumed or paused. mUnityPlayer is
 * protected so subclasses can reach the player. It stays null until onCreate, which Android always
 * runs before onResume and onPause.
 */
package com.pribenia.MagicIcecreamInc;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player: it is made with this activity, shown as its content, and follows the
 * activity's resume and pause.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }
}
