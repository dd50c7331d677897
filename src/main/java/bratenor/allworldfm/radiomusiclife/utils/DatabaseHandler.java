/*
 * Stores stations in two SQLite tables of the same shape, favourites and recently played, and
 * hands them back as ItemRadio lists. Each public method either writes a row, deletes one or all
 * rows, or reads rows; all writes for both tables go through add, and all reads go through rows.
 */
package bratenor.allworldfm.radiomusiclife.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bratenor.allworldfm.radiomusiclife.models.ItemRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourite stations and the recently played ("latest") ones, a table each.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Both tables share one schema, so these names are the only difference between the favourite
     * and latest methods.
     */
    private static final String TABLE_FAVORITE = "favorite";
    private static final String TABLE_LATEST = "latest";

    public DatabaseHandler(Context context) {
        // Version 1 of the file "radio.db"; onUpgrade does nothing, so any schema change must take
        // that into account.
        super(context, "radio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_FAVORITE, TABLE_LATEST}) {
            // radio_id is the primary key, so a station appears at most once in each table, while
            // the same station can be in both tables.
            db.execSQL("CREATE TABLE " + table + " (radio_id TEXT PRIMARY KEY, radio_name TEXT, radio_image TEXT, radio_url TEXT, category_name TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddtoFavorite(ItemRadio itemRadio) {
        add(TABLE_FAVORITE, itemRadio);
    }

    public void RemoveFav(ItemRadio itemRadio) {
        // Deletes by radio_id alone; an id with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE_FAVORITE, "radio_id = ?", new String[]{itemRadio.getRadio_id()});
    }

    public List<ItemRadio> getFavRow(String id) {
        return rows(TABLE_FAVORITE, "radio_id = ?", new String[]{id});
    }

    public boolean checkFav(String id) {
        // Reads the matching rows in full just to count them; the primary key means the count is 0
        // or 1.
        return getFavRow(id).size() > 0;
    }

    public List<ItemRadio> getAllData() {
        return rows(TABLE_FAVORITE, null, null);
    }

    public void AddtoLatest(ItemRadio itemRadio) {
        add(TABLE_LATEST, itemRadio);
    }

    public void RemoveLatest(ItemRadio itemRadio) {
        getWritableDatabase().delete(TABLE_LATEST, "radio_id = ?", new String[]{itemRadio.getRadio_id()});
    }

    public List<ItemRadio> getLatestRow(String id) {
        return rows(TABLE_LATEST, "radio_id = ?", new String[]{id});
    }

    public List<ItemRadio> getAllLatestData() {
        return rows(TABLE_LATEST, null, null);
    }

    public void RemoveAllLatest() {
        getWritableDatabase().delete(TABLE_LATEST, null, null);
    }

    private void add(String table, ItemRadio itemRadio) {
        ContentValues values = new ContentValues();
        values.put("radio_id", itemRadio.getRadio_id());
        values.put("radio_name", itemRadio.getRadio_name());
        values.put("radio_image", itemRadio.getRadio_image());
        values.put("radio_url", itemRadio.getRadio_url());
        values.put("category_name", itemRadio.getCategory_name());
        // CONFLICT_REPLACE deletes the row with the same radio_id and inserts a new one, which
        // gets a new rowid; a re-added station therefore moves to the end of the rowid order that
        // rows sorts by.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * An ArrayList, in the order the rows were added.
     */
    private ArrayList<ItemRadio> rows(String table, String selection, String[] args) {
        ArrayList<ItemRadio> list = new ArrayList<>();
        // Ordering by rowid keeps insertion order, and try-with-resources closes the cursor even
        // when building an item throws.
        try (Cursor cursor = getReadableDatabase().query(table, null, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // A null column list returns the columns in CREATE TABLE order, so indexes 0 to 4
                // match id, name, image, url and category; reordering the schema would shuffle the
                // constructor arguments.
                list.add(new ItemRadio(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return list;
    }
}
