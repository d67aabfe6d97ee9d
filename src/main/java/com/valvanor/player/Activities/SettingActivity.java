/*
 * Shows the settings screen as a grid of tiles, each built by buildSettingItems with a key, icon,
 * title, click listener and a value line read from account and app preferences; onResume and
 * onWindowFocusChanged rebuild these so values stay current. Static helpers open decoder and
 * player selector dialogs, and a player pick returns through onPlayerChosen, which saves it under
 * a per-content-type key. A theme image runs from onRequestPermissionsResult (request 201) to an
 * image picker (request 202) to onActivityResult, which resolves a path, checks width and opens a
 * preview dialog. Dialogs live in fields so onDestroy can dismiss them.
 */
package com.valvanor.player.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.CheckedChangeListener;
import unnamed.AccountValidator;
import unnamed.ActivityClickListener;
import unnamed.DialogClickListener;
import unnamed.CategoryAdapter;
import unnamed.GridSpacingDecoration;
import unnamed.KeyEventListener;
import unnamed.SettingItem;
import unnamed.SettingsAdapter;
import unnamed.ImageRequest;
import unnamed.ViewClickListener;
import unnamed.PlayerEngineKeys;
import unnamed.AccountState;
import unnamed.PairClickListener;
import unnamed.AppState;
import unnamed.AccountPrefs;
import unnamed.ColorUtils;
import unnamed.LayoutHelper;
import unnamed.UpdateClickListener;
import unnamed.SettingItemClickListener;
import unnamed.SettingClickListener;
import unnamed.ThemeManager;
import unnamed.BrandUtils;
import unnamed.ImageLoader;
import unnamed.DecoderChoiceListener;
import unnamed.PlayerChoiceListener;

/**
 * Implements PlayerChoiceListener so the player selector adapter, whose listener is set to this
 * activity in showPlayerSelector, can hand picks back to onPlayerChosen.
 */
public class SettingActivity extends BaseActivity implements PlayerChoiceListener {
    public static final int DEFAULT_POSITION = 0;

    /**
     * Both stay null until onCreate runs, which is why onResume and onWindowFocusChanged check
     * settingsAdapter before refreshing it.
     */
    public RecyclerView settingsGrid;
    public SettingsAdapter settingsAdapter;

    /**
     * Dialogs are held as fields rather than locals so onDestroy can dismiss any that are still
     * showing and so later code can reuse one that is open.
     */
    public Dialog generalDialog;
    public Dialog playerDialog;
    public Dialog epgDialog;
    public Dialog formatDialog;
    public Dialog catchupDialog;
    public Dialog multiDialog;
    public Dialog tmdbDialog;
    public Dialog osDialog;
    public Dialog parentalDialog;
    public Dialog vpnDialog;
    public Dialog playerSelectorDialog;
    public Dialog automationDialog;
    public Dialog speedDialog;
    public String tmdbKey   = "";
    public String osToken   = "";

    public String        playerName      = "";
    /**
     * Compared case-insensitively against "auto", "hardware" and "software" by showDecoderSelector
     * and getDecoderLabel; any other value shows no check mark in the selector and falls back to
     * the auto label and auto focus.
     */
    public String        decoderMode     = "auto";
    public String        decoderModeAlt  = "hardware";
    public String        defaultDecoderMode = "auto";
    public boolean       isUpdating      = false;
    public Dialog themeDialog;
    /**
     * previewImage is bound when the theme dialog is first built and then reused when another
     * image is picked while that dialog is still showing.
     */
    public ImageView previewImage, logoView;
    public ViewGroup mainLayout;
    public ImageView rootBgView;
    /**
     * valueLabel receives the chosen player name in onPlayerChosen, which skips it when it is
     * null.
     */
    public TextView titleLabel,
            descLabel, valueLabel,
            statusLabel,
            summaryLabel,
            subtitleLabel,
            versionLabel,
            headerLabel;
    public String lastPlayerName = "";

    /**
     * Passed unchanged to the player selector adapter as its item list each time the selector
     * opens.
     */
    public ArrayList playerList;

    public ImageView bannerView;

    public CategoryAdapter playerAdapter;
    /**
     * Index of the content type being edited; 0 to 5 map to the live, movie, series, recording,
     * EPG and catchup keys in showPlayerSelector, and -1 or any other value makes the adapter
     * start with an empty selected name.
     */
    public int selectedPlayerIndex = -1;

    public String pendingPlayerName = "";

    public ArrayList itemList = new ArrayList<>();
    public final ActivityClickListener actionClickListener = new ActivityClickListener(this, 5);
    /**
     * getDeviceTypeLabel maps "mobile", "tablet" and "tv" exactly (case-sensitive) and shows the
     * auto label for this default and for any other value.
     */
    public String deviceType = "auto";
    public String timeFormat = "24h";
    public String loadingStyle = "detailed";
    public String[] pickerOptions;
    public final ActivityClickListener optionClickListener = new ActivityClickListener(this, 9);

    // ── Decoder selector dialog ───────────────────────────────────────────────
    public static void showDecoderSelector(SettingActivity activity, TextView view, boolean isAltMode) {
        Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.selector_decoder);
        // Dialog width is 95% of the screen width with height wrapping its content; on a 1920 px
        // wide screen that is 1824 px.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        // A transparent window background leaves only the layout's own drawing visible around the
        // selector.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        View autoItem = dialog.findViewById(R.id.item_auto);
        View hardwareItem = dialog.findViewById(R.id.item_hardware);
        View softwareItem = dialog.findViewById(R.id.item_software);
        View autoCheck = dialog.findViewById(R.id.item_auto_check);
        View hardwareCheck = dialog.findViewById(R.id.item_hardware_check);
        View softwareCheck = dialog.findViewById(R.id.item_software_check);
        // The alternate flag decides which of the two decoder fields supplies the current mode, so
        // one dialog layout serves both settings.
        String current = isAltMode ? activity.decoderModeAlt : activity.decoderMode;
        autoCheck.setVisibility("auto".equalsIgnoreCase(current) ? View.VISIBLE : View.GONE);
        hardwareCheck.setVisibility("hardware".equalsIgnoreCase(current) ? View.VISIBLE : View.GONE);
        softwareCheck.setVisibility("software".equalsIgnoreCase(current) ? View.VISIBLE : View.GONE);
        // The backdrop view gets a listener bound to this dialog, separate from the three choice
        // rows.
        dialog.findViewById(R.id.bgView).setOnClickListener(new DialogClickListener(dialog, 14));
        // Each choice row gets the activity, the mode flag, the label view to update, the dialog
        // and an index 0, 1 or 2 in the same order as auto, hardware and software.
        autoItem.setOnClickListener(new DecoderChoiceListener(activity, isAltMode, view, dialog, 0));
        hardwareItem.setOnClickListener(new DecoderChoiceListener(activity, isAltMode, view, dialog, 1));
        softwareItem.setOnClickListener(new DecoderChoiceListener(activity, isAltMode, view, dialog, 2));
        // Focus the currently selected decoder
        View focusItem = autoItem;
        if ("hardware".equalsIgnoreCase(current)) {
            focusItem = hardwareItem;
        } else if ("software".equalsIgnoreCase(current)) {
            focusItem = softwareItem;
        }
        focusItem.requestFocus();
        dialog.show();
    }

    // ── Player selector dialog ────────────────────────────────────────────────
    public static void showPlayerSelector(SettingActivity activity, int mode) {
        // Kept on the activity so onPlayerChosen can dismiss it after a pick and onDestroy can
        // close it if it is still showing.
        activity.playerSelectorDialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        activity.playerSelectorDialog.setContentView(R.layout.selector_player);
        // Both dimensions are 95% of the screen, so a 1280 x 720 screen yields a 1216 x 684
        // dialog.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95);
        activity.playerSelectorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.playerSelectorDialog.getWindow().setLayout(width, height);
        activity.playerSelectorDialog.setOnKeyListener(new KeyEventListener(activity, 10));
        activity.playerSelectorDialog.findViewById(R.id.bgOverlay).setOnClickListener(new SettingClickListener(activity, 5));
        View closeButton = activity.playerSelectorDialog.findViewById(R.id.btn_close_modal);
        if (closeButton != null) {
            closeButton.setOnClickListener(new SettingClickListener(activity, 6));
        }
        String selected;
        // Maps the edited content type to its saved preference key and engine index; recording
        // reuses engine index 2 like movies and EPG reuses 1 like live. The key order matches the
        // keys array in onPlayerChosen.
        switch (activity.selectedPlayerIndex) {
            case 0:
                selected = activity.getPlayerName(1, "liveValue");
                break;
            case 1:
                selected = activity.getPlayerName(2, "movieValue");
                break;
            case 2:
                selected = activity.getPlayerName(3, "seriesValue");
                break;
            case 3:
                selected = activity.getPlayerName(2, "recordingValue");
                break;
            case 4:
                selected = activity.getPlayerName(1, "epgValue");
                break;
            case 5:
                selected = activity.getPlayerName(4, "catchupValue");
                break;
            default:
                selected = "";
                break;
        }
        // selectedName is reset to empty first and then set to the saved name, with a null result
        // falling back to empty so the adapter never receives null.
        CategoryAdapter adapter = new CategoryAdapter(0);
        adapter.selectedName = "";
        adapter.context = activity;
        adapter.items = activity.playerList;
        // The activity is the adapter's listener, and mode is passed through so onPlayerChosen
        // later knows which key to write.
        adapter.listener = activity;
        adapter.mode = mode;
        adapter.selectedName = selected != null ? selected : "";
        activity.playerAdapter = adapter;
        ((RecyclerView) activity.playerSelectorDialog.findViewById(R.id.playersRecycler)).setAdapter(activity.playerAdapter);
        activity.playerSelectorDialog.show();
    }

    /**
     * Appends in call order, so the sequence of calls in buildSettingItems is the order tiles
     * appear in the grid.
     */
    public static void addSettingItem(ArrayList<SettingItem> items,
                                      String key, int iconResId,
                                      int titleResId, Runnable action) {
        items.add(new SettingItem(key, iconResId, titleResId, action));
    }

    /**
     * Builds a Locale from the tag, makes it the JVM default and pushes it into the resource
     * configuration so later string lookups use it; the tag is saved trimmed under "my_lang" in
     * the "language" preferences, and a blank tag is applied but not saved.
     */
    public static void setAppLanguage(Context context, String languageTag) {
        Locale locale = new Locale(languageTag);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        if (!languageTag.trim().isEmpty())
            context.getSharedPreferences("language", MODE_PRIVATE)
                    .edit().putString("my_lang", languageTag.trim()).apply();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // On TV only, a key-down of Enter, numpad Enter or D-pad center clicks the focused view
        // directly and consumes the event; EditText is left out so text fields keep their own
        // Enter handling, and key-ups and other keys go to super.
        if (AppState.isTv && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                View focused = getCurrentFocus();
                if (focused != null && !(focused instanceof EditText)) {
                    focused.performClick();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent mediaData) {
        super.onActivityResult(requestCode, resultCode, mediaData);
        // Handles only a successful result for request 202, the image pick started in
        // onRequestPermissionsResult; mediaData is used without a null check from here on.
        if (resultCode == Activity.RESULT_OK && requestCode == 202) {
            Uri selectedImage = mediaData.getData();
            String imagePath = null;
            // Document URIs are resolved by provider authority; plain content and file URIs are
            // handled further down, and any other scheme leaves the path null.
            if (DocumentsContract.isDocumentUri(this, selectedImage)) {
                if ("com.android.externalstorage.documents".equals(selectedImage.getAuthority())) {
                    // External-storage document ids have the form volume:relative path, so
                    // "primary:Pictures/a.jpg" gives volume "primary" and "/Pictures/a.jpg", which
                    // is appended to the primary external storage directory.
                    final String docId = DocumentsContract.getDocumentId(selectedImage);
                    final String[] split = docId.split(":");
                    final String volume = split[0];
                    final String relativePath = "/" + split[1];
                    boolean found = false;
                    if ("primary".equalsIgnoreCase(volume)) {
                        imagePath = Environment.getExternalStorageDirectory() + relativePath;
                        found = new File(imagePath).exists();
                    }
                    // When the primary path does not exist, or the volume is not primary, the
                    // relative path is tried under the SECONDARY_STORAGE and then the
                    // EXTERNAL_STORAGE environment values.
                    if (!found) {
                        imagePath = System.getenv("SECONDARY_STORAGE") + relativePath;
                        if (!new File(imagePath).exists()) {
                            imagePath = System.getenv("EXTERNAL_STORAGE") + relativePath;
                            new File(imagePath).exists();
                        }
                    }
                    if (imagePath == "") {
                        imagePath = null;
                    }
                }
                // DownloadsProvider
                else if ("com.android.providers.downloads.documents".equals(selectedImage.getAuthority())) {
                    // From API 23 the display name is queried and a path under the Download folder
                    // is built from it; a returned row always counts as resolved because the built
                    // path is never empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Cursor cursor = null;
                        boolean resolved = false;
                        try {
                            cursor = getContentResolver().query(selectedImage, new String[]{"_display_name"}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String name = cursor.getString(0);
                                imagePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + name;
                                resolved = !TextUtils.isEmpty(imagePath);
                            }
                        } finally {
                            // The cursor is closed in finally so a failed query does not leave it
                            // open.
                            if (cursor != null)
                                cursor.close();
                        }
                        // Without a display name, a "raw:" document id is used as a literal path
                        // with the prefix removed, and a numeric id is appended to the public
                        // downloads content URI to look up its data column.
                        if (!resolved) {
                            final String id = DocumentsContract.getDocumentId(selectedImage);
                            if (!TextUtils.isEmpty(id)) {
                                if (id.startsWith("raw:")) {
                                    imagePath = id.replaceFirst("raw:", "");
                                } else {
                                    String[] contentUriPrefixesToTry = new String[]{
                                            "content://downloads/public_downloads",
                                            "content://downloads/my_downloads"
                                    };
                                    String contentUriPrefix = contentUriPrefixesToTry[0];
                                    try {
                                        imagePath = LayoutHelper.getDataColumn(this,
                                                ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.valueOf(id)),
                                                null, null);
                                    } catch (NumberFormatException e) {
                                        // A non-numeric id falls back to the URI path with a
                                        // leading "/document/raw:" or "raw:" stripped.
                                        imagePath = selectedImage.getPath().replaceFirst("^/document/raw:", "").replaceFirst("^raw:", "");
                                    }
                                }
                            } else {
                                imagePath = null;
                            }
                        }
                    } else {
                        // Below API 23 the same raw-prefix rule applies; a numeric id goes through
                        // the shared LayoutHelper.downloadUri, and a parse failure sets it to null
                        // so the path ends up null.
                        final String id = DocumentsContract.getDocumentId(selectedImage);
                        if (id.startsWith("raw:")) {
                            imagePath = id.replaceFirst("raw:", "");
                        } else {
                            try {
                                LayoutHelper.downloadUri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                LayoutHelper.downloadUri = null;
                            }
                            Uri downloadUri = LayoutHelper.downloadUri;
                            if (downloadUri != null) {
                                imagePath = LayoutHelper.getDataColumn(this, downloadUri, null, null);
                            } else {
                                imagePath = null;
                            }
                        }
                    }
                }
                // MediaProvider
                else if ("com.android.providers.media.documents".equals(selectedImage.getAuthority())) {
                    // Media document ids look like "image:42": the type picks the images, video or
                    // audio table and "42" is bound to the _id selection; any other type leaves
                    // contentUri null for the lookup.
                    final String docId = DocumentsContract.getDocumentId(selectedImage);
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{split[1]};
                    imagePath = LayoutHelper.getDataColumn(this, contentUri, selection, selectionArgs);
                }
                // Google Drive
                else if ("com.google.android.apps.docs.storage".equals(selectedImage.getAuthority()) || "com.google.android.apps.docs.storage.legacy".equals(selectedImage.getAuthority())) {
                    imagePath = LayoutHelper.getGoogleDocsPath(selectedImage, this);
                } else {
                    imagePath = null;
                }
            }
            else if ("content".equalsIgnoreCase(selectedImage.getScheme())) {
                // For the photos content authority the last path segment is taken as the path
                // without any query.
                if ("com.google.android.apps.photos.content".equals(selectedImage.getAuthority()))
                    imagePath = selectedImage.getLastPathSegment();
                else if ("com.google.android.apps.docs.storage".equals(selectedImage.getAuthority())
                        || "com.google.android.apps.docs.storage.legacy".equals(selectedImage.getAuthority())) {
                    imagePath = LayoutHelper.getGoogleDocsPath(selectedImage, this);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    Cursor returnCursor =
                            getContentResolver().query(selectedImage, null, null, null, null);
                    // Copy the content into app storage and use the local copy
                    int nameIndex = returnCursor.getColumnIndex("_display_name");
                    int sizeIndex = returnCursor.getColumnIndex("_size");
                    returnCursor.moveToFirst();
                    String name = new File(returnCursor.getString(nameIndex)).getName();
                    String size = (Long.toString(returnCursor.getLong(sizeIndex)));
                    returnCursor.close();
                    File file = new File(this.getFilesDir(), name);
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(selectedImage);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        int read = 0;
                        // The buffer size is the smaller of the bytes reported available and 1
                        // MiB; 300000 available gives a 300000-byte buffer, and 0 available falls
                        // back to 1048576 bytes.
                        int maxBufferSize = 1024 * 1024;
                        int bytesAvailable = inputStream.available();
                        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        if (bufferSize <= 0) {
                            bufferSize = maxBufferSize;
                        }
                        final byte[] buffers = new byte[bufferSize];
                        while ((read = inputStream.read(buffers)) != -1) {
                            outputStream.write(buffers, 0, read);
                        }
                        Log.e("File Size", "Size " + file.length());
                        inputStream.close();
                        outputStream.close();
                        Log.e("File Path", "Path " + file.getPath());
                        Log.e("File Size", "Size " + file.length());
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }

                    imagePath = file.getPath();
                } else {
                    // Any other content URI is resolved by a data column lookup on the URI itself.
                    imagePath = LayoutHelper.getDataColumn(this, selectedImage, null, null);
                }
            } else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
                imagePath = selectedImage.getPath();
            } else {
                imagePath = null;
            }
            // inJustDecodeBounds reads only the dimensions; the stream is reopened from the picked
            // URI, not the resolved path, so the width check works even when the path is null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream boundsStream = getContentResolver().openInputStream(selectedImage)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } catch (IOException e){
                e.printStackTrace();
            }
            int imageWidth = options.outWidth;
            // Only images at least 1500 px wide are accepted: 1920 px passes and 1280 px shows the
            // width error toast; a failed decode leaves the width below the limit.
            if(imageWidth >= 1500) {
                // An already showing theme dialog is reused: the new path replaces the tag on the
                // change button and the preview reloads.
                if (themeDialog != null && themeDialog.isShowing()) {
                    themeDialog.findViewById(R.id.btnChange).setTag(imagePath);

                    ImageRequest b = ImageLoader.instance.with(this).load(imagePath);
                    b.placeholderResId = R.drawable.noposter;
                    b.into(previewImage);
                } else {
                    // Otherwise a dialog covering 99% of each screen dimension is built and made
                    // non-cancelable, so it closes only through its buttons or key listener.
                    themeDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                    themeDialog.setContentView(R.layout.dialog_uploadthemeimg);
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
                    themeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    themeDialog.getWindow().setLayout(width, height);
                    themeDialog.setCancelable(false);
                    // A one-element array shared by both radio listeners and the save listener, so
                    // the mode picked on the radios is read on save; it starts at 1.
                    int[] themeModeHolder = {1};

                    previewImage = themeDialog.findViewById(R.id.imgPreview);
                    // The resolved path travels on the change button's tag rather than in a field.
                    themeDialog.findViewById(R.id.btnChange).setTag(imagePath);

                    ImageRequest b = ImageLoader.instance.with(this).load(imagePath);
                    b.placeholderResId = R.drawable.noposter;
                    b.into(previewImage);

                    themeDialog.setOnKeyListener(new KeyEventListener(this, 12));

                    ((RadioButton) themeDialog.findViewById(R.id.rdbLight)).setOnCheckedChangeListener(new CheckedChangeListener(themeModeHolder, 0));
                    ((RadioButton) themeDialog.findViewById(R.id.rdbDark)).setOnCheckedChangeListener(new CheckedChangeListener(themeModeHolder, 1));

                    themeDialog.findViewById(R.id.btnChange).setOnClickListener(new ActivityClickListener(this, 0));
                    themeDialog.findViewById(R.id.btnSave).setOnClickListener(new PairClickListener(10, this, themeModeHolder));
                    themeDialog.findViewById(R.id.btnCancel).setOnClickListener(new ActivityClickListener(this, 1));
                    themeDialog.show();
                }
            } else {
                Toast.makeText(this,getString(R.string.settings_image_width_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    //  LIFECYCLE
    // ═════════════════════════════════════════════════════════════════════════
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android rejects the window
        // feature request.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        LayoutHelper.setupWindow(this);
        // mainLayout is assigned inside the call so onResume can apply LayoutHelper again to the
        // same view once the device type is known.
        LayoutHelper.apply(mainLayout = findViewById(R.id.main_layout));

        // Settings background and logo from the account state
        logoView     = findViewById(R.id.logo);
        rootBgView   = findViewById(R.id.rootBgImage);
        // Background and logo are loaded only when the account supplies non-empty URLs; the
        // bundled logo is used as placeholder, on load error and when there is no logo URL.
        AccountState account = AccountState.provider.get(getApplicationContext());
        if (!account.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(account.getBackgroundUrl()).into(rootBgView);
        }
        if (!account.getLogoUrl().isEmpty()) {
            ImageRequest logoReq = ImageLoader.instance.with(this).load(account.getLogoUrl());
            logoReq.placeholderResId = R.drawable.logo;
            logoReq.errorResId = R.drawable.logo;
            logoReq.into(logoView);
        } else {
            logoView.setImageResource(R.drawable.logo);
        }

        TextView tvCopyright = findViewById(R.id.tv_copyright);
        String appVersion = null;
        // A failed version lookup leaves appVersion null, so the footer shows only the brand;
        // otherwise it reads like "Brand - v2.1.0".
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        if (tvCopyright != null) {
            String brand = BrandUtils.getBrandName();
            tvCopyright.setText((appVersion != null && !appVersion.isEmpty())
                    ? ErrorLogger.concat(brand, " - v", appVersion) : brand);
        }
        // A failed brand check is reported to SecurityManager and the screen goes on loading.
        if (!BrandUtils.isBrandValid(this)) com.valvanor.player.security.SecurityManager.reportBrandTamper(getApplicationContext());

        logoView.setOnClickListener(new SettingClickListener(this, 0));
        // The back button is optional in the layout, so it gets a listener only when present.
        View backButton = findViewById(R.id.btn_back_settings);
        if (backButton != null) {
            backButton.setOnClickListener(new SettingClickListener(this, 1));
        }

        settingsGrid = findViewById(R.id.settings_grid);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration, and the same count is passed to the spacing decoration.
        final int span = getResources().getInteger(R.integer.settings_span_count);
        settingsGrid.setLayoutManager(new GridLayoutManager(this, span));

        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.dp_8);
        settingsGrid.addItemDecoration(new GridSpacingDecoration(span, itemSpacing));

        // The adapter starts with the items built now and is later refreshed through updateItems
        // rather than replaced.
        settingsAdapter = new SettingsAdapter(this, buildSettingItems());
        settingsGrid.setAdapter(settingsAdapter);
        Window w = getWindow();
        // Clearing the translucent flag and enabling system bar backgrounds are both needed for
        // setStatusBarColor to have a visible effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));

    }

    @Override
    public final void onDestroy() {
        // The two null slots are skipped by the check below; each Dialog field is dismissed only
        // while showing, and errors are swallowed so super.onDestroy always runs.
        Dialog[] dialogs = {null, null, tmdbDialog, generalDialog, playerDialog, epgDialog, formatDialog, catchupDialog,
                multiDialog, osDialog, parentalDialog, vpnDialog, playerSelectorDialog, automationDialog,
                speedDialog, themeDialog};
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) { }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 201 opens the image picker with request 202, which onActivityResult then
        // handles; an empty grant array from a cancelled request counts as denied.
        if (requestCode == 201) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("image/*");
                startActivityForResult(in, 202);
            } else {
                Toast.makeText(this, getString(R.string.settings_permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Tiles are rebuilt on every resume so values changed in other screens or dialogs appear.
        if (settingsAdapter != null) settingsAdapter.updateItems(buildSettingItems());
        // A null download manager marks first use in this process: it sets the TV flag, builds the
        // manager with logging and a limit of 3 concurrent downloads, and applies the theme.
        if (AppState.fetch == null) {
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration config = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this).enableLogging(true)
                    .setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl.getInstance(config);
            AccountState account = AccountState.provider.get(this);
            // Theme mode 1 selects night mode 2 and the stored dark background image; any other
            // mode selects 1 and the light image, each defaulting to "default".
            if (account.getThemeMode() == 1) {
                ThemeManager.setNightMode(2);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else {
                ThemeManager.setNightMode(1);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }
            // Re-apply safe area padding now that we know device type
            LayoutHelper.apply(mainLayout);
        }
        // Hide system bars; TV uses sticky immersive mode, other devices plain immersive mode
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // TV gets sticky immersive mode so bars reappear briefly and hide again; other devices use
        // plain immersive mode.
        if (AppState.isTv) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        // Set on every resume because the flags do not persist once the system bars have been
        // shown again.
        findViewById(R.id.main_layout).setSystemUiVisibility(flags);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, such as when a dialog closes, rebuilds the tiles so values edited in
        // that dialog show at once.
        if (hasFocus) {
            if (settingsAdapter != null) settingsAdapter.updateItems(buildSettingItems());
        }
    }

    /**
     * Adds one collapsible version-history entry to parent: a header with version, optional badge,
     * date and arrow, then a description and a divider.
     */
    public final void addVersionRow(LinearLayout parent, String version, String releaseDate,
                                    String description, boolean isInstalled, boolean isNew,
                                    boolean isLatest) {
        // All sizes are dp values scaled by density; at density 2.0 the 8 dp bottom margin is 16
        // px.
        float d = getResources().getDisplayMetrics().density;

        // ── Outer row (green bg for installed) ───────────────────────────────
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.bottomMargin = (int)(8 * d);
        row.setLayoutParams(rowLp);
        // Installed rows get a rounded tinted background plus padding; other rows stay flat.
        if (isInstalled) {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(6 * d);
            bg.setColor(Color.parseColor("#0D4CAF50"));
            row.setBackground(bg);
            int p = (int)(4 * d);
            row.setPadding((int)(8*d), p, (int)(8*d), p);
        }

        // ── Header row ───────────────────────────────────────────────────────
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
        int hp = (int)(6 * d);
        headerRow.setPadding(0, hp, 0, hp);
        headerRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Version text
        TextView tvVer = new TextView(this);
        tvVer.setText("v".concat(version));
        // The installed color takes precedence over the new color when both flags are set.
        if (isInstalled)
            tvVer.setTextColor(Color.parseColor("#2E7D32"));
        else if (isNew)
            tvVer.setTextColor(Color.parseColor("#D32F2F"));
        else
            tvVer.setTextColor(ColorUtils.getColor(this, R.color.dialog_title_text));
        tvVer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvVer.setTypeface(null, Typeface.BOLD);
        tvVer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // ── NEW / INSTALLED badge ─────────────────────────────────────────────
        TextView tvBadge = new TextView(this);
        boolean showBadge = false;
        // The badge is added only when the row is installed or new, and installed takes precedence
        // over new.
        if (isInstalled) {
            tvBadge.setText(getString(R.string.settings_badge_installed));
            tvBadge.setTextColor(Color.parseColor("#FFFFFF"));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * d);
            bg.setColor(Color.parseColor("#4CAF50"));
            tvBadge.setBackground(bg);
            showBadge = true;
        } else if (isNew) {
            tvBadge.setText(getString(R.string.settings_badge_new));
            tvBadge.setTextColor(Color.parseColor("#FFFFFF"));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * d);
            bg.setColor(Color.parseColor("#F44336"));
            tvBadge.setBackground(bg);
            showBadge = true;
        }
        tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvBadge.setTypeface(null, Typeface.BOLD);
        int bp = (int)(2 * d);
        // The badge reuses the header's 6 dp value for horizontal padding.
        tvBadge.setPadding(hp, bp, hp, bp);
        LinearLayout.LayoutParams bLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bLp.leftMargin = (int)(8 * d);
        tvBadge.setLayoutParams(bLp);

        // Flex spacer
        View spacer = new View(this);
        // Zero width with weight 1 makes the spacer take the free width, pushing date and arrow to
        // the right edge.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                0, 0, 1f));

        // Release date
        TextView tvDate = new TextView(this);
        tvDate.setText(releaseDate);
        tvDate.setTextColor(ColorUtils.getColor(this, R.color.dialog_body_text));
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams dLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dLp.rightMargin = (int)(8 * d);
        tvDate.setLayoutParams(dLp);

        // Expand / collapse arrow
        TextView tvArrow = new TextView(this);
        // Only the latest version starts expanded, so its arrow points up and its description is
        // visible; all others start collapsed.
        tvArrow.setText(isLatest ? "▲" : "▼");
        tvArrow.setTextColor(ColorUtils.getColor(this, R.color.dialog_body_text));
        tvArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        headerRow.addView(tvVer);
        if (showBadge) headerRow.addView(tvBadge);
        headerRow.addView(spacer);
        headerRow.addView(tvDate);
        headerRow.addView(tvArrow);

        // ── Description (expanded only for the latest version) ────────────────
        TextView tvDesc = new TextView(this);
        tvDesc.setText(description);
        tvDesc.setTextColor(ColorUtils.getColor(this, R.color.dialog_body_text));
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvDesc.setLineSpacing(0, 1.3f);
        int dp = (int)(4 * d);
        tvDesc.setPadding(0, dp, 0, dp);
        tvDesc.setVisibility(isLatest ? View.VISIBLE : View.GONE);

        // ── Thin divider ─────────────────────────────────────────────────────
        View divider = new View(this);
        divider.setBackgroundColor(ColorUtils.getColor(this, R.color.dialog_divider));
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int)(1 * d)));

        // ── Toggle on header click ────────────────────────────────────────────
        headerRow.setOnClickListener(new ViewClickListener(17, tvDesc, tvArrow));
        headerRow.setFocusable(true);
        headerRow.setClickable(true);

        row.addView(headerRow);
        row.addView(tvDesc);
        row.addView(divider);
        parent.addView(row);
    }

    // ── Grid item builder ─────────────────────────────────────────────────────
    // Each item: key for state matching, icon, title, trigger action
    public final ArrayList<SettingItem> buildSettingItems() {
        AccountState account = AccountState.provider.get(getApplicationContext());

        ArrayList<SettingItem> items = new ArrayList<>();
        addSettingItem(items, "general",       R.drawable.ic_set_general,       R.string.general_settings,        new SettingItemClickListener(this, 0));
        addSettingItem(items, "playersel",     R.drawable.ic_set_player_sel,   R.string.player_selection,        new SettingItemClickListener(this, 18));
        addSettingItem(items, "playerset",     R.drawable.ic_set_player_cfg, R.string.player_settings_title,    new SettingItemClickListener(this, 1));
        addSettingItem(items, "external",      R.drawable.ic_set_external,     R.string.external_players,        new SettingItemClickListener(this, 2));
        addSettingItem(items, "format",        R.drawable.ic_set_format,       R.string.stream_format_settings,  new SettingItemClickListener(this, 3));
        addSettingItem(items, "catchupformat", R.drawable.ic_set_catchup_format,   R.string.catchup_stream_format_title, new SettingItemClickListener(this, 4));
        addSettingItem(items, "multi",         R.drawable.ic_set_multi,            R.string.multiscreen,            new SettingItemClickListener(this, 5));
        addSettingItem(items, "epgsrc",        R.drawable.ic_set_epg_src,         R.string.epg_source,             new SettingItemClickListener(this, 6));
        addSettingItem(items, "epgshift",      R.drawable.ic_set_epg_shift, R.string.tv_guide_epg_time_shift, new SettingItemClickListener(this, 7));
        addSettingItem(items, "epgline",       R.drawable.ic_set_epg_line,  R.string.epg_timeline, new SettingItemClickListener(this, 8));
        addSettingItem(items, "tmdb",    R.drawable.ic_set_tmdb, R.string.settings_tmdb_title, new SettingItemClickListener(this, 9));
        addSettingItem(items, "osubs",   R.drawable.ic_set_subs, R.string.settings_os_title,   new SettingItemClickListener(this, 10));
        if(account.isDownloadsEnabled())
            addSettingItem(items, "downloads",     R.drawable.ic_set_downloads,   R.string.downloads,           new SettingItemClickListener(this, 12));
        addSettingItem(items, "parental",      R.drawable.ic_set_parental, R.string.parental_contol, new SettingItemClickListener(this, 13));
        if(account.isVpnEnabled())  // vpn
            addSettingItem(items, "vpn",           R.drawable.ic_set_vpn, R.string.setting_title_vpn,     new SettingItemClickListener(this, 14));
        addSettingItem(items, "automation",    R.drawable.ic_set_automation, R.string.automation,          new SettingItemClickListener(this, 15));
        addSettingItem(items, "speed",         R.drawable.ic_set_speed,   R.string.speed_test,           new SettingItemClickListener(this, 16));
        addSettingItem(items, "version",       R.drawable.ic_set_version, R.string.settings_version_history, new SettingItemClickListener(this, 17));

        // Fill each tile's value line
        for (SettingItem item : items) {
            // Most values come from the account's prefs, while the two stream-format tiles read
            // through AccountPrefs.
            SharedPreferences sharedPref = account.prefs;
            String value = null;
            switch (item.key) {
                case "playersel":  value = getString(R.string.set_val_builtin); break;
                case "playerset":  value = getString(R.string.set_desc_player); break;
                case "external":   value = getString(R.string.set_desc_external); break;
                case "epgline":    value = getString(R.string.set_desc_epg_line); break;
                case "catchupformat":
                    // ".m3u8" shows the HLS label; any other value, including the ".ts" default
                    // used when nothing is saved, shows the MPEG-TS label.
                    value = ".m3u8".equals(AccountPrefs.get(this).prefs.getString("CatchupFormat", ".ts"))
                            ? getString(R.string.hls_m3u8) : getString(R.string.mpegts_ts);
                    break;
                case "epgsrc":     value = getString(R.string.set_desc_epg_source); break;
                case "format": {
                    // Empty, missing or "native" shows the default label, ".ts" and ".m3u8" their
                    // format labels, and any other stored value is shown as is.
                    String sf = AccountPrefs.get(this).prefs.getString("StreamFormat", "");
                    if (sf == null || sf.isEmpty() || "native".equals(sf)) value = getString(R.string.settings_stream_format_default);
                    else if (".ts".equals(sf)) value = getString(R.string.mpegts_ts);
                    else if (".m3u8".equals(sf)) value = getString(R.string.hls_m3u8);
                    else value = sf;
                    break;
                }
                case "epgshift":   value = getString(R.string.set_desc_epg_shift); break;
                case "general":    value = getString(R.string.set_desc_general); break;
                case "vpn":        value = getString(R.string.set_val_off); break;
                case "tmdb": {
                    String k = sharedPref.getString("tmdb_user_key", "");
                    // Always starts with the "on" label; only the saved key decides between the
                    // own-key and default-key suffix.
                    value = getString(R.string.set_val_on) + " · " + (k != null && !k.isEmpty() ? getString(R.string.set_val_own_key) : getString(R.string.set_val_default_key));
                    break;
                }
                // The count 4 both selects the plural form and fills its placeholder.
                case "multi":      value = getResources().getQuantityString(R.plurals.set_windows, 4, 4); break;
                case "osubs": {
                    String t = sharedPref.getString("os_token", "");
                    value = (t == null || t.isEmpty()) ? getString(R.string.set_val_not_connected) : getString(R.string.set_val_connected);
                    break;
                }
                case "speed":      value = getString(R.string.set_val_run_now); break;
                case "automation": value = getString(R.string.set_desc_automation); break;
                // The installed version is the value unless history says otherwise: the first
                // entry whose platform is android (the default when absent) decides. With cur
                // "3.1" and history [{"platform":"ios"},{"version":"3.2"}], the first is skipped
                // and the tile reads "update available · 3.1".
                case "version":
                    try {
                        String cur = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        String history = sharedPref.getString("version_history", "");
                        if (history == null) history = "";
                        // Without a usable history entry the installed version is shown
                        value = cur;
                        if (!history.isEmpty()) {
                            JSONArray entries = new JSONArray(history);
                            for (int i = 0; i < entries.length(); i++) {
                                JSONObject entry = entries.getJSONObject(i);
                                if (!entry.optString("platform","android").equalsIgnoreCase("android")) continue;
                                String latest = entry.optString("version","");
                                if (!latest.isEmpty()) {
                                    // Plain string equality, so "3.10" and "3.1" count as
                                    // different.
                                    boolean upToDate = latest.equals(cur);
                                    value = (upToDate ? getString(R.string.set_val_up_to_date) : getString(R.string.set_val_update_available)) + " · " + cur;
                                }
                                // The loop stops at the first android entry even when its version
                                // is empty, leaving the installed version shown.
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                        value = null;
                    }
                    break;
                case "parental":
                    // An empty PIN shows the no-PIN label; any non-empty PIN shows the PIN-set
                    // label.
                    value = account.getPin().isEmpty() ? getString(R.string.set_val_no_pin) : getString(R.string.set_val_pin_set);
                    break;
                case "downloads":  value = getString(R.string.set_desc_downloads); break;
                default:
                    break;
            }
            item.value = value;
        }
        return items;
    }

    /**
     * Case-insensitive; null or any value other than hardware and software maps to the auto label.
     */
    public final String getDecoderLabel(String mode) {
        if ("hardware".equalsIgnoreCase(mode)) {
            return getString(R.string.player_decoder_hardware_only);
        }
        if ("software".equalsIgnoreCase(mode)) {
            return getString(R.string.player_decoder_software_preferred);
        }
        return getString(R.string.player_settings_auto);
    }

    public final String getDeviceTypeLabel(String type) {
        if ("mobile".equals(type)) {
            return getString(R.string.device_type_mobile);
        }
        if ("tablet".equals(type)) {
            return getString(R.string.device_type_tablet);
        }
        if ("tv".equals(type)) {
            return getString(R.string.device_type_tv);
        }
        return getString(R.string.device_type_auto);
    }

    /**
     * A saved name that is non-blank and not the "Build-In Player" marker (any case) is returned
     * as is, e.g. "MyPlayer". Otherwise the engine preference for engineIndex, or its "remote_"
     * variant when that is absent or fails to parse, is passed to parsePlayerEngine with errors
     * swallowed, and the built-in player label is returned.
     */
    public final String getPlayerName(int engineIndex, String key) {
        String saved = AccountPrefs.get(this).prefs.getString(key, "");
        if (saved != null && !saved.trim().isEmpty() && !saved.equalsIgnoreCase("Build-In Player")) {
            return saved;
        }
        SharedPreferences enginePrefs = getApplicationContext().getSharedPreferences("player_engine_prefs", MODE_PRIVATE);
        boolean parsed = false;
        if (enginePrefs.contains(PlayerEngineKeys.keyFor(engineIndex))) {
            try {
                ErrorLogger.parsePlayerEngine(enginePrefs.getString(PlayerEngineKeys.keyFor(engineIndex), "EXO"));
                parsed = true;
            } catch (Exception e) { }
        }
        if (!parsed && enginePrefs.contains("remote_".concat(PlayerEngineKeys.keyFor(engineIndex)))) {
            try {
                ErrorLogger.parsePlayerEngine(enginePrefs.getString("remote_".concat(PlayerEngineKeys.keyFor(engineIndex)), "EXO"));
            } catch (Exception e) { }
        }
        return getString(R.string.player_exo_builtin);
    }

    /**
     * Shows and wires the update button only when the stored latest version is newer; returns
     * false when the dialog has no such button.
     */
    public final boolean checkForUpdate(Dialog dialog, String currentVersion) {
        View btnUpdateNow = dialog.findViewById(R.id.btnUpdateNow);
        if (btnUpdateNow == null) {
            return false;
        }
        String latestVersion = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("app_version", "");
        String appLink = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("app_link", "");
        AccountValidator.get(this);
        // Both the latest version and the download link must be stored, or the button is hidden.
        if (!latestVersion.isEmpty() && !appLink.isEmpty()) {
            // Compare dotted version numbers part by part
            boolean isNewer = false;
            try {
                // Parts are compared as integers with missing parts taken as 0: "2.10" against
                // "2.9" is newer, while "2.0" against "2" is equal and not newer. A non-numeric
                // part throws and counts as not newer.
                String[] latestParts = latestVersion.split("\\.");
                String[] currentParts = currentVersion.split("\\.");
                int max = Math.max(latestParts.length, currentParts.length);
                for (int i = 0; i < max; i++) {
                    int latestPart = i < latestParts.length ? Integer.parseInt(latestParts[i].trim()) : 0;
                    int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0;
                    if (latestPart > currentPart) {
                        isNewer = true;
                        break;
                    }
                    if (latestPart < currentPart) {
                        break;
                    }
                }
            } catch (Exception e) {
                isNewer = false;
            }
            if (isNewer) {
                btnUpdateNow.setVisibility(View.VISIBLE);
                btnUpdateNow.setOnClickListener(new UpdateClickListener(this, dialog, appLink, latestVersion));
                return true;
            }
        }
        btnUpdateNow.setVisibility(View.GONE);
        return false;
    }

    /**
     * A player picked in the selector: stored under the edited content type's key ("Build-In
     * Player" for the built-in one) and shown in that row (valueLabel).
     */
    @Override
    public final void onPlayerChosen(int mode, String name) {
        // Same key order as the switch in showPlayerSelector; mode must lie in 0 to 5 or the array
        // index throws.
        String[] keys = {"liveValue", "movieValue", "seriesValue", "recordingValue", "epgValue", "catchupValue"};
        // The built-in label is stored as the "Build-In Player" marker, which getPlayerName treats
        // as unset and shows as the built-in label.
        String value = name.equals(getString(R.string.player_exo_builtin)) ? "Build-In Player" : name;
        AccountPrefs.get(this).prefs.edit().putString(keys[mode], value).apply();
        if (valueLabel != null) valueLabel.setText(name);
        // Requires playerSelectorDialog to have been created by showPlayerSelector before a pick
        // can arrive.
        playerSelectorDialog.dismiss();
    }

    /**
     * A null view is a no-op; note the parameters reach getPlayerName in the reverse order (engine
     * index first, then key).
     */
    public final void showPlayerName(TextView view, String key, int engineIndex) {
        if (view == null) {
            return;
        }
        view.setText(getPlayerName(engineIndex, key));
    }
}
