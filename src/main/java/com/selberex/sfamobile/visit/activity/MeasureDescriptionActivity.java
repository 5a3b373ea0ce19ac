/*
 * Shows a measure's standard picture and description for the "measure_id" intent extra. onCreate
 * reads the measure from DBMeasures and turns a relative picture URL into a media-server URL. It
 * forces FinalBitmap's private init, then uses a bitmap from its memory cache when present, or
 * loads one through a displayer. Either way comp scales the bitmap to screen width and sets it as
 * the view background. The up button and clickBack both finish the activity.
 */
package com.selberex.sfamobile.visit.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.entity.table.Measures;
import com.selberex.mobile.module.visit.measure.DBMeasures;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseActivity;
import com.selberex.sfamobile.common.base.CustomActionBarHelper;

import java.lang.reflect.Method;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;

public class MeasureDescriptionActivity extends BaseActivity
{
    private View descUrlIV;
    private TextView descTV;
    private String measureID;

    FinalBitmap fb;
    /**
     * Shared by the cache path and the displayer callback; comp writes the scaled height into it.
     */
    LinearLayout.LayoutParams param = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // actionbar
        CustomActionBarHelper.initCustomActionBar(this, getSupportActionBar());
        setContentView(R.layout.activity_measure_description);
        CustomActionBarHelper.setTitle(R.string.measure_description,this);
        fb = FinalBitmap.create(this);

        measureID = getIntent().getStringExtra("measure_id");

        descUrlIV = findViewById(R.id.descUrlIV);
        descTV = findViewById(R.id.descTV);
        Measures measure = DBMeasures.getMeasureDesc(measureID);

        // 标准图片URL为null时不进行显示
        String url = measure.getSTANDARD_PICTURE_URL();
        if (url != null)
        {
            // 取得文件服务器路径
            String mediaUrl = DB_FndSystemProfile.getValueByKey("media_file_server_url");
            // Only URLs longer than four characters that don't start with "http" get the server
            // prefix, e.g. "img/a.png" becomes mediaUrl + "/img/a.png"; shorter URLs are used as
            // given.
            if (url != null && url.length() > 4 && !"http".equals(url.subSequence(0, 4)))
            {
                url = mediaUrl + "/" + measure.getSTANDARD_PICTURE_URL();
            }

            try
            {
                // Invokes FinalBitmap's private init through reflection before the memory-cache
                // lookup; if it fails, the stack trace is printed and loading goes on.
                Method method = fb.getClass().getDeclaredMethod("init");
                method.setAccessible(true);
                method.invoke(fb);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            final Bitmap bm = fb.getBitmapFromMemoryCache(url);
            fb.configLoadfailImage(R.drawable.asset_no_photo);// 加载失败时显示的图片
            if (bm != null)
            {
                param = (LinearLayout.LayoutParams) descUrlIV.getLayoutParams();
                descUrlIV.setBackground(new BitmapDrawable(comp(bm, param)));
                descUrlIV.setLayoutParams(param);
            }
            else
            {
                fb.display(descUrlIV, url);
                // The custom displayer sets the loaded bitmap as the view's background, scaled by
                // comp, and applies the height comp computed.
                fb.configDisplayer(new SimpleDisplayer()
                {
                    @Override
                    public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config)
                    {
                       
                        param = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        imageView.setBackground(new BitmapDrawable(comp(bitmap, param)));
                        imageView.setLayoutParams(param);
                    }
                });
            }
        }
        if (measure.getSTANDARD_DESCRIPTION() != null)
        {
            descTV.setText(measure.getSTANDARD_DESCRIPTION());
        }

    }

    /**
     * Scales by screen width over image width on both axes, keeping the aspect ratio. On a
     * 1080-pixel-wide screen a 540×300 bitmap scales by 2.0 to 1080×600, and param.height becomes
     * 600.
     */
    private Bitmap comp(Bitmap image, LinearLayout.LayoutParams param)
    {
        // 获得Bitmap 的屏幕宽度
        WindowManager wm = this.getWindowManager();
        float be = (float) wm.getDefaultDisplay().getWidth() / image.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(be, be);
        Bitmap resizeBmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        param.height = resizeBmp.getHeight();
        return resizeBmp;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int itemId = item.getItemId();
        // Both up-button ids finish the activity; the method returns true in every branch.
        if (itemId == R.id.homeAsUp || itemId == android.R.id.home)
        {
            finish();
        }
        else
        {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Finishes the activity the same way the up button does.
     */
    public void clickBack(View view)
    {
        finish();
    }

}
