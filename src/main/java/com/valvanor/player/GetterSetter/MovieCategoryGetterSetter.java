/*
 * Serializable holder for a movie category or pseudo row. Values are stored as passed, and only id
 * and name have getters.
 */
package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One movie category from get_vod_categories. The screens also build the pseudo rows ALL (-1),
 * FAVOURITES (-2), RECENTLY WATCHED (-3) and RECENTLY ADDED (-4) with it.
 */
public class MovieCategoryGetterSetter implements Serializable {
    public int category_id;
    public String category_name;
    public int parent_id;
    /**
     * count, parent_id and logo are reachable only through the public fields.
     */
    public int count;
    public String logo;

    public MovieCategoryGetterSetter(int category_id, String category_name, int parent_id, int count, String logo) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.parent_id = parent_id;
        this.count = count;
        this.logo = logo;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
