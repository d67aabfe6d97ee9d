/*
 * Asks whether write-external-storage permission is held, returning PERMISSION_GRANTED or
 * PERMISSION_DENIED from checkSelfPermission.
 */
package unnamed;

import android.Manifest;
import android.content.Context;

import com.valvanor.player.CustomPlayerUI.PlayerActivity;

public abstract class StoragePermissions {

   public static int checkWriteStoragePermission(Context context) {

      return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
   }
   /**
    * Same check, made through a PlayerActivity.
    */
   public static int checkWriteStoragePermissionForPlayer(PlayerActivity activity) {

      return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
   }


}
