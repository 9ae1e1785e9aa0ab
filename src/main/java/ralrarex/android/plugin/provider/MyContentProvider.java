package ralrarex.android.plugin.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

/**
 * ContentProvider で Unity 側でプログラム処理を行うためのコントローラです。<br>
 * 
 * クラブシステム専用です。<p>
 * 
 * 本体をインストールするときに生成するテーブルを設定してください。ビューを追加する場合は MySQLliteOpenHelper を修正します。
 */
public class  MyContentProvider extends ContentProvider {

	/**
	 * Builds the URI shape the other methods parse, so the table name must be the first path
	 * segment.
	 */
	public static Uri getUri(String tableName) {
		return Uri.parse("content://" + AUTHORITY + "/" + tableName);
	}

	private static final String AUTHORITY = "net.pelratra.android.provider";

	private MySQLliteOpenHelper helper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A URI with no path segments makes get(0) throw before the database is touched.
		String tableName = uri.getPathSegments().get(0);
		int count = db.delete(tableName, selection, selectionArgs);

		getContext().getContentResolver().notifyChange(uri, null); // ※データが変更されたことを通知
		return count;
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String tableName = uri.getPathSegments().get(0);
		long id = db.insert(tableName, null, values);
		// When the insert succeeds, the returned URI has the new row id appended, so id 5 on
		// .../club_user gives .../club_user/5.
		if (id == -1) return null;

		getContext().getContentResolver().notifyChange(uri, null); // ※データが変更されたことを通知
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public boolean onCreate() {
		helper = new MySQLliteOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String tableName = uri.getPathSegments().get(0);
		qb.setTables(tableName);
		qb.setStrict(true);

		//指定カラムのHashMapを作成
		HashMap<String, String> projectionMap = new HashMap<String, String>();

		//指定されたカラムをHashMapに追加
		if ( projection != null ) {
			for ( String cols : projection ) {
				projectionMap.put(cols, cols);
			}
		}

		SQLiteDatabase db = helper.getReadableDatabase();
		return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String tableName = uri.getPathSegments().get(0);
		int count = db.update(tableName, values, selection, selectionArgs);

		getContext().getContentResolver().notifyChange(uri, null); // ※データが変更されたことを通知
		return count;
	}
}
