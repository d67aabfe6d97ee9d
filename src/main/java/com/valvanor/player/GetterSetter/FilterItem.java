package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One value of the genre or actor filter (a single genre or actor name).
 */
public class FilterItem implements Serializable {
    public String name;

    public FilterItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
