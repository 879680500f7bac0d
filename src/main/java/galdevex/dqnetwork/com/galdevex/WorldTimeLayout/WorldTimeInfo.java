/*
 * Holds one selectable time-zone city (zone id, display name, pinyin key) and passes it between
 * screens as a Parcelable. Cities sort by the pinyin key, and the key's first letter gives the
 * alphabet section used to group the list.
 */
package galdevex.dqnetwork.com.galdevex.WorldTimeLayout;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class WorldTimeInfo implements Parcelable, Comparable<WorldTimeInfo> {

    public String strID, strCity, pyCity;           // 时区id  城市名称  城市名称拼音(用于排序)

    public static final String WORLDTIME_DATA = "world_time_data";

    /**
     * Fields are read back in exactly the order writeToParcel writes them (id, city, pinyin);
     * reordering one side without the other swaps values.
     */
    public static final Creator<WorldTimeInfo> CREATOR = new Creator<WorldTimeInfo>() {
        @Override
        public WorldTimeInfo createFromParcel(Parcel in) {
            String strID = in.readString();
            String strCity = in.readString();
            String pyCity = in.readString();
            return new WorldTimeInfo(strID, strCity, pyCity);
        }

        @Override
        public WorldTimeInfo[] newArray(int size) {
            return new WorldTimeInfo[size];
        }
    };

    public WorldTimeInfo() {
        this.strID = "";
        this.strCity = "";
        this.pyCity = "";
    }

    public WorldTimeInfo(String strID, String strCity, String pyCity) {
        this.strID = strID;
        this.strCity = strCity;
        this.pyCity = pyCity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strID);
        dest.writeString(strCity);
        dest.writeString(pyCity);
    }

    /**
     * Returns the upper-cased first letter of pyCity, or "#" when pyCity is null or empty or
     * starts with a non-letter: "beijing" gives "B", "1abc" gives "#".
     */
    public String getSection() {
        if (TextUtils.isEmpty(pyCity)) {
            return "#";
        }

        String c = pyCity.substring(0, 1);

        Pattern p = Pattern.compile("[a-zA-Z]");
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        } else {
            return "#";
        }

    }

    /**
     * Ordinal String comparison on the pinyin key, so any uppercase letter sorts before every
     * lowercase one.
     */
    @Override
    public int compareTo(@NonNull WorldTimeInfo another) {
        return pyCity.compareTo(another.pyCity);
    }
}
