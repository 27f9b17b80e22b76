package com.miratra.xxx;

import java.util.List;

/**
 * The ad config body, parsed by Gson: {"datas":[{"pos":10003,"codeid":"x","delayTime":30000}]}.
 */
public class AdResult {
    private List<Ad> datas;

    public List<Ad> getDatas() {
        return datas;
    }
}
