/*
 * Creates the club_user and app_data tables in database.db. On a version increase it drops both
 * tables and recreates them empty.
 */
package ralrarex.android.plugin.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class  MySQLliteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every row in
     * both tables.
     */
    private static final int DATABASE_VERSION = 11 ;

    public MySQLliteOpenHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table club_user (userid TEXT primary key not null, account TEXT, name TEXT );");
        db.execSQL("create table app_data (pid integer primary key not null, userid integer, friendid integer, data BROB );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL("drop table club_user");
    	db.execSQL("drop table app_data");
    	onCreate(db);
    }
}
