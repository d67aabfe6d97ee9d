/*
 * Holds small static helpers for waiting on and completing futures, unwrapping Optionals and
 * fetching a pointer icon; they share no state.
 */
package unnamed;

import android.view.PointerIcon;

import com.valvanor.player.Activities.NewDashboardActivity;
import com.wireguard.android.backend.GoBackend;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FutureUtils {

   public static Object awaitFuture(CompletableFuture future, TimeUnit unit)
   throws InterruptedException, ExecutionException, TimeoutException{
      // The timeout is fixed at 2 of the caller's unit, so TimeUnit.SECONDS waits at most two
      // seconds before TimeoutException.
      return future.get(2, unit);
   }

   public static CompletableFuture newFuture() {
      return new CompletableFuture();
   }

   public static void completeWithService(CompletableFuture future, GoBackend.VpnService service) {
      future.complete(service);
   }

   public static Object optionalOrNull(Optional optional) {
      return optional.orElse(null);
   }

   public static Object optionalOrDefault(Optional optional) {
      // An empty Optional yields the Integer 1280.
      return optional.orElse(1280);
   }

   public static PointerIcon getSystemPointerIcon(NewDashboardActivity activity) {
      // Always the system arrow pointer for the activity's context.
      return PointerIcon.getSystemIcon(activity, PointerIcon.TYPE_ARROW);
   }
}
