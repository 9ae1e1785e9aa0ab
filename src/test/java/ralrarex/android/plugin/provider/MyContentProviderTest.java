/*
 * Starts the Main activity under Robolectric only to get a ContentResolver, then drives the
 * provider through a full insert, query, update and delete cycle on its club_user and app_data
 * tables, using URIs from getUri. Each write is checked by reading back one column with the one
 * helper, so every step relies on the state the previous step left.
 */
package ralrarex.android.plugin.provider;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

    /**
     * Gives the first matching row's single projected column as a string, or null when no row
     * matches; try-with-resources closes the cursor on both paths.
     */
    private static String one(ContentResolver cr, Uri uri, String column, String where, String arg) {
        try (Cursor c = cr.query(uri, new String[] {column}, where, new String[] {arg}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void clubUserAndAppDataRoundTrip() {
        ContentResolver cr = Robolectric.buildActivity(Main.class).setup().get().getContentResolver();
        Uri users = MyContentProvider.getUri("club_user");
        Uri appData = MyContentProvider.getUri("app_data");

        ContentValues user = new ContentValues();
        user.put("userid", "u1");
        user.put("account", "acc1");
        user.put("name", "Taro");
        assertNotNull(cr.insert(users, user));
        ContentValues data = new ContentValues();
        data.put("pid", 7);
        data.put("userid", 1);
        data.put("friendid", 2);
        data.put("data", new byte[] {1, 2, 3});
        // The expected URI ends in 7, the pid put above, so the inserted row is addressed by that
        // key.
        assertEquals("content://net.pelratra.android.provider/app_data/7", cr.insert(appData, data).toString());

        assertEquals("Taro", one(cr, users, "name", "userid = ?", "u1"));
        // friendid was put as the integer 2, and getString reads it back as "2".
        assertEquals("2", one(cr, appData, "friendid", "pid = ?", "7"));

        ContentValues rename = new ContentValues();
        rename.put("name", "Hanako");
        assertEquals(1, cr.update(users, rename, "userid = ?", new String[] {"u1"}));
        assertEquals("Hanako", one(cr, users, "name", "userid = ?", "u1"));

        assertEquals(1, cr.delete(appData, "pid = ?", new String[] {"7"}));
        // A null from one means no row with pid 7 is left.
        assertNull(one(cr, appData, "pid", "pid = ?", "7"));
        assertEquals(1, cr.delete(users, "userid = ?", new String[] {"u1"}));
        assertNull(one(cr, users, "name", "userid = ?", "u1"));
    }
}
