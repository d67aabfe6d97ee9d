/*
 * Reuses the three-pane screen with another layout and its own listener codes. The constructor
 * body runs before onCreate, so the superclass reads these values when it inflates and wires the
 * views.
 */
package com.valvanor.player.Activities;

import com.jazzi.tv.R;

/** Three panes: box 1 across the top, boxes 2 and 3 side by side below. Otherwise as MultiScreenTwoActivity. */
public class MultiScreenThreeActivity extends MultiScreenTwoActivity {
    public MultiScreenThreeActivity() {
        layoutId = R.layout.activity_vlcplayer_multiplayer3;
        routerCode = 18;
        menuCode = 6;
        pickCode = 20;
    }
}
