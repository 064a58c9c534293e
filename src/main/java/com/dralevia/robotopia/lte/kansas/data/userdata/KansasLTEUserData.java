/*
 * Extends the event save data with one record of the robot parts crafted so far.
 */
package com.dralevia.robotopia.lte.kansas.data.userdata;

public class KansasLTEUserData extends LTEUserData {

    public KansasRobotBuildingUserData robotBuildingUserData;

}
