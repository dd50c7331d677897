/*
 * Tests the DBHelper singleton's user-session table: inserting, finding, updating and expiry
 * checks. The current user is the one whose isAnySession flag is set.
 */
package bratenor.allworldfm.radiomusiclife.myDb.helper;

import static org.junit.Assert.*;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import bratenor.allworldfm.radiomusiclife.myDb.entity.UserModel;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /**
     * The nanoTime suffix gives every test its own user id, so rows left in the shared singleton
     * database by other tests cannot match.
     */
    private final String id = "u" + System.nanoTime();

    private DBHelper db() {
        return DBHelper.getInstance(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void insertFindAndUpdateSession() {
        Date end = new Date(1700000000000L);
        UserModel user = new UserModel(id, "detail", 20, end);
        user.isAnySession = true;
        db().insertUserSession(user);

        UserModel found = db().getUserById(id);
        assertEquals("detail", found.userDetails);
        assertEquals(end, found.endTime);
        assertEquals(id, db().getCurrentUserModel().userId);

        // Clearing isAnySession in the update also means no current user remains.
        found.coins = 150;
        found.isAnySession = false;
        db().updateUserSession(found);
        assertEquals(150, db().getUserById(id).coins);
        assertNull(db().getCurrentUserModel());
    }

    @Test
    public void isExpiredOnlyAfterTheEndTime() {
        // One session ends an hour from now and one ended an hour ago. An id with no row counts as
        // not expired.
        db().insertUserSession(new UserModel(id, "", 5, new Date(System.currentTimeMillis() + 3600000)));
        db().insertUserSession(new UserModel(id + "p", "", 5, new Date(System.currentTimeMillis() - 3600000)));
        assertFalse(db().isExpired(id));
        assertTrue(db().isExpired(id + "p"));
        assertFalse(db().isExpired("none"));
    }
}
