// Stand-in for the drone SDK's Aircraft: a product with its flight controller and no gimbals.
package dji.sdk.products;

import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;

import java.util.Collections;
import java.util.List;

public class Aircraft extends BaseProduct {
    private final FlightController flightController;

    public Aircraft(FlightController flightController) {
        this.flightController = flightController;
    }

    public FlightController getFlightController() {
        return flightController;
    }

    public synchronized List<Gimbal> getGimbals() {
        return Collections.emptyList();
    }
}
