/*
 * Holds one row's index, total time and interval time, which ClockListAdapter formats as
 * milliseconds.
 */
package galdevex.dqnetwork.com.galdevex.Clock;

public class ClockInfo {

    public ClockInfo(int index, int totalTime, int intervalTime) {
        nIndex = index;
        nTotalTime = totalTime;
        nIntervalTime = intervalTime;
    }

    public int nIndex;
    public int nTotalTime;
    public int nIntervalTime;
}
