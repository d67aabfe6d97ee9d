/*
 * Keeps the saved logins as one JSON array string under the "users" key. Every read parses the
 * whole array into RecentUser objects, and saveUser and removeUser each read, change and rewrite
 * the full list. Writes go through apply, so they reach disk asynchronously but are visible to the
 * next getUsers at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvanor.player.GetterSetter.RecentUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The saved users, newest first, as a JSON list in the "recent_users" preferences.
 */
public final class UserRepository {
    public final SharedPreferences prefs;

    public UserRepository(Context context) {
        prefs = context.getSharedPreferences("recent_users", Context.MODE_PRIVATE);
    }

    public ArrayList<RecentUser> getUsers() {
        ArrayList<RecentUser> users = new ArrayList<>();
        try {
            // A missing key gives "[]", so a first run yields an empty list. An entry lacking
            // username or password throws and ends the loop, but the users read before it are
            // kept.
            JSONArray array = new JSONArray(prefs.getString("users", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                users.add(new RecentUser(user.getString("username"), user.getString("password")));
            }
        } catch (JSONException e) {
            // A damaged list reads as empty.
        }
        return users;
    }

    /** Saves the user first in the list, replacing an earlier entry of the same name. */
    public void saveUser(RecentUser user) {
        ArrayList<RecentUser> users = getUsers();
        users.add(0, user);
        // Walks backwards and stops before index 0, so the new entry survives and removals don't
        // shift indexes not yet visited. For example, saving bob into [bob, ann, bob] gives [bob,
        // bob, ann, bob] after the insert, then [bob, ann].
        for (int i = users.size() - 1; i > 0; i--) {
            if (users.get(i).username.equals(user.username)) {
                users.remove(i);
            }
        }
        write(users);
    }

    public void removeUser(String username) {
        ArrayList<RecentUser> users = getUsers();
        users.removeIf(user -> user.username.equals(username));
        write(users);
    }

    private void write(ArrayList<RecentUser> users) {
        JSONArray array = new JSONArray();
        try {
            for (RecentUser user : users) {
                array.put(new JSONObject().put("username", user.username).put("password", user.password));
            }
        } catch (JSONException e) {
            // A JSONException is turned into an unchecked error, so a partial list is never
            // written over the saved one.
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("users", array.toString()).apply();
    }
}
