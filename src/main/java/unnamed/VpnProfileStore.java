/*
 * Stores profiles of one kind in a profiles table that all kinds share, keyed by an autoincrement
 * id and filtered by the kind column, so stores of different kinds share one database file. load
 * turns each row back into the model for the kind through fromJson and marks the entry VpnManager
 * reports as up. save serializes a model and writes its new row id back into it, while
 * deleteProfile and clearAll remove rows. The SQLiteOpenHelper creates the table the first time a
 * database is requested.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvanor.player.vpnFiles.Ikev2Profile;
import com.valvanor.player.vpnFiles.ProxyProfile;
import com.valvanor.player.vpnFiles.ServerFile;
import com.valvanor.player.vpnFiles.WgProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The saved VPN and proxy profiles of one kind (VpnManager.OPENVPN, WIREGUARD, IKEV2, PROXY:
 * ServerFile, WgProfile, Ikev2Profile, ProxyProfile), in the SQLite database vpn_profiles.db: one row
 * per profile with its name and the model's other fields as JSON.
 */
public final class VpnProfileStore {
    public final Context context;
    public final String kind;
    private final SQLiteOpenHelper helper;

    public VpnProfileStore(Context context, String kind) {
        this.context = context.getApplicationContext();
        this.kind = kind;
        // Each store builds its own helper on the same file name and version 1. onCreate runs only
        // when the file is first created, and the empty onUpgrade means a version bump would leave
        // the table as it is.
        helper = new SQLiteOpenHelper(this.context, "vpn_profiles.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE profiles (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
                        + " name TEXT NOT NULL, data TEXT NOT NULL, created INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The profiles in the order they were added; active marks the one VpnManager has up. */
    public ArrayList load() {
        ArrayList list = new ArrayList();
        // Getting the manager here may create it; it is needed to compare each row's name with the
        // connection that is up.
        VpnManager manager = VpnManager.getInstance(context);
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT id, name, data, created FROM profiles WHERE kind = ? ORDER BY id", new String[]{kind})) {
            while (c.moveToNext()) {
                JSONObject data = new JSONObject(c.getString(2));
                int id = c.getInt(0);
                String name = c.getString(1);
                long created = c.getLong(3);
                // Activity is matched by name, so two profiles of one kind with the same name both
                // show as active.
                boolean active = manager.isActive(kind, name);
                switch (kind) {
                    case VpnManager.IKEV2: {
                        Ikev2Profile p = Ikev2Profile.fromJson(id, name, data, created);
                        p.active = active;
                        list.add(p);
                        break;
                    }
                    case VpnManager.PROXY: {
                        ProxyProfile p = ProxyProfile.fromJson(id, name, data, created);
                        p.active = active;
                        list.add(p);
                        break;
                    }
                    case VpnManager.WIREGUARD: {
                        WgProfile p = WgProfile.fromJson(id, name, data, created);
                        p.active = active;
                        list.add(p);
                        break;
                    }
                    // Any kind other than the three above, OpenVPN included, reads its rows as
                    // ServerFile.
                    default:
                        list.add(ServerFile.fromJson(id, name, data, created));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Adds the profile (a model of this store's kind) and gives it its row id. */
    public void save(Object profile) {
        ContentValues values = new ContentValues();
        // The kind comes from the store, not from the object, so a row is listed by whichever
        // store saved it.
        values.put("kind", kind);
        try {
            if (profile instanceof Ikev2Profile) {
                Ikev2Profile p = (Ikev2Profile) profile;
                values.put("name", p.name);
                values.put("data", p.toJson().toString());
                values.put("created", p.created);
                // insertOrThrow raises SQLException on failure, so the cast never sees -1. The
                // long row id is narrowed to int.
                p.id = (int) insert(values);
            } else if (profile instanceof ProxyProfile) {
                ProxyProfile p = (ProxyProfile) profile;
                values.put("name", p.name);
                values.put("data", p.toJson().toString());
                values.put("created", p.created);
                p.id = (int) insert(values);
            } else if (profile instanceof WgProfile) {
                WgProfile p = (WgProfile) profile;
                values.put("name", p.name);
                values.put("data", p.toJson().toString());
                values.put("created", p.created);
                p.id = (int) insert(values);
            } else {
                // Anything that is not one of the three model types is cast to ServerFile, which
                // throws ClassCastException for other objects. The row name for a ServerFile is
                // its country name.
                ServerFile s = (ServerFile) profile;
                values.put("name", s.countryName);
                values.put("data", s.toJson().toString());
                values.put("created", s.created);
                s.id = (int) insert(values);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private long insert(ContentValues values) {
        return helper.getWritableDatabase().insertOrThrow("profiles", null, values);
    }

    public void deleteProfile(Object profile) {
        // Picks the model's own id field by type, checking the types in the same order as save.
        int id = profile instanceof Ikev2Profile ? ((Ikev2Profile) profile).id
                : profile instanceof ProxyProfile ? ((ProxyProfile) profile).id
                : profile instanceof WgProfile ? ((WgProfile) profile).id : ((ServerFile) profile).id;
        // Matching the kind as well as the id means a store never deletes a row of another kind,
        // even when given that row's id.
        helper.getWritableDatabase().delete("profiles", "id = ? AND kind = ?", new String[]{String.valueOf(id), kind});
    }

    /** Deletes every profile of this kind. */
    public void clearAll() {
        helper.getWritableDatabase().delete("profiles", "kind = ?", new String[]{kind});
    }
}
