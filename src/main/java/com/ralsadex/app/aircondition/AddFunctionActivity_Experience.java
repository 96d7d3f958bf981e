/*
 * A demo version of the extra-functions screen. Eight switch images each flip a local boolean on
 * tap and show switch_on or switch_off to match. No device or command is involved. The page name
 * is given to BaseActivity before the views are built, and the back button or back key closes the
 * screen with a fade transition.
 */
package com.ralsadex.app.aircondition;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.app.BaseActivity;
import com.ralsadex.app.R;

public class AddFunctionActivity_Experience extends BaseActivity implements
        View.OnClickListener {
    /**
     * The flags live only in this instance, so each new screen starts with all eight true.
     */
    private boolean flag_UpdownWind = true;
    private boolean flag_LRWind = true;
    private boolean flag_3DWind = true;
    private boolean flag_Lock = true;
    private boolean flag_Body = true;
    private boolean flag_electric_heating = true;
    private boolean flag_powerful_func = true;
    private boolean flag_Mouldproof_func = true;

    /**
     * iv_btn1 to iv_btn8 map in order to up-down wind, left-right wind, 3D wind, lock, body
     * sensing, electric heating, powerful mode and mould-proofing.
     */
    private ImageView mUpDownWind, mLRWind, mthreeDWind, mLock, mBody,
            melectric_heating, mpowerful_func, mMouldproof_func, mback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("空调体验中心_附加功能页面");
        initView();

    }

    private void initView() {
        // The layout is set first so the findViewById calls below can find its views.
        setContentView(R.layout.activity_addfunction_experience);
        mback = (ImageView) findViewById(R.id.addfunct_back);
        mback.setOnClickListener(this);
        mUpDownWind = (ImageView) findViewById(R.id.iv_btn1);
        mUpDownWind.setOnClickListener(this);
        mLRWind = (ImageView) findViewById(R.id.iv_btn2);
        mLRWind.setOnClickListener(this);
        mthreeDWind = (ImageView) findViewById(R.id.iv_btn3);
        mthreeDWind.setOnClickListener(this);
        mLock = (ImageView) findViewById(R.id.iv_btn4);
        mLock.setOnClickListener(this);
        mBody = (ImageView) findViewById(R.id.iv_btn5);
        mBody.setOnClickListener(this);
        melectric_heating = (ImageView) findViewById(R.id.iv_btn6);
        melectric_heating.setOnClickListener(this);
        mpowerful_func = (ImageView) findViewById(R.id.iv_btn7);
        mpowerful_func.setOnClickListener(this);
        mMouldproof_func = (ImageView) findViewById(R.id.iv_btn8);
        mMouldproof_func.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addfunct_back:
                finish();
                overridePendingTransition(R.anim.fade, R.anim.fade_left);
                break;
            // Each case flips its flag and then picks the image from the new value: the first tap
            // turns true into false and shows switch_off, and the second tap shows switch_on
            // again.
            case R.id.iv_btn1:
                flag_UpdownWind = !flag_UpdownWind;
                if (flag_UpdownWind) {
                    mUpDownWind.setImageResource(R.drawable.switch_on);
                } else {
                    mUpDownWind.setImageResource(R.drawable.switch_off);
                }
                break;
            case R.id.iv_btn2:
                flag_LRWind = !flag_LRWind;
                if (flag_LRWind) {
                    mLRWind.setImageResource(R.drawable.switch_on);
                } else {
                    mLRWind.setImageResource(R.drawable.switch_off);
                }
                break;
            case R.id.iv_btn3:
                flag_3DWind = !flag_3DWind;
                if (flag_3DWind) {
                    mthreeDWind.setImageResource(R.drawable.switch_on);
                } else {
                    mthreeDWind.setImageResource(R.drawable.switch_off);
                }
                break;
            case R.id.iv_btn4:
                flag_Lock = !flag_Lock;
                if (flag_Lock) {
                    mLock.setImageResource(R.drawable.switch_on);
                } else {
                    mLock.setImageResource(R.drawable.switch_off);
                }
                break;
            case R.id.iv_btn5:
                flag_Body = !flag_Body;
                if (flag_Body) {
                    mBody.setImageResource(R.drawable.switch_on);
                } else {
                    mBody.setImageResource(R.drawable.switch_off);
                }
                break;
            case R.id.iv_btn6:
                flag_electric_heating = !flag_electric_heating;
                if (flag_electric_heating) {
                    melectric_heating.setImageResource(R.drawable.switch_on);
                } else {
                    melectric_heating.setImageResource(R.drawable.switch_off);
                }
                break;
            case R.id.iv_btn7:
                flag_powerful_func = !flag_powerful_func;
                if (flag_powerful_func) {
                    mpowerful_func.setImageResource(R.drawable.switch_on);
                } else {
                    mpowerful_func.setImageResource(R.drawable.switch_off);
                }
                break;
            case R.id.iv_btn8:
                flag_Mouldproof_func = !flag_Mouldproof_func;
                if (flag_Mouldproof_func) {
                    mMouldproof_func.setImageResource(R.drawable.switch_on);
                } else {
                    mMouldproof_func.setImageResource(R.drawable.switch_off);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so the event is consumed after finishing; other keys use
        // the default result.
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.fade, R.anim.fade_left);
                break;
            default:
                res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

}
