/*
 * Manages the external guide sources kept by EpgRepository. loadSources reads a fresh list from
 * the repository, rebinds an ItemListAdapter to it and runs again after every save, so the screen
 * never edits the list in place. The adapter asks this activity, as its Host, for each row's two
 * text lines and its menu labels. editSource validates the dialog input on the main thread, then
 * stores the source and downloads the guide when needed on EpgRepository's executor, before
 * reloading the list on the UI thread.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.utility.BaseActivity;

import java.util.ArrayList;

import unnamed.EpgRepository;
import unnamed.EpgSourcesTask;
import unnamed.ItemListAdapter;

/**
 * The external XMLTV guide sources (EpgRepository): add one by name and URL, and per source edit,
 * reload or delete it (menu through MenuActionHandler 0). A new or changed URL is downloaded at once.
 */
public class EpgSourcesActivity extends BaseActivity implements ItemListAdapter.Host {
    public static final int DEFAULT_POSITION = 0;

    public RecyclerView list;
    public TextView emptyView;
    public Dialog dialog;
    /**
     * Replaced on each loadSources call; editSource checks new names against it.
     */
    public ArrayList<EpgSource> sources = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_epg_sources);
        list = findViewById(R.id.epg_sources_list);
        emptyView = findViewById(R.id.epg_sources_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_back_epg_sources).setOnClickListener(v -> finish());
        findViewById(R.id.btn_add_epg_source).setOnClickListener(v -> editSource(null));
        loadSources();
    }

    public void loadSources() {
        sources = EpgRepository.getInstance(this).getSources();
        list.setAdapter(new ItemListAdapter(this, sources, 0));
        emptyView.setVisibility(sources.isEmpty() ? View.VISIBLE : View.GONE);
        // Posted, so EpgSourcesTask 0 runs on a later turn of the main loop, after this method has
        // returned.
        list.post(new EpgSourcesTask(this, 0));
    }

    @Override
    public String[] describe(Object item) {
        EpgSource source = (EpgSource) item;
        // A null or empty last-updated text reads as never, which is also how a source looks right
        // after its URL changes.
        String updated = source.getLastUpdated() == null || source.getLastUpdated().isEmpty()
                ? getString(R.string.epg_source_never) : source.getLastUpdated();
        return new String[]{source.getName(), source.getUrl() + "\n" + getString(R.string.epg_source_updated, updated)};
    }

    @Override
    public String[] menuItems(Object item) {
        return new String[]{getString(R.string.epg_source_edit), getString(R.string.action_reload), getString(R.string.action_delete)};
    }

    /** Add (source null) or edit dialog; saving downloads the guide when the URL is new. */
    public void editSource(EpgSource source) {
        dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_epg_source);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog takes 60% of the screen width. -2 is WRAP_CONTENT, so the height follows the
        // content.
        dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.6), -2);
        EditText name = dialog.findViewById(R.id.epg_source_name);
        EditText url = dialog.findViewById(R.id.epg_source_url);
        if (source != null) {
            name.setText(source.getName());
            url.setText(source.getUrl());
        }
        dialog.findViewById(R.id.btn_epg_source_cancel).setOnClickListener(v -> new EpgSourcesTask(this, 1).run());
        dialog.findViewById(R.id.btn_epg_source_save).setOnClickListener(v -> {
            String newName = name.getText().toString().trim();
            String newUrl = url.getText().toString().trim();
            // Both fields are trimmed first, so text made only of whitespace counts as empty.
            if (newName.isEmpty() || newUrl.isEmpty()) {
                Toast.makeText(this, R.string.epg_source_missing, Toast.LENGTH_SHORT).show();
                return;
            }
            for (EpgSource other : sources) {
                // Names must be unique. The source being edited is skipped by reference, so it may
                // keep its own name.
                if (other.getName().equals(newName) && other != source) {
                    Toast.makeText(this, R.string.epg_source_exists, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A new source, or a changed URL, needs a download; a rename that keeps the same URL
            // keeps the old last-updated text. For example, editing only the name gives download
            // false, and reload is never called.
            boolean download = source == null || !newUrl.equals(source.getUrl());
            EpgSource saved = new EpgSource(newName, newUrl, download ? "" : source.getLastUpdated());
            EpgRepository repository = EpgRepository.getInstance(this);
            // EpgSourcesTask 1, the same step Cancel runs, happens before the background work
            // starts.
            new EpgSourcesTask(this, 1).run();
            Toast.makeText(this, R.string.epg_reloading, Toast.LENGTH_SHORT).show();
            EpgRepository.executor.execute(() -> {
                if (source == null) repository.addSource(saved);
                else repository.updateSource(source.getName(), saved);
                // This short-circuits: reload runs only when download is true, so an unchanged URL
                // always counts as success.
                boolean ok = !download || repository.reload(saved);
                // The toast and loadSources touch views, so they run back on the UI thread.
                runOnUiThread(() -> {
                    if (!ok) Toast.makeText(this, R.string.epg_reload_failed, Toast.LENGTH_SHORT).show();
                    loadSources();
                });
            });
        });
        dialog.show();
    }
}
