/*
 * Runs a phone-number sign-in screen that uses an SMS code. Tapping the code button checks the
 * number, posts it with Volley and starts a one-second Timer; each tick goes through a Handler so
 * the 180-second countdown label is updated on the main thread. Tapping login posts the number and
 * code. On success it saves the user, sets push alias and tags from the stored current city, and
 * fetches, joins and sorts the city list on a worker thread when the server's city version is
 * newer. The screen then opens MainActivity for a normal login, or returns RESULT_OK to its
 * caller.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.City;
import com.selvanex.nees.entity.CityListData;
import com.selvanex.nees.entity.CityListInfo;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.Data;
import com.selvanex.nees.entity.Province;
import com.selvanex.nees.entity.RegisterInfo;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.PinyinComparator;
import com.selvanex.nees.util.PinyinUtils;
import com.selvanex.nees.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobile_et;
    private EditText code_et;
    private TextView get_code_tv;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the resend countdown. Each stop path (the last tick, a rejected send or a
     * failed send) sets it back to 180, so the next press starts from the full count.
     */
    private int time = 180;
    /**
     * True while a code countdown is running; onClick checks it so repeated taps neither send a
     * second request nor start a second Timer.
     */
    private boolean isGet;
    private Context mContext;
    private RequestQueue requestQueue;
    private DialogUtil loadDialogUtil;
    /**
     * Holds Global.NORMAL_LOGIN unless the launching Intent carries a "type" extra. It decides
     * whether success and close open MainActivity or just finish.
     */
    private int LOGIN_TYPE = Global.NORMAL_LOGIN;
    /**
     * Joined city and province rows built on the worker thread; they get pinyin keys, are sorted
     * and saved, and after sorting alldata receives a copy.
     */
    private ArrayList<Data> datas = new ArrayList<Data>();
    private ArrayList<Data> alldata = new ArrayList<Data>();
    private ArrayList<Data> data = new ArrayList<Data>();
    /**
     * Called once per timer tick on the handler's thread. Example: the first tick after a press
     * takes time from 180 to 179; the 180th tick reaches 0, stops the timer, restores the label
     * and re-enables requests.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            time--;
            get_code_tv.setText("短信验证(" + time + "s)");
            if (time == 0) {
                stopTimeMeter();
                get_code_tv.setText("获取验证码");
                time = 180;
                isGet = false;
            }
            return false;
        }
    };

    /**
     * Created during activity construction on the main thread, so it binds to the main looper; the
     * Timer thread only posts empty messages and never touches views itself.
     */
    private Handler handler = new Handler(callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mContext = this;
        requestQueue = Volley.newRequestQueue(mContext);
        initview();

    }

    private void initview() {
        // The login type is read before the listeners are wired; without extras it stays
        // NORMAL_LOGIN.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            LOGIN_TYPE = bundle.getInt("type", Global.NORMAL_LOGIN);
        }
        findViewById(R.id.close_iv).setOnClickListener(this);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        get_code_tv = (TextView) findViewById(R.id.get_code_tv);
        get_code_tv.setOnClickListener(this);
        code_et = (EditText) findViewById(R.id.code_et);
        findViewById(R.id.login_tv).setOnClickListener(this);

    }

    /**
     * 获取验证码
     *
     */
    private void getCode(String phone) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        // A result code of 10000 only shows a toast and leaves the countdown running. Any other
        // code, or a network error, cancels the timer and resets time, label and isGet so the user
        // can ask again at once.
        GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(WebSite.GET_CODE, ResultInfo.class,
                new Response.Listener<ResultInfo>() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        if (result.getResult().getCode() == 10000) {
                            Toast.makeText(mContext, "已发送请求，请耐心等候", Toast.LENGTH_SHORT).show();
                        } else {
                            stopTimeMeter();
                            time = 180;
                            get_code_tv.setText("获取验证码");
                            isGet = false;
                            Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                get_code_tv.setText("获取验证码");
                stopTimeMeter();
                time = 180;
                isGet = false;
                Toast.makeText(mContext, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, map);
        requestQueue.add(request);
        // The countdown starts as soon as the request is queued, not when the server answers, so
        // the label ticks while the request is still in flight.
        timeMeter();
    }

    private void timeMeter() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // With delay 0 and period 1000 ms the first tick fires immediately, so the label moves
        // from 180 to 179 at once.
        timer.schedule(timerTask, 0, 1000);
    }

    /** A countdown still running ends with the screen, and so does the request queue. **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeMeter();
        requestQueue.stop();
    }

    /**
     * Cancels and clears both the Timer and its task. If nothing is running the null check makes
     * the call do nothing. timeMeter always sets both together, so the task is only cancelled
     * inside the timer check.
     */
    private void stopTimeMeter() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

        }
    }

    /**
     * Returns true only when the mobile text is non-empty and exactly 11 characters and the code
     * field is non-empty; a toast names the first rule that fails. Length is counted in
     * characters, with no digit check. Example: a 10-character number shows the phone toast even
     * when a code is entered.
     */
    private boolean check() {
        boolean result = false;
        TextUtil textUtil = TextUtil.getInstance();
        String mobile = mobile_et.getText().toString();
        if (!textUtil.isEmpty(mobile) && mobile.length() == 11) {
            if (textUtil.isEmpty(code_et.getText().toString())) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        } else {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void login() {
        // On the first login the dialog is only created; on later logins it is shown explicitly.
        // Every dismiss path checks isShow first.
        if (loadDialogUtil == null) {
            loadDialogUtil = new DialogUtil(mContext);
        } else {
            loadDialogUtil.show();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile_et.getText().toString());
        map.put("code", code_et.getText().toString());
        GsonRequest<RegisterInfo> mRequest = new GsonRequest<RegisterInfo>(WebSite.LOGIN, RegisterInfo.class,
                new Response.Listener<RegisterInfo>() {
                    @Override
                    public void onResponse(RegisterInfo result) {
                        if (result.getResult().getCode() == 10000) {
                            // The returned user is marked logged in and saved before the current
                            // city is looked up under its id; if nothing is stored for that id,
                            // the entry stored under "default" is used.
                            UserInfo info = result.getData();
                            info.setLogin(true);
                            JPushInterface.resumePush(getApplicationContext());

                            SpConfig.getInstance(mContext.getApplicationContext()).saveUserInfo(info);
                            CurrentCity currentCity = SpConfig.getInstance(mContext).getCurrentCity(info.getId());

                            if (currentCity == null) {
                                currentCity = SpConfig.getInstance(mContext).getCurrentCity("default");
                            }
                            // The tag set always holds "0". When a current city is found, its cid
                            // is added and the city is saved under this user's id, so the next
                            // lookup by id finds it directly.
                            Set<String> tags = new TreeSet<String>();
                            tags.add("0");
                            if (currentCity != null) {
                                tags.add(currentCity.getCid());
                                SpConfig.getInstance(mContext).saveCurrentCity(currentCity, info.getId());
                            }

                            // The alias is the user's mobile number; the callback only logs the
                            // outcome.
                            JPushInterface.setAliasAndTags(getApplicationContext(), info.getMobile(), tags,
                                    new TagAliasCallback() {
                                        @Override
                                        public void gotResult(int responseCode, String alias,
                                                              Set<String> tags) {
                                            log.e("arg0:" + responseCode + ",arg1:" + alias + "tag:"
                                                    + tags.toString());
                                        }
                                    });

                            long versionCode = SpConfig.getInstance(mContext).getCityVersion();
                            // The city list is refreshed only when the stored version is lower
                            // than the server's. Example: stored 3 and server 5 fetch the list and
                            // navigate later through handler1; stored 5 and server 5 navigate
                            // right away.
                            if (versionCode < info.getCity_version()) {
                                getCityLists(info.getCity_version());
                            } else {
                                if (loadDialogUtil.isShow()) {
                                    loadDialogUtil.dismiss();
                                }
                                if (LOGIN_TYPE == Global.NORMAL_LOGIN) {
                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                    startActivity(mIntent);
                                    finish();
                                } else {
                                    LoginActivity.this.setResult(RESULT_OK);
                                    finish();
                                    overridePendingTransition(android.R.anim.fade_in, R.anim.buttom_out);
                                }
                            }
                        } else {
                            // Any other result code closes the dialog and shows the server's
                            // message, and the screen stays open.
                            if (loadDialogUtil.isShow()) {
                                loadDialogUtil.dismiss();
                            }
                            Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }
                Toast.makeText(mContext, "验证登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, map);
        requestQueue.add(mRequest);

    }

    /**
     * The request parameters come from GetMap. On success the new version is saved before the join
     * and list save run. On a failure code or network error the dialog closes and a toast is
     * shown, with no navigation.
     */
    private void getCityLists(final long versionCode) {
        HashMap<String, String> map = GetMap.getMap(mContext);
        GsonRequest<CityListInfo> request = new GsonRequest<>(WebSite.GET_CITY_LIST, CityListInfo.class,
                new Response.Listener<CityListInfo>() {
                    @Override
                    public void onResponse(CityListInfo result) {
                        if (result.getResult().getCode() == 10000) {
                            SpConfig.getInstance(mContext).saveCityVersion(versionCode);
                            CityListData data = result.getData();
                            getCityList(data.getCity(), data.getProvince());
                        } else {
                            if (loadDialogUtil.isShow()) {
                                loadDialogUtil.dismiss();
                            }
                            Toast.makeText(mContext, "获取城市信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }
                Toast.makeText(mContext, "获取城市信息失败", Toast.LENGTH_SHORT).show();
            }
        }, map);
        requestQueue.add(request);
    }

    private void getCityList(final ArrayList<City> citys, final ArrayList<Province> provinces) {
        // Pairs each city with every province of the same pid in a nested loop, so the work grows
        // as cities × provinces; for example, 300 cities and 34 provinces make 10,200 comparisons,
        // kept off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < citys.size(); i++) {
                    for (int j = 0; j < provinces.size(); j++) {
                        // A city whose pid is null throws here, because equals is called on it.
                        String pid = citys.get(i).getPid();
                        String p = provinces.get(j).getPid();

                        if (pid.equals(p)) {
                            Data d = new Data();
                            d.setCity(citys.get(i).getName());
                            d.setProvince(provinces.get(j).getName());
                            d.setCid(citys.get(i).getCid());
                            d.setPid(provinces.get(j).getPid());
                            datas.add(d);
                        }
                    }
                }
                getData();
                SpConfig.getInstance(mContext).saveCityList(datas);
                // Closing the dialog and starting activities must happen on the main thread, so
                // the worker only posts an empty message to handler1.
                handler1.sendEmptyMessage(0);
            }

        }).start();

    }

    /**
     * Runs on the worker thread. Each row's key comes from PinyinUtils.getAlpha on the city name,
     * and PinyinComparator orders the rows by it before they are copied and saved.
     */
    private void getData() {
        for (int i = 0; i < datas.size(); i++) {
            // 汉字转换成拼音
            String pinyin = PinyinUtils.getAlpha(datas.get(i).getCity());
            datas.get(i).setPy(pinyin);

        }
        Collections.sort(datas, new PinyinComparator());

        alldata.addAll(datas);
        SpConfig.getInstance(mContext).saveCityList(datas);
    }

    /**
     * Same exit as the path in login with no refresh: close the dialog, then open MainActivity for
     * a normal login, or set RESULT_OK and finish with the slide-out animation.
     */
    private Handler.Callback callback1 = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (loadDialogUtil.isShow()) {
                loadDialogUtil.dismiss();
            }
            if (LOGIN_TYPE == Global.NORMAL_LOGIN) {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                startActivity(mIntent);
                finish();
            } else {
                LoginActivity.this.setResult(RESULT_OK);
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.buttom_out);
            }
            return false;
        }
    };
    private Handler handler1 = new Handler(callback1);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens MainActivity and finishes, whatever LOGIN_TYPE is. The method returns
        // false for every key, so other keys are left to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent(mContext, MainActivity.class);
            startActivity(mIntent);
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Closing without a normal login finishes without setResult, so the caller
                // receives Android's default RESULT_CANCELED.
                if (LOGIN_TYPE == Global.NORMAL_LOGIN) {
                    Intent mIntent = new Intent(mContext, MainActivity.class);
                    startActivity(mIntent);
                    finish();
                } else {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.buttom_out);
                }

                break;
            case R.id.get_code_tv:
                String phone = mobile_et.getText().toString();
                // Uses the same 11-character rule as check(). The label shows the full count
                // before the request, so it changes at once on the tap.
                if (!TextUtil.getInstance().isEmpty(phone) && phone.length() == 11) {
                    if (!isGet) {
                        isGet = true;
                        get_code_tv.setText("短信验证(" + time + "s)");

                        getCode(phone);
                    }
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.login_tv:
                // login runs only after check passes, so it never posts an empty code or a number
                // of the wrong length.
                if (check()) {
                    login();
                }

                break;

            default:
                break;
        }

    }
}
