/*
 * Drives the Me-tab screens under Robolectric against StubServer, whose records each test either
 * seeds first or inspects afterwards. Each test logs in through StartTest.loginAs, reaches a
 * screen by tapping view ids, and then checks shown texts, toasts, started intents, saved
 * preferences and the server records. The static helpers build on each other: meTab logs in and
 * opens the fourth tab, account taps the header on the frame meTab returns, and resetScreen walks
 * from the launcher to the forgot-password screen. Device screens such as crop, camera and gallery
 * are played by the test itself, which answers the started intent with receiveResult.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.util.SPUtils;
import stub.server.StubServer;

/** The Me tab: header, log-out, account, password, phone, signature, projects, about. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Runs before every test, starting the server and then resetting it. The tests depend on the
     * reset records: user u1 logs in as zhangsan/123456 and has mobile 13800000001.
     */
    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** Logs in and opens the 我的 tab. */
    static MainFrame meTab(String name, String password) {
        MainFrame main = StartTest.loginAs(name, password);
        // getChildTabViewAt is zero-based, so index 3 is the fourth tab.
        Ui.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
        Ui.until(() -> main.findViewById(R.id.user_name) != null);
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the launcher: the name of the screen the welcome screen opens. */
    static String launch() {
        // Builds the welcome screen from the package's launch intent, as the launcher would. The
        // peek in the wait leaves the started intent queued, so the final get can consume it and
        // report its class name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.alsavan.activity");
        final WelcomeAcitivity welcome = Robolectric.buildActivity(WelcomeAcitivity.class, launch).setup().get();
        Ui.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the view in the tree that shows this text (a sheet item, a row label). */
    static void tap(View root, String label) {
        // Searches depth-first. A matching TextView is tapped and its branch ends, but the loop
        // over siblings carries on, so every view with this text is tapped. If no view matches,
        // nothing happens and no error is raised.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            Ui.tap(root);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    /** 我的 → header → 个人信息. */
    static AccountActivity account(MainFrame main) {
        // head_layout is the header row of the Me tab; tapping it opens the account screen.
        Ui.tap(main, R.id.head_layout);
        return Ui.next(main, AccountActivity.class);
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Matches only the latest toast, and only by exact text. An earlier matching toast that is
     * followed by a different one does not count.
     */
    static void toast(final String text) {
        Ui.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void meHeaderShowsNameRoleAndAvatar() {
        // The avatar is stored on u1 as a Base64 JPEG of a red square. The test then checks that
        // the header shows the name, the role and the headImg URL saved in preferences, and
        // finally a bitmap whose centre is red.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        StubServer.state().user("u1").addProperty("headImg", java.util.Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        final MainFrame main = meTab("zhangsan", "123456");
        Ui.until(() -> "张三".equals(text(main, R.id.user_name)));
        assertEquals("项目经理", text(main, R.id.user_score));
        Ui.until(() -> SPUtils.get(main, "headImgUrl", "").toString().contains("headImg?userId=u1"));
        // the avatar fetched from the server replaces the placeholder
        final android.widget.ImageView head = (android.widget.ImageView) main.findViewById(R.id.my_item_user_head);
        // isRed is used instead of an exact match because JPEG compression shifts the pixel values
        // slightly.
        Ui.until(() -> head.getDrawable() instanceof BitmapDrawable && isRed(((BitmapDrawable) head.getDrawable()).getBitmap()));
    }

    @Test
    public void logOutClearsTheUserAndTheNextStartOpensLogin() {
        final MainFrame main = meTab("zhangsan", "123456");
        // Log-out asks for confirmation, and the positive button of the latest alert dialog
        // confirms it.
        Ui.tap(main, R.id.btn_exit);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.until(() -> "成功退出".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.isFinishing());
        // Getting the default "none" back shows that the userId preference was removed.
        assertEquals("none", SPUtils.get(main, "userId", "none"));
        // A fresh launch now lands on LoginActivity instead of the main screen.
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void accountInfoShowsNameAndPhone() {
        AccountActivity account = account(meTab("zhangsan", "123456"));
        assertEquals("个人信息", text(account, R.id.top_text));
        assertEquals("张三", text(account, R.id.tv_name));
        assertEquals("13800000001", text(account, R.id.tv_tel));
    }

    @Test
    public void changePasswordMakesTheNextLoginNeedTheNewOne() {
        // Traced: old password 123456 and new abc789 typed twice leads to the toast and a stored
        // password of abc789. Logging in with 123456 is then refused, and abc789 opens MainFrame.
        AccountActivity account = account(meTab("zhangsan", "123456"));
        Ui.tap(account, R.id.rl_pwd);
        UpdatePwdActivity pwd = Ui.next(account, UpdatePwdActivity.class);
        assertEquals("zhangsan", text(pwd, R.id.name_tv));
        type(pwd, R.id.pwd_old_tv, "123456");
        type(pwd, R.id.pwd_new_tv, "abc789");
        type(pwd, R.id.pwd_new_again_tv, "abc789");
        Ui.tap(pwd, R.id.submit_btn);
        toast("修改成功");
        // getNextStartedActivity consumes the queued intent, so this check runs only once.
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abc789", StubServer.state().user("u1").get("password").getAsString());

        // A fresh LoginActivity is built so that the form can be typed into directly.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "zhangsan");
        type(login, R.id.et_password, "123456");
        Ui.tap(login, R.id.btn_login);
        toast("用户名或密码错误");
        type(login, R.id.et_password, "abc789");
        Ui.tap(login, R.id.btn_login);
        Ui.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Ui.next(login, MainFrame.class);
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheOldPassword() {
        AccountActivity account = account(meTab("zhangsan", "123456"));
        Ui.tap(account, R.id.rl_pwd);
        UpdatePwdActivity pwd = Ui.next(account, UpdatePwdActivity.class);
        // The checks run in a fixed order: an empty form gives "请输入原密码", and new passwords abc789
        // and abc780 give "两次密码不一致". Both toasts are asserted right after the tap without waiting.
        Ui.tap(pwd, R.id.submit_btn);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.pwd_old_tv, "123456");
        type(pwd, R.id.pwd_new_tv, "abc789");
        type(pwd, R.id.pwd_new_again_tv, "abc780");
        Ui.tap(pwd, R.id.submit_btn);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // With the fields filled and matching, the wrong old password 000000 is checked through
        // the toast helper.
        type(pwd, R.id.pwd_old_tv, "000000");
        type(pwd, R.id.pwd_new_again_tv, "abc789");
        Ui.tap(pwd, R.id.submit_btn);
        toast("原密码错误");
        // The server password is unchanged and the screen stays open, so the refusal left nothing
        // behind.
        assertEquals("123456", StubServer.state().user("u1").get("password").getAsString());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void bindPhoneWithTheSmsCode() {
        AccountActivity account = account(meTab("zhangsan", "123456"));
        Ui.tap(account, R.id.rl_tel);
        // The intent is kept instead of going through Ui.next, because receiveResult later needs
        // the same intent to route the result back to the account screen.
        Intent sent = shadowOf(account).getNextStartedActivity();
        BindTelActivity tel = Robolectric.buildActivity(BindTelActivity.class, sent).setup().get();
        assertEquals("绑定手机号", text(tel, R.id.top_text));
        type(tel, R.id.et_tel, "13900001111");
        Ui.tap(tel, R.id.send_msg);
        // The server records the SMS code for each number, and the test reads it from there to
        // type it in.
        Ui.until(() -> StubServer.state().smsCode("13900001111") != null);
        type(tel, R.id.et_code, StubServer.state().smsCode("13900001111"));
        Ui.tap(tel, R.id.submit_btn);
        toast("提交成功");
        // Result code 100 is what BindTelActivity sets on success. Feeding it back to the account
        // screen with null data makes that screen show the new number.
        assertEquals(100, shadowOf(tel).getResultCode());
        assertEquals("13900001111", StubServer.state().user("u1").get("mobile").getAsString());
        shadowOf(account).receiveResult(sent, 100, null);
        assertEquals("13900001111", text(account, R.id.tv_tel));
    }

    @Test
    public void bindPhoneRefusesAnEmptyNumberAndAWrongCode() {
        AccountActivity account = account(meTab("zhangsan", "123456"));
        Ui.tap(account, R.id.rl_tel);
        BindTelActivity tel = Ui.next(account, BindTelActivity.class);
        Ui.tap(tel, R.id.send_msg);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(tel, R.id.et_tel, "13900001111");
        Ui.tap(tel, R.id.send_msg);
        Ui.until(() -> StubServer.state().smsCode("13900001111") != null);
        String code = StubServer.state().smsCode("13900001111");
        // Picks a code that is sure to differ from the sent one: if the real code is 123456,
        // 654321 is typed; otherwise 123456 is typed.
        type(tel, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        Ui.tap(tel, R.id.submit_btn);
        toast("验证码错误");
        // The mobile number keeps its reset value, and the screen stays open for another try.
        assertEquals("13800000001", StubServer.state().user("u1").get("mobile").getAsString());
        assertFalse(tel.isFinishing());
    }

    /** 登录 → 忘记密码 → 重置密码. */
    static BindTelActivity resetScreen() {
        // Follows the same launch path as launch(), but continues into LoginActivity and
        // forget_pwd. The BindTelActivity opened this way is checked by its "重置密码" title.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.alsavan.activity");
        WelcomeAcitivity welcome = Robolectric.buildActivity(WelcomeAcitivity.class, launch).setup().get();
        Ui.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        LoginActivity login = Ui.next(welcome, LoginActivity.class);
        Ui.tap(login, R.id.forget_pwd);
        BindTelActivity tel = Ui.next(login, BindTelActivity.class);
        assertEquals("重置密码", text(tel, R.id.top_text));
        return tel;
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        BindTelActivity tel = resetScreen();
        type(tel, R.id.et_tel, "13800000001");
        Ui.tap(tel, R.id.send_msg);
        Ui.until(() -> StubServer.state().smsCode("13800000001") != null);
        type(tel, R.id.et_code, StubServer.state().smsCode("13800000001"));
        type(tel, R.id.et_new_pwd, "new321");
        type(tel, R.id.et_confirm_pwd, "new321");
        Ui.tap(tel, R.id.submit_btn);
        toast("密码已重置");
        assertTrue(tel.isFinishing());
        // Logging in with new321 shows the reset reached the server record.
        StartTest.loginAs("zhangsan", "new321");
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownPhone() {
        BindTelActivity tel = resetScreen();
        type(tel, R.id.et_tel, "13911112222");
        Ui.tap(tel, R.id.send_msg);
        toast("此手机号匹配不到用户");
        // A number that matches no user gets no SMS code at all.
        assertNull(StubServer.state().smsCode("13911112222"));
    }

    static boolean isRed(Bitmap b) {
        // Samples only the centre pixel: (140,140) for a 280x280 picture. The thresholds of red
        // above 200 and green and blue below 60 allow for JPEG drift.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
    }

    /** A plain stand-in picture: one colour. */
    static Bitmap picture(int color) {
        // eraseColor fills every pixel with the one colour, so any sampled pixel gives the same
        // value.
        Bitmap b = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The system crop screen is a device part: it hands back the cropped bitmap. */
    static void crop(AccountActivity account, Uri expected) {
        // Must be called after the step that asks for the crop, since it consumes the next started
        // intent. It checks that intent's action and data Uri, then answers RESULT_OK with a blue
        // bitmap under the "data" extra.
        Intent crop = shadowOf(account).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(expected, crop.getData());
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE)));
    }

    @Test
    public void changeAvatarFromTheGalleryUploadsAndShowsIt() throws Exception {
        AccountActivity account = account(meTab("zhangsan", "123456"));
        Ui.tap(account, R.id.rl_headIcon);
        // The picture source sheet is the latest dialog, and the matching item is found by its
        // label text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "me.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a MediaStore row gives a real content Uri to hand back as the gallery pick.
        // The crop must then be asked for on that same Uri.
        Uri image = account.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        crop(account, image);

        toast("上传成功");
        assertTrue(StubServer.state().user("u1").has("headImg"));
        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) account.findViewById(R.id.face_image)).getDrawable();
        // The exact Color.BLUE match means the shown bitmap carries the crop result's pixels
        // unchanged.
        assertEquals(Color.BLUE, shown.getBitmap().getPixel(10, 10));
    }

    @Test
    public void changeAvatarWithTheCameraCropsItsPicture() throws Exception {
        // External storage is marked mounted before the screen opens.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AccountActivity account = account(meTab("zhangsan", "123456"));
        Ui.tap(account, R.id.rl_headIcon);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture path is taken from the camera intent's EXTRA_OUTPUT. Its parent folders may
        // not exist yet, so they are created before the green JPEG is written there.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new java.io.File(out.getPath()).getParentFile().mkdirs();
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
            picture(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The result data is null because the picture is in the output file. The crop request is
        // then expected on that same Uri.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        crop(account, out);
        toast("上传成功");
        assertTrue(StubServer.state().user("u1").has("headImg"));
    }

    @Test
    public void signatureIsDrawnUploadedAndShown() {
        AccountActivity account = account(meTab("zhangsan", "123456"));
        Ui.tap(account, R.id.rl_sign);
        SignPicActivity sign = Ui.next(account, SignPicActivity.class);
        Ui.tap(sign, R.id.tv_up);
        // Uploading before anything is drawn only shows "请先签名".
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());

        Ui.tap(sign, R.id.tv_sign);
        Dialog pad = ShadowDialog.getLatestDialog();
        // The drawing view is the first child of tablet_view inside the signature dialog.
        View paint = ((FrameLayout) pad.findViewById(R.id.tablet_view)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke is fed as down at (10,10), move to (80,40) and up at (150,60), 0, 10 and 20
        // ms after t. The arguments are downTime, eventTime, action, x, y and metaState.
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 60, 0));
        Ui.tap(pad.findViewById(R.id.tablet_ok));
        // Confirming the pad puts a drawable into img_sign.
        assertNotNull(((android.widget.ImageView) sign.findViewById(R.id.img_sign)).getDrawable());

        Ui.tap(sign, R.id.tv_up);
        toast("上传成功！");
        assertTrue(sign.isFinishing());
        assertTrue(StubServer.state().user("u1").has("signImg"));
        // A successful upload finishes the screen, stores signImg on u1 and saves a signImgUrl
        // preference for u1.
        assertTrue(SPUtils.get(sign, "signImgUrl", "").toString().contains("signImg?userId=u1"));
    }

    @Test
    public void switchProjectKeepsTheChoice() {
        MainFrame main = meTab("zhangsan", "123456");
        Ui.tap(main, R.id.select_layout);
        SelectProjectActivity select = Ui.next(main, SelectProjectActivity.class);
        final android.widget.ExpandableListView list = (android.widget.ExpandableListView) select.findViewById(R.id.expendlist);
        Ui.until(() -> list.getExpandableListAdapter() != null);
        // The server lists one group with two projects.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);
        // Flat rows after expandGroup(0) are: row 0 the group header, row 1 the first child, row 2
        // the second child "示例大厦".
        assertEquals("示例大厦", ((TextView) Ui.row(list, 2)).getText().toString());
        Ui.tapRow(list, 2);
        // Result code 101 reports the choice to the caller. The project id p2 is written both to
        // these preferences and to the user config read through the second SPUtils.
        assertEquals(101, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
        assertEquals("p2", SPUtils.get(select, "projectId", ""));
        assertEquals("示例大厦", SPUtils.get(select, "projectName", ""));
        assertEquals("p2", com.alsavan.DataCollect.Common.SPUtils.findUserConfig(
                cn.alsavan.activity.util.MyApplication.getmAppContext()).getProjectId());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainFrame main = meTab("zhangsan", "123456");
        Ui.tap(main, R.id.aboutUs_layout);
        About about = Ui.next(main, About.class);
        assertEquals("关于", text(about, R.id.title));
        assertEquals("V2.0", text(about, R.id.version));
        Ui.tap(about, R.id.iv_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void myDoneOrdersListAndLeadToTheEvaluation() {
        // Copies order ord3, gives the copy its own id and flow id, assigns it to u1 through
        // mtcWkUserId and appends it to the server's orders.
        com.google.gson.JsonObject done = StubServer.state().find("orders", "id", "ord3").deepCopy();
        done.addProperty("id", "me_ord1");
        done.addProperty("flowId", "WX0901");
        done.addProperty("mtcWkUserId", "u1");
        StubServer.state().list("orders").add(done);
        StartTest.loginAs("zhangsan", "123456");
        // nothing in the first commit creates this fragment: hosted as a tab page would host it
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(
                android.support.v4.app.FragmentActivity.class).setup().get();
        // The fragment is hosted in a plain FragmentActivity under android.R.id.content and
        // created with newInstance(4).
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, cn.alsavan.activity.fragment.MeOrdersFragment.newInstance(4)).commitNow();
        final android.widget.ListView list = (android.widget.ListView) host.findViewById(R.id.listview);
        // The count equals headers plus one plus footers only when exactly one order row is
        // listed.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1
                + list.getFooterViewsCount());
        // The first data row sits right after the header views.
        View row = Ui.row(list, list.getHeaderViewsCount());
        assertEquals("WX0901", ((TextView) row.findViewById(R.id.received_item_flow_id)).getText().toString());
        Ui.tap(row.findViewById(R.id.received_item_btn));
        Intent evaluate = shadowOf(host).getNextStartedActivity();
        assertEquals(CommontOrderActivity.class.getName(), evaluate.getComponent().getClassName());
        // The evaluate button starts CommontOrderActivity with the order passed as a Serializable
        // "order_info" extra.
        assertEquals("me_ord1", ((cn.alsavan.activity.bean.OrderBean) evaluate.getSerializableExtra("order_info")).getId());
    }

    @Test
    public void screensNothingStartsWorkByTheirIntents() {
        // IsFirstUsed: a first-start screen that hands on to the launcher's welcome
        IsFirstUsed first = Robolectric.buildActivity(IsFirstUsed.class).setup().get();
        assertEquals(WelcomeAcitivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // SignActivity: a titled page with a back arrow
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertEquals("考勤", text(sign, R.id.top_text));
        Ui.tap(sign, R.id.back_img);
        assertTrue(sign.isFinishing());
        // ExitDialog: shows the message it is given
        ExitDialog exit = new ExitDialog(first, "确定退出吗？");
        exit.show();
        assertEquals("确定退出吗？", ((TextView) exit.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aFunctionThatNeedsAProjectAsksForOneFirst() {
        // For this user, the first "上报问题" call opens the project chooser instead of the function.
        MainFrame main = StartTest.loginAs("me_wangwu", "111111");
        Ui.function(main, "上报问题");
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectProjectActivity.class.getName(), ask.getComponent().getClassName());
        SelectProjectActivity select = Robolectric.buildActivity(SelectProjectActivity.class, ask).setup().get();
        final android.widget.ExpandableListView list = (android.widget.ExpandableListView) select.findViewById(R.id.expendlist);
        Ui.until(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        // Row 1 is the first child of group 0 once the group is expanded.
        Ui.tapRow(list, 1);
        assertEquals("示例花园", SPUtils.get(select, "projectName", ""));
        // Once a project is saved, the same function opens ProblemUploadFormActivity directly.
        Ui.function(main, "上报问题");
        assertEquals(com.alsavan.DataCollect.ProblemUploadFormActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
