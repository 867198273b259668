/*
 * Shows a captcha row: an input field plus a tappable image on the right, fetched over HTTP in an
 * AsyncTask. show() makes the row visible and requests a new captcha for this app and device.
 * Tapping the image calls refresh(), which clears the input and requests a replacement tied to the
 * current key. Each response carries the key in a header, and onPostExecute stores it together
 * with the image only when a bitmap was decoded, so the stored key belongs to the picture on
 * screen.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CaptchaLayout extends RelativeLayout {
    private InputLayoutNew mInputLayout;
    private ImageView mImageView;
    /**
     * Name of the response header that carries the captcha key.
     */
    private static final String KEY_CAPTCHA = "captcha_key";
    /**
     * Key of the captcha image last shown. It is null until the first successful load and is sent
     * with refresh requests.
     */
    private String mCaptchaKey;
    private int mLayoutWidth;

    public CaptchaLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        // The row has a fixed height of 52dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LayoutUtils.dip2px(context, 52));
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);

        mImageView = createCaptcha(context);
        mInputLayout = new InputLayoutNew(context, LayoutUtils.dip2px(
                context, 2), 1);
        mInputLayout.setTextSize(14);
        mInputLayout.setHint("请输入验证码");
        addView(mImageView);
        addView(mInputLayout);
        // 默认隐藏
        setVisibility(View.GONE);
    }

    public void setHintText(String text) {
        mInputLayout.setHint(text);
    }

    // 添加验证码图片
    private ImageView createCaptcha(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutUtils.dip2px(context, 80), LayoutUtils.dip2px(context, 40));
        // The 80x40dp image is pinned to the right edge, 2dp from the top and 24dp from the right.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, LayoutUtils.dip2px(context, 2), LayoutUtils.dip2px(
                context, 24), 0);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return imageView;
    }

    /**
     * 设置color 透明color成圆角
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int cornerRadius) {

        // Draws a rounded rectangle into a new ARGB_8888 bitmap of the same size, then draws the
        // source with SRC_IN so only pixels inside that shape remain. The paint color only serves
        // as a mask. With radius 0, as used in onPostExecute, the result is a plain copy of the
        // image.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = cornerRadius;

        paint.setAntiAlias(true);
        // Clearing to transparent means pixels outside the rounded shape stay transparent after
        // the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public void show(String param) {
        // The row becomes visible before the request is sent, so it appears at once while the
        // image loads.
        if (!this.isShown()) {
            this.setVisibility(VISIBLE);
        }
        String defaultParam = "?app_id="
                + SdkConfig.getInstance().getConfig().getAppId();

        defaultParam += "&device_id=" + Tools.getDeviceId(getContext());

        String url = "https://sdk.platform.example/V4s/showCaptcha"
                + defaultParam;
        new CaptchaAsyncTask().execute(url);
    }

    public void refresh() {
        mInputLayout.setText("");
        String defaultParam = "?app_id="
                + SdkConfig.getInstance().getConfig().getAppId();

        // The key from the last successful load tells the server which captcha to replace.
        String captcha = "&captcha_key=" + mCaptchaKey;
        String url = "https://sdk.platform.example/V4s/refreshCaptcha"
                + defaultParam + captcha;
        new CaptchaAsyncTask().execute(url);
    }

    public String getCaptchaKey(){
        return mCaptchaKey;
    }

    /**
     * Each request creates a new task that performs one GET, decodes the body as a bitmap and
     * hands it to the UI thread.
     */
    private class CaptchaAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String mResponseKey;

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            LogUtils.e(url);
            URL myFileUrl = null;
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                myFileUrl = new URL(url);
                conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                // Connect and read timeouts are 50 seconds each.
                conn.setReadTimeout(50000);
                conn.setConnectTimeout(50000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // The key is read from the response header before the body. It is applied on the
                // UI thread together with its image, and becomes null if the header is missing.
                mResponseKey = conn.getHeaderField(KEY_CAPTCHA);
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream and the connection are released whether or not decoding succeeded.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null bitmap, from a network error or an undecodable body, leaves the old image and
            // key in place and records a captcha-failure error event instead.
            if (result != null) {
                mCaptchaKey = mResponseKey;
                mImageView.setImageBitmap(toRoundCorner(result, 0));
            } else {
                LogStatsUtils.saveError(getContext(), "YZSDK_GetCaptchaFailed", "获取验证码失败", 0, "", 1);
            }
        }

    }

    /**
     * Returns true when the row is not shown, so forms that never called show() pass. isShown() is
     * also false when an ancestor is hidden. When the row is shown, empty input triggers a toast
     * asking for the code and returns false. The entered text is not compared to anything here.
     */
    public boolean isCorrect() {
        if (!isShown()) {
            return true;
        }

        if (mInputLayout.getText().length() <= 0) {
            ToastUtils.show(getContext(), "请输入验证码");
            return false;
        }
        return true;
    }

    public String getText() {
        return mInputLayout.getText();
    }

    public EditText getEditText() {
        return mInputLayout.getEditText();
    }

    public void setInputType(int type) {
        mInputLayout.setInputType(type);
    }

}
