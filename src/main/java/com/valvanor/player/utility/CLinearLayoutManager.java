/*
 * A LinearLayoutManager, not reversed, that is created from an orientation alone with no Context
 * passed.
 */
package com.valvanor.player.utility;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A LinearLayoutManager built from the orientation alone (LinearLayoutManager ignores its Context). */
public class CLinearLayoutManager extends LinearLayoutManager {
    public CLinearLayoutManager(int orientation) {
        super(null, orientation, false);
    }
}
