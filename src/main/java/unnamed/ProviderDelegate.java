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

import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.GridLayoutManager;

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

/**
 * One class serves many callback interfaces. Methods that switch on kind pick behaviour by it, and
 * every method casts delegate to the type it expects, so a call on an instance built with another
 * delegate type throws ClassCastException.
 */
public final class ProviderDelegate implements ResultCallback, InstanceProvider, RecyclerLayoutInfo, HeaderWriter, MenuCallback, ViewSizeSpec, SelectionListener, StringConverter, GridItemProvider, FocusableCollector, InterruptionState, DownloadListCallback {
    public final int kind;
    public final Object delegate;

    public ProviderDelegate(int i, Object obj) {
        this.kind = i;
        this.delegate = obj;
    }

    private final void onMenuAttached(MenuModel menu) {
    }

    private final void onMenuDetached(MenuModel menu) {
    }

    /**
     * Draws ids until one is absent from the keyset. If every id is taken, it loops forever.
     * addKey holds this same monitor across id generation and append, so no other synchronized key
     * method can take the id in between.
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
     * Any exception from loading is swallowed, so close() is still reached after a failed decode.
     */
    public void loadImageInto(HttpResponse response) throws IOException {
        InputStream stream = response.body.source().inputStream();
        try {
            new StreamImageLoader(stream).into((ImageView) this.delegate);
        } catch (Exception ignored) {
        }
        stream.close();
    }

    public void scrollToPosition(int i) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.delegate;
        View child = gridLayoutManager.t(i - gridLayoutManager.w);
        if ((gridLayoutManager.C & 3) != 1) {
            gridLayoutManager.z0(child, gridLayoutManager.B);
            return;
        }
        gridLayoutManager.E0(gridLayoutManager.B, gridLayoutManager.a.s(child), child);
    }

    /**
     * Keys are scanned in order and only the first with a matching id counts. Throws if none
     * matches, or if that key is not ENABLED, leaving the primary id unchanged.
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
                // Every write to builder.message in this class is preceded by ensureMutable, as
                // here.
                builder.ensureMutable();
                KeyCollection.setPrimaryKeyId((KeyCollection) builder.message, keyId);
                return;
            }
            index++;
        }
    }

    /**
     * Length prefix in a 7-bit field, then the raw bytes. Size 10 gives the single byte 0x0A. Size
     * 200 gives 0x7F then 73 (200 - 127), then the data.
     */
    public void writeHeader(ByteSequence data) {
        writeVarint(data.size(), 127);
        data.writeTo((Buffer) this.delegate);
    }

    // Writes value using a prefix of prefixMask bits followed by 7-bit continuation bytes.
    public void writeVarint(int value, int prefixMask) {
        Object obj = this.delegate;
        // The comparison is strict, so a value equal to prefixMask takes the long form. With mask
        // 127, value 127 writes 0x7F, 0x00.
        if (value < prefixMask) {
            ((Buffer) obj).writeByte(value);
            return;
        }
        ((Buffer) obj).writeByte(prefixMask);
        int remainder = value - prefixMask;
        // Example with mask 127 and value 300: 0x7F, then remainder 173 writes (45 | 128) = 0xAD,
        // then 173 >>> 7 = 1 writes 0x01.
        while (remainder >= 128) {
            ((Buffer) this.delegate).writeByte((remainder & 127) | 128);
            remainder >>>= 7;
        }
        ((Buffer) this.delegate).writeByte(remainder);
    }

    public ProviderDelegate() {
        this.kind = 16;
        // accessOrder is true, so iteration runs from least to most recently accessed, and a get
        // moves its entry to the end.
        this.delegate = new LinkedHashMap(0, 0.75f, true);
    }

    @Override
    public void onSelected(int i) {
        // Kind 15 expects an IndexChangeCallback and every other kind an ItemSelectCallback. A
        // null delegate makes selection a no-op.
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
        return ((ExtendedFloatingActionButton) this.delegate).getCollapsedSize();
    }

    @Override
    public String castToString(Object obj) {
        return (String) obj;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void close() {
        // The client is null when no provider was found for the uri at construction. In that case
        // nothing is released.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.delegate;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        int i = this.kind;
        Object obj = this.delegate;
        // Both branches return false, leaving the item unconsumed. The getClass calls only throw
        // NullPointerException when the view is null.
        switch (i) {
            case 23:
                int flags = NavigationBarView.j;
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
        switch (this.kind) {
            case 27:
                return ((PlaybackFragment) this.delegate).d(keyEvent);
            default:
                return ((PlaybackSupportFragment) this.delegate).r(keyEvent);
        }
    }

    @Override
    public void collectFocusableViews(ArrayList arrayList) {
        for (View view : (List<View>) this.delegate) {
            // Keeps views that are non-null, VISIBLE (0), focusable and of non-zero width, in list
            // order.
            if (view != null && view.getVisibility() == 0 && view.isFocusable() && view.getWidth() > 0) {
                arrayList.add(view);
            }
        }
    }

    @Override
    public Object getItem(int i) {
        // The index is ignored and the same delegate is returned for every position.
        return (IdentifiedItem) this.delegate;
    }

    @Override
    public Object providePackageName() {
        String packageName = ((Context) ((ContextModule) this.delegate).context).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        // A @Provides method may not yield null, so a missing package name fails here rather than
        // later.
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
        return ((ExtendedFloatingActionButton) this.delegate).getCollapsedPadding();
    }

    @Override
    public boolean isInterrupted() {
        return ((InterruptFlag) this.delegate).interrupted;
    }

    public void layoutChild(Object obj, int position, int size, int rowIndex, int edge) {
        View view = (View) obj;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.delegate;
        // MIN_VALUE and MAX_VALUE mean no edge was given. The edge then becomes the primary
        // padding start, or size minus padding end when reversed. Example: size 1080, paddingEnd
        // 16, child size 40 gives edge 1064, start 1024, end 1064.
        if (edge == Integer.MIN_VALUE || edge == Integer.MAX_VALUE) {
            boolean reversed = gridLayoutManager.X.c;
            WindowAlignmentState alignment = gridLayoutManager.Z;
            if (!reversed) {
                edge = ((AxisMetrics) alignment.primaryAxis).paddingStart;
            } else {
                AxisMetrics axis = (AxisMetrics) alignment.primaryAxis;
                edge = axis.size - axis.paddingEnd;
            }
        }
        int end;
        int start;
        if (!gridLayoutManager.X.c) {
            end = size + edge;
            start = edge;
        } else {
            start = edge - size;
            end = edge;
        }
        int secondaryStart = gridLayoutManager.b1(rowIndex) + ((AxisMetrics) gridLayoutManager.Z.secondaryAxis).paddingStart - gridLayoutManager.L;
        ChildStateStore stateStore = gridLayoutManager.e0;
        if (((StateCache) stateStore.cache) != null) {
            // Saved child state is keyed by the adapter position as a string and restored before
            // the child is laid out.
            SparseArray sparseArray = (SparseArray) ((StateCache) stateStore.cache).get(Integer.toString(position));
            if (sparseArray != null) {
                view.restoreHierarchyState(sparseArray);
            }
        }
        ((GridLayoutManager) this.delegate).k1(view, rowIndex, start, end, secondaryStart);
        if (!gridLayoutManager.v.g) {
            gridLayoutManager.G1();
        }
        if ((gridLayoutManager.C & 3) != 1) {
            PendingMoveScroller scroller = gridLayoutManager.I;
            if (scroller != null) {
                if (scroller.staggered) {
                    int moves = scroller.pendingMoves;
                    if (moves != 0) {
                        scroller.pendingMoves = scroller.layoutManager.q1(moves, true);
                    }
                }
                int moves = scroller.pendingMoves;
                if (moves == 0 || ((moves > 0 && scroller.layoutManager.i1()) || (scroller.pendingMoves < 0 && scroller.layoutManager.h1()))) {
                    scroller.a = scroller.layoutManager.F;
                    scroller.j();
                }
            }
        }
        if (gridLayoutManager.E != null) {
            androidx.recyclerview.widget.g holder = gridLayoutManager.r.O(view);
            ChildLaidOutListener listener = gridLayoutManager.E;
            if (holder != null) {
                holder.getItemId();
            }
            listener.onChildLaidOut(position);
        }
    }

    /**
     * Appends a freshly generated ENABLED key with a unique id. The primary key is not changed.
     */
    public synchronized void addKey(KeyTemplateSpec template) throws GeneralSecurityException {
        KeyEntry key = createKeyFromParams(template);
        KeyCollectionBuilder builder = (KeyCollectionBuilder) this.delegate;
        builder.ensureMutable();
        KeyCollection.appendKey((KeyCollection) builder.message, key);
    }

    public int bindChild(int position, boolean append, Object[] out, boolean disappearing) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.delegate;
        View child = gridLayoutManager.g1(position - gridLayoutManager.w);
        ItemLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
        if (!layoutParams.a.isRemoved()) {
            if (disappearing) {
                // Appending adds the child at index -1 (the end), prepending adds it at index 0.
                // The disappearing flag is passed through unchanged.
                if (append) {
                    gridLayoutManager.b(child, -1, true);
                } else {
                    gridLayoutManager.b(child, 0, true);
                }
            } else if (append) {
                gridLayoutManager.b(child, -1, false);
            } else {
                gridLayoutManager.b(child, 0, false);
            }
            int visibility = gridLayoutManager.K;
            // -1 means no override. Any other value is forced onto each newly added child.
            if (visibility != -1) {
                child.setVisibility(visibility);
            }
            PendingMoveScroller scroller = gridLayoutManager.I;
            if (scroller != null && !scroller.staggered) {
                int moves = scroller.pendingMoves;
                if (moves != 0) {
                    GridLayoutManager owner = scroller.layoutManager;
                    View focusTarget = null;
                    int next;
                    if (moves > 0) {
                        next = owner.F + owner.V;
                    } else {
                        next = owner.F - owner.V;
                    }
                    // Steps by V in the move direction. Each visible candidate, and focusable one
                    // when S() holds, becomes the target and moves pendingMoves one step toward
                    // zero. The walk stops at the first position with no child.
                    while (scroller.pendingMoves != 0) {
                        View candidate = scroller.b.r.t(next);
                        if (candidate == null) {
                            break;
                        }
                        owner.getClass();
                        if (candidate.getVisibility() == 0 && (!owner.S() || candidate.hasFocusable())) {
                            focusTarget = candidate;
                            owner.F = next;
                            owner.G = 0;
                            int remaining = scroller.pendingMoves;
                            scroller.pendingMoves = remaining > 0 ? remaining - 1 : remaining + 1;
                        }
                        if (scroller.pendingMoves > 0) {
                            next += owner.V;
                        } else {
                            next -= owner.V;
                        }
                    }
                    if (focusTarget != null) {
                        if (owner.S()) {
                            // Bit 32 is set only around requestFocus. -33 is ~32, so only that bit
                            // is cleared afterwards.
                            owner.C |= 32;
                            focusTarget.requestFocus();
                            owner.C &= -33;
                        }
                    }
                }
            }
            int subPosition = GridLayoutManager.f1(child, child.findFocus());
            int flags = gridLayoutManager.C;
            if ((flags & 3) != 1) {
                if (position == gridLayoutManager.F && subPosition == gridLayoutManager.G && gridLayoutManager.I == null) {
                    gridLayoutManager.U0();
                }
            } else if ((flags & 4) == 0) {
                int pendingFlag = flags & 16;
                if (pendingFlag == 0 && position == gridLayoutManager.F && subPosition == gridLayoutManager.G) {
                    gridLayoutManager.U0();
                } else if (pendingFlag != 0 && position >= gridLayoutManager.F && child.hasFocusable()) {
                    gridLayoutManager.F = position;
                    gridLayoutManager.G = subPosition;
                    // -17 is ~16: clears only bit 16 once the pending position is taken from this
                    // child.
                    gridLayoutManager.C &= -17;
                    gridLayoutManager.U0();
                }
            }
            gridLayoutManager.m1(child);
        }
        // out[0] is filled even for a removed child, which is not added or focused.
        out[0] = child;
        return gridLayoutManager.s == 0 ? GridLayoutManager.Y0(child) : GridLayoutManager.X0(child);
    }

    @Override
    public int getMaxSize() {
        return ((ExtendedFloatingActionButton) this.delegate).getCollapsedSize();
    }

    @Override
    public void notifyDownloadsComplete(Object obj) {
        // An empty list, or no QUEUED/DOWNLOADING download whose file path contains the app name,
        // lets the launch proceed. Otherwise only the wait toast is shown and the launch is not
        // continued.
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
        Toast.makeText(context, context.getString(R.string.player_wait_downloads_complete), 0).show();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.delegate;
        return new ViewGroup.LayoutParams(extendedFloatingActionButton.getCollapsedSize(), extendedFloatingActionButton.getCollapsedSize());
    }

    @Override
    public void onDetach() {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        // A null client, or a RemoteException (logged), yields a null cursor. The selection is
        // fixed to "query = ?", filled from selectionArgs.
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

    public synchronized KeyEntry createKey(KeyMaterial keyData, PrefixType prefixType) throws GeneralSecurityException {
        int generateUniqueKeyId;
        // The id is drawn before the prefix check, so a call rejected for UNKNOWN_PREFIX still
        // advances the generator.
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
        return ((ExtendedFloatingActionButton) this.delegate).getCollapsedPadding();
    }

    public int getItemCount() {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.delegate;
        return gridLayoutManager.v.b() + gridLayoutManager.w;
    }

    @Override
    public String toString() {
        // Only kind 20 has a readable form, and its delegate must be a ComponentName.
        switch (this.kind) {
            case 20:
                return "ProviderMetadata{ componentName=" + ((ComponentName) this.delegate).flattenToShortString() + " }";
            default:
                return super.toString();
        }
    }

    public int getDecoratedEnd(int i) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.delegate;
        View child = gridLayoutManager.t(i - gridLayoutManager.w);
        return (gridLayoutManager.C & 0x40000) != 0 ? gridLayoutManager.t.b(child) : gridLayoutManager.t.e(child);
    }

    @Override
    public void onMenuDismissed(MenuModel menu) {
        int i = this.kind;
    }

    public synchronized AccountPrefs getPrimaryKeyset() throws GeneralSecurityException {
        return AccountPrefs.fromKeys((KeyCollection) ((KeyCollectionBuilder) this.delegate).build());
    }

    public int getItemSize(int i) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.delegate;
        View child = gridLayoutManager.t(i - gridLayoutManager.w);
        Rect rect = GridLayoutManager.i0;
        gridLayoutManager.C(rect, child);
        return gridLayoutManager.s == 0 ? rect.width() : rect.height();
    }

    public synchronized boolean containsKeyId(int keyId) {
        // Linear scan over the builder's current keys, so ids added by addKey are seen at once.
        for (Iterator iterator = Collections.unmodifiableList(((KeyCollection) ((KeyCollectionBuilder) this.delegate).message).getKeyList()).iterator(); iterator.hasNext();) {
            KeyEntry key = (KeyEntry) iterator.next();
            if (key.getKeyId() == keyId) {
                return true;
            }
        }
        return false;
    }

    public synchronized KeyEntry createKeyFromParams(KeyTemplateSpec template) throws GeneralSecurityException {
        return createKey(KeyFactoryRegistry.newKeyData(template), template.getOutputPrefixType());
    }

    public ProviderDelegate(Context context, Uri uri) {
        this.kind = 5;
        // May store null when no provider matches the uri. query() and close() both allow for
        // that.
        this.delegate = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public ProviderDelegate(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        this.kind = 12;
        // API 25 and up use the platform-backed content info, older versions the compat one.
        if (Build.VERSION.SDK_INT >= 25) {
            this.delegate = new PlatformContentInfo(uri, clipDescription, linkUri);
        } else {
            this.delegate = new CompatContentInfo(uri, clipDescription, linkUri);
        }
    }
}
