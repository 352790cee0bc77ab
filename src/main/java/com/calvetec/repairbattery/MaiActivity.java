/*
 * Runs a simulated battery-cell check. It lays out a grid of cell views, animates them one at a
 * time from a main-thread Handler, and colours each one from the index lists built by CheckCell.
 * It then opens a results dialog whose Fix button replays the flagged cells and stores a timestamp
 * in SaveShare. The cell count lives in a file on external storage; on the first Start press it
 * comes from CheckCell.randomCell and is written through WriteSdcard and FileOperations. mRunnable
 * and mRunFix both step the shared animIndex, so only one may run at a time. The scan pass fills
 * arrCheck and the fix pass reads it.
 */
package com.calvetec.repairbattery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetec.asynctask.WriteSdcard;
import com.calvetec.fragment.FragInfo;
import com.calvetec.fragment.FragSystems;
import com.calvetec.ultils.CheckCell;
import com.calvetec.ultils.FileOperations;
import com.calvetec.ultils.SaveShare;
import com.calvetec.ultils.Var;
import com.calvetec.view.CreateView;
import com.calvetec.view.FlowLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.master.sdknew.SDKNew;
import com.master.sdknew.StartClass;
import com.master.sdknew.ads.SmartBanner;
import com.master.sdknew.helper.BannerAdsListener;
import com.master.sdknew.helper.CleanLoadListener;
import com.master.sdknew.helper.GATracker;
import com.master.sdknew.helper.Notif;

import java.io.File;
import java.util.ArrayList;

public class MaiActivity extends FragmentActivity implements View.OnClickListener {

    private Button btnStart;
    private TextView tvTitle;
    private RadioButton rdo1, rdo2, rdo3;
    private RadioGroup rdoGroup;
    private Fragment mFragment;

    private FlowLayout flCellMap;
    private LinearLayout llLoading, llFirst;
    /**
     * mCell is the cell count restored from the settings file; height and width are screen pixels,
     * and width sizes both dialogs to 85% of the screen.
     */
    private int mCell, height, width;
    private CreateView mCellMap;
    private ArrayList<TextView> arrCellMap;
    /**
     * Cell indices into arrCellMap shown as low or inactive; randomInactive is given mCellLow as
     * well, and dialogChoose derives the healthy count as mCell minus both sizes.
     */
    private ArrayList<Integer> mCellLow, mCellInactive;
    private YoYo.YoYoString rope;
    /**
     * Indices flagged during a scan, in scan order; an index found in both lists is added twice,
     * and the list is cleared at each Start.
     */
    private ArrayList<Integer> arrCheck;
    private int index;
    /**
     * Last view handed to setAnimTm or setAnimCheck; TimerCheck.onFinish resets this view's
     * colour.
     */
    TextView tvAnim;
    Handler mHandler = new Handler();
    /**
     * Shared position for both runnables; each resets it to 0 when it finishes or is restarted.
     */
    int animIndex = 0;
    /**
     * Scan pass: each run animates the cell at animIndex and reposts itself, and once every cell
     * has been visited it re-enables Start and picks the result dialog.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (animIndex < arrCellMap.size()) {
                for (int i = 0; i < arrCellMap.size(); i++) {
                    if (i == animIndex) {
                        // 52 is a position in Techniques.values() and 500 is the duration in ms;
                        // the loop only matches i == animIndex, so this is the same as a direct
                        // get.
                        setAnimTm(arrCellMap.get(i), 52, 500, i);
                        // The next cell starts 400 ms later, while this 500 ms animation is still
                        // running, so consecutive animations overlap by about 100 ms.
                        mHandler.postDelayed(this, 400);
                        break;
                    }
                }
                animIndex++;

            } else {
                animIndex = 0;
                mHandler.removeCallbacks(this);

                btnStart.setText("Start");
                btnStart.setEnabled(true);

                // A stored time of 0 means no fix has been recorded; 43200000 ms is 12 hours, so a
                // fix newer than that shows "No problems were found" instead of results.
                if (SaveShare.getTimeCheck(MaiActivity.this) == 0) {
                    dialogChoose();
                } else if (System.currentTimeMillis() - SaveShare.getTimeCheck(MaiActivity.this) <= 43200000) {
                    dialogFix(1);
                } else {
                    dialogChoose();
                }
            }
        }
    };

    TimerCheck fix;
    /**
     * Fix pass: unlike mRunnable it does not repost itself; each TimerCheck's onFinish posts it
     * again, so entries in arrCheck are handled strictly one after another.
     */
    Runnable mRunFix = new Runnable() {
        @Override
        public void run() {
            if (animIndex < arrCheck.size()) {
                for (int i = 0; i < arrCheck.size(); i++) {
                    if (i == animIndex) {
                        // Runs for 2000 ms with a 500 ms interval, so onTick replays animation 52
                        // (700 ms) about every half second before onFinish moves on.
                        fix = new TimerCheck(2000, 500, i, 52, 700);
                        fix.start();
                        break;
                    }
                }
                animIndex++;
            } else {
                // With an empty arrCheck the first run lands here at once, so the fix is recorded
                // and the success dialog appears without any animation.
                animIndex = 0;
                mHandler.removeCallbacks(this);

                btnStart.setText("Start");
                btnStart.setEnabled(true);
                SaveShare.addFix(MaiActivity.this, true);

                dialogFix(0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Both SDK listeners are set before SDKNew.start(this) is called; only OnFinishedListener
        // does anything, loading a banner and recording an app view.
        CleanLoadListener cleanLoadListener = new CleanLoadListener() {
            @Override
            public void OnFinishedListener() {
                SmartBanner smartBanner = new SmartBanner(MaiActivity.this);
                smartBanner.loadAds();
                GATracker.trackAppView(MaiActivity.this);
            }

            @Override
            public void OnFinishedExcuteListener() {

            }

            @Override
            public void OnErrorListener() {

            }
        };
        StartClass.setCleanLoadListener(cleanLoadListener);

        BannerAdsListener bannerAdsListener = new BannerAdsListener() {
            @Override
            public void OnOpendListener() {

            }

            @Override
            public void OnFailedListener(String error) {

            }

            @Override
            public void OnDismissListener() {

            }

            @Override
            public void OnLoadedListener() {

            }
        };
        StartClass.setBannerAdsListener(bannerAdsListener);

        SDKNew.start(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        mCellMap = new CreateView(this);
        arrCheck = new ArrayList<>();
        findViews();

        Var.getFormattedDate(0);

        // The existence of this file, at Var.file under external storage, decides first-run
        // behaviour here and in onClick.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + Var.file);
        if (file.exists()) {
            //check key
            String key = new FileOperations().read("iosetting");
            // Every "n" character is stripped before parsing; anything else that is not an integer
            // makes Integer.valueOf throw NumberFormatException.
            String setup = key.replace("n", "");
            mCell = Integer.valueOf(setup);
            // Only mCell persists in the file; the low and inactive lists are rebuilt by CheckCell
            // each time the activity is created.
            mCellLow = CheckCell.randomLow(mCell);
            mCellInactive = CheckCell.randomInactive(mCell, mCellLow);
            arrCellMap = mCellMap.initCellMap(flCellMap, mCell);
        } else {
            // On first run no lists or grid exist yet; they stay null until Start creates the
            // file.
            llFirst.setVisibility(View.VISIBLE);
        }

        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                // rdo1 only removes the current fragment and leaves mFragment pointing at it; rdo2
                // and rdo3 replace the container content and push a back-stack entry.
                switch (checkedId) {
                    case R.id.rdo1:
                        if (mFragment != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(mFragment)
                                    .commit();
                        }
                        break;
                    case R.id.rdo2:
                        mFragment = FragInfo.newInstance();
                        if (mFragment != null) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frContain, mFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }

                        break;
                    case R.id.rdo3:
                        mFragment = FragSystems.newInstance();
                        if (mFragment != null) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frContain, mFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                        break;
                }
            }
        });
    }

    private void findViews() {
        tvTitle = findViewById(R.id.tvTitle);
        rdoGroup = findViewById(R.id.rdoGroup);
        rdo1 = findViewById(R.id.rdo1);
        rdo2 = findViewById(R.id.rdo2);
        rdo3 = findViewById(R.id.rdo3);
        flCellMap = findViewById(R.id.flCellMap);
        llLoading = findViewById(R.id.llLoading);
        llFirst = findViewById(R.id.llFirst);
        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Start does two different things: without the settings file it only creates it, and with
        // the file it runs a scan.
        if (v == btnStart) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + Var.file);
            if (!file.exists()) {
                llFirst.setVisibility(View.GONE);
                // WriteSdcard runs with llLoading, and its callback persists a new cell count as
                // text and then builds the lists and grid exactly as onCreate does.
                new WriteSdcard(this, llLoading, new WriteSdcard.CheckFile() {
                    @Override
                    public void isCheck(boolean isCheck) {
                        FileOperations fileOperations = new FileOperations();
                        mCell = CheckCell.randomCell();
                        fileOperations.write("iosetting", mCell + "");

                        mCellLow = CheckCell.randomLow(mCell);
                        mCellInactive = CheckCell.randomInactive(mCell, mCellLow);
                        arrCellMap = mCellMap.initCellMap(flCellMap, mCell);
                    }
                }).execute();
            } else {
                btnStart.setEnabled(false);
                btnStart.setText("Checking");
                // Clearing stops flags from an earlier scan from piling up, since TimerCheck reads
                // arrCheck by position.
                arrCheck.clear();

                if (mRunnable != null) {
                    // Resetting the counter and removing pending posts restarts the scan from the
                    // first cell.
                    animIndex = 0;
                    mHandler.removeCallbacks(mRunnable);
                }
                mHandler.postDelayed(mRunnable, 300);
            }
        }
    }


    /**
     * Highlights the cell and plays the animation; on end the cell is coloured by its status and
     * flagged cells are appended to arrCheck. For example, with index 3 only in mCellLow, 3 is
     * added once and the cell turns orange; an index in both lists gets the inactive red, which is
     * applied last.
     */
    public void setAnimTm(TextView tvTm, int anim, int dur, final int index) {

        this.tvAnim = tvTm;
        tvAnim.setBackgroundColor(Color.parseColor("#fff1ad"));
        this.index = index;
        rope = YoYo.with(Techniques.values()[anim]).duration(dur).interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        // Uses the same time rule as mRunnable: no fix yet or one older than 12
                        // hours shows the real lists, while a recent fix shows every cell as
                        // healthy.
                        if (SaveShare.getTimeCheck(MaiActivity.this) == 0) {
                            tvTm.setBackgroundColor(Color.parseColor("#04cce4"));
                            // deal low cell
                            for (int i = 0; i < mCellLow.size(); i++) {
                                if (mCellLow.get(i) == index) {
                                    arrCheck.add(index);
                                    tvTm.setBackgroundColor(Color.parseColor("#ffb534"));
                                }
                            }
                            // deal inactive
                            for (int j = 0; j < mCellInactive.size(); j++) {
                                if (mCellInactive.get(j) == index) {
                                    arrCheck.add(index);
                                    tvTm.setBackgroundColor(Color.parseColor("#e83333"));
                                }
                            }
                        } else if (System.currentTimeMillis() - SaveShare.getTimeCheck(MaiActivity.this) <= 43200000) {
                            // fixed within the last 12 hours: every cell shows as healthy
                            tvTm.setBackgroundColor(Color.parseColor("#04cce4"));
                        } else {
                            tvTm.setBackgroundColor(Color.parseColor("#04cce4"));
                            // deal low cell
                            for (int i = 0; i < mCellLow.size(); i++) {
                                if (mCellLow.get(i) == index) {
                                    arrCheck.add(index);
                                    tvTm.setBackgroundColor(Color.parseColor("#ffb534"));
                                }
                            }
                            // deal inactive
                            for (int j = 0; j < mCellInactive.size(); j++) {
                                if (mCellInactive.get(j) == index) {
                                    arrCheck.add(index);
                                    tvTm.setBackgroundColor(Color.parseColor("#e83333"));
                                }
                            }

                        }
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                    }
                })
                .playOn(tvTm);
    }

    /**
     * Only plays the animation and records tvAnim; colouring is left to TimerCheck.onFinish.
     */
    public void setAnimCheck(TextView tvTm, int anim, int dur) {

        this.tvAnim = tvTm;

        rope = YoYo.with(Techniques.values()[anim]).duration(dur).interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                    }
                })
                .playOn(tvTm);
    }


    /**
     * Shows the counts and percentages and offers Fix. For example, with mCell 12, 2 low and 1
     * inactive: 16.67 becomes 16 and 8.33 becomes 8, so healthy is 76 and absorbs what truncation
     * drops.
     */
    public void dialogChoose() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_result_layout);
        // Not cancelable, so the user must press Cancel or Fix to close it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnFix = dialog.findViewById(R.id.btnFix);
        TextView tvDetectLow = dialog.findViewById(R.id.tvDetectLow);
        TextView tvDetectInactive = dialog.findViewById(R.id.tvDetectInactive);
        TextView tvDetectHealth = dialog.findViewById(R.id.tvDetectHealth);
        TextView ptLow = dialog.findViewById(R.id.ptLow);
        TextView ptInactive = dialog.findViewById(R.id.ptInactive);
        TextView ptHealthy = dialog.findViewById(R.id.ptHealthy);


        tvDetectLow.setText("Low charge (" + mCellLow.size() + "/" + mCell + ")");
        tvDetectInactive.setText("Inactive (" + mCellInactive.size() + "/" + mCell + ")");
        tvDetectHealth.setText("Healthy (" + (mCell - mCellLow.size() - mCellInactive.size()) + "/" + mCell + ")");
        float fLow = (float) mCellLow.size() / mCell * 100;
        float fInactive = (float) mCellInactive.size() / mCell * 100;
        int low = (int) fLow;
        int inactive = (int) fInactive;
        int healthy = 100 - low - inactive;
        ptLow.setText(low + "%");
        ptInactive.setText(inactive + "%");
        ptHealthy.setText(healthy + "%");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is stored before the fix runs, so any Start within the next 12
                // hours reports no problems.
                SaveShare.addTimeCheck(MaiActivity.this, System.currentTimeMillis());
                dialog.dismiss();
                // Start stays disabled until mRunFix's final step re-enables it.
                btnStart.setEnabled(false);
                if (mRunFix != null) {
                    animIndex = 0;
                    mHandler.removeCallbacks(mRunFix);
                }
                mHandler.postDelayed(mRunFix, 300);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * check 0 is the post-fix message and 1 the message for a recent fix; any other value leaves
     * the layout's own text.
     */
    public void dialogFix(int check) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fix_finish);
        dialog.getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btnOke = dialog.findViewById(R.id.btnOke);
        TextView tvTitleInfo = dialog.findViewById(R.id.tvInInfo);
        if (check == 0) {
            tvTitleInfo.setText("Congratulations! All problems were fixed");
        } else if (check == 1) {
            tvTitleInfo.setText("No problems were found");
        }

        btnOke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Time of the last back press that showed the toast; a second press within 2000 ms of it
     * triggers the end notification.
     */
    private long backPress = 0;

    @Override
    public void onBackPressed() {
        boolean rateApp = SaveShare.getRateApp(this);
        // Until the rating flag is stored, every back press opens the rating dialog instead of the
        // double-press logic.
        if (!rateApp) {
            creatDialog();
        } else {
            if (backPress + 2000 > System.currentTimeMillis()) {
                Notif.showEndNotif(MaiActivity.this);
            } else {
                Toast.makeText(this, R.string.question_back, Toast.LENGTH_SHORT).show();
                backPress = System.currentTimeMillis();
            }
        }
    }

    public void creatDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Rate 5* to support the developer. Thank for rating");
        // Later does not store the flag, so the prompt returns on the next back press.
        dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Notif.showEndNotif(MaiActivity.this);
            }
        });
        dialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Storing the flag means later back presses go straight to the double-press exit
                // logic.
                SaveShare.addRateApp(MaiActivity.this, true);
                Notif.showEndNotif(MaiActivity.this);
                rateApp();
            }
        });
        dialog.show();
    }

    public void rateApp() {
        // Tries the store app's market: URI first and falls back to the store's web page when no
        // activity can handle it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Replays the animation on one flagged cell for a fixed time, then hands control back to
     * mRunFix.
     */
    class TimerCheck extends CountDownTimer {

        /**
         * index is a position in arrCheck, not a cell index; onTick maps it through arrCheck to
         * the cell view.
         */
        private int index, anim, dur;
        TimerCheck(long millisInFuture, long countDownInterval, int index, int anim, int dur) {
            super(millisInFuture, countDownInterval);
            this.index = index;
            this.anim =anim;
            this.dur = dur;
        }
        @Override
        public void onTick(long millisUntilFinished) {
            setAnimCheck(arrCellMap.get(arrCheck.get(index)),anim,dur);
        }
        @Override
        public void onFinish() {
            // tvAnim is the cell this timer has been animating, and it is set back to the healthy
            // colour.
            tvAnim.setBackgroundColor(Color.parseColor("#04cce4"));
            // Continues the fix chain 600 ms later; mRunFix then starts the next entry's timer or
            // finishes.
            mHandler.postDelayed(mRunFix, 600);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending posts and cancelling the current timer keeps both chains from touching
        // views after destruction; only the latest TimerCheck is referenced by fix.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mRunFix != null) {
            mHandler.removeCallbacks(mRunFix);
        }
        if (fix != null) {
            fix.cancel();
        }
    }
}
