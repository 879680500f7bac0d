/*
 * Holds a ringtone's display name and its Uri string and makes it Parcelable, so it can travel in
 * an Intent extra under RINGTONE_DATA. writeToParcel and createFromParcel must keep the same field
 * order: the name first, then the path.
 */
package galdevex.dqnetwork.com.galdevex.RingtoneLayout;

import android.os.Parcel;
import android.os.Parcelable;

public class RingtoneInfo implements Parcelable {
    public static final String RINGTONE_DATA = "ringtone_data";


    // 铃声名称
    public String strName;
    // 铃声路径
    public String strPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(strName);
        parcel.writeString(strPath);
    }


    public static final Parcelable.Creator<RingtoneInfo> CREATOR = new Creator<RingtoneInfo>() {
        @Override
        public RingtoneInfo createFromParcel(Parcel parcel) {
            String strName = parcel.readString();
            String strPath = parcel.readString();

            return new RingtoneInfo (strName, strPath);
        }

        @Override
        public RingtoneInfo[] newArray(int size) {
            return new RingtoneInfo[size];
        }
    };

    // 构造函数
    public RingtoneInfo () {
        // Empty strings rather than null, so callers can read strName and strPath without null
        // checks.
        strName = "";
        strPath = "";
    }

    public RingtoneInfo (String name, String path) {
        strName = name;
        strPath = path;
    }
}
