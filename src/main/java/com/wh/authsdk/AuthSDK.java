/*
 * Lazily created singleton that, after init registers activity lifecycle callbacks, tracks live
 * activities. On each resume it either syncs real-name authentication with a server or reshows the
 * last recorded dialog. sync skips the server when the stored auth info passes both of its checks.
 * Otherwise it fetches an IP and sends an auth sync request; on success, check picks the tip
 * dialog, the auth dialog or a remaining-time query from the stored info. A positive remaining
 * time starts a one-second countdown that shows the time-over dialog when it reaches zero, and
 * that dialog's callback ends the process.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuthSDK {

    private static final String TAG = "AuthSDK";
    private static volatile AuthSDK mInstance;
    // 上下文,用于初始化
    private Context mContext;
    // 当前存活的Activity
    private List<Activity> mActivityList = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private Handler mHandler;

    private static final String[] EMPTY_ARRAY = new String[0];
    //  同步信息标志
    private boolean mNeedSync = true;
    private boolean mReq = false;
    // 秒
    public static final long SECOND = 1000L;
    // 剩余游戏时间
    private long mSurplusTime;
    // 定时器
    private Timer mTimer;
    private boolean mTimerRunning = false;

    /**
     * Double-checked locking; the volatile field lets other threads see the fully built instance.
     */
    public static AuthSDK getInstance() {
        if (mInstance == null) {
            synchronized (AuthSDK.class) {
                if (mInstance == null) {
                    mInstance = new AuthSDK();
                }
            }
        }
        return mInstance;
    }


    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        LogUtil.j(TAG, "init");
        mContext = context;
        // Bound to the main looper so that work handed to it runs on the UI thread, where dialogs
        // are shown.
        mHandler = new Handler(Looper.getMainLooper());

        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.j(TAG, "onActivityCreated", activity);
                // Both onActivityCreated and onActivityResumed add the activity, so the contains
                // check keeps each activity in the list only once.
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.j(TAG, "onActivityStarted", activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.j(TAG, "onActivityResumed", activity);
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
                // When isVs is true, resumes only record the activity, and neither sync nor dialog
                // restoration happens.
                if (AuthApplication.getIns().isVs()) {
                    return;
                }
                // 同步或检查
                if (mNeedSync) {
                    sync();
                } else {
                    resumeDlg();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.j(TAG, "onActivityPaused", activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.j(TAG, "onActivityStopped", activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.j(TAG, "onActivityDestroyed", activity);
                mActivityList.remove(activity);
                DialogManager.g().c(activity);
            }
        };
        // Callbacks are registered only when the application context is an Application; otherwise
        // no activity is tracked and getContext always returns null.
        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    private Activity getContext() {
        LogUtil.j(TAG, mActivityList);
        if (mActivityList.isEmpty()) {
            return null;
        }
        int size = mActivityList.size();
        // Returns the last entry added. Resumed activities are appended only when absent, so this
        // is the most recently tracked activity, not necessarily the one in front.
        return mActivityList.get(size - 1);
    }

    /**
     * 恢复对话框
     */
    private void resumeDlg() {
        Class mLastDialog = DialogManager.g().h();
        if (mLastDialog == null) {
            return;
        }

        Dialog dialog = DialogManager.g().e(getContext(), mLastDialog);
        // A recorded dialog that is still showing is left alone rather than shown twice.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        DialogManager.g().k();
        // Compares Class objects by identity; after the preceding manager call, any recorded class
        // other than these three is not shown again.
        if (mLastDialog == AuthDialog.class) {
            showAuthDlg();
        } else if (mLastDialog == AuthTipDialog.class) {
            showAuthTipDlg();
        } else if (mLastDialog == AdultTimeOverDialog.class) {
            showAdultTimeOverDlg();
        }
    }

    /**
     * 显示实名认证提示框
     */
    private void showAuthTipDlg() {
        Activity activity = getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String notice = AuthConfig.c().g();
        if (TextUtils.isEmpty(notice)) {
            notice = "游客（未实名用户）请完成实名认证才\n可游戏。";
        }


        DialogManager.g().n(activity, notice, new AuthTipDialog.Callback() {
            @Override
            public void a() {
                // Callback a ends the process, while b leads to the auth dialog.
                System.exit(-1);
            }

            @Override
            public void b() {
                showAuthDlg();
            }
        });
    }

    /**
     * 显示实名认证框
     */
    private void showAuthDlg() {
        Activity activity = getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        DialogManager.g().m(activity, new AuthDialog.Callback() {
            @Override
            public void a(boolean result) {
                DialogManager.g().k();
                // 是成年人，继续游戏
                // 不是成年人，检查剩余游戏时间
                if (!result) {
                    checkTeenagerGameTime();
                }
            }
        });
    }


    /**
     * 显示游戏时间限制提示框
     */
    private void showAdultTimeOverDlg() {
        Activity activity = getContext();
        // Unlike the other dialogs, having no usable activity here ends the process instead of
        // skipping the dialog.
        if (activity == null || activity.isFinishing()) {
            System.exit(-1);
            return;
        }

        String notice = AuthConfig.c().f();
        if (TextUtils.isEmpty(notice)) {
            notice = "根据未成年人防沉迷保护法，您今日不\n允许进行登陆，您可在周五，周六，周\n日及节假日20:00-21:00进行游戏。";
        }

        DialogManager.g().l(activity, notice, new AdultTimeOverDialog.Callback() {
            @Override
            public void a() {
                System.exit(-1);
            }
        });
    }

    /**
     * 检查未成年人游戏时间
     */
    public void checkTeenagerGameTime() {
        // Uses the context saved by init, so init must have run first.
        RemainTimeRequest remainTimeRequest = new RemainTimeRequest(mContext);
        remainTimeRequest.q(new RequestCallbacks.Callback() {
            @Override
            public void b(Object result) {
                checkRemainTime((RemainTimeBean) result);
            }

            @Override
            public void a(int errCode, String error) {
                showAdultTimeOverDlg();
            }
        });
        remainTimeRequest.n();
    }

    /**
     * 检查剩余游戏时间
     *
     * @param result 剩余时间返回结果
     */
    private void checkRemainTime(RemainTimeBean result) {
        // A null result, or result.b() returning true, goes straight to the time-over dialog.
        if (result == null || result.b()) {
            showAdultTimeOverDlg();
            return;
        }
        // Counted in seconds, because the countdown subtracts 1 every 1000 ms; for example, a
        // value of 90 lasts about 90 seconds.
        mSurplusTime = result.a();
        // If a countdown is already running, startCountDown returns at once, and the running timer
        // simply continues from the new mSurplusTime.
        startCountDown();
    }

    /**
     * 检查实名认证信息
     */
    private void check() {
        DialogManager.g().k();
        // 获取当前是否需要实名认证
        String supportRealName = AuthConfig.c().b();
        // 不需要实名认证
        if (TextUtils.isEmpty(supportRealName)) {
            // An empty configuration value means no authentication check is made.
            return;
        }
        // 无需验证
        if (TextUtils.equals(supportRealName, "no_need_auth")) {
            return;
        }

        // 读取信息
        AuthInfo authInfoBean = AuthInfo.e(AuthConfig.c().a());
        if (authInfoBean == null) {
            showAuthTipDlg();
            return;
        }
        if (!authInfoBean.d()) {
            showAuthDlg();
            return;
        }
        if (!authInfoBean.c()) {
            // 查询剩余时间
            checkTeenagerGameTime();
        }
    }

    /**
     * 同步用户实名登录信息
     */
    private void sync() {
        // Any exception from the dialog lookup or from isShowing, such as a null dialog, is
        // swallowed and the sync proceeds.
        try {
            BaseDialog baseDialog = DialogManager.g().d(getContext());
            LogUtil.j(TAG, baseDialog);
            if (baseDialog.isShowing()) {
                return;
            }
        } catch (Exception ignored) {
        }
        // mReq is set below and not cleared anywhere in this class, so at most one sync is
        // scheduled per instance.
        if (mReq) {
            return;
        }
        mReq = true;
        // 同步到服务器
        HandlerUtils.c(mHandler, new Runnable() {
            @Override
            public void run() {
                AuthInfo authInfoBean = AuthInfo.e(AuthConfig.c().a());
                if (authInfoBean != null && authInfoBean.d() && authInfoBean.c()) {
                    // Clearing mNeedSync makes later resumes call resumeDlg instead of sync.
                    mNeedSync = false;
                    return;
                }
                IpFetcher.c().e(new IpFetcher.Callback() {
                    @Override
                    public void a(String ip) {
                        // 只执行一次
                        mNeedSync = false;
                        syncGameAuthInfo(ip);
                    }
                });
            }
        }, 500);
    }

    /**
     * 同步游戏认证信息
     *
     * @param ip ip地址
     */
    private void syncGameAuthInfo(String ip) {
        AuthSyncRequest authSyncRequest = new AuthSyncRequest(mContext, ip);
        // 设置回调
        authSyncRequest.q(new RequestCallbacks.Callback() {
            @Override
            public void b(Object result) {
                check();
            }

            @Override
            public void a(int errCode, String error) {
                // If the server call fails, the stored auth info still decides whether the
                // remaining-time query runs.
                showTeenagerGameTimeByAuthForNotAdult();
            }
        });
        // 执行请求
        authSyncRequest.n();
    }


    /**
     * 依据实名认证信息：未成年人显示游戏剩余时间
     */
    private void showTeenagerGameTimeByAuthForNotAdult() {
        AuthInfo authInfoBean = AuthInfo.e(AuthConfig.c().a());
        if (authInfoBean != null && authInfoBean.d() && !authInfoBean.c()) {
            checkTeenagerGameTime();
        }
    }

    /**
     * 取消定时器
     */
    private void cancelCountDown() {
        if (mTimer == null || !mTimerRunning) {
            return;
        }
        // The flag is cleared before cancelling, so a later startCountDown can build a new timer.
        mTimerRunning = false;
        mTimer.cancel();
    }

    /**
     * 开启定时器
     */
    private void startCountDown() {
        if (mTimerRunning) {
            return;
        }
        mTimerRunning = true;
        // A new Timer is created each time because a cancelled java.util.Timer cannot schedule
        // tasks again.
        mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSurplusTime--;
                // For example, with mSurplusTime at 2, the immediate first run leaves 1 and the
                // run one second later leaves 0. So the dialog comes after about one second, not
                // two.
                if (mSurplusTime < 1) {
                    // The task runs on the Timer's own thread, so showing the dialog is handed to
                    // mHandler, which is bound to the main looper.
                    HandlerUtils.b(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            showAdultTimeOverDlg();
                        }
                    });
                    // Cancelling from inside the running task stops all later runs of this Timer.
                    cancelCountDown();
                }
            }
        }, 0, 1000);
    }
}
