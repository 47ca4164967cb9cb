// Stand-in for the Unity engine's player, which is not rebuilt here: a plain view, and the game's
// side of UnitySendMessage, which prints each message on standard output, one line a message.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Activity activity) {
        super(activity);
    }

    public void resume() {
        // Only logs, while Unity's resume and pause drive the engine.
        Log.d("Unity", "resume");
    }

    public void pause() {
        Log.d("Unity", "pause");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + "." + method + " " + message);
    }
}
