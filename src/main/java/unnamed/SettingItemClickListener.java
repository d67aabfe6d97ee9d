/*
 * Each instance binds a settings activity to one tile number, and run switches on that number to
 * open a dialog or start another screen. The static helpers build the dialogs: listDialog gives
 * the frame, addRow and addChoices fill its row container, and save or keyDialog write the picked
 * value to SharedPreferences before dismissing. Every run reads two stores: AccountPrefs for
 * player and stream choices, and the AccountState provider store for keys, tokens and version
 * history. Each dialog is kept in a field of the activity, so other listeners given the activity
 * can reach it.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.AccountInfoActivity;
import com.valvanor.player.Activities.EpgSourcesActivity;
import com.valvanor.player.Activities.ExternalPlayerActivity;
import com.valvanor.player.Activities.ParentalControlActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.vpnFiles.VpnTypeSelectionActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The action of a settings tile (the code is the tile's): opens its dialog or screen. Dialogs show
 * the current values and store a choice where the rest of the app reads it.
 */
public final class SettingItemClickListener implements Runnable {
    /**
     * Built dialogs and the current choices are written into this activity's fields.
     */
    public final SettingActivity activity;
    /**
     * Tile number matched by run's switch; 11, or any value outside 0 to 18, matches no case, so a
     * click does nothing.
     */
    public final int code;

    public SettingItemClickListener(SettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        SettingActivity a = activity;
        // Store for stream format, catch-up format, time-shift and player choices.
        SharedPreferences prefs = AccountPrefs.get(a).prefs;
        // Store for account keys, tokens and version history; only cases 9, 10 and 17 use it.
        SharedPreferences account = AccountState.provider.get(a).prefs;
        // Cases 3, 4 and 7 store a pick in prefs and close at once; the other dialogs save through
        // their own listeners.
        switch (code) {
            case 0: showGeneral(a, prefs); break;
            case 1: showPlayerSettings(a, prefs); break;
            case 2: a.startActivity(new Intent(a, ExternalPlayerActivity.class)); break;
            case 3: {
                a.formatDialog = listDialog(a, R.string.stream_format_settings);
                // values and labels are read by the same index; index 0 of each is the default
                // option.
                String[] values = {"", ".ts", ".m3u8"};
                int[] labels = {R.string.settings_stream_format_default, R.string.mpegts_ts, R.string.hls_m3u8};
                String current = prefs.getString("StreamFormat", "");
                // A stored "native" is treated like the default value, so the default row gets the
                // check mark for it too.
                if ("native".equals(current)) current = "";
                addChoices(a.formatDialog, a, labels, values, current, prefs, "StreamFormat");
                a.formatDialog.show();
                break;
            }
            case 4: {
                a.catchupDialog = listDialog(a, R.string.catchup_stream_format_title);
                // Replaces listDialog's close listener with the activity's handler for this tile.
                a.catchupDialog.findViewById(R.id.dlg_close).setOnClickListener(new SettingClickListener(a, 4));
                // Catch-up has no default row; with nothing stored, ".ts" is checked.
                addChoices(a.catchupDialog, a, new int[]{R.string.mpegts_ts, R.string.hls_m3u8}, new String[]{".ts", ".m3u8"},
                        prefs.getString("CatchupFormat", ".ts"), prefs, "CatchupFormat");
                a.catchupDialog.show();
                break;
            }
            case 5: showMultiScreen(a); break;
            case 6: a.startActivity(new Intent(a, EpgSourcesActivity.class)); break;
            case 7: {
                // Shares the epgDialog field with case 8, so the field holds whichever of the two
                // was opened last.
                a.epgDialog = listDialog(a, R.string.tv_guide_epg_time_shift);
                a.epgDialog.findViewById(R.id.dlg_close).setOnClickListener(new SettingClickListener(a, 7));
                String[] values = new String[13];
                // Builds 13 offsets from -6 to +6: i=2 gives "" + (2-6) = "-4", and i=8 gives "+"
                // + 2 = "+2". The "+" prefix makes zero "+0", which matches the default read
                // below.
                for (int i = 0; i < values.length; i++) values[i] = (i < 6 ? "" : "+") + (i - 6);
                String current = prefs.getString("setTimeShiftEPG", "+0");
                for (String value : values) {
                    // Each label puts the offset into the hours string; a click stores the offset
                    // text itself and closes the dialog.
                    addRow(a.epgDialog, a.getString(R.string.settings_hours, value), null, value.equals(current),
                            v -> save(a.epgDialog, prefs, "setTimeShiftEPG", value));
                }
                a.epgDialog.show();
                break;
            }
            case 8: {
                a.epgDialog = listDialog(a, R.string.epg_timeline);
                a.epgDialog.findViewById(R.id.dlg_close).setOnClickListener(new SettingClickListener(a, 8));
                // Info-only row: it has no value line and no check mark, and with a null listener
                // it cannot take focus.
                addRow(a.epgDialog, a.getString(R.string.set_desc_epg_line), null, false, null);
                a.epgDialog.show();
                break;
            }
            case 9: {
                // The key goes to the account store, not to prefs.
                a.tmdbDialog = keyDialog(a, R.string.settings_tmdb_title, R.string.settings_tmdb_hint, account, "tmdb_user_key");
                a.tmdbDialog.findViewById(R.id.dlg_close).setOnClickListener(new SettingClickListener(a, 3));
                a.tmdbDialog.show();
                break;
            }
            case 10:
                // Same entry dialog, for os_token; its close button keeps listDialog's listener.
                a.osDialog = keyDialog(a, R.string.settings_os_title, R.string.settings_os_hint, account, "os_token");
                a.osDialog.show();
                break;
            case 12: showDownloadFolder(a); break;
            case 13: showParental(a); break;
            case 14: a.startActivity(new Intent(a, VpnTypeSelectionActivity.class)); break;
            case 15: {
                a.automationDialog = listDialog(a, R.string.automation);
                // The switch row is inflated straight into the row container instead of through
                // addRow, so it has no check mark and no value line.
                View row = LayoutInflater.from(a).inflate(R.layout.item_settings_switch, rows(a.automationDialog), false);
                CompoundButton toggle = row.findViewById(R.id.row_switch);
                toggle.setText(R.string.settings_auto_update);
                // Starts from the activity's isUpdating flag; SettingToggleListener with mode 1
                // handles each change.
                toggle.setChecked(a.isUpdating);
                toggle.setOnCheckedChangeListener(new SettingToggleListener(a, 1));
                rows(a.automationDialog).addView(row);
                a.automationDialog.show();
                break;
            }
            case 16: showSpeedTest(a); break;
            case 17: showVersions(a, account); break;
            case 18: showPlayerSelection(a, prefs); break;
        }
    }

    // ── Dialog building blocks ───────────────────────────────────────────────
    /** A settings dialog with a title, a list of rows and a close button. */
    public static Dialog listDialog(SettingActivity a, int title) {
        // Every list dialog gets a transparent window background, so only the layout's own drawing
        // shows. Its width is 60% of the screen, so a screen 1920 px wide gives 1152, and its
        // height wraps the rows. Cases in run that need other close behaviour set a new listener
        // on dlg_close after this one, which replaces it.
        Dialog d = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        d.setContentView(R.layout.dialog_settings_list);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.getWindow().setLayout((int) (a.getResources().getDisplayMetrics().widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) d.findViewById(R.id.dlg_title)).setText(title);
        d.findViewById(R.id.dlg_close).setOnClickListener(new DialogClickListener(d, 0));
        return d;
    }

    /**
     * addRow, keyDialog, showParental and case 15 all add to this container, so every layout used
     * with them must contain dlg_rows.
     */
    public static LinearLayout rows(Dialog d) {
        return d.findViewById(R.id.dlg_rows);
    }

    /** A row with a title, an optional value line and a check mark; returns the row. */
    public static View addRow(Dialog d, String title, String value, boolean checked, View.OnClickListener click) {
        // Inflated against the container for its layout params but not attached (false); the
        // addView below attaches it.
        View row = LayoutInflater.from(d.getContext()).inflate(R.layout.item_settings_option, rows(d), false);
        ((TextView) row.findViewById(R.id.row_title)).setText(title);
        TextView valueView = row.findViewById(R.id.row_value);
        valueView.setText(value);
        // A null value hides the value line; any other text keeps it visible, which
        // showPlayerSelection relies on before it fills the line.
        valueView.setVisibility(value == null ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.row_check).setVisibility(checked ? View.VISIBLE : View.GONE);
        // A row without a click handler loses focus, so D-pad navigation skips it; callers that
        // add a listener later must make the row focusable again, as showGeneral and
        // showPlayerSettings do.
        if (click != null) row.setOnClickListener(click);
        else row.setFocusable(false);
        rows(d).addView(row);
        // The checked row takes focus, so opening a choice list puts the cursor on the current
        // value.
        if (checked) row.requestFocus();
        return row;
    }

    public static TextView value(View row) {
        // Passed to the option listeners and to showPlayerName so they can reach a row's label.
        return row.findViewById(R.id.row_value);
    }

    /** One row per value; picking one stores it under key and closes the dialog. */
    public static void addChoices(Dialog d, SettingActivity a, int[] labels, String[] values, String current,
                                  SharedPreferences prefs, String key) {
        // labels and values are read by the same index, so labels must be at least as long as
        // values. The row whose value equals current is checked; if none matches, no row is
        // checked and none takes focus.
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            addRow(d, a.getString(labels[i]), null, value.equals(current), v -> save(d, prefs, key, value));
        }
    }

    public static void save(Dialog d, SharedPreferences prefs, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads see the new value.
        prefs.edit().putString(key, value).apply();
        d.dismiss();
    }

    /** A text entry for a key or token kept in store under key: Save keeps it, Clear removes it. */
    public static Dialog keyDialog(SettingActivity a, int title, int hint, SharedPreferences store, String key) {
        // Builds on listDialog by adding one input box, with Save and Clear buttons, to the rows
        // container.
        Dialog d = listDialog(a, title);
        View box = LayoutInflater.from(a).inflate(R.layout.item_settings_input, rows(d), false);
        EditText input = box.findViewById(R.id.row_input);
        input.setHint(hint);
        // Starts from the stored text; with nothing stored the field is blank and shows the hint.
        input.setText(store.getString(key, ""));
        box.findViewById(R.id.btn_input_save).setOnClickListener(v -> {
            // Input is trimmed first, so text of only spaces removes the key instead of storing
            // whitespace, the same as Clear.
            String text = input.getText().toString().trim();
            if (text.isEmpty()) store.edit().remove(key).apply();
            else store.edit().putString(key, text).apply();
            d.dismiss();
        });
        box.findViewById(R.id.btn_input_clear).setOnClickListener(v -> {
            store.edit().remove(key).apply();
            d.dismiss();
        });
        rows(d).addView(box);
        return d;
    }

    public static String timeFormatLabel(SettingActivity a, String format) {
        // Only "12h", in any letter case, gives the 12-hour label; any other text, null included,
        // gives 24-hour, because equalsIgnoreCase returns false for null.
        return a.getString("12h".equalsIgnoreCase(format) ? R.string.settings_time_12h : R.string.settings_time_24h);
    }

    public static String loadingStyleLabel(SettingActivity a, String style) {
        // Only "spinner", in any letter case, gives the spinner label; every other style, null
        // included, shows as detailed.
        return a.getString("spinner".equalsIgnoreCase(style) ? R.string.settings_loading_spinner : R.string.settings_loading_detailed);
    }

    /** -1, 0 or 1 as dotted version a is older than, equal to or newer than b (missing parts are 0). */
    public static int compareVersions(String a, String b) {
        // Parts are split on literal dots and compared as integers, so "1.10" is newer than "1.9":
        // 1 equals 1, then 10 > 9 returns 1. The shorter version is padded with zeros, so "2" and
        // "2.0" compare equal. A non-numeric part makes parseInt throw NumberFormatException,
        // which showVersions catches.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    // ── Tiles ────────────────────────────────────────────────────────────────
    /** Time format, loading style, device type, theme background, language and the account screen. */
    public static void showGeneral(SettingActivity a, SharedPreferences prefs) {
        // Current values are copied into activity fields before the rows are built, using "24h",
        // "detailed" and "auto" when nothing is stored; the row labels below are drawn from these
        // fields.
        a.timeFormat = prefs.getString("timeFormat", "24h");
        a.loadingStyle = prefs.getString("loadingStyle", "detailed");
        a.deviceType = prefs.getString("deviceType", "auto");
        // pickerOptions holds one label per entry of DeferredCallback.DEVICE_TYPES, at the same
        // index.
        a.pickerOptions = new String[DeferredCallback.DEVICE_TYPES.length];
        for (int i = 0; i < a.pickerOptions.length; i++) a.pickerOptions[i] = a.getDeviceTypeLabel(DeferredCallback.DEVICE_TYPES[i]);
        Dialog d = a.generalDialog = listDialog(a, R.string.general_settings);

        View time = addRow(d, a.getString(R.string.settings_time_format), timeFormatLabel(a, a.timeFormat), false, null);
        // Each option listener gets its row's value view and a selector number: 2 for time, 3 for
        // style and 4 for device.
        time.setOnClickListener(new SettingsOptionClickListener(a, value(time), 2));
        View style = addRow(d, a.getString(R.string.settings_loading_style), loadingStyleLabel(a, a.loadingStyle), false, null);
        style.setOnClickListener(new SettingsOptionClickListener(a, value(style), 3));
        View device = addRow(d, a.getString(R.string.settings_device_type), a.getDeviceTypeLabel(a.deviceType), false, null);
        device.setOnClickListener(new SettingsOptionClickListener(a, value(device), 4));
        // addRow made these rows non-focusable because they were built with a null click, so focus
        // is restored now that their listeners are set.
        for (View row : new View[]{time, style, device}) row.setFocusable(true);

        // The image setting is kept per theme: theme mode 1 reads "darkImage", any other mode
        // reads "lightImage", both in LPTV_PREF.
        String theme = AccountState.provider.get(a).getThemeMode() == 1 ? "darkImage" : "lightImage";
        // Any stored value other than "default" counts as custom; a missing key reads as
        // "default".
        boolean custom = !"default".equals(a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString(theme, "default"));
        addRow(d, a.getString(R.string.settings_theme_image), a.getString(custom ? R.string.settings_image_custom : R.string.settings_image_default), false, v -> {
            // The picker opens once the permission answer arrives (SettingActivity, request 201).
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            ActivityCompat.requestPermissions(a, new String[]{permission}, 201);
        });

        String[] codes = a.getResources().getStringArray(R.array.language_codes);
        String[] names = a.getResources().getStringArray(R.array.language_names);
        String lang = a.getSharedPreferences("language", Context.MODE_PRIVATE).getString("my_lang", "");
        String langName = "";
        // codes and names are parallel arrays; the name at the matching code's index is shown, and
        // an unknown or unset code leaves the label blank.
        for (int i = 0; i < codes.length; i++) if (codes[i].equals(lang)) langName = names[i];
        addRow(d, a.getString(R.string.settings_language), langName, false, v -> new AlertDialog.Builder(a)
                .setItems(names, (dialog, which) -> {
                    // The language is stored first, then the dialog is closed and the activity
                    // recreated, so its resources reload in the new language.
                    SettingActivity.setAppLanguage(a, codes[which]);
                    d.dismiss();
                    a.recreate();
                })
                .show());

        addRow(d, a.getString(R.string.settings_account_info), null, false,
                v -> a.startActivity(new Intent(a, AccountInfoActivity.class)));
        d.show();
    }

    /** Decoder of the live player (AccountPrefs decoder mode) and of the other players ("decoderModeAlt"). */
    public static void showPlayerSettings(SettingActivity a, SharedPreferences prefs) {
        a.decoderMode = AccountPrefs.get(a).getDecoderMode();
        // When nothing is stored, decoderModeAlt keeps the activity's current field value.
        a.decoderModeAlt = prefs.getString("decoderModeAlt", a.decoderModeAlt);
        Dialog d = a.playerDialog = listDialog(a, R.string.player_settings_title);
        // The close button goes to the activity's handler (SettingClickListener 2) instead of a
        // plain dismiss.
        d.findViewById(R.id.dlg_close).setOnClickListener(new SettingClickListener(a, 2));
        View live = addRow(d, a.getString(R.string.settings_decoder_live), a.getDecoderLabel(a.decoderMode), false, null);
        live.setOnClickListener(new SettingsOptionClickListener(a, value(live), 0));
        View other = addRow(d, a.getString(R.string.settings_decoder_vod), a.getDecoderLabel(a.decoderModeAlt), false, null);
        other.setOnClickListener(new SettingsOptionClickListener(a, value(other), 1));
        // Focus is enabled again because addRow disabled it on rows created without a click.
        live.setFocusable(true);
        other.setFocusable(true);
        // The choices of the decoder selector are kept when the dialog closes.
        d.setOnDismissListener(dialog -> {
            // Runs on every dismissal, whatever closed the dialog, and writes whatever the two
            // fields hold at that moment.
            AccountPrefs.get(a).setDecoderMode(a.decoderMode);
            prefs.edit().putString("decoderModeAlt", a.decoderModeAlt).apply();
        });
        d.show();
    }

    /** Player per content type; a row opens the player list (showPlayerSelector) for its type. */
    public static void showPlayerSelection(SettingActivity a, SharedPreferences prefs) {
        // titles, keys and engines are read by the same index: row 3, for example, uses the
        // recording title, "recordingValue" and engine 2.
        int[] titles = {R.string.settings_player_live, R.string.settings_player_movies, R.string.settings_player_series,
                R.string.settings_player_recording, R.string.settings_player_epg, R.string.settings_player_catchup};
        String[] keys = {"liveValue", "movieValue", "seriesValue", "recordingValue", "epgValue", "catchupValue"};
        int[] engines = {1, 2, 3, 2, 1, 4};
        // The list is rebuilt on every open, so newly installed apps appear.
        a.playerList = playerNames(a);
        // Shares the playerDialog field with showPlayerSettings.
        Dialog d = a.playerDialog = listDialog(a, R.string.player_selection);
        d.findViewById(R.id.dlg_close).setOnClickListener(new SettingClickListener(a, 2));
        for (int i = 0; i < keys.length; i++) {
            // mode copies i because the click lambda can only capture a variable that is
            // effectively final.
            int mode = i;
            // An empty value instead of null keeps the value line visible for showPlayerName to
            // fill.
            View row = addRow(d, a.getString(titles[i]), "", false, null);
            a.showPlayerName(value(row), keys[i], engines[i]);
            row.setFocusable(true);
            row.setOnClickListener(v -> {
                // The clicked row's index and value view are stored on the activity before
                // showPlayerSelector runs with the same index.
                a.selectedPlayerIndex = mode;
                a.valueLabel = value(row);
                SettingActivity.showPlayerSelector(a, mode);
            });
        }
        d.show();
    }

    /** The built-in player, then the installed apps that play video. */
    public static ArrayList<String> playerNames(SettingActivity a) {
        ArrayList<String> names = new ArrayList<>();
        // The built-in player is always at index 0; installed apps follow in the package manager's
        // order.
        names.add(a.getString(R.string.player_exo_builtin));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The localhost video URI is only used to find the activities that can view http video; it
        // is never opened.
        intent.setDataAndType(Uri.parse("http://localhost/video.mp4"), "video/*");
        for (ResolveInfo info : a.getPackageManager().queryIntentActivities(intent, 0)) {
            String label = info.loadLabel(a.getPackageManager()).toString();
            // Labels are compared, not packages, so two apps with the same label appear once.
            if (!names.contains(label)) names.add(label);
        }
        return names;
    }

    /** Default multi-screen layout; the choice (ScreenChoiceListener) is kept when the dialog closes. */
    public static void showMultiScreen(SettingActivity a) {
        // Built like listDialog but with its own layout, which holds the banner and three option
        // views, so none of the row helpers are used.
        Dialog d = a.multiDialog = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        d.setContentView(R.layout.dialog_settings_multi);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.getWindow().setLayout((int) (a.getResources().getDisplayMetrics().widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        a.bannerView = d.findViewById(R.id.img_banner);
        // Reset on every open, so the dismiss listener stores only a choice made while this dialog
        // was showing.
        a.pendingPlayerName = "";
        String current = a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString(MultiScreenHelper.PREF_LAYOUT, "");
        int[] images = {R.drawable.img_screen3, R.drawable.img_screen4, R.drawable.img_screen5};
        int[] options = {R.id.opt_screen3, R.id.opt_screen4, R.id.opt_screen5};
        for (int i = 0; i < 3; i++) {
            // Option i stands for layout "screen" + (i + 3): a stored "screen4" matches i = 1 and
            // shows img_screen4. Any other stored value leaves the layout's own banner image.
            if (current.equals("screen" + (i + 3))) a.bannerView.setImageResource(images[i]);
            // The options get indexes 0 to 2 and the close button gets 3, all handled by
            // ScreenChoiceListener.
            d.findViewById(options[i]).setOnClickListener(new ScreenChoiceListener(a, i));
        }
        d.findViewById(R.id.dlg_close).setOnClickListener(new ScreenChoiceListener(a, 3));
        d.setOnDismissListener(dialog -> {
            // If no option set pendingPlayerName, nothing is written, so closing without a pick
            // keeps the stored layout.
            if (!a.pendingPlayerName.isEmpty())
                a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString(MultiScreenHelper.PREF_LAYOUT, a.pendingPlayerName).apply();
        });
        d.show();
    }

    /** Where downloads go (LPTV_PREF "path"): the phone's storage or an SD card / USB volume. */
    public static void showDownloadFolder(SettingActivity a) {
        List<String> paths = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // "phone" is stored for the built-in storage; every other entry is an absolute folder
        // path.
        paths.add("phone");
        labels.add(a.getString(R.string.settings_storage_phone));
        // Entry 0 of getExternalFilesDirs is the primary storage, already covered by "phone", so
        // the loop starts at 1. Entries are null for volumes that are not available now, and those
        // are skipped.
        File[] dirs = a.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            paths.add(dirs[i].getAbsolutePath());
            labels.add(a.getString(R.string.settings_storage_external, dirs[i].getAbsolutePath()));
        }
        SharedPreferences lptv = a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // A stored path that is no longer listed, such as a removed card, gives indexOf -1, which
        // is clamped to 0 so "phone" is preselected.
        int checked = Math.max(0, paths.indexOf(lptv.getString("path", "phone")));
        new AlertDialog.Builder(a)
                .setTitle(R.string.downloads)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, (dialog, which) -> {
                    // A pick is stored at once and closes the dialog; Cancel stores nothing.
                    lptv.edit().putString("path", paths.get(which)).apply();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /** Parental control screen; once a PIN is set it must be entered first. */
    public static void showParental(SettingActivity a) {
        String pin = AccountState.provider.get(a).getPin();
        // With no PIN set, the control screen opens without a prompt.
        if (pin.isEmpty()) {
            a.startActivity(new Intent(a, ParentalControlActivity.class));
            return;
        }
        Dialog d = a.parentalDialog = listDialog(a, R.string.parental_contol);
        View box = LayoutInflater.from(a).inflate(R.layout.item_settings_input, rows(d), false);
        EditText input = box.findViewById(R.id.row_input);
        input.setHint(R.string.parental_enter_pin);
        // Numeric keyboard with the digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Only Save is needed here, so Clear is hidden.
        box.findViewById(R.id.btn_input_clear).setVisibility(View.GONE);
        box.findViewById(R.id.btn_input_save).setOnClickListener(v -> {
            // The PIN is compared as exact text; a wrong entry shows a toast and leaves the dialog
            // open for another try.
            if (input.getText().toString().equals(pin)) {
                d.dismiss();
                a.startActivity(new Intent(a, ParentalControlActivity.class));
            } else {
                Toast.makeText(a, R.string.parental_wrong_pin, Toast.LENGTH_SHORT).show();
            }
        });
        rows(d).addView(box);
        d.show();
    }

    /** Times one download of the account's channel list from the provider's server. */
    public static void showSpeedTest(SettingActivity a) {
        Dialog d = a.speedDialog = listDialog(a, R.string.speed_test);
        // This row's value line shows the state: idle, then running, then the result or the
        // failure text.
        View result = addRow(d, a.getString(R.string.speed_test), a.getString(R.string.settings_speed_idle), false, null);
        addRow(d, a.getString(R.string.set_val_run_now), null, false, v -> {
            value(result).setText(R.string.settings_speed_running);
            SharedPreferences user = PrefsHolder.get(a).prefs;
            // Username and password come from PrefsHolder's store and are URL-encoded, so
            // characters such as & or spaces keep the query intact.
            String url = AccountState.provider.get(a).getServerUrl() + "/player_api.php?username=" + Uri.encode(user.getString("username", ""))
                    + "&password=" + Uri.encode(user.getString("password", "")) + "&action=get_live_streams" + AppState.getUrlSuffix(a);
            // The download runs off the UI thread, because Android does not allow network calls on
            // the main thread.
            new Thread(() -> {
                String text;
                HttpURLConnection conn = null;
                try {
                    long start = System.nanoTime();
                    conn = UpdateHelper.openConnection(url);
                    long bytes = 0;
                    byte[] buffer = new byte[16 * 1024];
                    try (InputStream in = conn.getInputStream()) {
                        // The body is only counted, never kept, reading up to 16 KiB at a time.
                        for (int n; (n = in.read(buffer)) != -1; ) bytes += n;
                    }
                    // Elapsed time in whole milliseconds, at least 1 so the rate below never
                    // divides by zero.
                    long ms = Math.max(1, (System.nanoTime() - start) / 1_000_000);
                    // bytes * 8 / ms is bits per millisecond, which equals kilobits per second:
                    // 2,000,000 bytes in 1,000 ms gives 16,000.
                    text = a.getString(R.string.settings_speed_result, LayoutHelper.formatSize(bytes), ms, bytes * 8 / ms);
                } catch (Exception e) {
                    // Any exception from connecting or reading shows the failed text instead.
                    text = a.getString(R.string.settings_speed_failed);
                } finally {
                    if (conn != null) conn.disconnect();
                }
                // text is copied to a final local because the UI lambda cannot capture a variable
                // assigned in several branches; the view is only changed back on the UI thread.
                String shown = text;
                a.runOnUiThread(() -> value(result).setText(shown));
            }).start();
        });
        d.show();
    }

    /** Version history from the configuration (sharedPref "version_history") and the update button. */
    public static void showVersions(SettingActivity a, SharedPreferences account) {
        String current = "";
        try {
            // A failed lookup is ignored, and current keeps its initial value.
            current = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        Dialog d = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        d.setContentView(R.layout.dialog_settings_version);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 70% of the screen width and 80% of its height, larger than the list dialogs.
        d.getWindow().setLayout((int) (a.getResources().getDisplayMetrics().widthPixels * 0.7),
                (int) (a.getResources().getDisplayMetrics().heightPixels * 0.8));
        ((TextView) d.findViewById(R.id.tv_version_current)).setText(a.getString(R.string.settings_version_current, current));
        d.findViewById(R.id.dlg_close).setOnClickListener(new DialogClickListener(d, 0));
        LinearLayout list = d.findViewById(R.id.version_rows);
        try {
            // A missing history reads as an empty array, which leaves only the current version
            // line and the update check.
            JSONArray history = new JSONArray(account.getString("version_history", "[]"));
            boolean first = true;
            for (int i = 0; i < history.length(); i++) {
                // An entry that is not an object throws, which ends the list but keeps the rows
                // already added.
                JSONObject entry = history.getJSONObject(i);
                // Entries without a platform count as android; entries for any other platform are
                // skipped.
                if (!entry.optString("platform", "android").equalsIgnoreCase("android")) continue;
                String version = entry.optString("version", "");
                boolean isNew = false;
                try {
                    // An entry is newer when compareVersions is positive; a version that does not
                    // parse leaves isNew false.
                    isNew = compareVersions(version, current) > 0;
                } catch (NumberFormatException ignored) {
                }
                a.addVersionRow(list, version, entry.optString("date", ""), entry.optString("notes", ""),
                        version.equals(current), isNew, first);
                // first is true only for the first entry actually added, after any skipped ones.
                first = false;
            }
        } catch (Exception ignored) {
        }
        // The update check runs even when the history could not be read.
        a.checkForUpdate(d, current);
        d.show();
    }
}
