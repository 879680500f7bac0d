/*
 * Holds one alarm's settings as public fields, which AlarmActivity reads directly and stores as
 * Gson JSON. Parcelable support writes the fields in one fixed order, and CREATOR reads them back
 * in that order through chained setters that each return this. Yes/no settings are ints compared
 * against TRUE and FALSE, and type and mode use the int constants below.
 */
package galdevex.dqnetwork.com.galdevex.Alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlarmInfo implements Parcelable {

    /**
     * Four labels, matching the four mode values 0 to 3 below; keep the same order if the modes
     * change.
     */
    public static final String[] MODE_TITLE = {"\u6bcf\u5929", "\u6cd5\u5b9a\u5de5\u4f5c\u65e5", "\u81ea\u5b9a\u4e49",
            "\u53ea\u54cd\u4e00\u6b21"};
    public static final String[] DAY_TITLE = {"\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d"};
    /**
     * Extras key for the alarm ID, shared by AlarmActivity's scheduled intent,
     * AlarmBroadcastReceiver and the activity's lookup.
     */
    public static final String ALARM_DATA = "alarm_data";
    public static final String ALARM_POSITION = "alarm_position";

    public static final int ALARM = 0;
    public static final int REMIND = 1;

    public static final int EVERY_DAY = 0;
    public static final int EVERY_WORK_DAY = 1;
    public static final int CUSTOME = 2;
    public static final int ONCE = 3;

    /**
     * Int flags for nLoop, nOpen and the other on/off fields.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public int nID;	//闹钟ID
    public long nTime;	//闹钟响起的时间(以毫秒为单位,格林威治时间)
    public long nSetTime;
    public int nType;	//闹钟类型 (0:闹钟 1:提醒)
    public String strRemark;//闹钟备注
    public int nMode;	//闹钟模式 (0:每天 1:法定工作日 2:自定义 3:只响一次)
    public ArrayList<Integer> listDay;	//自定义模式下的日期列表
    public int nLoop; //是否循环(0:不循环 1:循环)
    public int nLoopDelay;//稍后、循环响应时间(分)
    public int nMaxTime;//最大响应时间
    public int nShake;	//是否震动(0:不震动 1:震动)
    public int nAutoRemove;//是否清理后台(0:不清理 1:清理)
    public int nOpen;	//是否打开(0:关闭 1:打开)
    public String strName;//铃声名称
    public String strSound;//闹钟铃声

    //初始化默认值
    public AlarmInfo() {
        // Random ID from 0 to 999999. It also serves as the PendingIntent request code, so two
        // alarms sharing an ID would share one scheduled broadcast.
        nID = (int)(Math.random() * 1000000);
        nTime = 0;
        nSetTime = 0;
        nType = 0;
        strRemark = "";
        nMode = 0;
        listDay = new ArrayList<>();
        nLoop = 0;
        nLoopDelay = 0;
        nShake = 0;
        nAutoRemove = 0;
        nOpen = 0;
        strName = "";
        strSound = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names; this write order must match createFromParcel's read order
        // exactly.
        dest.writeInt(nID);
        dest.writeLong(nTime);
        dest.writeLong(nSetTime);
        dest.writeInt(nType);
        dest.writeString(strRemark);
        dest.writeInt(nMode);
        dest.writeList(listDay);
        dest.writeInt(nLoop);
        dest.writeInt(nLoopDelay);
        dest.writeInt(nMaxTime);
        dest.writeInt(nShake);
        dest.writeInt(nAutoRemove);
        dest.writeInt(nOpen);
        dest.writeString(strName);
        dest.writeString(strSound);
    }

    public static final Parcelable.Creator<AlarmInfo> CREATOR = new Parcelable.Creator<AlarmInfo>() {
        @Override
        public AlarmInfo createFromParcel(Parcel source) {
            // Each read feeds the setter in write order. Going through setRingtoneName re-applies
            // truncation, which leaves an already truncated name unchanged.
            return new AlarmInfo()
                    .setAlarmID(source.readInt())
                    .setTime(source.readLong())
                    .setSetTime(source.readLong())
                    .setType(source.readInt())
                    .setRemark(source.readString())
                    .setMode(source.readInt())
                    .setListDay(source.readArrayList(Integer.class.getClassLoader()))
                    .setLoop(source.readInt())
                    .setLoopDelay(source.readInt())
                    .setMaxTime(source.readInt())
                    .setShake(source.readInt())
                    .setAutoRemove(source.readInt())
                    .setOpen(source.readInt())
                    .setRingtoneName(source.readString())
                    .setRingtonePath(source.readString());
        }

        @Override
        public AlarmInfo[] newArray(int size) {
            return new AlarmInfo[size];
        }
    };

    public AlarmInfo setAlarmID(int nID) {
        this.nID = nID;
        return this;
    }

    public AlarmInfo setTime(long nTime) {
        this.nTime = nTime;
        return this;
    }

    public AlarmInfo setSetTime(long nSetTime) {
        this.nSetTime = nSetTime;
        return this;
    }

    public AlarmInfo setType(int nType) {
        this.nType = nType;
        return this;
    }

    public AlarmInfo setRemark(String strRemark) {
        this.strRemark = strRemark;
        return this;
    }

    public AlarmInfo setMode(int nMode) {
        this.nMode = nMode;
        return this;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public AlarmInfo setListDay(ArrayList<Integer> listDay) {
        this.listDay = listDay;
        return this;
    }

    public AlarmInfo setLoop(int nLoop) {
        this.nLoop = nLoop;
        return this;
    }

    public AlarmInfo setLoopDelay(int nLoopDelay) {
        this.nLoopDelay = nLoopDelay;
        return this;
    }

    public AlarmInfo setMaxTime(int nMaxTime) {
        this.nMaxTime = nMaxTime;
        return this;
    }

    public AlarmInfo setShake(int nShake) {
        this.nShake = nShake;
        return this;
    }

    public AlarmInfo setAutoRemove(int nAutoRemove) {
        this.nAutoRemove = nAutoRemove;
        return this;
    }

    public AlarmInfo setOpen(int nOpen) {
        this.nOpen = nOpen;
        return this;
    }

    public AlarmInfo setRingtoneName(String strName) {
        this.strName = strName;

        // Names of 10 or more characters keep their first 10 plus "...": "Morning Bells" (13)
        // becomes "Morning Be...". A name of exactly 10 also gains "...". Re-applying this gives
        // the same result, since the first 10 characters do not change.
        if (this.strName.length() >= 10) {
            this.strName = this.strName.substring(0, 10) + "...";
        }

        return this;
    }

    public AlarmInfo setRingtonePath(String strSound) {
        this.strSound = strSound;
        return this;
    }
}
