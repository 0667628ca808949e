// Stand-in for the drone SDK's DJISDKError: the registration results the SDK manager stand-in gives.
package dji.common.error;

public class DJISDKError extends DJIError {
    public static final DJISDKError REGISTRATION_SUCCESS = new DJISDKError("Registration success");
    public static final DJISDKError COULD_NOT_CONNECT_TO_SERVER = new DJISDKError("The registration server cannot be reached");
    public static final DJISDKError EMPTY_APP_KEY = new DJISDKError("The app key is empty: the manifest declares no com.dji.sdk.API_KEY");

    private DJISDKError(String description) {
        super(description);
    }
}
