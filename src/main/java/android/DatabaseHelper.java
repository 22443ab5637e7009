/*
 * Builds and reads a one-table SQLite store of words, each tagged with a language code. The first
 * openDatabase or getWords call makes SQLiteOpenHelper run onCreate, which loads every word list
 * in one pass; later calls only query. getWords opens the database itself, so a caller only has to
 * close the helper when done, as GameActivity does.
 */
package android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import virtues.ag.puzzle.wordsearch.R;

/**
 * The word database: on first open it gets a table of words with their language, filled from the
 * word list assets/words_CODE.txt of each language in language_codes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept for onCreate, which needs the string array and the assets after the constructor has
     * returned.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, "words.db", null, 1);
        this.context = context;
    }

    /**
     * Opens the database, creating and filling it first if it does not exist yet.
     */
    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file has no version yet, so the lists are read once
        // and not again on later opens.
        db.execSQL("CREATE TABLE words (word TEXT NOT NULL, lang TEXT NOT NULL)");
        for (String code : context.getResources().getStringArray(R.array.language_codes)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("words_" + code + ".txt"), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Blank lines are skipped and each word is stored trimmed, so a line "  cat "
                    // is stored as "cat".
                    if (!line.trim().isEmpty()) {
                        db.execSQL("INSERT INTO words (word, lang) VALUES (?, ?)", new Object[]{line.trim(), code});
                    }
                }
            } catch (IOException e) {
                // SQLiteOpenHelper runs onCreate inside a transaction, so this exception rolls
                // back the words already inserted and leaves the version unset.
                throw new IllegalStateException("word list of " + code + " unreadable", e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The words of a language, in random order.
     */
    public List<String> getWords(String lang) {
        List<String> words = new ArrayList<>();
        // RANDOM() reorders on every call, so two calls for the same language give different
        // orders; a code with no rows gives an empty list, and try-with-resources closes the
        // cursor.
        try (Cursor cursor = openDatabase().rawQuery("SELECT word FROM words WHERE lang = ? ORDER BY RANDOM()",
                new String[]{lang})) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        return words;
    }
}
