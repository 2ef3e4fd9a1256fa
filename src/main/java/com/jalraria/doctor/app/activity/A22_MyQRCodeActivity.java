/*
 * Shows the signed-in user's profile card and a QR code. onCreate takes the UserInfo from
 * UserSession, fills in the name, area, sex icon and avatar, sets the QR size from a dimension
 * resource, and starts request 1996. The string that reaches OnResponseResults is drawn by
 * showQrCode, using ZXing, into a black-and-white bitmap. qrPlaceholder is hidden in initView and
 * made visible only after a code has been drawn.
 */
package com.jalraria.doctor.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.task.RequestTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码
 */

public class A22_MyQRCodeActivity extends BaseActivity implements ResponseResultInterface{
    private RoundRectImageView avatarImage;
    private TextView nameText;
    private TextView areaText;
    private ImageView sexIcon;
    private ImageView qrImage;
    private ImageView decorImage;
    private ImageView qrPlaceholder;
    private UserInfo userInfo;
    /**
     * These defaults hold only until onCreate replaces both with the public_35dp_size dimension in
     * pixels, which happens before the QR request starts.
     */
    private int qrWidth = 400;
    private int qrHeight=400;
    private TextView titleText;
    private LinearLayout rightLayout;
    private RelativeLayout headerLayout;
    private LinearLayout shareLayout;

    /**
     * Hides both right-side title actions and paints the header with public_home_bg, the same
     * color onCreate gives the status bar.
     */
    private void initTitleBarViews(){
        titleText = (TextView) this.findViewById(R.id.title);
        rightLayout = (LinearLayout) this.findViewById(R.id.ll_title_right2);
        headerLayout  = (RelativeLayout) this.findViewById(R.id.ll_container);
        rightLayout.setVisibility(View.GONE);
        shareLayout = (LinearLayout) this.findViewById(R.id.title_right_bt);
        shareLayout.setVisibility(View.GONE);
        titleText.setText(getString(R.string.my_qrcode_title));
        final int colorID = R.color.public_home_bg;
        headerLayout.setBackgroundColor(getResources().getColor(colorID));

    }
    private void initView(){
        initTitleBarViews();
        nameText = (TextView) this.findViewById(R.id.tv_name);
        areaText = (TextView) this.findViewById(R.id.tv_area);
        qrImage = (ImageView) this.findViewById(R.id.iv_qr_code);
        decorImage = (ImageView) this.findViewById(R.id.iv_decor);
        qrPlaceholder = (ImageView) this.findViewById(R.id.iv_qr_placeholder);
        avatarImage = (RoundRectImageView) this.findViewById(R.id.iv_avatar);
        sexIcon = (ImageView) this.findViewById(R.id.iv_sex);

        // userInfo must already be set and getSex must not return null, since equals is called on
        // it. A value that matches neither sex string hides the icon.
        String sex = userInfo.getSex();
        if(sex.equals(getString(R.string.sex_male))){
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_male);
        }else if(sex.equals(getString(R.string.sex_female))){
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_female);
        }else{
            sexIcon.setVisibility(View.GONE);
        }
        nameText.setText(userInfo.getName());
        areaText.setText(userInfo.getArea());
        GlideRequestFactory.with2(getApplicationContext()).load(userInfo.getPicture()).placeholder(R.mipmap.default_icon).into(avatarImage);
        qrPlaceholder.setVisibility(View.GONE);
    }

    //1996: 请求二维码
    @Override
    public void OnResponseResults(int method, Object result) {
        // result is cast to String, so anything else here throws; a null or empty string is
        // ignored by showQrCode.
        this.showQrCode((String)result, qrImage);
    }

    public void showQrCode(String content,ImageView imageView){

        try {
            if(null==content||"".equals(content)||content.length()<1){
                return;
            }
            // The CHARACTER_SET hint makes ZXing encode the text as UTF-8, and the matrix is
            // requested at exactly qrWidth by qrHeight.
            Hashtable<EncodeHintType, String> hst= new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET,"utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight,hst);
            // The pixel buffer is row-major: row i, column j goes to index i*qrWidth+j. With
            // qrWidth 400, the module at x=5, y=2 lands at 805. matrix.get takes x first, hence
            // (j, i). Set modules become opaque black and the rest opaque white.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int i = 0; i < qrHeight; i++) {
                for (int j = 0; j < qrWidth; j++) {
                    //设置每个小方块的颜色
                    if (matrix.get(j, i)) {
                        pixels[i * qrWidth + j] = 0xff000000;
                    } else {
                        pixels[i * qrWidth + j] = 0xffffffff;
                    }
                }
            }
            Bitmap bmap = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride qrWidth matches the row length used to fill pixels above.
            bmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            imageView.setImageBitmap(bmap);
            // A WriterException jumps past this line, so qrPlaceholder becomes visible only after
            // a successful draw.
            qrPlaceholder.setVisibility(View.VISIBLE);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void requestQrContent() {
         // Creates a RequestTask with request id 1996 and this activity as the callback;
         // executeRunnableRequestData returns what DoctorRemote.getDoctorQrString(context) gives.
         new RequestTask(context,1996,A22_MyQRCodeActivity.this) {

			@Override
			public Object executeRunnableRequestData() {
                JSONObject jSONObject=new JSONObject();
                try {
                    jSONObject.put("userid",userInfo.getUserid());
                    jSONObject.put("sign", CommonUtils.md5Hex( userInfo.getUserid()+"_fuserid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				return DoctorRemote.getDoctorQrString(context);
			}

		};
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_me_my_qrcode);
        final int colorID = R.color.public_home_bg;

        setStatusBarColor(colorID);
        // userInfo must be loaded before initView, which reads it straight away.
        userInfo = UserSession.getUserInfo();
        this.initView();
        // 初始化二维码
        this.qrWidth = (int) getResources().getDimension(R.dimen.public_35dp_size);
        this.qrHeight = (int) getResources().getDimension(R.dimen.public_35dp_size);
        View mLineLayout = findViewById(R.id.reg_title);
        mLineLayout.setVisibility(View.INVISIBLE);
        this.requestQrContent();
    }

}
