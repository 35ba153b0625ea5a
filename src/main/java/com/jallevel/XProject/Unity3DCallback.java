package com.jallevel.XProject;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends results to the game's C# side: every message goes to the game object "SDKCallback" with the
 * payload {"code":<int>,"msg":<string>}. UnitySendMessage may be called from any thread.
 */
public final class Unity3DCallback {
    /**
     * The game must have a game object with this name, and each method name below must be a method
     * on it.
     */
    private static final String UNITY_GAME_OBJECT = "SDKCallback";

    // Keys of the login result JSON (UnityPlayerActivity builds it).
    public static final String login_msg_isBound = "isBound";
    public static final String login_msg_accountID = "accountID";
    public static final String login_msg_userChan = "userChan";
    public static final String login_msg_androidID = "androidID";
    public static final String login_msg_userArea = "userArea";

    private Unity3DCallback() {
    }

    public static void callback(String method, int code, String msg) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("code", code);
            // A null msg is sent as "", so the C# side always gets a string.
            payload.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            // Not reached with an int code and a non-null string. The payload is sent either way.
            Log.e("Unity3DCallback", e.toString());
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, payload.toString());
    }

    public static void doLoginResultCallback(int code, String msg) {
        callback("SDKLoginResult", code, msg);
    }

    // code 0 = granted, -2 = denied
    public static void doAccessPermissionSDCard(int code, String msg) {
        callback("SDKAccessPermissionSDCard", code, msg);
    }

    // code = bytes of the current file copied so far; msg = the progress JSON
    public static void doOBBUnzipProgressCallback(int code, String msg) {
        callback("OBBUnzipProgress", code, msg);
    }

    public static void logToUnity(String msg) {
        // Log messages always carry code 0.
        callback("SDKLog", 0, msg);
    }
}
