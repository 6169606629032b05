package com.tormevio.batterysaver.models;

/**
 * One row of the mode list: name, description, icon, its position and whether it is the active
 * mode.
 */
public class RowData {

    private String name;
    private String callDetails;
    /**
     * A drawable resource id, not an image.
     */
    private int profilePic;
    private int radioPos;
    private boolean active;

    public RowData(String name, String callDetails, int profilePic, int radioPos, boolean active) {
        this.name = name;
        this.callDetails = callDetails;
        this.profilePic = profilePic;
        this.radioPos = radioPos;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public String getCallDetails() {
        return callDetails;
    }

    public int getProfilePic() {
        return profilePic;
    }

    public int getRadioPos() {
        return radioPos;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only active changes after construction. Keeping exactly one row active is up to the caller.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
