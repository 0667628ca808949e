// Stand-in for the drone SDK's FlightControllerState: the aircraft's position, heading and motion.
package dji.common.flightcontroller;

public class FlightControllerState {
    private final LocationCoordinate3D aircraftLocation;
    private final int aircraftHeadDirection;
    private final boolean flying;
    private final float velocityX;
    private final float velocityY;
    private final float velocityZ;

    public FlightControllerState(LocationCoordinate3D aircraftLocation, int aircraftHeadDirection, boolean flying,
                                 float velocityX, float velocityY, float velocityZ) {
        this.aircraftLocation = aircraftLocation;
        this.aircraftHeadDirection = aircraftHeadDirection;
        this.flying = flying;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
    }

    public LocationCoordinate3D getAircraftLocation() {
        return aircraftLocation;
    }

    public int getAircraftHeadDirection() {
        return aircraftHeadDirection;
    }

    public boolean isFlying() {
        return flying;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public float getVelocityZ() {
        return velocityZ;
    }

    public interface Callback {
        void onUpdate(FlightControllerState state);
    }
}
