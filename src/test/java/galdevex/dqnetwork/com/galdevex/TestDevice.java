/*
 * Prepares the emulated device for tests. Every media source reports a 3000 ms duration with no
 * preparation delay, and a content provider registered under the media authority answers ringtone
 * queries from a fixed list of three names. install must run before any activity that lists or
 * plays tones is built.
 */
package galdevex.dqnetwork.com.galdevex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Plays the device's part in tests: every media source (bundled tones, system tones) is playable. */
public final class TestDevice {
    /** The device's ringtones, as its media provider lists them (internal volume, ids 1..n). */
    public static final String[] RINGTONES = {"Argon", "Helium", "Neon"};

    private TestDevice() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    public static final class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            // Only paths containing /internal/ return rows; other volumes get an empty cursor with
            // the requested columns. A path ending in media lists all tones, and one ending in a
            // number lists that id, so .../internal/audio/media/2 gives id 2, Helium.
            for (int i = 0; i < RINGTONES.length && uri.getPath().contains("/internal/"); i++) {
                if (!"media".equals(last) && !String.valueOf(i + 1).equals(last)) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    // The _id column gets the 1-based id as a long, and every other requested
                    // column gets the tone's name.
                    row[c] = "_id".equals(projection[c]) ? (Object) (long) (i + 1) : RINGTONES[i];
                }
                cursor.addRow(row);
            }
            return cursor;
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
}
