/*
 * Lists the names of the files in the app's "Recordings" external files folder in one text view,
 * one name per line, or a placeholder text when there are none.
 */
package com.valvanor.player.Activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.io.File;

import unnamed.ClickRouter;

/** The recordings folder of the app (external files "Recordings"): the recorded files, by name. */
public class RecordingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recording);
        findViewById(R.id.btn_back_recording).setOnClickListener(new ClickRouter(20, this));
        // getExternalFilesDir returns null when external storage is unavailable, and listFiles
        // returns null when the folder can't be listed; both cases leave files null.
        File[] files = getExternalFilesDir("Recordings") == null ? null : getExternalFilesDir("Recordings").listFiles();
        StringBuilder names = new StringBuilder();
        // Each name gets a trailing newline, and the names come in whatever order listFiles
        // returns. An empty or missing folder leaves the builder empty, so the placeholder string
        // is shown instead.
        if (files != null) for (File file : files) names.append(file.getName()).append('\n');
        ((TextView) findViewById(R.id.recording_list)).setText(names.length() == 0 ? getString(R.string.recording_empty) : names.toString().trim());
    }
}
