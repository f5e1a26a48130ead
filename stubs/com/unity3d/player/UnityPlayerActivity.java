// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the engine's host activity): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Starts no engine or player view, unlike Unity's activity.
 */
public class UnityPlayerActivity extends Activity {
}
