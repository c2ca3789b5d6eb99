/*
 * Serves rows kept in a static map keyed by URI path. Tests fill the map with add, and query
 * filters rows by a simple selection into a MatrixCursor. call wraps a file path as a file Uri.
 */
package se.pl.picBud.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's providers, as the tests need them: rows per path, answered for a selection of the
 * form "column=? AND column=1", and a media scanner that hands back a file's own Uri.
 */
public class DeviceProvider extends ContentProvider {

	/**
	 * Static, so every registered instance and every test sees the same rows until a test clears
	 * them.
	 */
	static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

	/**
	 * Arguments alternate column name and value, and an odd count throws
	 * ArrayIndexOutOfBoundsException on the missing value.
	 */
	static void add(String path, Object... columnsAndValues) {
		Map<String, Object> row = new HashMap<>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		tables.computeIfAbsent(path, p -> new ArrayList<>()).add(row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		List<Map<String, Object>> rows = tables.getOrDefault(uri.getPath(), new ArrayList<>());
		// With no projection, the columns are the first row's keys, in HashMap order.
		String[] columns = projection != null ? projection
				: rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Map<String, Object> row : rows) {
			boolean matches = true;
			int arg = 0;
			for (String condition : selection == null ? new String[0] : selection.split(" AND ")) {
				String[] sides = condition.split("=");
				// A ? takes the next selection argument in order, and any other right side is a
				// literal. For "contact_id=? AND is_primary=1" with args {"7"}, a row needs
				// contact_id 7 and is_primary 1. The row value goes through String.valueOf, so an
				// integer 1 equals "1" and a missing column equals "null".
				String wanted = sides[1].equals("?") ? args[arg++] : sides[1];
				matches &= wanted.equals(String.valueOf(row.get(sides[0])));
			}
			if (matches) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = row.get(columns[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle scanned = new Bundle();
		scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return scanned;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
