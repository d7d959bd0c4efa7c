/*
 * Serializable row of one user's supervision counts: completed events, red, yellow and total, plus
 * user name and grid name. Each count is stored as given.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class PersonSupstateionListVo implements Serializable {
    private int complete_event;
    private int red_supstate;
    /**
     * No code here ties the total to the red and yellow counts. A caller that needs them
     * consistent must set all three.
     */
    private int total_supstate;
    private int yellow_supstate;
    private String userName;
    private String wanggename;
    public void setComplete_event(int complete_event) {
        this.complete_event = complete_event;
    }

    public void setRed_supstate(int red_supstate) {
        this.red_supstate = red_supstate;
    }

    public void setTotal_supstate(int total_supstate) {
        this.total_supstate = total_supstate;
    }

    public void setYellow_supstate(int yellow_supstate) {
        this.yellow_supstate = yellow_supstate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWanggename(String wanggename) {
        this.wanggename = wanggename;
    }

    public int getComplete_event() {
        return complete_event;
    }

    public int getRed_supstate() {
        return red_supstate;
    }

    public int getTotal_supstate() {
        return total_supstate;
    }

    public int getYellow_supstate() {
        return yellow_supstate;
    }

    public String getUserName() {
        return userName;
    }

    public String getWanggename() {
        return wanggename;
    }

}
