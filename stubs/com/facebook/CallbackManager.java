// Stand-in for the Facebook SDK's com.facebook.CallbackManager: the stand-in login and share report straight to their callbacks, so no activity result is pending.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
