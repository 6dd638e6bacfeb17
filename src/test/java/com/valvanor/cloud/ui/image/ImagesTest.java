/*
 * Runs the image features on native graphics against a CloudServer started for each test and a
 * gallery built in setUp. MediaStoreProvider serves an in-memory SQLite table as the media store,
 * and addPicture writes three solid-color JPEGs into two DCIM folders and inserts a row for each.
 * The picker tests drive ImageMutiPickActivity either from a web page's chooseImage bridge call or
 * directly. The upload tests chain the single picker and the crop screen through pickAndCrop,
 * which hands each child's result to its caller by hand, and served decodes the bytes the server
 * stored so the crop's shape can be checked.
 */
package com.valvanor.cloud.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridge;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.WebActivityTest;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.ui.mine.MySmartiActivity;
import com.valvanor.cloud.ui.mine.PersonalInfoActivity;
import com.valvanor.cloud.utils.ImagesHelper;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.SafeAESTool;
import com.valvanor.cloud.utils.ToActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The gallery pickers, the crop and upload of the avatar and cover, and the big image viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    /**
     * The Robolectric application; it grants permissions and starts and resolves content for the
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    /**
     * The gallery files in insertion order: 0 is gate.jpg and 1 is lobby.jpg in Camera, 2 is
     * map.jpg in Screenshots; tests compare chosen paths and served bytes against these.
     */
    private final List<File> pictures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // the gallery's shared selection and cache outlive a screen
        CCApplicationDelegate.count = 0;
        CCApplicationDelegate.mImageMap.clear();
        ImagesHelper.getInstance().clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the provider under the media store authority, so the app's MediaStore queries
        // and file opens reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The order matters: indexes into pictures and the date_added values both follow it.
        addPicture("Camera", "gate.jpg", 120, 90, Color.RED);
        addPicture("Camera", "lobby.jpg", 90, 120, Color.GREEN);
        addPicture("Screenshots", "map.jpg", 100, 100, Color.BLUE);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void pagePicksTwoPicturesByBucket() throws Exception {
        // Puts an issued token in place directly, without going through the login screen.
        Global.saveAccessToken(server.issueToken("zhangsan"));
        ToActivity.openWebPage(app, "服务", server.baseUrl() + "front/mobile/service.html");
        Activity web = AppHarness.start(shadowOf(app).getNextStartedActivity());
        android.webkit.WebView page = WebActivityTest.systemView(web);
        // The object the page's JavaScript sees under WebViewJavascriptBridgeNative; send delivers
        // a message as the page would, here asking for at most two images, with callback id cb_1.
        WebViewJavaScriptBridge bridge = (WebViewJavaScriptBridge) shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        bridge.send("{\"handlerName\":\"chooseImage\",\"data\":{\"count\":2},\"callbackId\":\"cb_1\"}");
        AppHarness.settle();
        Intent pick = shadowOf(web).getNextStartedActivity();
        ImageMutiPickActivity picker = (ImageMutiPickActivity) AppHarness.start(pick);

        // the camera tile and all three pictures; the folder list: all of them, then one row a bucket
        assertEquals(4, grid(picker).getCount());
        picker.folderListBtn.performClick();
        ListView buckets = picker.bucketPopupWindow.getContentView().findViewById(R.id.bucket_list);
        AppHarness.settle();
        // Each folder row's first two texts are its name and its picture count; the all-pictures
        // row counts all three.
        assertEquals(Arrays.asList("所有图片", "3张"), AppHarness.texts(bucket(buckets, "所有图片")).subList(0, 2));
        assertEquals(Arrays.asList("Camera", "2张"), AppHarness.texts(bucket(buckets, "Camera")).subList(0, 2));
        assertEquals(Arrays.asList("Screenshots", "1张"), AppHarness.texts(bucket(buckets, "Screenshots")).subList(0, 2));

        // Inside Camera, grid position 0 is the camera tile, so positions 1 and 2 are its two
        // pictures; the finish label then shows 2 of 2.
        bucket(buckets, "Camera").performClick();
        AppHarness.settle();
        tick(picker, 1);
        tick(picker, 2);
        TextView complete = picker.findViewById(R.id.titlebar).findViewById(R.id.yg_toolsbar_right);
        assertEquals("继续(2/2)", complete.getText().toString());
        picker.folderListBtn.performClick();
        // Switching folders keeps the selection, so a third pick is refused with the limit toast
        // and the count stays at 2.
        bucket(buckets, "Screenshots").performClick();
        AppHarness.settle();
        tick(picker, 1);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("继续(2/2)", complete.getText().toString());

        complete.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the web screen by hand, as the system would do on
        // return.
        shadowOf(web).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHarness.settle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The evaluated script wraps one JSON message in a call; the text after the first ( minus
        // the last two characters is that message, for example f({...}); yields {...}.
        JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 2));
        JSONArray localIds = new JSONObject(message.getString("responseData")).getJSONArray("localIds");
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < localIds.length(); i++) {
            chosen.add(SafeAESTool.decrypt(localIds.getString(i).substring("ccplusfile://".length())));
        }
        // Sorted so the check does not depend on callback order; the two Camera paths sort gate
        // before lobby, matching pictures 0 and 1.
        chosen.sort(null);
        assertEquals(Arrays.asList(pictures.get(0).getPath(), pictures.get(1).getPath()), chosen);
        // Unregisters the web screen from the default EventBus so it receives no events after this
        // test.
        EventBus.getDefault().unregister(web);
    }

    @Test
    public void cameraTileTakesAPhotoBelowTheLimitAndTheResultSurvivesARecreatedPicker() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the photo folder under this test's storage, as the app sets it at start
        Constants.imageDir = Environment.getExternalStorageDirectory().getPath() + "/Cloud/images/";
        // Opens the picker directly with a limit of one picture.
        Intent pick = new Intent(app, ImageMutiPickActivity.class).putExtra("select", true).putExtra("count", 1);
        ActivityController<ImageMutiPickActivity> screen = Robolectric.buildActivity(ImageMutiPickActivity.class, pick).setup();
        AppHarness.settle();
        tick(screen.get(), 1);
        // With one picture ticked, the camera tile at position 0 is refused by the limit and
        // starts nothing.
        tick(screen.get(), 0);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // Tapping position 1 again unticks it, so the camera tile can now start the capture
        // intent.
        tick(screen.get(), 1);
        tick(screen.get(), 0);
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the app is put away while the camera is open
        screen.recreate();
        // The result reaches the recreated instance, so the capture file's path has to survive
        // recreation; the file then appears among the paths scanned into the media store, named
        // with the capture_ prefix.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        screen.close();
        String photo = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(photo, new File(photo).getName().startsWith("capture_"));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        Activity home = signIn();
        // as MeFragment's menu item for the profile builds it
        Intent intent = new Intent().setClassName(app.getPackageName(), MySmartiActivity.class.getName());
        home.startActivity(intent.putExtra("serializable_name", "个人资料").putExtra("url_title", "个人资料"));
        Activity smarti = AppHarness.follow(home);
        // Tapping the avatar area starts the single picker; the picture at grid position 1 is
        // chosen.
        smarti.findViewById(R.id.icon_wrapper).performClick();
        pickAndCrop(smarti, 1);

        String avatar = server.findUser("zhangsan").get("avatar").getAsString();
        BufferedImage uploaded = served(avatar);
        // The avatar crop must come out square.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        // The stored profile holds the same url the server saved.
        assertEquals(avatar, PrefUtil.getSmartiInfo().user.avatar);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverIsPickedCroppedAndUploaded() throws Exception {
        Activity home = signIn();
        PersonalInfoActivity.start(home);
        Activity space = AppHarness.follow(home);
        space.findViewById(R.id.center_bg_iv).performClick();
        // The cover tap shows a list dialog; choosing the change item leads to the picker.
        chooseInDialog("更换封面");
        pickAndCrop(space, 2);

        String cover = server.findUser("zhangsan").get("backgroundImage").getAsString();
        BufferedImage uploaded = served(cover);
        // The cover crop keeps the 1080:450 shape, a ratio of 2.4, within 0.02.
        assertEquals(1080 / 450.0, uploaded.getWidth() / (double) uploaded.getHeight(), 0.02);

        space.findViewById(R.id.center_bg_iv).performClick();
        chooseInDialog("恢复默认");
        // The restore item leaves the server's background image as an empty string.
        assertEquals("", server.findUser("zhangsan").get("backgroundImage").getAsString());
    }

    @Test
    public void avatarOpensBigAndIsSaved() throws Exception {
        byte[] picture = java.nio.file.Files.readAllBytes(pictures.get(0).toPath());
        // Serves the first gallery picture as this user's avatar, so the viewer loads bytes the
        // test knows.
        server.files.put("/files/cloudapp/1/avatar.jpg", picture);
        server.findUser("zhangsan").addProperty("avatar", server.baseUrl() + "files/cloudapp/1/avatar.jpg");
        Activity home = signIn();
        ToActivity.openSmarti(home);
        Activity smarti = AppHarness.follow(home);
        smarti.findViewById(R.id.icon).performClick();
        Activity big = AppHarness.follow(smarti);
        assertTrue(big instanceof BigImageActivity);
        AppHarness.settle();
        assertTrue(!big.isFinishing());
        // The hidden progress bar and a set drawable together show that the image finished
        // loading.
        assertEquals(View.GONE, big.findViewById(R.id.pb_detail_photo).getVisibility());
        assertTrue(((android.widget.ImageView) big.findViewById(R.id.iv_detail_photo)).getDrawable() != null);

        big.findViewById(R.id.iv_detail_photo).performLongClick();
        chooseInDialog("保存图片");
        File saved = null;
        // Saving may take several rounds, so this polls up to 40 settles for a path scanned into
        // the media store, keeping the last path seen.
        for (int i = 0; i < 40 && saved == null; i++) {
            AppHarness.settle();
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                saved = new File(path);
            }
        }
        assertTrue("nothing saved", saved != null);
        // The copy lands directly in Constants.imageDir and must match the served picture byte for
        // byte.
        assertEquals(new File(Constants.imageDir), saved.getParentFile());
        assertTrue(Arrays.equals(picture, java.nio.file.Files.readAllBytes(saved.toPath())));

        // A tap on the outer view closes the viewer.
        big.findViewById(R.id.iv_detail_photo_parent).performClick();
        assertTrue(big.isFinishing());
    }

    private Activity signIn() throws Exception {
        // uploads go to DataApi.apiBaseUrl, copied from the setting once
        DataApi.apiBaseUrl = server.baseUrl();
        return AppHarness.signIn(server, "zhangsan", "abc12345");
    }

    /** The screen's pick: the single picker, a tap on the picture at a grid position, OK, then the crop screen. */
    private void pickAndCrop(Activity caller, int position) throws Exception {
        Activity picker = runForResult(caller);
        assertTrue(picker instanceof ImagePickActivity);
        GridView grid = grid(picker);
        // Grid children are only the drawn cells, so the position is offset by the first visible
        // one; for example, position 2 with first visible 0 is child 2.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
        AppHarness.settle();
        ((ImagePickActivity) picker).mTb.getRightTv().performClick();
        finishedWithResult(caller, picker);
        // The picker's result makes the caller start the crop screen, whose result in turn
        // finishes the upload.
        Activity crop = runForResult(caller);
        finishedWithResult(caller, crop);
        AppHarness.settle();
    }

    /** Starts the activity the caller asked a result of. */
    private static Activity runForResult(Activity caller) throws Exception {
        // peek leaves the intent queued; finishedWithResult later takes it with
        // getNextStartedActivity.
        Intent next = shadowOf(caller).peekNextStartedActivity();
        return AppHarness.start(next);
    }

    private static void finishedWithResult(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        // Consumes the intent peeked earlier, pairing the child's result code and data with the
        // request that opened it.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps an item of the list dialog on top. */
    private static void chooseInDialog(String item) throws Exception {
        ListView list = ((android.app.AlertDialog) AppHarness.shownDialog()).getListView();
        // Settles before scanning so the dialog's rows are laid out as children.
        AppHarness.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(item)) {
                list.performItemClick(list.getChildAt(i), i, i);
                AppHarness.settle();
                return;
            }
        }
        // The failure lists every text in the dialog.
        throw new AssertionError("no item " + item + " among " + AppHarness.texts(list));
    }

    /** The picture the server serves at a url it answered an upload with. */
    private BufferedImage served(String url) throws Exception {
        assertTrue(url, url.startsWith(server.baseUrl()));
        // The url must lie under the server base, and the rest, with a leading slash, is the key
        // in server.files; for example, base plus files/x.jpg gives /files/x.jpg, matching how
        // avatarOpensBigAndIsSaved stores a file.
        byte[] bytes = server.files.get("/" + url.substring(server.baseUrl().length()));
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        // ImageIO.read gives null for bytes it cannot decode, which this check turns into a
        // failure.
        assertTrue("not a picture", image != null);
        return image;
    }

    private static GridView grid(Activity picker) {
        return picker.findViewById(R.id.imagepicker_select_gridview);
    }

    /** Taps the picture at a grid position, as the user does. */
    private static void tick(Activity picker, int position) throws Exception {
        GridView grid = grid(picker);
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // The tap goes to the image view inside the cell, not to the cell itself.
        cell.findViewById(R.id.imagepicker_grid_item_iv).performClick();
        AppHarness.settle();
    }

    private static View bucket(ListView buckets, String name) {
        for (int i = 0; i < buckets.getChildCount(); i++) {
            if (AppHarness.texts(buckets.getChildAt(i)).contains(name)) {
                return buckets.getChildAt(i);
            }
        }
        // The failure lists every text in the folder list.
        throw new AssertionError("no bucket " + name + " among " + AppHarness.texts(buckets));
    }

    /** Writes a real JPEG into a gallery folder and enters it in the media store, as the scanner does. */
    private void addPicture(String bucket, String name, int width, int height, Color color) throws Exception {
        // Each bucket is its own folder under the public DCIM directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        pictures.add(file);
        // Seconds since the epoch plus the count so far give each picture a distinct, later date;
        // for example, at 1000 s the three get 1001, 1002 and 1003.
        long now = System.currentTimeMillis() / 1000 + pictures.size();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name.substring(0, name.indexOf('.')));
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // The bucket id is the hash of the folder path, so both Camera pictures share one id and
        // the folder list groups them.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now);
        values.put(MediaStore.Images.Media.DATE_ADDED, now);
        // The insert goes through the registered provider.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's media store: a table of the gallery's pictures, and their files by content uri. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Made by SQLiteDatabase.create(null), so the table lives only in memory with this
         * provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns mirror the MediaStore keys that addPicture fills, plus picasa_id.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " _size INTEGER, bucket_id TEXT, bucket_display_name TEXT, picasa_id TEXT,"
                    + " date_modified INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any uri with a thumbnails segment gets an empty cursor with the requested columns.
            if (uri.getPathSegments().contains("thumbnails")) {
                // no thumbnails made yet: readers fall back to the picture itself
                return new MatrixCursor(projection);
            }
            // A uri ending in digits names one row; its id replaces any selection passed in, so,
            // for example, an item uri ending in 3 queries _id=3.
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id=" + ContentUris.parseId(uri);
            }
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given uri, giving the item uri that query and openFile
            // accept.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Finds the file path through query; a uri without an id opens the first row's file,
            // and an empty result throws FileNotFoundException.
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new java.io.FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG, matching what addPicture writes.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
