/*
 * Converts a coin package's coin count and unit value into a duration in milliseconds held in
 * timeStamp. It also extends Application, whose onCreate stores the running instance in a static
 * field for getContext. The no-argument constructor keeps every field at its initial value.
 */
package bratenor.allworldfm.radiomusiclife.myDb.view.adapter;

import android.app.Application;
import android.content.Context;

public class AdsModel extends Application {
    int coins = 0;
    long timeStamp = 0;

    String unit = "";
    int unitValue = 0;
    private static Context mContext;


    public AdsModel() {
    }

    public AdsModel(int coins, int unitValue, String unit) {
        this.coins = coins;
        this.unit = unit;
        this.unitValue = unitValue;

        // duration in milliseconds, depending on the coin package
        if (coins == 5 || coins == 10 || coins == 20) {
            // Minutes are counted in int arithmetic. For example, coins 10 with unitValue 30 gives
            // 30 × 60,000 = 1,800,000 ms.
            timeStamp = 1 * 60 * 1000 * unitValue;
        }
        // 8.64E07 ms is one day. The product is computed as a double, then truncated to long, so
        // unitValue 3 gives 259,200,000 ms.
        if (coins == 150 || coins == 290) {
            // days
            timeStamp = ((long) (unitValue * 8.64E07));
        }

        // 6.048E08 ms is seven days.
        if (coins == 1000) {
            // weeks
            timeStamp = ((long) (unitValue * 6.048E08));
        }
        // 2.628E09 ms is about 30.4 days. unitValue 2 gives 5,256,000,000 ms, which is beyond int
        // range and needs the long cast.
        if (coins == 4000 || coins == 9999 || coins == 14900) {
            // months
            timeStamp = ((long) (unitValue * 2.628E09));
        }
        // 3.154E10 ms is about 365 days. Coin counts not listed here leave timeStamp at 0.
        if (coins == 24900) {
            // years
            timeStamp = ((long) (unitValue * 3.154E10));
        }

    }

    /**
     * Widens the stored int to float.
     */
    public float getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(int unitValue) {
        this.unitValue = unitValue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
