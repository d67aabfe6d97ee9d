/*
 * Shared click handler for four selectable content rows (live, movies, series, EPG), each a check
 * box paired with the layout that frames it. A click picks the pair by the clicked view's id,
 * flips the check box, and then repaints that layout's background from the new checked state, so
 * the row highlight follows the box.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jazzi.tv.R;

public final class CategoryToggleListener implements View.OnClickListener {

  public final CheckBox liveCheck;
  public final LinearLayout liveItem;
  public final CheckBox moviesCheck;
  public final LinearLayout moviesItem;
  public final CheckBox seriesCheck;
  public final LinearLayout seriesItem;
  public final CheckBox epgCheck;
  public final LinearLayout epgItem;

  public CategoryToggleListener(
          CheckBox liveCheck,
          LinearLayout liveLayout,
          CheckBox moviesCheck,
          LinearLayout moviesLayout,
          CheckBox seriesCheck,
          LinearLayout seriesLayout,
          CheckBox epgCheck,
          LinearLayout epgLayout) {

    this.liveCheck = liveCheck;
    this.liveItem = liveLayout;
    this.moviesCheck = moviesCheck;
    this.moviesItem = moviesLayout;
    this.seriesCheck = seriesCheck;
    this.seriesItem = seriesLayout;
    this.epgCheck = epgCheck;
    this.epgItem = epgLayout;
  }

  @Override
  public final void onClick(View view) {
      CheckBox checkBox;
      LinearLayout linearLayout;
      // Any view id other than live, movies or series toggles the EPG item.
      if (view.getId() == R.id.item_live) {
          checkBox = this.liveCheck;
          linearLayout = this.liveItem;
      } else if (view.getId() == R.id.item_movies) {
          checkBox = this.moviesCheck;
          linearLayout = this.moviesItem;
      } else if (view.getId() == R.id.item_series) {
          checkBox = this.seriesCheck;
          linearLayout = this.seriesItem;
      } else {
          checkBox = this.epgCheck;
          linearLayout = this.epgItem;
      }
      // The background is chosen after the flip by reading isChecked again: an unchecked box
      // becomes checked and gets the selected drawable, and a second click on the same row sets
      // both back to unselected.
      checkBox.setChecked(!checkBox.isChecked());
      linearLayout.setBackgroundResource(checkBox.isChecked() ? R.drawable.bg_content_item_selected : R.drawable.bg_content_item_unselected);
  }
}
