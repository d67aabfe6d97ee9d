package unnamed;

import android.content.DialogInterface;
import android.media.audiofx.LoudnessEnhancer;

import com.valvanor.player.Activities.AllUsersListActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {

  public final int type;

  /**
   * Every type only dismisses the dialog. Type 0 and 1 pick their own branch, and any other value
   * uses the default branch.
   */
  public DismissClickListener(int i) {

    this.type = i;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
      switch (type) {
          case 0:
              int i2 = AllUsersListActivity.requestCode;
              dialogInterface.dismiss();
              return;
          case 1:
              String str = ChannelLiveActivity.lastNote;
              dialogInterface.dismiss();
              return;
          default:
              LoudnessEnhancer loudnessEnhancer = PlayerActivity.loudnessEnhancer;
              dialogInterface.dismiss();
              return;
      }
  }
}
