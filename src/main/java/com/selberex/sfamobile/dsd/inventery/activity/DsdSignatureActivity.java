/*
 * Captures a handwritten signature on a PaintView, saves it as a scaled JPEG, offers printing, and
 * returns the saved file's path to the caller as the activity result. onCreate reads the print
 * data and flags from the launching Intent. One click listener then saves, clears or prints, and
 * the menu item finishes with the path under "other_path". That path comes from mFile, which only
 * the save button sets. Two receivers are managed: a paper-status receiver tied to
 * onResume/onPause, and a print receiver registered on the first Bluetooth print and released in
 * onDestroy.
 */
package com.selberex.sfamobile.dsd.inventery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selberex.mobile.entity.table.Customers;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.bluetooth.entity.PrintObject;
import com.selberex.sfamobile.bluetooth.util.PrintManger;
import com.selberex.sfamobile.common.widget.ThemedButton;
import com.selberex.sfamobile.dsd.common.PrinterBroadcastReceiver;
import com.selberex.sfamobile.dsd.print.DSDPrintService;
import com.selberex.sfamobile.dsd.widget.PaintView;
import com.selberex.sfamobile.visit.common.VisitBaseActivity;

import com.selberex.mobile.util.AndroidUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 签收.
 */
public class DsdSignatureActivity extends VisitBaseActivity {
	private String TAG = DsdSignatureActivity.class.getSimpleName();
	@ViewInject(id = R.id.paintView)
	PaintView paintView;

	@ViewInject(id = R.id.btnReset)
	ThemedButton mCancelBtn;

	@ViewInject(id = R.id.btnSave)
	ThemedButton mSaveBtn;

	Bitmap mBitmap;
	File mFile;

	private LinearLayout mPrintBtn;
	private PrintObject mPrintObject;

	private int printType; // 打印类型

	private String transHeaderID; // 订单表头ID
	String[] arrdata;// 存放需要打印的条目标题
	String stringdata;// 存放需要打印的内容
	Customers customer;// 存放一些需要打印的信息
	public static final String ACTION_SINGATURE = "com.selberex.sfamobile.signature";

	public static final int REQUEST_SIGNATURE = 1;

	private static final String SPINNER_PREFERENCES_FILE = "SprinterPrefs";
	private static final String SPINNER_SELECT_POSITION_KEY = "spinnerPositions";
	private static final String SPINNER_SELECT_VAULE_KEY = "spinnerValue";

	/**
	 * Threshold labels indexed by the stored spinner position; the default position 6 picks "50".
	 */
	private static final String[] mTempThresholdTable = new String[] { "80",
			"75", "70", "65", "60", "55", "50", "45", "40", "35", "30", "25",
			"20", "15", "10", "5", "0", "-5", "-10", "-15", "-20", "-25",
			"-30", "-35", "-40" };

	private static final int DEF_SPINNER_SELECT_POSITION = 6;
	private static final String DEF_SPINNER_SELECT_VAULE = mTempThresholdTable[DEF_SPINNER_SELECT_POSITION];

	private int mSpinnerSelectPosition; // spinner的position
	private String mSpinnerSelectValue; // spinner的value

	private static final String PRNT_ACTION = "android.prnt.message";

	private boolean other;

	private String otherPath;

	/**
	 * Target of each save; if this path is a directory, the save writes signature.jpg inside it
	 * instead.
	 */
	String filePath = SFAApplication.DirectoryMedia + "/otherSignature.jpg";

	private int transType;
	/**
	 * Pixel length that the shorter side of the saved bitmap is scaled to in processBitmap.
	 */
	private int targetSize = 100;// 写死的数据.

	// 打印广播接受者
	PrinterBroadcastReceiver mReceiver;
	/** 打印广播接受者已注册 */
	private boolean mReceiverRegistered;

	IntentFilter printFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dsd_signature_activity);
		setTitle(R.string.dsd_signature_title);

		// When true, the submit menu item refuses to finish until a signature file has been saved.
		other = getIntent().getBooleanExtra("other", false);
		// Null when the extra is absent; the Bluetooth print path still puts this value into its
		// bundle.
		mPrintObject = getIntent().hasExtra("printObject") ? (PrintObject) getIntent()
				.getSerializableExtra("printObject") : null;

		transHeaderID = getIntent().getStringExtra("trans_id");
		arrdata = getIntent().getStringArrayExtra("arr_data");
		stringdata = getIntent().getStringExtra("data");
		customer = (Customers) getIntent().getSerializableExtra(
				"Serializable_object");
		printType = getIntent().getIntExtra("PRINT_TABLE", -1);
		transType = getIntent().getIntExtra("transaction_type", 0);
		initData();
		printFilter = new IntentFilter("com.selberex.sfamobile.print");
		// Only constructed here; it is registered on the first Bluetooth print click, so onDestroy
		// may find it unregistered.
		mReceiver = new PrinterBroadcastReceiver(2, transHeaderID);
	}

	private void initData() {
		// 打印
		mPrintBtn = findViewById(R.id.dsd_btn_print);
		mPrintBtn.setOnClickListener(listener);
		mCancelBtn.setOnClickListener(listener);
		mSaveBtn.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered in onResume and unregistered in onPause, so the paper-status receiver is only
		// active while the screen is in front.
		IntentFilter filter = new IntentFilter();
		filter.addAction(PRNT_ACTION);
		// 注册广播
		registerReceiver(mPrtReceiver, filter);

		// Restores the spinner fields saved by onPause, falling back to position 6 and its label
		// on first run.
		readSpinnerPrefsState(this);
	}

	// 在页面暂停的时候取消广播
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(mPrtReceiver);

		writeSpinnerPrefsState(this);
	}

	// 广播接收者
	private BroadcastReceiver mPrtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int ret = intent.getIntExtra("ret", 0);
			// A missing "ret" extra reads as 0, so only an explicit -1 shows the paper warning.
			if (ret == -1) {
				Toast.makeText(DsdSignatureActivity.this, "缺纸！！！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 从SharPreferences里读取上次数字的选择状态
	 * 
	 * @param context
	 *            调用该函数的context
	 * @return true 这是之前保存的状态 false 保存是没有这个状态，这是默认值
	 */
	private boolean readSpinnerPrefsState(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				SPINNER_PREFERENCES_FILE, Context.MODE_PRIVATE);
		mSpinnerSelectPosition = sharedPrefs.getInt(SPINNER_SELECT_POSITION_KEY,
				DEF_SPINNER_SELECT_POSITION);
		mSpinnerSelectValue = sharedPrefs.getString(SPINNER_SELECT_VAULE_KEY,
				DEF_SPINNER_SELECT_VAULE);

		// Reports whether a saved position exists; the fields are already filled with defaults
		// when it does not.
		return sharedPrefs.contains(SPINNER_SELECT_POSITION_KEY);
	}

	/**
	 * 把当前的数字选择状态写入SharedPreferences
	 * 
	 * @param context
	 *            调用该函数的context
	 * @return 写入是否成功
	 */
	private boolean writeSpinnerPrefsState(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				SPINNER_PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPrefs.edit();
		ed.putInt(SPINNER_SELECT_POSITION_KEY, mSpinnerSelectPosition);
		ed.putString(SPINNER_SELECT_VAULE_KEY, mSpinnerSelectValue);

		// commit writes synchronously and returns whether the write succeeded.
		return ed.commit();
	}

	/**
	 * 按钮的点击事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 防止快速重复点击
			if (!AndroidUtils.isFastDoubleClick()) {
				if (mSaveBtn.getId() == v.getId()) {
					try {
						if (filePath != null) {
							mFile = new File(filePath);
							// Directory case: the directory is ensured and the signature goes to
							// signature.jpg inside it.
							if (mFile.isDirectory()) {
								mFile.mkdirs();
								mFile = new File(filePath, "signature.jpg");
							}

							// Any earlier file is deleted and recreated so each save starts from
							// an empty file.
							if (!mFile.exists()) {
								mFile.createNewFile();
							} else {
								mFile.delete();
								mFile.createNewFile();
							}
						}

					} catch (IOException e) {
						e.printStackTrace();
						// No file to write to: nothing is saved, and the user is told so.
						mFile = null;
						showToast(getString(R.string.Failed_to_save_data));
						return;
					}
					Bitmap bmp = paintView.getSignature();
					saveBitmap(bmp);
					Toast.makeText(DsdSignatureActivity.this,
							R.string.dsd_save_signature, Toast.LENGTH_SHORT)
							.show();
				} else if (v.getId() == R.id.dsd_btn_print) {
					// Setting 0 selects the Bluetooth path with the PrintObject; any other value
					// hands the raw Intent extras to DSDPrintService.
					if (SFAApplication.printStyleSetting == 0) {
						// Registered on the first print click only and unregistered in
						// onDestroy.
						if (!mReceiverRegistered) {
							registerReceiver(mReceiver, printFilter);
							mReceiverRegistered = true;
						}
						// 执行蓝牙打印任务
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", mPrintObject);
						PrintManger.startPrint(DsdSignatureActivity.this,
								18, bundle);
					} else {
						Intent mIntent = new Intent(DsdSignatureActivity.this,
								DSDPrintService.class);
						mIntent.putExtra("trans_id", transHeaderID);
						mIntent.putExtra("arr_data", arrdata);
						mIntent.putExtra("data", stringdata);
						mIntent.putExtra("Serializable_object", customer);
						mIntent.putExtra("PRINT_TABLE", printType);
						startService(mIntent);
					}
				} else if (mCancelBtn.getId() == v.getId()) {
					// Deleting the file and nulling mFile means a later submit cannot take a path
					// from this signature.
					paintView.clear();
					if (mFile != null) {
						mFile.delete();
					}
					mFile = null;
				}
			}
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, Menu.FIRST + 1, 0,
				R.string.menu_order_submit);
		item.setIcon(R.drawable.menu_icon_next);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	// 点击之后
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST + 1) {
			Log.i(TAG, "开始接收并存储数据-------------");
			// otherPath is only ever set here, so it stays null until a save has succeeded.
			if (mFile != null) {
				otherPath = mFile.getPath();
			}
			if (other && otherPath == null) {// 当客户签字未必写的时候，提示输入。
				showToast(getString(R.string.Ask_each_other_to_sign));
				return true;
			}
			Intent intent = new Intent();
			// When "other" is false and nothing was saved, the result carries a null path.
			intent.putExtra("other_path", otherPath);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	// 结束广播的注册
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are set in onCreate; the try absorbs the failure raised when mReceiver was never
		// registered because no Bluetooth print happened.
		if (printFilter != null && mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	protected void saveBitmap(Bitmap bmp) {
		// Without a file from the save step, nothing is written.
		if (bmp != null && mFile != null) {
			Bitmap bitmap = processBitmap(bmp, degree);
			try {
				// 指定输出流
				FileOutputStream fos = new FileOutputStream(mFile);
				// Writes the scaled and possibly rotated copy, not the original drawing, at JPEG
				// quality 80.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos); 
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Recycles the bitmap taken from paintView; the scaled copy was already
					// compressed.
					bmp.recycle();
					if (mPrintObject != null) {
						// Records filePath itself, which differs from mFile's path when filePath
						// is a directory.
						mPrintObject.setOtherPath(filePath);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accumulated screen rotation that processBitmap applies when saving.
	 */
	int degree = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Starting in portrait at 0, turning to landscape gives -90 and turning back gives 0
		// again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			degree -= 90;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			degree += 90;
		}
		System.out.println("degree=" + degree);
		super.onConfigurationChanged(newConfig);
	}

	private Bitmap processBitmap(Bitmap bitmap, int degree) {
		int orginalWidth = bitmap.getWidth();
		int orginalHeight = bitmap.getHeight();
		Matrix m = new Matrix();
		float scale = 1f;
		// The scale base is the shorter side: a 400x200 bitmap gives scale 100/200 = 0.5,
		// producing 200x100.
		if (orginalHeight > orginalWidth) {
			scale = orginalWidth;
		} else {
			scale = orginalHeight;
		}

		scale = (float) targetSize / scale;
		m.postScale(scale, scale);
		// Only a positive total rotates, pivoting on the original centre; zero or negative totals
		// are saved unrotated.
		if (degree > 0) {
			m.postRotate(degree, orginalWidth / 2, orginalHeight / 2);
		}
		Bitmap newBmp = null;
		try {
			// Returns null if createBitmap throws, since newBmp keeps its initial value.
			newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBmp;
	}

}
