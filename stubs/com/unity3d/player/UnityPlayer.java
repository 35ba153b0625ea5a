// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): a plain FrameLayout
// that runs no engine. UnitySendMessage keeps what the game would receive in sentMessages, so a run
// or a test can print or check it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	/** Every message sent to the game: {gameObject, method, msg}, oldest first. */
	public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String msg) {
		sentMessages.add(new String[]{gameObject, method, msg});
		Log.d("Unity", "UnitySendMessage " + gameObject + "." + method + ": " + msg);
	}

	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/** No engine consumes input here. */
	public boolean injectEvent(InputEvent event) {
		return false;
	}
}
