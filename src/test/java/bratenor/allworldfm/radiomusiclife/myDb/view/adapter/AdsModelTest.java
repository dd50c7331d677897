/*
 * Checks the duration AdsModel derives from a coin package and a unit count.
 */
package bratenor.allworldfm.radiomusiclife.myDb.view.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdsModelTest {
    private static long ms(int coins, int units) {
        return new AdsModel(coins, units, "").getTimeStamp();
    }

    @Test
    public void durationFollowsCoinPackage() {
        // The expected values are units times a per-package span: 30 × 60,000 ms, 2 × 86,400,000,
        // 2 × 604,800,000, 3 × 2,628,000,000, or 1 × 31,540,000,000. A coin count of 7 matches no
        // package and gives 0.
        for (int c : new int[]{5, 10, 20}) assertEquals(1800000L, ms(c, 30));
        for (int c : new int[]{150, 290}) assertEquals(172800000L, ms(c, 2));
        assertEquals(1209600000L, ms(1000, 2));
        for (int c : new int[]{4000, 9999, 14900}) assertEquals(7884000000L, ms(c, 3));
        assertEquals(31540000000L, ms(24900, 1));
        assertEquals(0L, ms(7, 3));
    }
}
