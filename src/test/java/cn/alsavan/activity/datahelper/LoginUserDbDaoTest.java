/*
 * Checks that the login-user DAO stores a user and finds it again by user id. An unknown id gives
 * null. A second insert with the same id replaces the stored user, so the next lookup returns the
 * new name.
 */
package cn.alsavan.activity.datahelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alsavan.activity.bean.LoginUserBean;

/** The logged-in user kept in the local repair database, as the login stores it and the welcome screen finds it. */
@RunWith(RobolectricTestRunner.class)
public class LoginUserDbDaoTest {

    @Test
    public void storedUserIsFoundByIdAndLaterLoginsReplaceIt() {
        LoginUserDbDao dao = LoginUserDbDao.getInstance(RuntimeEnvironment.getApplication());
        LoginUserBean user = new LoginUserBean();
        user.setUserId("u9");
        user.setLoginName("wangwu");
        user.setUserName("王五");
        user.setPassword("abc");
        user.setStatus("1");
        dao.insert(user);
        assertEquals("王五", dao.getUserInfo("u9").getUserName());
        assertNull(dao.getUserInfo("nobody"));

        // Same bean, same id; only the name changes, so the lookup below shows whether the second
        // insert overwrote the first row.
        user.setUserName("王五2");
        dao.insert(user);
        assertEquals("王五2", dao.getUserInfo("u9").getUserName());
    }
}
