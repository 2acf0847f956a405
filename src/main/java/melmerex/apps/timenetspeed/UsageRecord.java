/*
 * One day's usage record serialized by Gson: a dd-MM-yy date, the usage in bits, and the device
 * counter sum in bytes at the last save.
 */
package melmerex.apps.timenetspeed;

class UsageRecord {
    private String date="";
    private Long usage=0L;
    private Long baseline=0L;

    public UsageRecord(String date, long usage, long baseline) {
        this.date = date;
        this.usage = usage;
        this.baseline = baseline;
    }

    long getUsage() {
        return usage;
    }

    String getDate() {
        return date;
    }

    long getBaseline(){return baseline;}

    @Override
    public String toString() {
        return date+" "+usage+" ";

    }
}
