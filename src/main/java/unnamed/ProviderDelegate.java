/*
 * Wraps one object in delegate and implements many small callback interfaces; each method casts
 * delegate to the type it expects, so an instance works only for the methods that match what it
 * was built with. kind picks the branch in the few methods that switch on it. One group manages a
 * keyset held in a KeyCollectionBuilder: it draws ids until it finds an unused one, creates
 * enabled keys, appends them and can make one primary. Another group drives a leanback grid layout
 * manager through LibraryMembers, reading and writing its internal fields by name to add, lay out,
 * measure and remove children. The remaining methods forward to content provider clients, Buffer
 * writes, fragments, callbacks and a floating action button.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.collection.LruCache;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.OnChildLaidOutListener;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.jazzi.tv.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class ProviderDelegate implements ResultCallback, InstanceProvider, RecyclerLayoutInfo, ProviderQueryClient, MenuBuilder.Callback, ViewSizeSpec, SelectionListener, StringConverter, GridItemProvider, FocusableCollector, InterruptionState {
    /**
     * Chooses the branch in onSelected, onMenuItemSelected, onKeyEvent and toString; the dedicated
     * constructors fix it at 16, 5 and 12, and the general constructor takes it as an argument.
     */
    public final int kind;
    /**
     * The single wrapped object; calling a method on an instance built around a different type
     * fails with ClassCastException at that method's cast.
     */
    public final Object delegate;

    public ProviderDelegate(int i, Object obj) {
        this.kind = i;
        this.delegate = obj;
    }

    private final void onMenuAttached(MenuBuilder menu) {
    }

    private final void onMenuDetached(MenuBuilder menu) {
    }

    /**
     * Draws ids from KeyIdGenerator until one is not already in the keyset, so the loop ends only
     * on an unused id. When reached through addKey, the draw and the append happen under one hold
     * of this lock.
     */
    public synchronized int generateUniqueKeyId() {
        int a;
        a = KeyIdGenerator.nextId();
        while (containsKeyId(a)) {
            a = KeyIdGenerator.nextId();
        }
        return a;
    }

    /**
     * Any Exception from the loader is swallowed, so the stream is closed after both success and
     * failure; an IOException from close still propagates.
     */
    public void loadImageInto(HttpResponse response) throws IOException {
        InputStream stream = response.body.source().inputStream();
        try {
            new StreamImageLoader(stream).into((ImageView) this.delegate);
        } catch (Exception ignored) {
        }
        stream.close();
    }

    /**
     * Takes the child at this position off the layout. The position is first shifted by
     * mPositionDeltaInPreLayout. The view is then removed and recycled, unless the low two bits of
     * mFlag equal 1, in which case it is detached and scrapped.
     */
    public void scrollToPosition(int i) {
        RecyclerView.LayoutManager gridLayoutManager = (RecyclerView.LayoutManager) this.delegate; // leanback's GridLayoutManager is package-private
        View child = gridLayoutManager.findViewByPosition(i - (Integer) LibraryMembers.get(gridLayoutManager, "mPositionDeltaInPreLayout"));
        if (((Integer) LibraryMembers.get(gridLayoutManager, "mFlag") & 3) != 1) {
            gridLayoutManager.removeAndRecycleView(child, (RecyclerView.Recycler) LibraryMembers.get(gridLayoutManager, "mRecycler"));
            return;
        }
        gridLayoutManager.detachAndScrapView(child, (RecyclerView.Recycler) LibraryMembers.get(gridLayoutManager, "mRecycler"));
    }

    /**
     * Scans the keys in order for keyId and throws if none matches or if the match is not ENABLED,
     * so a disabled key cannot become primary. ensureMutable runs before the builder's message is
     * written.
     */
    public synchronized void setPrimaryKey(int keyId) throws GeneralSecurityException {
        int index = 0;
        while (true) {
            KeyCollection keys = (KeyCollection) ((KeyCollectionBuilder) this.delegate).message;
            if (index >= keys.getKeyCount()) {
                throw new GeneralSecurityException("key not found: " + keyId);
            }
            KeyEntry key = ((KeyCollection) ((KeyCollectionBuilder) this.delegate).message).getKey(index);
            if (key.getKeyId() == keyId) {
                if (!key.getStatus().equals(KeyState.ENABLED)) {
                    throw new GeneralSecurityException("cannot set key as primary because it's not enabled: " + keyId);
                }
                KeyCollectionBuilder builder = (KeyCollectionBuilder) this.delegate;
                builder.ensureMutable();
                KeyCollection.setPrimaryKeyId((KeyCollection) builder.message, keyId);
                return;
            }
            index++;
        }
    }

    /**
     * Writes the byte length with a 7-bit prefix and then the bytes, so a 10-byte sequence gives
     * the single byte 10 followed by the data.
     */
    public void writeHeader(ByteSequence data) {
        writeVarint(data.size(), 127);
        data.writeTo((Buffer) this.delegate);
    }

    // Writes value using a prefix of prefixMask bits followed by 7-bit continuation bytes.
    public void writeVarint(int value, int prefixMask) {
        Object obj = this.delegate;
        // Example with prefixMask 127: value 300 writes 127 and leaves 173; since 173 ≥ 128 it
        // writes (173 & 127) | 128 = 173 and shifts to 1; then 1 is written, giving 127, 173, 1. A
        // value equal to prefixMask takes the long path and ends with a 0 byte.
        if (value < prefixMask) {
            ((Buffer) obj).writeByte(value);
            return;
        }
        ((Buffer) obj).writeByte(prefixMask);
        int remainder = value - prefixMask;
        while (remainder >= 128) {
            ((Buffer) this.delegate).writeByte((remainder & 127) | 128);
            remainder >>>= 7;
        }
        ((Buffer) this.delegate).writeByte(remainder);
    }

    /**
     * Kind 16 with an access-ordered LinkedHashMap (third argument true), so reading an entry
     * moves it to the end and the first entry is the least recently used.
     */
    public ProviderDelegate() {
        this.kind = 16;
        this.delegate = new LinkedHashMap(0, 0.75f, true);
    }

    @Override
    public void onSelected(int i) {
        switch (this.kind) {
            case 15:
                IndexChangeCallback indexCallback = (IndexChangeCallback) this.delegate;
                if (indexCallback != null) {
                    indexCallback.onIndexChanged(i);
                    return;
                }
                return;
            default:
                ItemSelectCallback itemCallback = (ItemSelectCallback) this.delegate;
                if (itemCallback != null) {
                    itemCallback.onItemSelected(i);
                    return;
                }
                return;
        }
    }

    @Override
    public int getCount() {
        // Reads the button's collapsed size by calling getCollapsedSize through LibraryMembers;
        // getMaxSize returns the same value.
        return (Integer) LibraryMembers.call((ExtendedFloatingActionButton) this.delegate, "getCollapsedSize");
    }

    @Override
    public String castToString(Object obj) {
        // Plain cast: a non-String argument throws ClassCastException, and null passes through.
        return (String) obj;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void close() {
        // Null when the Context/Uri constructor acquired no client, in which case close does
        // nothing.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.delegate;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        // Both branches return false, so the menu item is never reported as handled here.
        int i = this.kind;
        Object obj = this.delegate;
        switch (i) {
            case 23:
                int flags = NavigationBarView.LABEL_VISIBILITY_AUTO;
                NavigationBarView navigationBarView = (NavigationBarView) obj;
                navigationBarView.getClass();
                navigationBarView.getClass();
                return false;
            default:
                ((NavigationView) obj).getClass();
                return false;
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Kind 27 targets the platform PlaybackFragment and any other kind the
        // PlaybackSupportFragment; both call onInterceptInputEvent by name and return its result.
        switch (this.kind) {
            case 27:
                return (Boolean) LibraryMembers.call((PlaybackFragment) this.delegate, "onInterceptInputEvent", keyEvent);
            default:
                return (Boolean) LibraryMembers.call((PlaybackSupportFragment) this.delegate, "onInterceptInputEvent", keyEvent);
        }
    }

    @Override
    public void collectFocusableViews(ArrayList arrayList) {
        // Adds only views that are non-null, VISIBLE, focusable and laid out with a positive
        // width, in the order of the delegate list.
        for (View view : (List<View>) this.delegate) {
            if (view != null && view.getVisibility() == View.VISIBLE && view.isFocusable() && view.getWidth() > 0) {
                arrayList.add(view);
            }
        }
    }

    @Override
    public Object getItem(int i) {
        // Ignores the index and returns the wrapped item itself.
        return (IdentifiedItem) this.delegate;
    }

    @Override
    public Object providePackageName() {
        // A null package name is rejected with NullPointerException, so this provider never
        // returns null.
        String packageName = ((Context) ((ContextModule) this.delegate).context).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String getId() {
        return String.valueOf(((IdentifiedItem) this.delegate).id);
    }

    @Override
    public Iterator iterator() {
        return ((ArrayList) this.delegate).iterator();
    }

    @Override
    public int getViewType() {
        // Returns the collapsed padding read through LibraryMembers; getSpanCount returns the same
        // value.
        return (Integer) LibraryMembers.call((ExtendedFloatingActionButton) this.delegate, "getCollapsedPadding");
    }

    @Override
    public boolean isInterrupted() {
        return ((InterruptFlag) this.delegate).interrupted;
    }

    /**
     * Places one child along the grid's main axis. An edge of Integer.MIN_VALUE or MAX_VALUE means
     * no edge was given, so one is taken from the window alignment: its minimum padding for normal
     * flow, or its size minus its maximum padding for reversed flow.
     */
    public void layoutChild(Object obj, int position, int size, int rowIndex, int edge) {
        View view = (View) obj;
        RecyclerView.LayoutManager gridLayoutManager = (RecyclerView.LayoutManager) this.delegate; // leanback's GridLayoutManager is package-private
        if (edge == Integer.MIN_VALUE || edge == Integer.MAX_VALUE) {
            boolean reversed = (Boolean) LibraryMembers.get(LibraryMembers.get(gridLayoutManager, "mGrid"), "mReversedFlow");
            Object alignment = LibraryMembers.get(gridLayoutManager, "mWindowAlignment"); // WindowAlignment is package-private
            if (!reversed) {
                edge = (Integer) LibraryMembers.call(LibraryMembers.call(alignment, "mainAxis"), "getPaddingMin");
            } else {
                Object axis = LibraryMembers.call(alignment, "mainAxis");
                edge = (Integer) LibraryMembers.call(axis, "getSize") - (Integer) LibraryMembers.call(axis, "getPaddingMax");
            }
        }
        int end;
        int start;
        // Normal flow grows forward from the edge and reversed flow grows backward: edge 100 with
        // size 40 gives start 100 and end 140, or start 60 and end 100 when reversed.
        if (!(Boolean) LibraryMembers.get(LibraryMembers.get(gridLayoutManager, "mGrid"), "mReversedFlow")) {
            end = size + edge;
            start = edge;
        } else {
            start = edge - size;
            end = edge;
        }
        // The cross-axis offset is the row's start plus the secondary axis's minimum padding,
        // minus the current secondary scroll offset.
        int secondaryStart = (Integer) LibraryMembers.call(gridLayoutManager, "getRowStartSecondary", rowIndex) + (Integer) LibraryMembers.call(LibraryMembers.call(LibraryMembers.get(gridLayoutManager, "mWindowAlignment"), "secondAxis"), "getPaddingMin") - (Integer) LibraryMembers.get(gridLayoutManager, "mScrollOffsetSecondary");
        Object stateStore = LibraryMembers.get(gridLayoutManager, "mChildrenStates"); // ViewsStateBundle is package-private
        // Saved view state for this position, keyed by its decimal string in mChildStates, is
        // restored before the child is laid out.
        if (((LruCache) LibraryMembers.get(stateStore, "mChildStates")) != null) {
            SparseArray sparseArray = (SparseArray) ((LruCache) LibraryMembers.get(stateStore, "mChildStates")).get(Integer.toString(position));
            if (sparseArray != null) {
                view.restoreHierarchyState(sparseArray);
            }
        }
        // The layout itself is done by calling layoutChild on the manager with the row, view,
        // start, end and secondaryStart.
        LibraryMembers.call(this.delegate, "layoutChild", rowIndex, view, start, end, secondaryStart);
        // Scroll limits are updated only in the real layout pass, not in pre-layout.
        if (!((RecyclerView.State) LibraryMembers.get(gridLayoutManager, "mState")).isPreLayout()) {
            LibraryMembers.call(gridLayoutManager, "updateScrollLimits");
        }
        // Unless the low two bits of mFlag equal 1, a pending move scroller is advanced. A
        // staggered scroller resolves its pending moves here. The scroller is stopped, with the
        // focus position as its target, once moves reach zero or the first or last item in the
        // move direction has been created.
        if (((Integer) LibraryMembers.get(gridLayoutManager, "mFlag") & 3) != 1) {
            RecyclerView.SmoothScroller scroller = (RecyclerView.SmoothScroller) LibraryMembers.get(gridLayoutManager, "mPendingMoveSmoothScroller");
            if (scroller != null) {
                if ((Boolean) LibraryMembers.get(scroller, "mStaggeredGrid")) {
                    int moves = (Integer) LibraryMembers.get(scroller, "mPendingMoves");
                    if (moves != 0) {
                        LibraryMembers.set(scroller, "mPendingMoves", LibraryMembers.call(LibraryMembers.get(scroller, "this$0"), "processSelectionMoves", true, moves));
                    }
                }
                int moves = (Integer) LibraryMembers.get(scroller, "mPendingMoves");
                if (moves == 0 || ((moves > 0 && (Boolean) LibraryMembers.call(LibraryMembers.get(scroller, "this$0"), "hasCreatedLastItem")) || ((Integer) LibraryMembers.get(scroller, "mPendingMoves") < 0 && (Boolean) LibraryMembers.call(LibraryMembers.get(scroller, "this$0"), "hasCreatedFirstItem")))) {
                    scroller.setTargetPosition((Integer) LibraryMembers.get(LibraryMembers.get(scroller, "this$0"), "mFocusPosition"));
                    LibraryMembers.call(scroller, "stop");
                }
            }
        }
        // A registered child-laid-out listener gets the view, its position and the holder's item
        // id, or -1 when the view has no holder.
        if (LibraryMembers.get(gridLayoutManager, "mChildLaidOutListener") != null) {
            RecyclerView.ViewHolder holder = ((RecyclerView) LibraryMembers.get(gridLayoutManager, "mBaseGridView")).getChildViewHolder(view);
            OnChildLaidOutListener listener = (OnChildLaidOutListener) LibraryMembers.get(gridLayoutManager, "mChildLaidOutListener");
            if (holder != null) {
                holder.getItemId();
            }
            listener.onChildLaidOut((RecyclerView) LibraryMembers.get(gridLayoutManager, "mBaseGridView"), view, position, holder == null ? -1 : holder.getItemId());
        }
    }

    /**
     * Creates the key under this lock and appends it after ensureMutable; the new key is not made
     * primary here.
     */
    public synchronized void addKey(KeyTemplateSpec template) throws GeneralSecurityException {
        KeyEntry key = createKeyFromParams(template);
        KeyCollectionBuilder builder = (KeyCollectionBuilder) this.delegate;
        builder.ensureMutable();
        KeyCollection.appendKey((KeyCollection) builder.message, key);
    }

    /**
     * Fetches the view for the adapter position (position minus the pre-layout delta), stores it
     * in out[0] and returns its main-axis size including decorations and margins. A view whose
     * item is removed is still returned and sized, but it is not added, selected or measured here.
     */
    public int bindChild(int position, boolean append, Object[] out, boolean disappearing) {
        RecyclerView.LayoutManager gridLayoutManager = (RecyclerView.LayoutManager) this.delegate; // leanback's GridLayoutManager is package-private
        View child = (View) LibraryMembers.call(gridLayoutManager, "getViewForPosition", position - (Integer) LibraryMembers.get(gridLayoutManager, "mPositionDeltaInPreLayout"));
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (!layoutParams.isItemRemoved()) {
            if (disappearing) {
                // Appending adds the child at index -1 (the end), prepending adds it at index 0.
                // A disappearing child is added with addDisappearingView.
                if (append) {
                    gridLayoutManager.addDisappearingView(child, -1);
                } else {
                    gridLayoutManager.addDisappearingView(child, 0);
                }
            } else if (append) {
                gridLayoutManager.addView(child, -1);
            } else {
                gridLayoutManager.addView(child, 0);
            }
            // A stored child visibility of -1 leaves the view's visibility unchanged; any other
            // value is applied to each bound child.
            int visibility = (Integer) LibraryMembers.get(gridLayoutManager, "mChildVisibility");
            if (visibility != -1) {
                child.setVisibility(visibility);
            }
            RecyclerView.SmoothScroller scroller = (RecyclerView.SmoothScroller) LibraryMembers.get(gridLayoutManager, "mPendingMoveSmoothScroller");
            // Only a non-staggered scroller resolves pending moves while children are bound; a
            // staggered one does this in layoutChild.
            if (scroller != null && !(Boolean) LibraryMembers.get(scroller, "mStaggeredGrid")) {
                int moves = (Integer) LibraryMembers.get(scroller, "mPendingMoves");
                if (moves != 0) {
                    RecyclerView.LayoutManager owner = (RecyclerView.LayoutManager) LibraryMembers.get(scroller, "this$0");
                    View focusTarget = null;
                    int next;
                    if (moves > 0) {
                        // The first candidate is one row-count step past the focus in the move
                        // direction, so focus 4 with 2 rows and positive moves starts at 6.
                        next = (Integer) LibraryMembers.get(owner, "mFocusPosition") + (Integer) LibraryMembers.get(owner, "mNumRows");
                    } else {
                        next = (Integer) LibraryMembers.get(owner, "mFocusPosition") - (Integer) LibraryMembers.get(owner, "mNumRows");
                    }
                    // Steps by mNumRows in the move direction. Each visible candidate, and focusable
                    // one when the layout has focus, becomes the target and moves pendingMoves one
                    // step toward zero. The walk stops at the first position with no child.
                    while ((Integer) LibraryMembers.get(scroller, "mPendingMoves") != 0) {
                        View candidate = scroller.getLayoutManager().findViewByPosition(next);
                        if (candidate == null) {
                            break;
                        }
                        owner.getClass();
                        if (candidate.getVisibility() == View.VISIBLE && (!owner.hasFocus() || candidate.hasFocusable())) {
                            focusTarget = candidate;
                            LibraryMembers.set(owner, "mFocusPosition", next);
                            LibraryMembers.set(owner, "mSubFocusPosition", 0);
                            int remaining = (Integer) LibraryMembers.get(scroller, "mPendingMoves");
                            LibraryMembers.set(scroller, "mPendingMoves", remaining > 0 ? remaining - 1 : remaining + 1);
                        }
                        if ((Integer) LibraryMembers.get(scroller, "mPendingMoves") > 0) {
                            next += (Integer) LibraryMembers.get(owner, "mNumRows");
                        } else {
                            next -= (Integer) LibraryMembers.get(owner, "mNumRows");
                        }
                    }
                    if (focusTarget != null) {
                        if (owner.hasFocus()) {
                            // Bit 32 of mFlag is set only for the duration of requestFocus; -33
                            // clears that bit alone.
                            LibraryMembers.set(owner, "mFlag", (Integer) LibraryMembers.get(owner, "mFlag") | 32);
                            focusTarget.requestFocus();
                            LibraryMembers.set(owner, "mFlag", (Integer) LibraryMembers.get(owner, "mFlag") & -33);
                        }
                    }
                }
            }
            int subPosition = (Integer) LibraryMembers.call(gridLayoutManager, "getSubPositionByView", child, child.findFocus());
            int flags = (Integer) LibraryMembers.get(gridLayoutManager, "mFlag");
            // When the low two bits of mFlag are not 1, selection is dispatched only for the child
            // at the focus position and sub-position, and only when no scroller is pending.
            // Otherwise, with bit 4 clear: if bit 16 is clear, an exact focus match dispatches; if
            // bit 16 is set, focus moves to the first focusable child bound at or after the focus
            // position, bit 16 is cleared (-17) and selection is dispatched.
            if ((flags & 3) != 1) {
                if (position == (Integer) LibraryMembers.get(gridLayoutManager, "mFocusPosition") && subPosition == (Integer) LibraryMembers.get(gridLayoutManager, "mSubFocusPosition") && LibraryMembers.get(gridLayoutManager, "mPendingMoveSmoothScroller") == null) {
                    LibraryMembers.call(gridLayoutManager, "dispatchChildSelected");
                }
            } else if ((flags & 4) == 0) {
                int pendingFlag = flags & 16;
                if (pendingFlag == 0 && position == (Integer) LibraryMembers.get(gridLayoutManager, "mFocusPosition") && subPosition == (Integer) LibraryMembers.get(gridLayoutManager, "mSubFocusPosition")) {
                    LibraryMembers.call(gridLayoutManager, "dispatchChildSelected");
                } else if (pendingFlag != 0 && position >= (Integer) LibraryMembers.get(gridLayoutManager, "mFocusPosition") && child.hasFocusable()) {
                    LibraryMembers.set(gridLayoutManager, "mFocusPosition", position);
                    LibraryMembers.set(gridLayoutManager, "mSubFocusPosition", subPosition);
                    LibraryMembers.set(gridLayoutManager, "mFlag", (Integer) LibraryMembers.get(gridLayoutManager, "mFlag") & -17);
                    LibraryMembers.call(gridLayoutManager, "dispatchChildSelected");
                }
            }
            // Measuring happens after selection handling, so the size returned below reflects this
            // measure.
            LibraryMembers.call(gridLayoutManager, "measureChild", child);
        }
        out[0] = child;
        // Orientation 0 reads the width and any other orientation the height.
        return (Integer) LibraryMembers.get(gridLayoutManager, "mOrientation") == 0 ? (Integer) LibraryMembers.call(gridLayoutManager, "getDecoratedMeasuredWidthWithMargin", child) : (Integer) LibraryMembers.call(gridLayoutManager, "getDecoratedMeasuredHeightWithMargin", child);
    }

    @Override
    public int getMaxSize() {
        return (Integer) LibraryMembers.call((ExtendedFloatingActionButton) this.delegate, "getCollapsedSize");
    }

    @Override
    public void onResult(Object obj) {
        List list = (List) obj;
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                LaunchRequest request = (LaunchRequest) this.delegate;
                DownloadAwareLauncher.proceed((DownloadAwareLauncher) request.launcher, request.target);
                return;
            } else if ((((Download) list.get(i)).getStatus() == DownloadStatus.QUEUED || ((Download) list.get(i)).getStatus() == DownloadStatus.DOWNLOADING) && ((Download) list.get(i)).getFile() != null && ((Download) list.get(i)).getFile().contains(((DownloadAwareLauncher) ((LaunchRequest) this.delegate).launcher).context.getString(R.string.app_name))) {
                break;
            } else {
                i++;
            }
        }
        Context context = ((DownloadAwareLauncher) ((LaunchRequest) this.delegate).launcher).context;
        Toast.makeText(context, context.getString(R.string.player_wait_downloads_complete), Toast.LENGTH_SHORT).show();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.delegate;
        // Square params with both sides equal to the collapsed size.
        return new ViewGroup.LayoutParams((Integer) LibraryMembers.call(extendedFloatingActionButton, "getCollapsedSize"), (Integer) LibraryMembers.call(extendedFloatingActionButton, "getCollapsedSize"));
    }

    @Override
    public void onDetach() {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.delegate;
        if (contentProviderClient != null) {
            try {
                return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
            } catch (RemoteException e) {
                Log.w("FontsProvider", "Unable to query the content provider", e);
                return null;
            }
        }
        return null;
    }

    /**
     * The id is drawn before UNKNOWN_PREFIX is rejected. The entry then gets the key data, that
     * id, enabled status and the prefix type, each set after ensureMutable, and is built.
     */
    public synchronized KeyEntry createKey(KeyMaterial keyData, PrefixType prefixType) throws GeneralSecurityException {
        int generateUniqueKeyId;
        generateUniqueKeyId = generateUniqueKeyId();
        if (prefixType == PrefixType.UNKNOWN_PREFIX) {
            throw new GeneralSecurityException("unknown output prefix type");
        }
        MessageBuilder builder = KeyEntry.newBuilder();
        builder.ensureMutable();
        KeyEntry.setKeyData((KeyEntry) builder.message, keyData);
        builder.ensureMutable();
        KeyEntry.setKeyId((KeyEntry) builder.message, generateUniqueKeyId);
        builder.ensureMutable();
        KeyEntry.markEnabled((KeyEntry) builder.message);
        builder.ensureMutable();
        KeyEntry.setOutputPrefix((KeyEntry) builder.message, prefixType);
        return (KeyEntry) builder.build();
    }

    @Override
    public int getSpanCount() {
        return (Integer) LibraryMembers.call((ExtendedFloatingActionButton) this.delegate, "getCollapsedPadding");
    }

    public int getItemCount() {
        RecyclerView.LayoutManager gridLayoutManager = (RecyclerView.LayoutManager) this.delegate; // leanback's GridLayoutManager is package-private
        // The item count the grid sees is the state's count plus mPositionDeltaInPreLayout.
        return ((RecyclerView.State) LibraryMembers.get(gridLayoutManager, "mState")).getItemCount() + (Integer) LibraryMembers.get(gridLayoutManager, "mPositionDeltaInPreLayout");
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 20:
                // Kind 20 prints the component in its short flattened form; other kinds use
                // Object's default.
                return "ProviderMetadata{ componentName=" + ((ComponentName) this.delegate).flattenToShortString() + " }";
            default:
                return super.toString();
        }
    }

    public int getDecoratedEnd(int i) {
        RecyclerView.LayoutManager gridLayoutManager = (RecyclerView.LayoutManager) this.delegate; // leanback's GridLayoutManager is package-private
        View child = gridLayoutManager.findViewByPosition(i - (Integer) LibraryMembers.get(gridLayoutManager, "mPositionDeltaInPreLayout"));
        // When bit 0x40000 of mFlag is set, the child's decorated end is returned; when it is
        // clear, its decorated start is returned. Both come from mOrientationHelper.
        return ((Integer) LibraryMembers.get(gridLayoutManager, "mFlag") & 0x40000) != 0 ? ((OrientationHelper) LibraryMembers.get(gridLayoutManager, "mOrientationHelper")).getDecoratedEnd(child) : ((OrientationHelper) LibraryMembers.get(gridLayoutManager, "mOrientationHelper")).getDecoratedStart(child);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        int i = this.kind;
    }

    public synchronized KeysetHandle getPrimaryKeyset() throws GeneralSecurityException {
        // Builds the builder's current message into a KeysetHandle, so keys added or made primary
        // before this call are included.
        return KeysetHandle.fromKeys((KeyCollection) ((KeyCollectionBuilder) this.delegate).build());
    }

    public int getItemSize(int i) {
        RecyclerView.LayoutManager gridLayoutManager = (RecyclerView.LayoutManager) this.delegate; // leanback's GridLayoutManager is package-private
        View child = gridLayoutManager.findViewByPosition(i - (Integer) LibraryMembers.get(gridLayoutManager, "mPositionDeltaInPreLayout"));
        // The manager's shared sTempRect is used as scratch space; the result is the width for
        // orientation 0 and the height otherwise, margins included.
        Rect rect = (Rect) LibraryMembers.get(gridLayoutManager, "sTempRect");
        gridLayoutManager.getDecoratedBoundsWithMargins(child, rect);
        return (Integer) LibraryMembers.get(gridLayoutManager, "mOrientation") == 0 ? rect.width() : rect.height();
    }

    public synchronized boolean containsKeyId(int keyId) {
        // Linear scan of the current key list that returns true on the first matching id.
        for (Iterator iterator = Collections.unmodifiableList(((KeyCollection) ((KeyCollectionBuilder) this.delegate).message).getKeyList()).iterator(); iterator.hasNext();) {
            KeyEntry key = (KeyEntry) iterator.next();
            if (key.getKeyId() == keyId) {
                return true;
            }
        }
        return false;
    }

    public synchronized KeyEntry createKeyFromParams(KeyTemplateSpec template) throws GeneralSecurityException {
        // The key data comes from KeyFactoryRegistry for the template, and the template supplies
        // the output prefix type.
        return createKey(KeyFactoryRegistry.newKeyData(template), template.getOutputPrefixType());
    }

    public ProviderDelegate(Context context, Uri uri) {
        this.kind = 5;
        // Kind 5. acquireUnstableContentProviderClient returns null when no provider matches the
        // uri; query then returns null and close does nothing.
        this.delegate = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public ProviderDelegate(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        this.kind = 12;
        // Kind 12. The platform InputContentInfo is used on API level N_MR1 and above, and the
        // compat class below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.delegate = new InputContentInfo(uri, clipDescription, linkUri);
        } else {
            this.delegate = new InputContentInfoCompat(uri, clipDescription, linkUri);
        }
    }
}
