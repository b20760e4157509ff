/*
 * Lets the user write a text report, optionally attach an image or video from the gallery or
 * camera, and post it to a server. Picker and camera results arrive in onActivityResult, which
 * sets the attachment URIs and the haveImage and isVideo flags. The submit button only collects
 * contact details. Sending is done by the tab host's shared button wired in onResume: it uses a
 * URL-encoded form post when nothing is attached, or a multipart body built by preData otherwise.
 * Both AsyncTasks parse the XML reply into the shared Constant.ReportList and report the outcome
 * on the UI thread, clearing the form through completeReport on success.
 */
package com.telvolix.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolix.Constant;
import com.telvolix.TelvolixTabActivity;
import com.telvolix.R;
import com.telvolix.ReportInputInformationActivity;
import com.telvolix.content.ReportHandler;
import com.telvolix.utils.FileUtils;
import com.telvolix.utils.HttpDownloader;
import com.telvolix.utils.ImageUtils;
import com.telvolix.utils.TelvoLixUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JingbaoReportActivity extends Activity {
	private Context context;
	private Resources res;
	private Bitmap bm;
	private ImageView iv;
	private Button submit;
	private EditText reportEditText;
	private String content;
	private String address, email, telephone, name;
	/**
	 * Set only by the IMAGE_CODE branch and cleared by both camera branches, so preData attaches a
	 * picked image only while it is the latest image source.
	 */
	private Uri uriFromImagePick;
	private Uri videoUrl;
	/**
	 * Points at tempFile; preData uses it as the last attachment choice after video and picked
	 * image.
	 */
	private Uri uriFromImageCapture;
	private Uri uriFromVideoCapture;
	private FrameLayout loading;
	private static final String tag = "telvolix report activity";
	/** user for PickImage **/
	private final int IMAGE_CODE = 101;
	/** user for CaptureImage **/
	private final int CAPTURE_CODE = 100;
	/** user for add user detail **/
	private final int USER_DETAIL_CODE = 102;
	/** user for PickVideo **/
	private final int VIDEO_CODE = 99;
	/** user for CaptureVideo **/
	private final int CAPTURE_VIDEO_CODE = 98;
	/**
	 * One fixed file on external storage that every capture overwrites; the camera branch and the
	 * fallback branch both decode it.
	 */
	private File tempFile;
	/**
	 * Together with isVideo, this decides whether a send is a plain form post or a multipart
	 * upload with filetype "1".
	 */
	private Boolean haveImage = false;
	private Boolean isVideo = false;

	/** reset the report form **/
	public void completeReport() {
		reportEditText.setText("");
		iv.setImageBitmap(null);
		haveImage = false;
		isVideo = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		res = getResources();
		context = this;
		// Prepared before any capture so the capture URI can point at it from the start.
		tempFile = new File(Environment.getExternalStorageDirectory(),
				"report_image.jpg");
		uriFromImageCapture = Uri.fromFile(tempFile);
		reportEditText = (EditText) findViewById(R.id.editText1);
		iv = (ImageView) findViewById(R.id.imageView1);
		submit = (Button) findViewById(R.id.report_submit_button_id);
		loading = (FrameLayout) findViewById(R.id.loading);
		// This button does not send anything; it opens the contact details screen, whose result
		// comes back under USER_DETAIL_CODE.
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent takeUserDetail = new Intent(JingbaoReportActivity.this,
						ReportInputInformationActivity.class);
				startActivityForResult(takeUserDetail, USER_DETAIL_CODE);
			}
		});

		Button button01 = (Button) findViewById(R.id.button1);
		button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	/** show dialog rely on button click event **/
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setItems(R.array.uploadMedia,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into R.array.uploadMedia, so that array's item order
						// must match cases 0 to 4.
						switch (which) {
						case 0:
							Intent album = new Intent(Intent.ACTION_GET_CONTENT);
							album.setType("image/*");
							startActivityForResult(album, IMAGE_CODE);
							break;
						case 1:
							Intent videos = new Intent(Intent.ACTION_GET_CONTENT);
							videos.setType("video/*");
							startActivityForResult(videos, VIDEO_CODE);
							break;
						case 2:
							Intent takeVideo = new Intent(
									MediaStore.ACTION_VIDEO_CAPTURE);
							// The result handler reads the recorded video from data.getData(), not
							// from this extra.
							takeVideo.putExtra(MediaStore.EXTRA_OUTPUT,
									uriFromVideoCapture);
							startActivityForResult(takeVideo,
									CAPTURE_VIDEO_CODE);
							break;
						case 3:
							// Rebuilt before each capture because picking an image sets
							// uriFromImageCapture to null.
							uriFromImageCapture = Uri.fromFile(tempFile);
							Intent takephoto = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							takephoto.putExtra(MediaStore.EXTRA_OUTPUT,
									uriFromImageCapture);
							startActivityForResult(takephoto, CAPTURE_CODE);
							break;
						// Removes the attachment by clearing the preview and flags only; the
						// stored URIs stay as they were.
						case 4:
							iv.setImageBitmap(null);
							haveImage = false;
							isVideo = false;
							break;
						default:
							break;
						}
					}
				});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every branch runs inside this try, so any exception (for example a failed decode) is
		// printed and the earlier form state is kept.
		try {
			ContentResolver resolver = getContentResolver();
			if (resultCode != Activity.RESULT_OK)
				Log.i(tag, "result ok");
			// The gallery pick branches run whatever the resultCode; only the capture branches
			// require RESULT_OK.
			if (requestCode == VIDEO_CODE) {// pick video
				videoUrl = data.getData();
				if (videoUrl != null) {
					isVideo = true;
					Log.i(tag, "now upload video");
					iv.setImageResource(R.drawable.movie_icon);
				}
			} else if (requestCode == IMAGE_CODE) {// pick image from phone
				Log.i(tag, "result is image pick");
				Uri originalUri = data.getData();
				if (originalUri != null) {
					bm = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);// 显得到bitmap图片
					// The preview is always scaled through ImageUtils.resizeImage to 24 by 24,
					// whatever the source size.
					iv.setImageDrawable(ImageUtils.resizeImage(bm, 24, 24));
					// Setting the pick URI and clearing the capture URI makes preData upload the
					// picked file instead of tempFile.
					uriFromImagePick = originalUri;
					uriFromImageCapture = null;
					haveImage = true;
					isVideo = false;
				}
			} else if (requestCode == CAPTURE_VIDEO_CODE
					&& resultCode == RESULT_OK) {
				videoUrl = data.getData();
				if (videoUrl != null) {
					isVideo = true;
					Log.i(tag, "now upload video");
					iv.setImageResource(R.drawable.movie_icon);
				}
			} else if (requestCode == CAPTURE_CODE && resultCode == RESULT_OK) {
				// camera code
				Bundle bundle = null;
				if (data != null) {
					bundle = data.getExtras();
				}
				if (bundle != null) {
					Log.i(tag, "bundle not equal null");
					bm = (Bitmap) bundle.get("data");
					iv.setImageDrawable(ImageUtils.resizeImage(bm, 24, 24));
					// Clearing the pick URI makes preData fall through to the capture branch,
					// which uploads tempFile rather than this bitmap.
					uriFromImagePick = null;
				} else {
					Log.i(tag, "get image from capture ");
					BitmapFactory.Options op = new BitmapFactory.Options();
					// A sample size of 10 decodes at a tenth of each side, so a 3000x2000 photo
					// becomes 300x200, enough for the small preview.
					op.inSampleSize = 10;
					op.inPurgeable = true;
					op.inDither = true;
					bm = BitmapFactory.decodeFile(tempFile.getPath(), op);
					iv.setImageDrawable(ImageUtils.resizeImage(bm, 24, 24));
					uriFromImagePick = null;
				}
				haveImage = true;
				isVideo = false;
			} else if (requestCode == USER_DETAIL_CODE) {
				// Each contact field is replaced only when the returned extra is non-null, so
				// values from an earlier visit are kept otherwise.
				String mName = data.getExtras().getString("name");
				String mAddress = data.getExtras().getString("address");
				String mTelephone = data.getExtras().getString("telephone");
				String mEmail = data.getExtras().getString("email");
				if (mName != null) {
					name = mName;
				}
				if (mAddress != null) {
					address = mAddress;
				}
				if (mTelephone != null) {
					telephone = mTelephone;
				}
				if (mEmail != null) {
					email = mEmail;
				}
				Log.i("name is:", name);
				Log.i("address is:", address);
				Log.i("telephone is:", telephone);
				Log.i("email is:", email);
			} else {
				// Fallback for any other request code: shows tempFile if it exists, but leaves
				// haveImage and isVideo unchanged.
				if (tempFile.exists()) {
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inSampleSize = 10;
					op.inPurgeable = true;
					op.inDither = true;
					bm = BitmapFactory.decodeFile(tempFile.getPath(), op);
					iv.setImageDrawable(ImageUtils.resizeImage(bm, 24, 24));
					uriFromImagePick = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ImageButton search_button = (ImageButton) Constant.tabHost
				.findViewById(R.id.search_button);
		search_button.setBackgroundResource(R.drawable.send_button);
		search_button.setVisibility(View.VISIBLE);
		ImageButton refresh_button = (ImageButton) Constant.tabHost
				.findViewById(R.id.refresh_button);
		refresh_button.setVisibility(View.VISIBLE);
		refresh_button.setBackgroundResource(R.drawable.cannel_button);

		// Acts as cancel: it clears the text and preview and returns to TelvolixTabActivity with
		// FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it on the stack.
		refresh_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv.setImageBitmap(null);
				reportEditText.setText("");

				Intent intent = new Intent();
				intent.setClass(JingbaoReportActivity.this,
						TelvolixTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				JingbaoReportActivity.this.startActivity(intent);
				JingbaoReportActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
				System.gc();
			}
		});

		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				content = reportEditText.getText().toString();
				// No attachment: missing contact fields are filled from preferences, then six
				// fields are sent URL-encoded as UTF-8.
				if (haveImage == false && isVideo == false) {
					checkInputDetail(context);
					// toString() never returns null here, so this only turns an empty input into
					// an empty string again.
					if (content == null || ("").equals(content)) {
						content = "";
					}
					System.out.println("content->"+content);
					List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
					valuePairs.add(new BasicNameValuePair("mod", "add"));
					valuePairs.add(new BasicNameValuePair("content", content));
					valuePairs.add(new BasicNameValuePair("name", name));
					valuePairs
							.add(new BasicNameValuePair("telephone", telephone));
					valuePairs.add(new BasicNameValuePair("address", address));
					valuePairs.add(new BasicNameValuePair("email", email));
					new SubmitReportTask(
							"http://bbs.news.example/mobile_api/baoliao.php",
							valuePairs).execute();
					// The loading overlay is hidden again in the task's onPostExecute.
					showProgress();
				} else {
					System.out.println("need upload file!");
					try {
						// preData runs on the UI thread before the task starts; if it throws, no
						// task runs and no progress is shown.
						new SubmitReportWithFileTask(
								"http://bbs.news.example/mobile_api/baoliao.php",
								preData()).execute();
						showProgress();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
		TextView tab_text = (TextView) Constant.tabHost
				.findViewById(R.id.text_title);
		tab_text.setVisibility(View.GONE);
		ImageView tab_image = (ImageView) Constant.tabHost
				.findViewById(R.id.image_title);
		tab_image.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills only fields that are still null from the "userDetail" preferences, using "" when a key
	 * is absent. Example: name "A" from the details screen stays "A" even if "B" is stored; a null
	 * name with nothing stored becomes "".
	 */
	public void checkInputDetail(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"userDetail", Context.MODE_PRIVATE);
		String mName = mSharedPreferences.getString("name", "");
		String mTelephone = mSharedPreferences.getString("telephone",
				"");
		String mAddress = mSharedPreferences.getString("address", "");
		String mEmail = mSharedPreferences.getString("email", "");
		if (name == null) {
			name = mName;
		}
		if (telephone == null) {
			telephone = mTelephone;
		}
		if (address == null) {
			address = mAddress;
		}
		if (email == null) {
			email = mEmail;
		}
	}

	/** map to the file want to upload **/
	private MultipartEntity preData() throws UnsupportedEncodingException,
			URISyntaxException {
		checkInputDetail(context);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("mod", new StringBody("add"));
		entity.addPart("content", new StringBody(content, Charset
				.forName("UTF-8")));
		entity.addPart("name",
				new StringBody(name, Charset.forName("UTF-8")));
		entity.addPart("telephone",
				new StringBody(telephone, Charset.forName("UTF-8")));
		entity.addPart("address",
				new StringBody(address, Charset.forName("UTF-8")));
		entity.addPart("email", new StringBody(email, Charset.forName("UTF-8")));
		// Both flags false gives filetype "0"; either flag true gives "1".
		if (isVideo == false && haveImage == false) {
			entity.addPart("filetype", new StringBody("0"));
		} else {
			entity.addPart("filetype", new StringBody("1"));
		}

		if (isVideo) {
			System.out.println("is video");
			System.out.println(videoUrl);
			entity.addPart("attachment", new FileBody(new File(FileUtils
					.getPath(context, videoUrl))));
		} else if (uriFromImagePick != null) {
			System.out.println(uriFromImagePick);
			entity.addPart("attachment", new FileBody(new File(FileUtils
					.getPath(context, uriFromImagePick))));
		} else if (uriFromImageCapture != null) {
			// The capture branch builds a file URI from tempFile and resolves it through
			// FileUtils.getPath, as the other branches do.
			entity.addPart("attachment", new FileBody(new File(FileUtils
					.getPath(context, Uri.parse(tempFile.toURI().toString())))));
		}
		return entity;
	}

	/** posts the report as a form */
	private class SubmitReportTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {
		/**
		 * Form fields as assembled in the send listener; the constructor prints them.
		 */
		List<NameValuePair> valuePairs;
		String url;

		public SubmitReportTask(String url, List<NameValuePair> valuePairs) {
			this.valuePairs = valuePairs;
			this.url = url;
			System.out.println(valuePairs.toString());
		}

		/**
		 * Returns SUCCESS unless the reply yields no entries or an exception occurs.
		 * ParseException and SAXException map to PARSE_ERROR, SocketTimeoutException to TIMEOUT,
		 * FileNotFoundException to NO_RESULT, and anything else to GENERAL_ERROR.
		 */
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			try {

				HttpDownloader hd = new HttpDownloader();
				String resultStr = hd.post2(url, new UrlEncodedFormEntity(
						valuePairs, "UTF-8"));
				System.out.println(resultStr);
				Log.e("resultStr", "" + resultStr);
				// The shared list is cleared before parsing, so afterwards it holds only entries
				// from this reply; the size checks below depend on that.
				Constant.ReportList.clear();
				int before_int = Constant.ReportList.size();
				System.out.println("before_int" + before_int);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser;
				parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();

				ReportHandler newsListHandler = new ReportHandler();
				reader.setContentHandler(newsListHandler);
				// The code reads Constant.ReportList after this parse, so ReportHandler's
				// callbacks are what fill it.
				reader.parse(new InputSource(new StringReader(resultStr)));
				if (Constant.ReportList == null
						|| Constant.ReportList.size() == 0) {
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				} else {

					int after_int = Constant.ReportList.size();
					System.out.println("after_int" + after_int);
				}
			} catch (Exception e) {

					if (e instanceof ParseException || e instanceof SAXException) {
						result = TelvoLixUtils.ResultCode.PARSE_ERROR;
					} else if (e instanceof SocketTimeoutException) {

						result = TelvoLixUtils.ResultCode.TIMEOUT;
					} else if (e instanceof FileNotFoundException) {

						result = TelvoLixUtils.ResultCode.NO_RESULT;
					} else {

						result = TelvoLixUtils.ResultCode.GENERAL_ERROR;
					}

			}

			return result;
		}

		/**
		 * Runs on the UI thread. It always hides the overlay first, then either shows an error
		 * dialog or reads the last parsed entry.
		 */
		protected void onPostExecute(TelvoLixUtils.ResultCode result) {
			hiddenProgress();

			if (result != TelvoLixUtils.ResultCode.SUCCESS) {
				try {

					// BadTokenException is swallowed because showing a dialog fails once the
					// activity window is gone.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							JingbaoReportActivity.this)
							.setTitle(R.string.error)
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					switch (result) {
					case NO_RESULT:
						// Only this form-post task adds the extra text to the no-result message.
						builder.setMessage(getString(R.string.no_search_result)
								+ "\n可能是您上传的内容超过限制!");
						break;
					case TIMEOUT:
						builder.setMessage(getString(R.string.network_timeout_error));
						break;
					case PARSE_ERROR:
						builder.setMessage(getString(R.string.data_parse_error));
						break;
					default:
						builder.setMessage(getString(R.string.network_error));
						break;
					}
					builder.show();
				} catch (BadTokenException e) {
					// Do nothing
				}
			} else {
				if (Constant.ReportList != null
						&& Constant.ReportList.size() > 0) {
					// Only the last entry is checked. Error "0" shows the success toast and resets
					// the form, "1" shows the server's message, and any other value shows nothing.
					if ((Constant.ReportList.get(Constant.ReportList.size() - 1).error)
							.equals("0")) {
						System.out
								.println(Constant.ReportList.get(Constant.ReportList
										.size() - 1));
						Toast.makeText(getBaseContext(),
								getString(R.string.baoliao_success),
								Toast.LENGTH_LONG).show();
						completeReport();
					} else if ((Constant.ReportList
							.get(Constant.ReportList.size() - 1).error)
							.equals("1")) {
						Toast.makeText(
								getBaseContext(),
								Constant.ReportList
										.get(Constant.ReportList.size() - 1).message,
								Toast.LENGTH_LONG).show();
					}

				}

			}
		}
	}

	/** posts the report with its image or video as multipart */
	private class SubmitReportWithFileTask extends
			AsyncTask<String, Integer, TelvoLixUtils.ResultCode> {
		/**
		 * Multipart body built by preData on the UI thread, before the task starts.
		 */
		HttpEntity entity;
		String url;

		public SubmitReportWithFileTask(String url, HttpEntity entity) {
			this.entity = entity;
			this.url = url;
		}

		/**
		 * Same request, parse and error mapping as SubmitReportTask.doInBackground, but it sends
		 * the prebuilt entity instead of a URL-encoded form.
		 */
		protected TelvoLixUtils.ResultCode doInBackground(String... data) {
			TelvoLixUtils.ResultCode result = TelvoLixUtils.ResultCode.SUCCESS;
			try {

				HttpDownloader hd = new HttpDownloader();
				String resultStr = hd.post2(url,entity);
				System.out.println(resultStr);
				Log.e("resultStr", "" + resultStr);
				Constant.ReportList.clear();
				int before_int = Constant.ReportList.size();
				System.out.println("before_int" + before_int);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser;
				parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();

				ReportHandler newsListHandler = new ReportHandler();
				reader.setContentHandler(newsListHandler);
				reader.parse(new InputSource(new StringReader(resultStr)));
				if (Constant.ReportList == null
						|| Constant.ReportList.size() == 0) {
					result = TelvoLixUtils.ResultCode.NO_RESULT;
				} else {

					int after_int = Constant.ReportList.size();
					System.out.println("after_int" + after_int);
				}
			} catch (Exception e) {

					if (e instanceof ParseException || e instanceof SAXException) {
						result = TelvoLixUtils.ResultCode.PARSE_ERROR;
					} else if (e instanceof SocketTimeoutException) {

						result = TelvoLixUtils.ResultCode.TIMEOUT;
					} else if (e instanceof FileNotFoundException) {

						result = TelvoLixUtils.ResultCode.NO_RESULT;
					} else {

						result = TelvoLixUtils.ResultCode.GENERAL_ERROR;
					}

			}

			return result;
		}

		/**
		 * Same handling as the form task, except the no-result message has no extra text.
		 */
		protected void onPostExecute(TelvoLixUtils.ResultCode result) {
			hiddenProgress();

			if (result != TelvoLixUtils.ResultCode.SUCCESS) {
				try {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							JingbaoReportActivity.this)
							.setTitle(R.string.error)
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					switch (result) {
					case NO_RESULT:
						builder.setMessage(getString(R.string.no_search_result));
						break;
					case TIMEOUT:
						builder.setMessage(getString(R.string.network_timeout_error));
						break;
					case PARSE_ERROR:
						builder.setMessage(getString(R.string.data_parse_error));
						break;
					default:
						builder.setMessage(getString(R.string.network_error));
						break;
					}
					builder.show();
				} catch (BadTokenException e) {
					// Do nothing
				}
			} else {
				if (Constant.ReportList != null
						&& Constant.ReportList.size() > 0) {
					// The upload form is reset only when the last entry has error "0"; with "1"
					// the attachment stays so the user can retry.
					if ((Constant.ReportList.get(Constant.ReportList.size() - 1).error)
							.equals("0")) {
						System.out
								.println(Constant.ReportList.get(Constant.ReportList
										.size() - 1));
						Toast.makeText(getBaseContext(),
								getString(R.string.baoliao_success),
								Toast.LENGTH_LONG).show();
						completeReport();
					} else if ((Constant.ReportList
							.get(Constant.ReportList.size() - 1).error)
							.equals("1")) {
						Toast.makeText(
								getBaseContext(),
								Constant.ReportList
										.get(Constant.ReportList.size() - 1).message,
										Toast.LENGTH_LONG).show();
					}

				}

			}
		}
	}

	/**
	 * Joins lines with no separator, so "a\nb" becomes "ab"; it reads through a 1000-character
	 * buffer and closes the stream when done.
	 */
	private static String read(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}

	private void showProgress() {
		// Guards against a layout that lacks the loading view; hiddenProgress below uses the same
		// check.
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	private void hiddenProgress() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	static int serverResponseCode = 0;

}
