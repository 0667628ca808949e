// Stand-in for the drone SDK's FlightController: the aircraft's states reach the state callback
// (send is the aircraft's side); the stand-in aircraft carries no RTK module.
package dji.sdk.flightcontroller;

import dji.common.flightcontroller.FlightControllerState;
import dji.sdk.base.BaseComponent;

public class FlightController extends BaseComponent {
    private FlightControllerState.Callback stateCallback;

    public RTK getRTK() {
        return null;
    }

    public void setStateCallback(FlightControllerState.Callback callback) {
        stateCallback = callback;
    }

    public void send(FlightControllerState state) {
        if (stateCallback != null) {
            stateCallback.onUpdate(state);
        }
    }
}
