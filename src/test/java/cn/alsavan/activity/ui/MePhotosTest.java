/*
 * Exercises the photo screens under Robolectric: the folder list and picture grid, the full-screen
 * viewer, the order photo task with its rotate step, and PhotoActivity's hand-off to the gallery
 * picker. Before each test, external storage is marked mounted and three red JPEGs are registered
 * in MediaStore and written to disk. Screens that lead to other screens are driven the same way
 * each time: the test takes the started intent, builds the next activity from it, and feeds that
 * activity's result back with receiveResult.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.photo.PhotoDetailsActivity;
import cn.alsavan.activity.photo.PhotoListActivity;

/** The shared photo picker over the device's images, as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class MePhotosTest {

    /**
     * Set on every addImage call, so it holds the folder of the last image added. The three images
     * share one relative path, and the tests check folder paths against this field.
     */
    private File dir;

    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Adds p0.jpg, p1.jpg and p2.jpg.
        for (int i = 0; i < 3; i++) {
            addImage("p" + i + ".jpg", 1000 + i);
        }
    }

    /** An image on the device: a MediaStore row and its file. */
    private void addImage(String name, long modified) throws Exception {
        // After inserting the row, it reads the DATA column back to learn the file path the
        // provider assigned. It then creates that folder and writes a 40x40 red JPEG there, so the
        // row points at a real file.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        android.net.Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        File f;
        try (android.database.Cursor c = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            f = new File(c.getString(0));
        }
        dir = f.getParentFile();
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void pickPhotosFromAFolderUpToTheCallersCount() {
        // ApplyLeave / DeviceUploadTask / ApplyMeterialActivity: uploadCont = 9 - photos they hold
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("uploadCont", 2);
        final PhotoListActivity folders = Robolectric.buildActivity(PhotoListActivity.class, start).setup().get();
        final ListView list = (ListView) folders.findViewById(R.id.listview);
        // Row 0 is not the folder under test. Row 1 is, and its count text includes the 3 images.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(((TextView) Ui.row(list, 1).findViewById(R.id.group_item_num)).getText().toString().contains("3"));
        Ui.tapRow(list, 1);

        Intent open = shadowOf(folders).getNextStartedActivity();
        // Both paths are compared as absolute paths, so differences in how the path is spelled do
        // not matter.
        assertEquals(dir.getAbsolutePath(), new File(open.getStringExtra("path")).getAbsolutePath());
        PhotoDetailsActivity photos = Robolectric.buildActivity(PhotoDetailsActivity.class, open).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.myGrid);
        assertEquals(3, grid.getAdapter().getCount());
        // With uploadCont 2 and all three toggles tapped, the result carries only 2 paths, and the
        // limit toast is the latest one shown.
        for (int i = 0; i < 3; i++) {
            Ui.tap(Ui.row(grid, i).findViewById(R.id.toggle_button));
        }
        assertEquals("不能超过9张", ShadowToast.getTextOfLatestToast());
        Ui.tap(photos, R.id.top_ok_img);
        assertTrue(photos.isFinishing());
        Intent back = shadowOf(photos).getResultIntent();
        // Result code 204 carries the chosen paths back to the folder list.
        assertEquals(204, shadowOf(photos).getResultCode());

        // The folder list passes the result on under its own code 204, as a Bundle stored in extra
        // "datalist" with the list under key "datalist".
        shadowOf(folders).receiveResult(open, 204, back);
        assertEquals(204, shadowOf(folders).getResultCode());
        ArrayList<String> picked = shadowOf(folders).getResultIntent().getBundleExtra("datalist").getStringArrayList("datalist");
        assertEquals(2, picked.size());
        assertTrue(new File(picked.get(0)).exists());
    }

    @Test
    public void photoViewerPagesAndSavesAPicture() throws Exception {
        // This test starts and resets the server itself, because the @Before method only prepares
        // the device.
        stub.server.StubServer.start();
        stub.server.StubServer.reset();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        com.google.gson.JsonObject u1 = stub.server.StubServer.state().user("u1");
        u1.addProperty("headImg", java.util.Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        // Both endpoints for u1 serve the same green JPEG.
        u1.addProperty("signImg", java.util.Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        String base = "http://app.example:80/gdpm2/mobile/security/rest/services/";
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(base + "headImg?userId=u1");
        urls.add(base + "signImg?userId=u1");
        // PhotoTaskActivity / ApplyLeave: the tapped picture and the whole list
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("list_img", urls).putExtra("img_url", urls.get(1));
        // The tapped URL is the second of two, so the counter starts at "2/2"; paging to item 0
        // changes it to "1/2".
        final PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, start).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewpage)).setCurrentItem(0);
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());
        // the page shows the picture fetched from the server; save takes it from the memory cache
        Ui.until(() -> new com.androidquery.AQuery(viewer).getCachedImage(urls.get(0)) != null);
        Ui.tap(viewer, R.id.iv_save);
        Ui.until(() -> "已保存至手机相册".equals(ShadowToast.getTextOfLatestToast()));
        Ui.tap(viewer, R.id.iv_back);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void orderPhotosFromTheCameraAreKeptForTheOrder() throws Exception {
        cn.alsavan.activity.bean.OrderBean order = new cn.alsavan.activity.bean.OrderBean();
        order.setId("ord1");
        // the order's "more" dialog (ReceivedOrdersFragment / MeOrdersFragment): photo_type 1 = before
        Intent start = new Intent(RuntimeEnvironment.getApplication(), cn.alsavan.activity.ui.PhotoTaskActivity.class)
                .putExtra("photo_type", "1").putExtra("order_info", order);
        cn.alsavan.activity.ui.PhotoTaskActivity task = Robolectric.buildActivity(
                cn.alsavan.activity.ui.PhotoTaskActivity.class, start).setup().get();
        // no photos yet: the picture dialog opens at once
        Ui.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cammmera));
        Intent camera = shadowOf(task).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera is a device: a stand-in picture where PhotoUtil.u points
        File shot = new File(cn.alsavan.activity.util.photo.PhotoUtil.u.getPath());
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(task).receiveResult(camera, Activity.RESULT_OK, null);

        // The camera result leads the task to start ImageRotate. Its own result code and intent
        // are passed straight back to the task.
        Intent rotateIntent = shadowOf(task).getNextStartedActivity();
        cn.alsavan.activity.util.photo.ImageRotate rotate = Robolectric.buildActivity(
                cn.alsavan.activity.util.photo.ImageRotate.class, rotateIntent).setup().get();
        Ui.tap(rotate, R.id.rotate_right_btn);
        Ui.tap(rotate, R.id.rotate_ok_btn);
        shadowOf(task).receiveResult(rotateIntent, shadowOf(rotate).getResultCode(), shadowOf(rotate).getResultIntent());
        GridView grid = (GridView) task.findViewById(R.id.photo_grid_pic);
        // The grid has two entries once the one photo is added.
        Ui.until(() -> grid.getAdapter().getCount() == 2);

        Ui.tap(task, R.id.top_ok_img);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving stores one row for order ord1 and type "1", and that row's file exists on disk.
        java.util.List<cn.alsavan.activity.bean.PhotoToOrderBean> kept = cn.alsavan.activity.datahelper.PhotoToOrderDbDao
                .getInstance(task).getPhotoToOrder("ord1", "1");
        assertEquals(1, kept.size());
        assertTrue(new File(kept.get(0).getPhotoUrl()).exists());
    }

    @Test
    public void photoScreenTakesPicturesFromTheGallery() {
        cn.alsavan.activity.ui.PhotoActivity photo = Robolectric.buildActivity(cn.alsavan.activity.ui.PhotoActivity.class).setup().get();
        // PhotoActivity opens its picture dialog on start, and tv_pic starts PhotoListActivity
        // with uploadCont 9.
        Ui.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic));
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("uploadCont", 0));
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(new File(dir, "p0.jpg").getAbsolutePath());
        picked.add(new File(dir, "p1.jpg").getAbsolutePath());
        android.os.Bundle b = new android.os.Bundle();
        b.putStringArrayList("datalist", picked);
        // The answer copies PhotoListActivity's result shape: code 204, and a Bundle in extra
        // "datalist" holding the path list under "datalist".
        shadowOf(photo).receiveResult(pick, 204, new Intent().putExtra("datalist", b));
        GridView grid = (GridView) photo.findViewById(R.id.grid_pic);
        // the two pictures and the camera tile
        Ui.until(() -> grid.getAdapter().getCount() == 3);
    }
}
