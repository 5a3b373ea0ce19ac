/*
 * Shows one pushed information item, marks it read and collects the user's feedback on it.
 * onCreate takes the item id from the intent, wires the receipt button, loads the item from
 * InformationsDB into the views, then reads its feedback and read flags and records a read-status
 * row and a read time. The read-receipt button stores the typed feedback, queues sync tasks, opens
 * the list screen and closes this one through the handler. Leaving by back or the home button goes
 * through returnEvent, which uses the flags captured in onCreate to decide whether to close, queue
 * a status sync, or ask with a dialog first.
 */
package com.selberex.sfamobile.message.push.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.selberex.mobile.entity.table.MobilePushInformationFeedback;
import com.selberex.mobile.entity.table.MobilePushInformationStatus;
import com.selberex.mobile.entity.table.MobilePushInformationsAll;
import com.selberex.mobile.module.information.InformationsDB;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.DateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import com.selberex.mobile.util.AndroidUtils;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * <pre>
 * 信息推送详情
 * 
 * </pre>
 * 
 */

public class InformationsDetailActivity extends VisitBaseActivity {
	private TextView importance, information_time, promulgator, read_receipt;

	/**
	 * 信息推送主题
	 */
	private TextView news_headlines;

	public static final String SELECTED_INFORMATION_ID = "information_id";
	/**
	 * Row id of the item. It stays 0 when the intent lacks the extra, and it is narrowed to int
	 * for every database call.
	 */
	private long _id;

	private WebView news_content;

	private TextView security_level;

	/** 反馈内容 */
	private EditText push_content;

	private SharedPreferences sp;

	TextView push_title;
	private boolean read;
	private String content, new_title, level, unit ,user_id;
	MobilePushInformationsAll informationsAll;
	@ViewInject(id = R.id.common_next_id)
	private Button nextButton;
	private Context mContext;
	private LinearLayout mLinearLayout;

	/**
	 * Set in querRequestFeedback. returnEvent and syncInformationStatus compare these with "1" and
	 * "0".
	 */
	private String feedback_flag, read_sattus;;
	private LinearLayout llContent;

	/**
	 * Request-feedback flag parsed to an int. With 0 the screen closes without asking; with 1 it
	 * may show the confirm dialog.
	 */
	private int request;

	public static final int READ = 0x000000;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		user_id = SFAApplication.getUser_2().getUserID();
		
		mContext = this.getApplicationContext();

		setContentView(R.layout.activity_information_detail);
		
		setTitle(R.string.Information_push_detail_title);
		
		informationsAll = new MobilePushInformationsAll();
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
		                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		Intent intent = getIntent();
		if (intent.hasExtra(SELECTED_INFORMATION_ID)) {
			_id = intent.getLongExtra(SELECTED_INFORMATION_ID, 0);
		}

		init();
		retrieveDetail();
		
		int id = (int)_id;
		// The flags are captured before insertInformationStatus writes a new read row, so
		// read_sattus holds the value stored before this visit. returnEvent relies on that value
		// to decide whether a status sync is queued.
		querRequestFeedback();
		insertInformationStatus();
		
		String feedback_time = DateUtil.getFormatTime("yyyy-MM-dd HH:mm");
		// Stamps the read time to minute precision, unlike the seconds precision used in the
		// inserted rows.
		InformationsDB.upload_status(id, feedback_time);
	}

	
	/**描述：查询出详细信息的 request_feedback_flag， feedback_flag， READ_STATUS
	 * @return void
	 */
	private void querRequestFeedback() {
		int id = (int)_id;
		// Replaces the object loaded by retrieveDetail; only the three flags are taken from it.
		informationsAll = InformationsDB.queryRequestFeedback(id);
		request = StringUtil.toInt(informationsAll.getRequest_feedback_flag());
		feedback_flag = informationsAll.getFeedback_flag();
		read_sattus = informationsAll.getREAD_STATUS();
	}

	@SuppressLint("NewApi") 
	private void retrieveDetail() {
		
		
		int id = (int)_id;
		
		importance = findViewById(R.id.importance);

		information_time = findViewById(R.id.information_time);
		
		// The header shows today's date. The item's own creation date goes to information_time.
		String feedback_time = DateUtil.getFormatTime("yyyy-MM-dd");
		TextView text_time = findViewById(R.id.time_one);
		text_time.setText(feedback_time);
		
		news_headlines=findViewById(R.id.news_title);
		
		news_content = findViewById(R.id.content);
		llContent = findViewById(R.id.ll_information_content);
		mLinearLayout = findViewById(R.id.checkbox_layout);

		WebSettings ws = news_content.getSettings();
		TextView readView = findViewById(R.id.read_button);
		//自定义的复选框
		readView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One app-wide preference file named read drives the toggle, not one per item. The
				// first tap shows checkbox_layout and stores hasreaded=true; the next tap hides it
				// and clears the whole file. The state therefore carries over to the next item
				// opened.
				sp = mContext.getSharedPreferences("read", MODE_PRIVATE);
				read = sp.getBoolean("hasreaded", false);
				if (!read) {
					mLinearLayout.setVisibility(View.VISIBLE);
					sp.edit().putBoolean("hasreaded", true).commit();
				} else {

					mLinearLayout.setVisibility(View.GONE);
					sp.edit().clear().commit();

				}
			}
		});

		promulgator = findViewById(R.id.promulgator);
		security_level = findViewById(R.id.security_level);
		push_content = findViewById(R.id.push_content);
		read_receipt=findViewById(R.id.read_receipt);

		// Loads the display fields. querRequestFeedback later replaces this object.
		informationsAll = InformationsDB.get_information_feedback(id);
		

		new_title = informationsAll.getInformation_title();
		
		content = informationsAll.getInformation_content();
		
		level = informationsAll.getSECURITY_LEVEL();
		unit = informationsAll.getPROMULGATOR();
		String min_Importan=informationsAll.getIMPORTANCE();
		

		// With null content the WebView stays empty and its settings are untouched.
		if (content != null) {
			// Content is parsed as HTML to plain text, then HTML-escaped before loading, so it is
			// shown as literal text. For example, "<b>A&amp;B</b>" becomes "A&B" and then
			// "A&amp;B", which displays as A&B. JavaScript and plugins are turned off.
			Spanned sp = Html.fromHtml(content);
			ws.setBuiltInZoomControls(true);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
			ws.setJavaScriptEnabled(false);
			ws.setPluginState(WebSettings.PluginState.OFF);
			news_content.loadDataWithBaseURL("about:blank", TextUtils.htmlEncode(sp.toString()), "text/html", "utf-8", null);
		}

		// Above API 11 the on-screen zoom buttons are hidden while pinch zoom from
		// setBuiltInZoomControls still works. setZoomControlGone attempts the same through
		// reflection.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			news_content.getSettings().setDisplayZoomControls(false);
		}
		this.setZoomControlGone(news_content);

		if (level != null) {
			security_level.setText(level);
		}
		// A null importance or promulgator is concatenated as the text "null".
		importance.setText(this.getResources().getString(R.string.INFORMATION_IMPORTANCE) + min_Importan);
		information_time.setText(informationsAll.getCreateDate()+"");
		
		promulgator.setText(this.getResources().getString(R.string.INFORMATION_PROMULGATOR) + unit);
		
		push_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		news_headlines.setText(new_title);

	}
	
	@Override
	protected void onDestroy() {
		// The WebView is detached from llContent before destroy(), because a WebView should not be
		// destroyed while it is still in a view hierarchy.
		if (news_content != null) {
			llContent.removeView(news_content);
			news_content.removeAllViews();
			news_content.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Decodes a Base64 string into a Bitmap and returns null for null input. BitmapFactory also
	 * returns null when the bytes are not a decodable image.
	 */
	public Bitmap getImageBitmap(String icon_first) {
		Bitmap bitmap = null;
		if (icon_first != null) {
			byte[] imgData = Base64.decode(icon_first, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		}
		return bitmap;
	}

	/**
	 * 隐藏view的缩放控件
	 * 
	 * @param view
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			// Replaces WebView's private mZoomButtonsController field with a controller whose zoom
			// controls are hidden. Every reflection failure, such as the field not existing on the
			// running platform, is printed and ignored, which leaves the WebView unchanged.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	private void init() {

		read_receipt=findViewById(R.id.read_receipt);
		// Feedback is saved before the sync tasks are queued, so the sync runs after the new row
		// exists.
		read_receipt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				insertInformation();
				syncInformation();
			}
		});
	}
	
	

	/** 创建InformationBack,将数据保存到数据库中 */
	private void insertInformation() {
		
		
		// The feedback row links to the item by its id as a string. It carries a seconds-precision
		// time and sets the five attribute columns to empty strings.
		int push_id = (int)_id;
		
		//获取插入数据库表中的各种数据
		String person_id = SFAApplication.getUser_2().getPersonID();
		String org_id = SFAApplication.getUser_2().getSplitedOrganizationID();
		String feedbanck_memo = push_content.getText().toString();
		String domain_id = SFAApplication.getUser_2().getDomainID();
		String feedback_time = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
		int id = (int)_id;
		
		//用于插入数据库表的对象
		MobilePushInformationFeedback informationFeedback = new MobilePushInformationFeedback();
		// 将反馈信息插入数据库中
		informationFeedback.setInformation_push_id(String.valueOf(push_id));
		informationFeedback.setUser_id(user_id);
		informationFeedback.setPerson_id(person_id);
		informationFeedback.setOrg_id(org_id);
		informationFeedback.setFeedback_time(feedback_time);
		informationFeedback.setFeedback_memo(feedbanck_memo);
		informationFeedback.setDomain_id(domain_id);
		informationFeedback.setAttribute1("");
		informationFeedback.setAttribute2("");
		informationFeedback.setAttribute3("");
		informationFeedback.setAttribute4("");
		informationFeedback.setAttribute5("");
		
		InformationsDB.insertinformation_feedback(informationFeedback);
		
		//将反馈时间更新到表中
		InformationsDB.upload_feadbacktime(id, feedback_time, 1);
		
	}
	
	// 插入信息阅读状态
		private void insertInformationStatus() {
			// Each call inserts a new status row for the current user, with dirty, valid and read
			// status all set to "1".
			MobilePushInformationStatus status = new MobilePushInformationStatus();
			int push_id = (int)_id;
			String feedback_time = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
			status.setDirty("1");
			status.setInformation_push_id(String.valueOf(push_id));
			status.setREAD_DATE(feedback_time);
			status.setREAD_STATUS("1");
			status.setUSER_ID(user_id);
			status.setVALID("1");
			InformationsDB.insertinformation_status(status);
		}

	/**
	 * Message 1 runs finish() on the main thread. syncInformation posts it right after starting
	 * the list screen, so this screen closes once the new one has been launched.
	 */
	Handler handle = new Handler() {

		Runnable updateThread = new Runnable() {

			@Override
			public void run() {
				finish();
			}
		};
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				updateThread.run();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		AndroidUtils.isFastDoubleClick();
		returnEvent();
	}

	/**
	 * 
	 * 信息推送阅读列表返回
	 */
	private DialogInterface.OnClickListener measureListBackDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Only the No button finishes the screen. Yes lets AlertDialog dismiss itself and
			// leaves the user on this screen.
			if (DialogInterface.BUTTON_POSITIVE != which) {
				if (null != dialog) {
					dialog.dismiss();
				}
				finish();
			}
		}
	};

	private void back() {

		new AlertDialog.Builder(this).setMessage(R.string.information_read)
				.setPositiveButton(R.string.GENERAL_YES, measureListBackDialogListener)
				.setNegativeButton(R.string.GENERAL_NO, measureListBackDialogListener).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:{
			AndroidUtils.isFastDoubleClick();
			returnEvent();
			result = true;
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Decision table from the onCreate flags. With read "1", feedback "1" closes the screen;
	 * otherwise request 0 closes it and any other request opens the confirm dialog. Any other read
	 * status goes to syncInformationStatus. Example: read "1", feedback "0" and request 1 shows
	 * the dialog.
	 */
	private void returnEvent() {
		if (read_sattus.equals("1")) {
			if (feedback_flag.equals("1")) {
				finish();
			} else {
				if (request == 0) {
					finish();
				}else {
					back();
				}
			}
		}else {
			syncInformationStatus(SFAApplication.getRootContext());
		}
	}

	/** 同步本地 与服务器
	 * 
	 */
	private void syncInformationStatus(Context context) {
		// Queues a type 213 task with fresh UUIDs and the screen title, using the root application
		// context. It then applies a close-or-ask rule: feedback "1" closes, request 1 with
		// feedback "0" asks, and request 0 closes.
		SyncTask task = new SyncTask(StringUtil.getUUID(), StringUtil.getUUID(),
				this.getTitle().toString(), 213);
		SyncService.addSyncTask(context, task);
		
		
		if (feedback_flag.equals("1")) {
			finish();
		} else {
			if (request == 1 && feedback_flag.equals("0")) {
				back();
			} else if(request == 0){
				finish();
			}
		}
	}

	/**
	 * Queues sync tasks of types 209 and 213, in that order, then opens the list screen and posts
	 * message 1 so the handler finishes this screen.
	 */
	private void syncInformation() {
		// 添加到同步任务
		SyncTask task = new SyncTask(StringUtil.getUUID(), StringUtil.getUUID(),
				this.getTitle().toString(), 209);
		SyncService.addSyncTask(this, task);
		SyncTask task1 = new SyncTask(StringUtil.getUUID(), StringUtil.getUUID(),
				this.getTitle().toString(), 213);
		SyncService.addSyncTask(this, task1);
		Intent intent = new Intent(InformationsDetailActivity.this, InformationsPushActivity.class);
		startActivity(intent);
		handle.sendEmptyMessage(1);
	}

}
