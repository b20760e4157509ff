/*
 * Drives the report tab under Robolectric and checks both the screen and what the server recorded
 * for each send. Each test first calls openReportTab, which keeps the tab host in tabs. Every
 * intent the report screen starts for a result is read from that parent's shadow and answered by
 * hand with receiveResult, because Robolectric does not pass results between activities on its
 * own. Picked and MediaScan are registered as content providers inside a test, so a picked content
 * Uri resolves to a real file. send clears the last toast first, so its wait ends only on a toast
 * raised by that send.
 */
package com.telvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvolix.tab.JingbaoReportActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The report tab: contact details, a text or picture tip sent to baoliao.php, cancel. */
public class ReportTest extends AppTest {

	/** A picker's content Uri whose MediaStore DATA column names a real file. */
	public static class Picked extends ContentProvider {
		/**
		 * Static because Robolectric.setupContentProvider builds the provider itself. A test must
		 * set it before the first query or openFile, and MediaScan reads the same field.
		 */
		static File file;
		public boolean onCreate() { return true; }
		/**
		 * Projection, selection and Uri are all ignored. Any Uri under the registered authority
		 * gives one row whose DATA column holds file's path, so every picked id leads to the same
		 * picture.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { file.getPath() });
			return c;
		}
		/**
		 * The mode is ignored and the file always opens read-only. A missing file throws
		 * FileNotFoundException to the caller.
		 */
		public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The media store, which the platform asks to scan a file given to the camera: the file stays. */
	public static class MediaScan extends Picked {
		/**
		 * Whatever the method and extras, the answer carries a file Uri for the path argument as
		 * EXTRA_STREAM, so the camera's output file stays where it is. Queries on this authority
		 * still return Picked's file, since query is inherited.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
	}

	private Activity tabs; // as Activity: shadowOf(TabActivity) would cast to Robolectric's fake

	/**
	 * Tab 3 must host JingbaoReportActivity or the cast fails. The child is taken from the tab
	 * activity's LocalActivityManager, not started afresh.
	 */
	private JingbaoReportActivity openReportTab() {
		TelvolixTabActivity t = launch();
		tabs = t;
		Constant.tabHost.setCurrentTab(3);
		return (JingbaoReportActivity) t.getLocalActivityManager().getCurrentActivity();
	}

	private void send() {
		ShadowToast.reset();
		Constant.tabHost.findViewById(R.id.search_button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void textReportWithContactDetails() {
		JingbaoReportActivity report = openReportTab();
		type(report, R.id.editText1, "路口积水严重");
		report.findViewById(R.id.report_submit_button_id).performClick();
		// peek leaves the intent queued, so startNext can still take it. The copy kept here is
		// what receiveResult needs to find the request.
		Intent asked = shadowOf(tabs).peekNextStartedActivityForResult().intent;
		ReportInputInformationActivity info = startNext(tabs, ReportInputInformationActivity.class);
		type(info, R.id.name, "张三");
		type(info, R.id.address, "人民路1号");
		type(info, R.id.telephone, "13800000000");
		// The first enter, with no email, shows report_wrong_enter_warning and keeps the screen
		// open; name, address and telephone alone are not enough.
		info.findViewById(R.id.enter).performClick();
		assertEquals(info.getString(R.string.report_wrong_enter_warning), ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		type(info, R.id.email, "zs@example.com");
		info.findViewById(R.id.enter).performClick();
		assertTrue(info.isFinishing());
		assertEquals("13800000000", info.getSharedPreferences("userDetail", 0).getString("telephone", null));
		// The info screen's result code and intent are handed to the report screen as the answer
		// to the request captured in asked.
		shadowOf(report).receiveResult(asked, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

		send();
		Map<String, String> stored = server.reports().get(0);
		assertEquals("路口积水严重", stored.get("content"));
		assertEquals("张三", stored.get("name"));
		assertEquals("zs@example.com", stored.get("email"));
		assertNull(stored.get("attachment"));
		assertEquals(report.getString(R.string.baoliao_success), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) report.findViewById(R.id.editText1)).getText().toString());
		assertEquals(1, Constant.ReportList.size()); // one entry for the reply's one user element
	}

	@Test
	public void pickedImageIsUploaded() throws Exception {
		JingbaoReportActivity report = openReportTab();
		Picked.file = new File(report.getCacheDir(), "tip.png");
		// The app's own movie_icon.png is copied in as tip.png, so the sent file has a known name
		// and a length to compare with attachment_size.
		Files.copy(Paths.get("src/main/res/drawable/movie_icon.png"), Picked.file.toPath());
		Robolectric.setupContentProvider(Picked.class, "picked");

		report.findViewById(R.id.button1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(tabs).peekNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://picked/images/1")));
		ImageView iv = (ImageView) report.findViewById(R.id.imageView1);
		assertEquals(24, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

		send(); // no text: the server's reason, nothing stored, form kept
		// The toast shows the server's own message for blank content, and the failed send keeps
		// the picture for the next try.
		assertEquals("爆料内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.reports().isEmpty());
		type(report, R.id.editText1, "现场照片");
		send();
		Map<String, String> stored = server.reports().get(0);
		assertEquals("现场照片", stored.get("content"));
		// A multipart file part is recorded by its file name, with attachment_size counting its
		// bytes, so it must equal the copied file's length.
		assertEquals("tip.png", stored.get("attachment"));
		assertEquals(String.valueOf(Picked.file.length()), stored.get("attachment_size"));
		assertNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
	}

	@Test
	public void pickedVideoShowsIconAndCancelClearsForm() {
		JingbaoReportActivity report = openReportTab();
		type(report, R.id.editText1, "草稿");
		report.findViewById(R.id.button1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(tabs).peekNextStartedActivityForResult().intent;
		assertEquals("video/*", pick.getType());
		// No provider is registered for authority v, and the test expects only the movie_icon
		// resource in the preview.
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://v/1")));
		ImageView iv = (ImageView) report.findViewById(R.id.imageView1);
		assertEquals(R.drawable.movie_icon, shadowOf(iv.getDrawable()).getCreatedFromResId());

		// The title bar's refresh_button acts as cancel. It clears picture and text and restarts
		// TelvolixTabActivity with FLAG_ACTIVITY_CLEAR_TOP; the flags are masked because others
		// may be set too.
		Constant.tabHost.findViewById(R.id.refresh_button).performClick();
		assertNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
		assertEquals("", ((EditText) report.findViewById(R.id.editText1)).getText().toString());
		Intent back = shadowOf(tabs).getNextStartedActivity();
		assertEquals(TelvolixTabActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** Picks the given item of the attach dialog and returns the intent it started. */
	private Intent attach(JingbaoReportActivity report, int item) {
		report.findViewById(R.id.button1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Item 4 (remove) starts nothing, so null comes back. Otherwise get, not peek, takes the
		// intent off the queue, so the next attach sees its own intent.
		return item == 4 ? null : shadowOf(tabs).getNextStartedActivityForResult().intent;
	}

	/** The last choice is sent: a photo after a pick, a pick after a video, nothing after remove. */
	@Test
	public void attachmentFollowsLastChoice() throws Exception {
		JingbaoReportActivity report = openReportTab();
		Picked.file = new File(report.getCacheDir(), "tip.png");
		Files.copy(Paths.get("src/main/res/drawable/movie_icon.png"), Picked.file.toPath());
		Robolectric.setupContentProvider(Picked.class, "picked");
		// Needed for the camera choice below, whose output file goes to the media store authority.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Intent pickedImage = new Intent().setData(Uri.parse("content://picked/images/1"));

		shadowOf(report).receiveResult(attach(report, 0), Activity.RESULT_OK, pickedImage);
		Intent camera = attach(report, 3);
		// Item 3 is the camera. The test writes the picture to the EXTRA_OUTPUT file itself, as a
		// camera app would, and returns RESULT_OK with no data intent; the server then records
		// report_image.jpg.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Picked.file.toPath(), Paths.get(photo.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
		type(report, R.id.editText1, "拍照");
		send();
		assertEquals("report_image.jpg", server.reports().get(0).get("attachment"));

		shadowOf(report).receiveResult(attach(report, 1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://v/1")));
		shadowOf(report).receiveResult(attach(report, 0), Activity.RESULT_OK, pickedImage);
		type(report, R.id.editText1, "改选图片");
		send();
		assertEquals("tip.png", server.reports().get(1).get("attachment"));

		shadowOf(report).receiveResult(attach(report, 0), Activity.RESULT_OK, pickedImage);
		attach(report, 4);
		type(report, R.id.editText1, "不要图片");
		send();
		assertNull(server.reports().get(2).get("attachment"));
	}
}
