// Stand-in for the drone SDK's UserAccountManager: the drone maker's account sign-in is not here,
// so signing in fails.
package dji.sdk.useraccount;

import android.content.Context;

import dji.common.error.DJIError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;

public class UserAccountManager {
    private static final UserAccountManager INSTANCE = new UserAccountManager();

    public static synchronized UserAccountManager getInstance() {
        return INSTANCE;
    }

    public void logIntoDJIUserAccount(Context context, CommonCallbacks.CompletionCallbackWith<UserAccountState> callback) {
        callback.onFailure(DJIError.COMMON_UNSUPPORTED);
    }
}
