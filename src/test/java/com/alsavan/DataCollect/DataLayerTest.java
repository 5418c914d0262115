/*
 * Two Robolectric tests of the local data layer. The first stores users through UserInfoDao and
 * looks them up by login name and password and by last login. The second builds a FormInsertLayout
 * over a ProblemInfo bean and checks filling, required-field checking and reading the values back.
 */
package com.alsavan.DataCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.dao.UserInfoDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.alsavan.DataCollect.UserInfo.UserConfig;

/** The QPI local user table through the ORMLite helper, and a form built from a bean. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void syncedUsersAreFoundByLoginAndTheLastLoginIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // The second argument is a callback that ignores the flag it is given.
        UserInfoDao dao = new UserInfoDao(app, flag -> { });
        UserConfig a = new UserConfig();
        a.setUserId("u1");
        a.setLoginName("zhangsan");
        a.setPassword("123456");
        a.setUserName("张三");
        a.setRoleName("项目经理");
        UserConfig b = new UserConfig();
        b.setUserId("u2");
        b.setLoginName("lisi");
        b.setPassword("654321");
        b.setUserName("李四");
        dao.updateUser(Arrays.asList(a, b));

        // The full name joins the user name and the role name, as 张三(项目经理).
        assertEquals("张三(项目经理)", dao.findUserByLogin("zhangsan", "123456").getUserFullName());
        // The right login name with the wrong password finds no user.
        assertNull(dao.findUserByLogin("zhangsan", "654321"));
        // setLastLogin is given a user name here and a login name below, and the last login
        // follows each call: u2, then u1.
        dao.setLastLogin("李四");
        assertEquals("u2", dao.findLastLogin().getUserId());
        dao.setLastLogin("zhangsan");
        assertEquals("u1", dao.findLastLogin().getUserId());
    }

    @Test
    public void formShowsTheBeanChecksRequiredFieldsAndHandsTheValuesBack() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ProblemInfo bean = new ProblemInfo();
        bean.setAddress("一号楼");
        FormInsertLayout<ProblemInfo> form = new FormInsertLayout<ProblemInfo>(bean, ProblemInfo.class, app,
                new LinearLayout(app));
        MyTextLayout address = (MyTextLayout) form.InsertMyTextLayout("address", "位置", true, true);
        MyTextLayout type = (MyTextLayout) form.InsertMyTextLayout("problemType", "类型", true, true);
        // Initialising copies the bean's address into its field, while problemType stays empty.
        form.InitFormData();
        assertEquals("一号楼", address.getEditeText());
        // checkFormdata lists the labels of empty required fields, each followed by a comma, and
        // returns an empty string once all are filled.
        assertEquals("类型,", form.checkFormdata());

        type.setEditeText("漏水");
        address.setEditeText("二号楼");
        assertEquals("", form.checkFormdata());
        // getFormData returns a bean holding the edited field values.
        ProblemInfo back = form.getFormData();
        assertEquals("漏水", back.getProblemType());
        assertEquals("二号楼", back.getAddress());
    }
}
