/*
 * Names the eight directions a word can run on the grid, each with a fixed angle in degrees.
 * fromAngle maps a radian angle to one of them, and the is… checks say which horizontal and
 * vertical components a direction has.
 */
package android;

public enum Direction {


    EAST(0),
    NORTH_EAST(315),
    NORTH(270),
    NORTH_WEST(225),
    WEST(180),
    SOUTH_WEST(135),
    SOUTH(90),
    SOUTH_EAST(45);



    /**
     * Degrees from the constructor: EAST 0, SOUTH 90, WEST 180, NORTH 270, so values rise from
     * EAST through SOUTH, WEST and NORTH.
     */
    private float angle;
    Direction(float value) {
        angle = value;
    }

    // Angle in radians; each direction covers a sector of about pi/4
    public static Direction fromAngle(float angle){

        // The boundaries are ±0.3927, ±1.1781, ±1.9635 and ±2.7489, and positive angles give
        // northern directions; e.g. 0.5 fails this test, passes the next one and gives NORTH_EAST.
        if (angle <= 0.3926990032196045 && angle >= -0.3926990032196045){
            return Direction.EAST;
        }
        if (angle > 0.3926990032196045 && angle < 1.1780970096588135){
            return Direction.NORTH_EAST;
        }
        if (angle >= 1.1780970096588135 && angle <= 1.9634950160980225){
            return Direction.NORTH;
        }
        if (angle > 1.9634950160980225 && angle < 2.7488930225372314){
            return Direction.NORTH_WEST;
        }
        // Angles do not wrap: any value at or beyond ±2.7489, even 4.0, ends as WEST.
        if (angle >= 2.7488930225372314 || angle <= -2.7488930225372314){
            return Direction.WEST;
        }
        if (angle < -1.9634950160980225 && angle > -2.7488930225372314){
            return Direction.SOUTH_WEST;
        }
        if(angle <= -1.1780970096588135 && angle >= -1.9634950160980225){
            return Direction.SOUTH;
        }
        // Reached for angles strictly between -1.1781 and -0.3927, and also for NaN, which fails
        // every comparison above.
        return Direction.SOUTH_EAST;

    }

    public boolean isDiagonal(){
        return this ==    NORTH_EAST || this == SOUTH_EAST || this == NORTH_WEST || this ==  SOUTH_WEST;
    }

    public boolean isWestward(){
        return this == WEST || this == NORTH_WEST || this == SOUTH_WEST;
    }

    public boolean isNorthward(){
        return this == NORTH || this == NORTH_WEST || this == NORTH_EAST;
    }

    public boolean isSouthward(){
        return this == SOUTH || this == SOUTH_WEST || this == SOUTH_EAST;
    }

    public boolean isEastward(){
        return this == EAST || this == NORTH_EAST || this== SOUTH_EAST;
    }


    public float getAngle() {
        return angle;
    }
}
