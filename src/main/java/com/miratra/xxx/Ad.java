package com.miratra.xxx;

/**
 * One entry of the ad config: the slot (pos 10001-10005), its placement id and its delay in ms.
 */
public class Ad {
    private int pos;
    private String codeid;
    private int delayTime;

    public int getPos() {
        return pos;
    }

    public String getCodeid() {
        return codeid;
    }

    public int getDelayTime() {
        return delayTime;
    }
}
