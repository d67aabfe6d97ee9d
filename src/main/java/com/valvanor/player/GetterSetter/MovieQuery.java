/*
 * Immutable description of one grid request. Every field is final and set once by the constructor,
 * so a new query means a new object, which the grid uses for its reference comparison.
 */
package com.valvanor.player.GetterSetter;

import java.util.ArrayList;

/**
 * What the movie grid shows: a category (-1 = every category), optional name search, genre or
 * actor filter, the sort key (Normal / A-Z / Z-A / Server) and, for -1, the locked category ids
 * to leave out. The grid drops page results whose query is no longer the current one (compared
 * by reference).
 */
public class MovieQuery {
    /**
     * -1 selects every category; with -1, excludedCategories lists the ids to drop.
     */
    public final int categoryId;
    public final String search;
    public final String genre;
    public final String actor;
    public final String sort;
    /**
     * The reference is final but the list is not copied, so changes the caller makes to it later
     * show up in this query.
     */
    public final ArrayList<Integer> excludedCategories;

    public MovieQuery(int categoryId, String search, String genre, String actor, String sort, ArrayList<Integer> excludedCategories) {
        this.categoryId = categoryId;
        this.search = search;
        this.genre = genre;
        this.actor = actor;
        this.sort = sort;
        this.excludedCategories = excludedCategories;
    }
}
