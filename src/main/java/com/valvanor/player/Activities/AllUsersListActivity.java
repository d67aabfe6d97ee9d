/*
 * Lists the users kept by UserRepository in a RecyclerView and reacts to row taps. showUserList
 * rebuilds the adapter from scratch on every call, filtered by name, and falls back to an
 * empty-state text when nothing matches. The click handlers read the tapped row back from that
 * adapter's items, so positions always refer to the list last shown. A tap hands the stored
 * credentials to LoginUsernamePasswordActivity, and a long press asks for confirmation through
 * DialogActionListener.
 */
package com.valvanor.player.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.RecentUser;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;

import unnamed.ClickRouter;
import unnamed.DialogActionListener;
import unnamed.DismissClickListener;
import unnamed.ManagementListAdapter;
import unnamed.UserRepository;

/**
 * The saved users: a tap logs in as that user, a long press offers to delete it.
 */
public class AllUsersListActivity extends BaseActivity {
    public UserRepository userRepository;
    public ManagementListAdapter userAdapter;
    public RecyclerView userList;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_users_list);
        userRepository = new UserRepository(this);
        userList = findViewById(R.id.rv_users);
        emptyView = findViewById(R.id.tv_no_users);
        userList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_refresh_users).setOnClickListener(new ClickRouter(1, this));
        // Null users and a null filter show every repository user, unfiltered.
        showUserList(null, null, false, null);
    }

    /**
     * Shows the given users, or those of the repository when users is null, optionally only the
     * names containing filter, scrolled to the last row when toEnd is set, then focuses focus (or
     * the list).
     */
    public void showUserList(ArrayList<RecentUser> users, String filter, boolean toEnd, View focus) {
        ArrayList<RecentUser> shown = new ArrayList<>();
        // The filter is matched with String.contains, so it is case-sensitive and an empty filter
        // keeps every user.
        for (RecentUser user : users != null ? users : userRepository.getUsers()) {
            if (filter == null || user.getUsername().contains(filter)) {
                shown.add(user);
            }
        }
        // A fresh adapter is made on each call, with this activity handed over as both its context
        // and its listener.
        userAdapter = new ManagementListAdapter(0);
        userAdapter.context = this;
        userAdapter.items = shown;
        userAdapter.listener = this;
        userList.setAdapter(userAdapter);
        // With no rows, the scroll and focus steps below are skipped.
        if (shown.isEmpty()) {
            showEmptyState();
            return;
        }
        emptyView.setVisibility(View.GONE);
        userList.setVisibility(View.VISIBLE);
        if (toEnd) {
            // For example, five rows scroll to index 4, the last one.
            userList.scrollToPosition(shown.size() - 1);
        }
        (focus != null ? focus : userList).requestFocus();
    }

    public void showEmptyState() {
        userList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void onUserClicked(int position) {
        RecentUser user = (RecentUser) userAdapter.items.get(position);
        Intent intent = new Intent(this, LoginUsernamePasswordActivity.class);
        intent.putExtra("username", user.username);
        intent.putExtra("password", user.password);
        startActivity(intent);
        // finish removes this list from the back stack, so Back from the login form does not
        // return here.
        finish();
    }

    public void onUserLongClicked(int position) {
        RecentUser user = (RecentUser) userAdapter.items.get(position);
        // The position is captured when the dialog opens, so it refers to the list as it was shown
        // at that moment.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.users_delete_confirm, user.getUsername()))
                .setPositiveButton(R.string.yes, new DialogActionListener(this, user, position, 0))
                .setNegativeButton(R.string.no, new DismissClickListener(0))
                .show();
    }
}
