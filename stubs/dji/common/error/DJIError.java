// Stand-in for the drone SDK's DJIError (dji-sdk-provided is a compile-only jar whose classes fail
// the verifier): an error with its description.
package dji.common.error;

public class DJIError {
    public static final DJIError COMMON_UNSUPPORTED = new DJIError("Not supported");

    protected String description;

    protected DJIError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
