/*
 * Builds one pager page per exercise in ale, shows its question, explanation and any stored answer
 * from the same index of alse, and grades a new answer according to the question state, 1 to 5. A
 * grading click handler writes the answer into alse, sets the shared fields se and count, and
 * starts a thread running run, which posts the submission and passes the reply to mHandler.
 * mHandler reads se and count again to update the local records through ExeDao, or to save the
 * attempt locally when the reply's what is 0, and moves on after a correct answer. For calculation
 * questions, nested listeners add and remove debit/credit rows, set each row's side, and open a
 * popup that walks an account tree to fill a row's account text. ale and alse must stay
 * index-aligned, since both are read with the same position.
 */
package com.sn.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.sn.account.R;
import com.sn.account.bean.AnLiFenXiBean;
import com.sn.account.bean.Exercise;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.JSFXBean;
import com.sn.account.bean.JieXiMyAnswerIsOpenBean;
import com.sn.account.bean.KMBean;
import com.sn.account.bean.SubView;
import com.sn.account.bean.SubmitExercise;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.MyListViewHight;
import com.sn.account.utils.RegularUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The annotation only silences the lint warning about mHandler being an anonymous Handler that
 * holds a reference to this adapter and, through it, to the activity.
 */
@SuppressLint("HandlerLeak")
public class ViewPageAdapter extends PagerAdapter {

    /**
     * Used to inflate every page and popup, to build the ExeDao instances, to show toasts, and by
     * run to skip posting a reply once the activity is finishing.
     */
    private Activity activity;
    /**
     * The exercises, one per page. getCount returns its size, and each page reads its question
     * HTML, analysis, point, state and right answer from the element at its position.
     */
    private ArrayList<Exercise> ale;
    /**
     * The user's answers, index-aligned with ale. Grading handlers write the chosen answer here
     * with setAnswer before submitting, and getArrayList returns this same list, so callers see
     * those writes.
     */
    private ArrayList<SubmitExercise> alse;
    private ViewPager viewpager;
    private ExeDao exeDao;
    private String classid;
    private String guid;
    private String user;
    /**
     * Reassigned in instantiateItem for states 1 to 3, so it holds the option adapter of the page
     * built most recently, which is not necessarily the page on screen.
     */
    private TestAdapter ta;
    /**
     * The answer being submitted. Grading handlers point it at the alse element itself and set its
     * error flag, then start run; run serialises it and mHandler reads its answer again when the
     * reply arrives.
     */
    private SubmitExercise se;
    /**
     * Position of the question just submitted, set together with se. mHandler uses it to look up
     * the right answer in ale and to move the pager to count + 1.
     */
    private int count;
    private View pop;
    /**
     * The account picker on screen, or null. Each close path dismisses it and sets it back to
     * null, and mHandler also closes it when the server rejects a submission.
     */
    private PopupWindow popwindow;
    private KMAdapter mAdapter;
    /**
     * The picker's list. Its tag has the form "level#name" and records how deep the user has gone:
     * "1#?" at the top level, "2#A" after opening a name A at that level.
     */
    private ListView lv1;
    /**
     * Names picked so far in the account picker, joined by "-". It is reset to empty once a leaf
     * is chosen, so the next popup starts a fresh path.
     */
    private String temp = "";
    // 选项图标：正常、选中、正确答案
    private int[] src1 = {R.drawable.btn_radio_nomal_a,
            R.drawable.btn_radio_nomal_b, R.drawable.btn_radio_nomal_c,
            R.drawable.btn_radio_nomal_d};
    /**
     * Used for a multiple-choice row the user has toggled on; src1 is restored when it is toggled
     * off and for an unchosen option that is also not in the right answer.
     */
    private int[] src2 = {R.drawable.btn_radio_select_a,
            R.drawable.btn_radio_select_b, R.drawable.btn_radio_select_c,
            R.drawable.btn_radio_select_d};
    /**
     * Marks an option that belongs to the right answer but was not chosen, both in multiple-choice
     * grading and in each part of a case-analysis answer.
     */
    private int[] src3 = {R.drawable.btn_radio_right_a,
            R.drawable.btn_radio_right_b, R.drawable.btn_radio_right_c,
            R.drawable.btn_radio_right_d};

    /**
     * Account entries loaded with selectKm1 when the adapter is built, and reloaded each time the
     * account picker opens.
     */
    private ArrayList<KMBean> alkmb2 = new ArrayList<KMBean>();

    /**
     * Set while the calculation-analysis inputs are read. The first bad input clears it and ends
     * the loop, and the answer is checked further only when it is true.
     */
    private boolean answerValid; // 输入判断

    /**
     * Runs on a worker thread started by a grading handler, so the network call stays off the main
     * thread. It reads se, classid and guid from the fields at the moment it runs, which is why
     * the handlers set se before starting the thread. The reply is handed to mHandler as a
     * message; if the request throws, the exception is printed and no message is sent, so the page
     * gets no local record or page change for that answer.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            // se is wrapped in a one-element list so the JSON body is an array, the shape used for
            // submitexercisedata.
            Gson gson = new Gson();
            ArrayList<SubmitExercise> alse1 = new ArrayList<SubmitExercise>();
            alse1.add(se);
            String jsons1 = gson.toJson(alse1);
            System.out.println("jsons1 = " + jsons1);
            Log.e("20160412", "classid=" + classid + "     guid=" + guid);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Each of the three form fields, the answer JSON, ClassID and UserGUID, is passed
            // through MyRSA.MyEncode with the same first argument before it is sent.
            params.add(new BasicNameValuePair("submitexercisedata",
                    MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
                            jsons1)));
            params.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
                    classid)));
            params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
                    guid)));
            System.out.println("aaaaaaaaaaaaaaaa=" + jsons1);
            try {
                InternetReturn ir = InternetRequest.MyInternet("http://exam.example/AppAction!SubmitExerciseData.xhtml",
                        params);
                System.out.println("ir " + ir.getReturns());
                // The message is only posted while the activity is not finishing, so mHandler does
                // not show toasts, write records or move the pager for a screen that is closing.
                if (!activity.isFinishing()) {
                    mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
                            .sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Bound to the looper of the thread that creates the adapter. Before switching on what, it
     * reads the submitted answer from se and the right answer from ale at count, so both fields
     * must still describe the submitted question when the message arrives. what 1 is a server
     * reply; what 0 leads to the local save described by its toast.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            String my = se.getAnswer();
            String right = ale.get(count).getRightAnswer();
            switch (msg.what) {
                case 1:
                    System.out.println("case " + msg.obj.toString());
                    // The reply text is split on commas and its first field decides the outcome:
                    // for example "1,ok" is taken as accepted and updates the local table, while
                    // "0,reason" shows "reason" as a toast. A reply with no comma and a first
                    // field other than "1" has no second field to show.
                    if ("1".equals(msg.obj.toString().split(",")[0])) {
                        ExeDao exeDao = new ExeDao(activity);
                        System.out.println("user = " + user + " tmguid = "
                                + se.getQuestionid() + " classid = " + classid);
                        // x is the error flag for the local table: 0 when correct, 1 when wrong.
                        int x;
                        if (right.equals(my)) {
                            x = 0;
                        } else {
                            x = 1;
                        }
                        // A result of 0 from zd_isNull means no local row yet for this user,
                        // question and class, so one is added with the new error flag; any other
                        // value leads to an update of the existing row.
                        int y = exeDao.zd_isNull(user, se.getQuestionid(), classid);
                        if (y == 0) {// 不包括此题
                            exeDao.zd_add(user, se.getQuestionid(),
                                    my, classid, x);
                            Log.e("??", "添加成功！！！");
                        } else {// 包括此题
                            int z = exeDao.zd_select_iserror(user, se.getQuestionid(),
                                    classid);
                            // A stored flag of -1 skips the update. A stored 1 is written back as
                            // 1 whatever the new result, so a question once answered wrong keeps
                            // its wrong mark: stored 1 with a correct retry (x = 0) stays 1, while
                            // stored 0 with a wrong answer becomes 1.
                            if (z != -1) {
                                if (z == 1) {// 做错过的题保持错题标记
                                    exeDao.zd_update(user, se.getQuestionid(),
                                            my, classid, 1);
                                } else {
                                    exeDao.zd_update(user, se.getQuestionid(),
                                            my, classid, x);
                                }
                                Log.e("??", "更新成功！！！");
                            }
                        }
                    } else {
                        // On rejection the server's message is shown and any open account picker
                        // is closed, so the user is left on the graded page.
                        Toast.makeText(activity, msg.obj.toString().split(",")[1],
                                Toast.LENGTH_SHORT).show();
                        if (popwindow != null) {
                            popwindow.dismiss();
                            popwindow = null;
                        }
                    }
                    // The pager moves to the next page after accepted and rejected replies alike,
                    // but only when the submitted answer string equals the right answer string;
                    // any exception from setCurrentItem is swallowed.
                    if (right.equals(my)) {
                        try {
                            viewpager.setCurrentItem(count + 1);
                        } catch (Exception e) {
                        }
                    }
                    break;
                // Here the attempt is kept in the local submit table through addTestSubmit and the
                // toast tells the user the network was not connected, so the answer is not lost
                // when the request did not reach the server.
                case 0:
                    System.out.println(" viewpager.getCurrentItem() =" + count);
                    // A result of 1 from select becomes the string "1" for the fourth argument and
                    // any other result becomes "0"; the fifth argument is the constant "0".
                    int s = exeDao.select(user, alse.get(count).getQuestionid(),
                            classid);
                    int i = 0;
                    if (s == 1) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    // xx is the error flag, as x in case 1. The last argument is the stored error
                    // flag, which may be -1 when there is none.
                    int xx;
                    if (right.equals(my)) {
                        xx = 0;
                    } else {
                        xx = 1;
                    }
                    // The last argument is read with zd_select_iserror at the time of this call,
                    // so it carries the flag already stored for this question, or -1 when there is
                    // none.
                    exeDao.addTestSubmit(user, alse.get(count).getQuestionid(),
                            alse.get(count).getAnswer(), i + "", 0 + "", classid, xx,
                            exeDao.zd_select_iserror(user, alse.get(count).getQuestionid(), classid));
                    Toast.makeText(activity, "网络未连接，您的答题记录已保存在本地",
                            Toast.LENGTH_SHORT).show();
                    // Same page advance as in case 1; alse at count and se are the same object, so
                    // this compares the submitted answer.
                    if (ale.get(count).getRightAnswer()
                            .equals(alse.get(count).getAnswer())) {
                        try {
                            viewpager.setCurrentItem(count + 1);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Stores the pager, lists and identifiers, creates the ExeDao used by the pages and the
     * picker, and loads the account list. title is accepted but not kept.
     */
    public ViewPageAdapter(ViewPager viewpager, Activity activity,
                           ArrayList<Exercise> ale, ArrayList<SubmitExercise> alse,
                           String classid, String guid, String user, String title) {
        this.activity = activity;
        this.ale = ale;
        this.alse = alse;
        this.viewpager = viewpager;
        exeDao = new ExeDao(activity);
        this.classid = classid;
        this.guid = guid;
        this.user = user;
        alkmb2 = new ArrayList<KMBean>();
        alkmb2 = exeDao.selectKm1();
    }

    /**
     * Static, so callers can size an option list without holding an adapter; it lets
     * MyListViewHight set the list height from the rows of ta.
     */
    public static void UpdateListViewHeight(ListView listviewoption,
                                            TestAdapter ta) {
        MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(
                listviewoption, ta);
    }

    /**
     * Pages are plain views: instantiateItem returns the view it added, so destroyItem removes
     * that same object and isViewFromObject compares by identity.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

    /**
     * One page per exercise. alse must be at least as long as ale, because every page reads alse
     * at its own position.
     */
    @Override
    public int getCount() {
        return ale.size();
    }

    /**
     * Inflates test_viewpager1, tints the header from the stored result, loads the question and
     * analysis HTML, opens or closes the answer panels according to any stored answer, and then
     * branches on the question state to wire the answering controls. The view is added to the
     * container and returned as the page key. Listeners find their page parts again by walking up
     * from the clicked view, so they do not depend on which page was built last.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(
                R.layout.test_viewpager1, null);

        ScrollView scrollView = (ScrollView) view
                .findViewById(R.id.scroll_pager);
        ListView listviewoption = (ListView) view
                .findViewById(R.id.test_option);
        TextView tvquestiontype = (TextView) view
                .findViewById(R.id.test_question_state);
        WebView webviewquestion = (WebView) view.findViewById(R.id.test_question);
        // Returning true consumes long presses on the question, so the WebView's own long-press
        // handling does not run.
        webviewquestion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        LinearLayout head = (LinearLayout) view.findViewById(R.id.test_head);
        // The stored result picks the start tint: 0 gets the tint the grading handlers set for a
        // wrong answer, 1 the tint they set for a correct one, and any other value white, so a
        // revisited question shows its last outcome.
        int mm = exeDao.isRight(user,
                ale.get(position).getQuestionid(), classid);
        if (mm == 0) {
            head.setBackgroundColor(0xffffaaa0);
            webviewquestion.setBackgroundColor(0xffffaaa0);
        } else if (mm == 1) {
            head.setBackgroundColor(0xffaaffa0);
            webviewquestion.setBackgroundColor(0xffaaffa0);
        } else {
            head.setBackgroundColor(0xffffffff);
            webviewquestion.setBackgroundColor(0xffffffff);
        }
        WebSettings webSettings = webviewquestion.getSettings();
        webSettings.setJavaScriptEnabled(false);
        // CSS appended after the question HTML makes tables full width with automatic height, so
        // wide tables fit the page; JavaScript stays off and the base URL is about:blank.
        String s = "<style type=\"text/css\">" + "table{" + "width:100% !important;" + "height:auto !important;}</style>";
        Log.e("2016-4-21","question = " + ale.get(position).getQuestion());
        webviewquestion.loadDataWithBaseURL("about:blank", ale.get(position).getQuestion() + " " + s, "text/html", "UTF-8", null);
        webSettings.setDefaultFontSize(15);

        LinearLayout btlayoutjiexi = (LinearLayout) view.findViewById(R.id.test_l);
        LinearLayout layoutjiexi = (LinearLayout) view.findViewById(R.id.test_ana);
        LinearLayout layoutmyanswerLayout = (LinearLayout) view
                .findViewById(R.id.test_my_l);

        // Holds whether this page's explanation panel is open (isopen 1) or closed (0). It travels
        // as the tag of the toggle bar, and grading handlers fetch it from there and set isopen to
        // 1 when they open the panel, so the next tap on the bar closes it instead of opening it
        // again.
        final JieXiMyAnswerIsOpenBean jxmaiob = new JieXiMyAnswerIsOpenBean();
        jxmaiob.setPosition(position);
        jxmaiob.setView(scrollView);
        final ImageView ivopen = (ImageView) view.findViewById(R.id.test_open);
        btlayoutjiexi.setTag(jxmaiob);
        // Toggles the explanation panel. Panels are found through the bar's parent view, and the
        // my-answer text is rebuilt from alse on every tap, so an answer graded after the page was
        // built is shown.
        btlayoutjiexi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JieXiMyAnswerIsOpenBean jxmaiob = (JieXiMyAnswerIsOpenBean) v
                        .getTag();
                ScrollView scrollView = jxmaiob.getView();
                LinearLayout layoutjiexi = (LinearLayout) ((View) v.getParent())
                        .findViewById(R.id.test_ana);
                LinearLayout layoutmyanswer = (LinearLayout) ((View) v
                        .getParent()).findViewById(R.id.test_my_l);
                int position = jxmaiob.getPosition();
                int isopen = jxmaiob.getIsopen();

                // The my-answer panel is shown only for a non-empty answer, and for states 4 and 5
                // only when the answer is longer than 4 characters: the unanswered form of a
                // five-part answer is the four separators "♂♂♂♂", length 4, which hides it.
                if ((alse.get(position).getAnswer() != null && alse.get(
                        position).getAnswer().length() != 0)) {

                    if (ale.get(position).getState() == 1
                            || ale.get(position).getState() == 2
                            || ale.get(position).getState() == 3
                            || alse.get(position).getAnswer().length() > 4) {
                        layoutmyanswer.setVisibility(View.VISIBLE);
                        TextView tv = (TextView) layoutmyanswer
                                .findViewById(R.id.test_testmyanswer);
                        // A yes/no answer is stored as "1" for yes; any other stored value is
                        // shown as no. Multi-part answers are listed as numbered parts, so "x♂y"
                        // is shown as "（1）x", a blank line, and "（2）y".
                        if (ale.get(position).getState() == 3) {
                            if ("1".equals(alse.get(position).getAnswer())) {
                                tv.setText("是");
                            } else {
                                tv.setText("否");
                            }
                        } else if (ale.get(position).getState() == 4) {
                            String[] string = alse.get(position).getAnswer()
                                    .split("♂");
                            String mys = "（1）" + string[0];
                            for (int i = 1; i < string.length; i++) {
                                mys += "\n\n（" + (i + 1) + "）" + string[i];
                            }
                            tv.setText(mys);
                        } else if (ale.get(position).getState() == 5) {
                            String[] string = alse.get(position).getAnswer()
                                    .split("♂");
                            String mys = "（1）" + string[0];
                            for (int i = 1; i < string.length; i++) {
                                mys += "\n\n（" + (i + 1) + "）" + string[i];
                            }
                            tv.setText(mys);
                        } else {
                            tv.setText(alse.get(position).getAnswer());
                        }
                    } else {
                        layoutmyanswer.setVisibility(View.GONE);
                    }
                } else {
                    layoutmyanswer.setVisibility(View.GONE);
                }

                ImageView ivv = (ImageView) ((View) v.getParent())
                        .findViewById(R.id.test_open);
                // A closed panel (isopen 0) opens with the close icon and the flag set to 1; an
                // open one closes with the open icon and the flag set to 0. The bean is stored
                // back on the bar for the next tap.
                if (isopen == 0) {
                    layoutjiexi.setVisibility(View.VISIBLE);
                    ivv.setImageResource(R.drawable.close);
                    jxmaiob.setIsopen(1);
                    v.setTag(jxmaiob);
                } else {
                    layoutjiexi.setVisibility(View.GONE);
                    ivv.setImageResource(R.drawable.open);
                    jxmaiob.setIsopen(0);
                    v.setTag(jxmaiob);
                }
                Log.e("scrollView.getHeight()", scrollView.getHeight() + "");

            }

        });

        TextView tvmyanswer = (TextView) view
                .findViewById(R.id.test_testmyanswer);
        // Start state from the stored answer. A real answer opens both panels, marks the bean open
        // and disables the option list so the stored answer cannot be changed by tapping; no
        // answer, or the four-separator empty form for states 4 and 5, leaves the list enabled and
        // both panels closed.
        if ((alse.get(position).getAnswer() != null && alse.get(position)
                .getAnswer().length() != 0)) {

            if (ale.get(position).getState() > 3
                    && alse.get(position).getAnswer().length() <= 4) {
                layoutmyanswerLayout.setVisibility(View.GONE);
                layoutjiexi.setVisibility(View.GONE);
                ivopen.setImageResource(R.drawable.open);
                listviewoption.setEnabled(true);
            } else {
                listviewoption.setEnabled(false);
                layoutmyanswerLayout.setVisibility(View.VISIBLE);
                layoutjiexi.setVisibility(View.VISIBLE);
                jxmaiob.setIsopen(1);
                btlayoutjiexi.setTag(jxmaiob);
                ivopen.setImageResource(R.drawable.close);
                if (ale.get(position).getState() == 3) {
                    if ("1".equals(alse.get(position).getAnswer())) {
                        tvmyanswer.setText("是");
                    } else {
                        tvmyanswer.setText("否");
                    }
                } else if (ale.get(position).getState() == 4) {
                    String[] string = alse.get(position).getAnswer().split("♂");
                    String mys = "（1）" + string[0];
                    for (int i = 1; i < string.length; i++) {
                        mys += "\n\n（" + (i + 1) + "）" + string[i];
                    }
                    tvmyanswer.setText(mys);
                } else if (ale.get(position).getState() == 5) {
                    String[] string = alse.get(position).getAnswer().split("♂");
                    String mys = "（1）" + string[0];
                    for (int i = 1; i < string.length; i++) {
                        mys += "\n\n（" + (i + 1) + "）" + string[i];
                    }
                    tvmyanswer.setText(mys);
                } else {
                    tvmyanswer.setText(alse.get(position).getAnswer());
                }
            }
        } else {
            layoutmyanswerLayout.setVisibility(View.GONE);
            layoutjiexi.setVisibility(View.GONE);
            ivopen.setImageResource(R.drawable.open);
            listviewoption.setEnabled(true);
        }

        // The raw right answer is shown here; the branches for states 3, 4 and 5 overwrite it
        // below with yes/no text or numbered parts.
        TextView tvrightanswer = (TextView) view
                .findViewById(R.id.test_testanswer);
        tvrightanswer.setText(ale.get(position).getRightAnswer());
        Log.e("ale.get(position).getRightAnswer()","ale.get(position).getRightAnswer() = " + ale.get(position).getRightAnswer());
        TextView tvkaohekaodian = (TextView) view
                .findViewById(R.id.test_testpoint);
        tvkaohekaodian.setText(ale.get(position).getPoint());

        WebView webviewjiexi = (WebView) view.findViewById(R.id.test_analysis);
        webviewjiexi.loadDataWithBaseURL("about:blank",
                ale.get(position).getAnalysis(), "text/html", "UTF-8", null);
        webviewjiexi.getSettings().setDefaultFontSize(15);

        String string = "";
        String string1 = "";

        LinearLayout layoutoption = (LinearLayout) view.findViewById(R.id.test_cal);
        final TextView textView = (TextView) view.findViewById(R.id.text_image);
        // State 1 is single choice, 2 multiple choice, 3 yes/no, 4 case analysis and 5 calculation
        // analysis; any other state leaves the page with its question and panels but no answering
        // controls.
        switch (ale.get(position).getState()) {
            case 1:// 单选
                tvquestiontype.setText("【单选题】");
                tvmyanswer.setText(alse.get(position).getAnswer());
                // Four options, with the stored answer and the right answer passed in. The list's
                // tag is set to the position so the click handler can find the question from the
                // clicked row.
                ta = new TestAdapter(activity, ale.get(position).getState(), 4,
                        ale.get(position),
                        new String[]{alse.get(position).getAnswer()},
                        ale.get(position).getRightAnswer(), listviewoption);
                listviewoption.setAdapter(ta);
                listviewoption.setTag(position);
                listviewoption
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                // Single choice grades on the first tap. Page parts are found by
                                // climbing from the row to the list and then to the page root, the
                                // explanation and my-answer panels are opened, and the bean is
                                // marked open so the toggle bar stays in step.
                                LinearLayout layoutjiexi = (LinearLayout) ((View) ((ListView) arg1.getParent())
                                        .getParent()).findViewById(R.id.test_ana);
                                LinearLayout head = (LinearLayout) ((View) ((ListView) arg1.getParent())
                                        .getParent()).findViewById(R.id.test_head);
                                WebView webviewquestion = (WebView) ((View) ((ListView) arg1.getParent())
                                        .getParent()).findViewById(R.id.test_question);
                                layoutjiexi.setVisibility(View.VISIBLE);
                                LinearLayout btlayoutjiexi = (LinearLayout) ((View) ((ListView) arg1
                                        .getParent()).getParent())
                                        .findViewById(R.id.test_l);
                                LinearLayout layoutmyanswer = (LinearLayout) layoutjiexi
                                        .findViewById(R.id.test_my_l);
                                layoutmyanswer.setVisibility(View.VISIBLE);
                                ImageView ivv = (ImageView) btlayoutjiexi
                                        .findViewById(R.id.test_open);
                                ivv.setImageResource(R.drawable.close);
                                JieXiMyAnswerIsOpenBean jxmaiob = (JieXiMyAnswerIsOpenBean) btlayoutjiexi
                                        .getTag();
                                jxmaiob.setIsopen(1);
                                btlayoutjiexi.setTag(jxmaiob);
                                TextView tvv = (TextView) layoutjiexi
                                        .findViewById(R.id.test_testmyanswer);
                                // Row index 0 to 3 stands for A to D; the same mapping is used
                                // when the letter is written to alse below.
                                switch (arg2) {
                                    case 0:
                                        tvv.setText("A");
                                        break;
                                    case 1:
                                        tvv.setText("B");
                                        break;
                                    case 2:
                                        tvv.setText("C");
                                        break;
                                    case 3:
                                        tvv.setText("D");
                                        break;
                                }
                                // The question index comes from the list's tag set in
                                // instantiateItem; if it cannot be parsed it falls back to 0.
                                int questionnum = 0;
                                try {
                                    questionnum = Integer.valueOf(((View) arg1
                                            .getParent()).getTag().toString());
                                } catch (Exception e) {
                                }
                                // The right letter is turned into a row index, so "C" gives 2. A
                                // right answer that is none of A to D leaves 0, which marks option
                                // A as right.
                                int rightanswer = 0;
                                if ("A".equals(ale.get(questionnum)
                                        .getRightAnswer())) {
                                    rightanswer = 0;
                                }
                                if ("B".equals(ale.get(questionnum)
                                        .getRightAnswer())) {
                                    rightanswer = 1;
                                }
                                if ("C".equals(ale.get(questionnum)
                                        .getRightAnswer())) {
                                    rightanswer = 2;
                                }
                                if ("D".equals(ale.get(questionnum)
                                        .getRightAnswer())) {
                                    rightanswer = 3;
                                }
                                // The right row gets the right icon in both outcomes. getChildAt
                                // counts child views of the list, so this relies on the four
                                // option rows being children 0 to 3.
                                LinearLayout layout = (LinearLayout) ((ListView) arg1
                                        .getParent()).getChildAt(rightanswer);
                                ImageView iv = (ImageView) layout
                                        .findViewById(R.id.test_item_img);
                                iv.setImageResource(R.drawable.right);
                                // A match tints the header and question with the correct tint; a
                                // miss puts the error icon on the chosen row and the wrong tint on
                                // the page, while the right row keeps its right icon so the user
                                // sees both.
                                if (rightanswer == arg2) {
                                    iv.setImageResource(R.drawable.right);
                                    head.setBackgroundColor(0xffaaffa0);
                                    webviewquestion.setBackgroundColor(0xffaaffa0);

                                } else {
                                    LinearLayout layoute = (LinearLayout) ((ListView) arg1
                                            .getParent()).getChildAt(arg2);
                                    ImageView ive = (ImageView) layoute
                                            .findViewById(R.id.test_item_img);
                                    ive.setImageResource(R.drawable.error);
                                    head.setBackgroundColor(0xffffaaa0);
                                    webviewquestion.setBackgroundColor(0xffffaaa0);
                                }
                                // The chosen letter is saved into alse and the list is disabled,
                                // so the answer is fixed before it is submitted.
                                switch (arg2) {
                                    case 0:
                                        alse.get(questionnum).setAnswer("A");
                                        break;
                                    case 1:
                                        alse.get(questionnum).setAnswer("B");
                                        break;
                                    case 2:
                                        alse.get(questionnum).setAnswer("C");
                                        break;
                                    case 3:
                                        alse.get(questionnum).setAnswer("D");
                                        break;
                                }
                                ListView listviewoption = (ListView) arg1
                                        .getParent();
                                listviewoption.setEnabled(false);
                                // The new object is replaced at once by the alse element, so the
                                // error flag is set on the stored answer itself, and that object
                                // is what run serialises.
                                se = new SubmitExercise();
                                se = alse.get(questionnum);
                                if (rightanswer == arg2) {
                                    se.setIserror(0);
                                } else {
                                    se.setIserror(1);
                                }
                                // count and se are set before the thread starts, because run and
                                // mHandler read them from the fields rather than from the thread
                                // or message.
                                count = questionnum;
                                Thread thread = new Thread(run);
                                thread.start();
                            }

                        });
                break;
            case 2:// 多选
                tvquestiontype.setText("【多选题】");
                tvmyanswer.setText(alse.get(position).getAnswer());
                ta = new TestAdapter(activity, ale.get(position).getState(), 4,
                        ale.get(position),
                        new String[]{alse.get(position).getAnswer()},
                        ale.get(position).getRightAnswer(), listviewoption);
                listviewoption.setAdapter(ta);
                listviewoption.setTag(position);
                // Multiple choice does not grade on tap. Each tap flips the row's tag between 1,
                // shown with the src2 icon, and 0, shown with src1; a missing or unparsable tag
                // counts as 0, so the first tap selects.
                listviewoption.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        ImageView iv = (ImageView) arg1
                                .findViewById(R.id.test_item_img);
                        int isselect = 0;
                        try {
                            isselect = Integer.valueOf(arg1.getTag().toString());
                        } catch (Exception e) {
                        }
                        if (isselect == 0) {
                            iv.setImageResource(src2[arg2]);
                            arg1.setTag(1);
                        } else {
                            iv.setImageResource(src1[arg2]);
                            arg1.setTag(0);
                        }
                    }

                });
                // The text view acts as the submit button for states 2, 4 and 5; the other states
                // grade on the option tap and leave it hidden.
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The button is disabled while grading and re-enabled after the 500 ms
                        // pause at the end of this handler, which runs on the main thread.
                        v.setEnabled(false);
                        ListView listviewoption = (ListView) ((View) v
                                .getParent()).findViewById(R.id.test_option);
                        LinearLayout head = (LinearLayout) ((View) v.getParent())
                                .findViewById(R.id.test_head);
                        WebView webviewquestion = (WebView) ((View) v
                                .getParent()).findViewById(R.id.test_question);
                        String myanswer = "";
                        int[] myanswerint = new int[4];
                        int[] rightanswerint = new int[4];
                        // Reads the four row tags in order. For example, rows 0 and 2 tagged 1
                        // give myanswerint {1,0,1,0} and myanswer "AC".
                        for (int i = 0; i < 4; i++) {
                            int isselect = 0;
                            try {
                                isselect = Integer.valueOf(listviewoption
                                        .getChildAt(i).getTag().toString());
                            } catch (Exception e) {
                            }
                            if (isselect == 1) {
                                myanswerint[i] = 1;
                                switch (i) {
                                    case 0:
                                        myanswer += "A";
                                        break;
                                    case 1:
                                        myanswer += "B";
                                        break;
                                    case 2:
                                        myanswer += "C";
                                        break;
                                    case 3:
                                        myanswer += "D";
                                        break;
                                }
                            } else {
                                myanswerint[i] = 0;
                            }
                        }
                        // Letters are joined with commas: "AC" becomes "A,C", a single letter
                        // stays as it is, and no letters leaves an empty string.
                        String s = "";
                        for (int j = 0; j < myanswer.length(); j++) {
                            if (j == myanswer.length() - 1) {
                                s += myanswer.substring(j, j + 1);
                            } else {
                                s += myanswer.substring(j, j + 1) + ",";
                            }
                        }
                        myanswer = s;
                        // An empty selection re-enables the list and asks for an answer; nothing
                        // is saved or submitted.
                        if (myanswer.length() != 0) {
                            listviewoption.setEnabled(false);
                            LinearLayout layoutjiexi = (LinearLayout) ((View) v
                                    .getParent()).findViewById(R.id.test_ana);
                            layoutjiexi.setVisibility(View.VISIBLE);
                            LinearLayout btlayoutjiexi = (LinearLayout) ((View) v
                                    .getParent().getParent())
                                    .findViewById(R.id.test_l);
                            LinearLayout layoutmyanswer = (LinearLayout) layoutjiexi
                                    .findViewById(R.id.test_my_l);
                            layoutmyanswer.setVisibility(View.VISIBLE);
                            ImageView ivv = (ImageView) btlayoutjiexi
                                    .findViewById(R.id.test_open);
                            ivv.setImageResource(R.drawable.close);
                            JieXiMyAnswerIsOpenBean jxmaiob = (JieXiMyAnswerIsOpenBean) btlayoutjiexi
                                    .getTag();
                            jxmaiob.setIsopen(1);
                            btlayoutjiexi.setTag(jxmaiob);
                            TextView tvv = (TextView) layoutjiexi
                                    .findViewById(R.id.test_testmyanswer);
                            tvv.setText(myanswer);
                            // The question index comes from the list tag; if it cannot be parsed
                            // it falls back to 0.
                            int questionnum = 0;
                            try {
                                questionnum = Integer.valueOf(listviewoption
                                        .getTag().toString());
                            } catch (Exception e) {
                            }
                            alse.get(questionnum).setAnswer(myanswer);
                            String rightanswer = ale.get(questionnum)
                                    .getRightAnswer();
                            // Right-answer flags come from letter containment, so "A,C" and "AC"
                            // both give {1,0,1,0}.
                            if (rightanswer.contains("A")) {
                                rightanswerint[0] = 1;
                            }
                            if (rightanswer.contains("B")) {
                                rightanswerint[1] = 1;
                            }
                            if (rightanswer.contains("C")) {
                                rightanswerint[2] = 1;
                            }
                            if (rightanswer.contains("D")) {
                                rightanswerint[3] = 1;
                            }
                            // Per-option icons: chosen and right shows the right icon; neither
                            // chosen nor right keeps the normal icon; right but not chosen gets
                            // src3; chosen but not right gets the error icon.
                            for (int i = 0; i < 4; i++) {
                                ImageView iv = (ImageView) listviewoption
                                        .getChildAt(i).findViewById(
                                                R.id.test_item_img);
                                if (myanswerint[i] == rightanswerint[i]) {
                                    if (rightanswerint[i] == 1) {
                                        iv.setImageResource(R.drawable.right);
                                    } else {
                                        iv.setImageResource(src1[i]);
                                    }
                                } else {
                                    if (rightanswerint[i] == 1) {
                                        iv.setImageResource(src3[i]);
                                    } else {
                                        iv.setImageResource(R.drawable.error);
                                    }
                                }
                            }
                            // The two flag arrays are turned into strings and compared, so only an
                            // exact set counts as correct: chosen {1,0,1,0} against right
                            // {1,1,0,0} gives "1010" and "1100", a wrong answer, and partly right
                            // choices get no credit.
                            String s1 = "";
                            String s2 = "";
                            for (int i = 0; i < 4; i++) {
                                s1 += myanswerint[i];
                                s2 += rightanswerint[i];
                            }
                            if (s1.equals(s2)) {
                                head.setBackgroundColor(0xffaaffa0);
                                webviewquestion.setBackgroundColor(0xffaaffa0);
                            } else {
                                head.setBackgroundColor(0xffffaaa0);
                                webviewquestion.setBackgroundColor(0xffffaaa0);
                            }
                            // se points at the stored answer and count at its position, and the
                            // error flag follows the same comparison as the tint, before run is
                            // started.
                            se = alse.get(questionnum);
                            count = questionnum;
                            if (s1.equals(s2)) {
                                se.setIserror(0);
                            } else {
                                se.setIserror(1);
                            }
                            new Thread(run).start();
                        } else {
                            listviewoption.setEnabled(true);
                            Toast.makeText(activity.getApplicationContext(),
                                    "请选择答案！", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on every path, so the button is usable again after a refused empty
                        // selection as well as after a submission.
                        try {
                            Thread.sleep(500);
                            v.setEnabled(true);
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            // The right answer "0" is shown as no and any other value as yes; the stored answer
            // "0" is shown as no, "1" as yes, and anything else, including null, as blank.
            case 3:// 判断
                if ("0".equals(ale.get(position).getRightAnswer())) {
                    tvrightanswer.setText("否");
                } else {
                    tvrightanswer.setText("是");
                }
                tvquestiontype.setText("【判断题】");
                if ("0".equals(alse.get(position).getAnswer())) {
                    tvmyanswer.setText("否");
                } else if ("1".equals(alse.get(position).getAnswer())) {
                    tvmyanswer.setText("是");
                } else {
                    tvmyanswer.setText("");
                }
                // Two options for yes/no; the list tag again carries the position for the click
                // handler.
                ta = new TestAdapter(activity, ale.get(position).getState(), 2,
                        ale.get(position),
                        new String[]{alse.get(position).getAnswer()},
                        ale.get(position).getRightAnswer(), listviewoption);
                listviewoption.setAdapter(ta);
                listviewoption.setTag(position);
                listviewoption
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                LinearLayout layoutjiexi = (LinearLayout) ((View) ((ListView) arg1.getParent())
                                        .getParent()).findViewById(R.id.test_ana);
                                layoutjiexi.setVisibility(View.VISIBLE);
                                LinearLayout head = (LinearLayout) ((View) ((ListView) arg1.getParent())
                                        .getParent()).findViewById(R.id.test_head);
                                WebView webviewquestion = (WebView) ((View) ((ListView) arg1.getParent())
                                        .getParent()).findViewById(R.id.test_question);
                                LinearLayout btlayoutjiexi = (LinearLayout) ((View) ((ListView) arg1
                                        .getParent()).getParent())
                                        .findViewById(R.id.test_l);
                                LinearLayout layoutmyanswer = (LinearLayout) layoutjiexi
                                        .findViewById(R.id.test_my_l);
                                layoutmyanswer.setVisibility(View.VISIBLE);
                                ImageView ivv = (ImageView) btlayoutjiexi
                                        .findViewById(R.id.test_open);
                                ivv.setImageResource(R.drawable.close);
                                JieXiMyAnswerIsOpenBean jxmaiob = (JieXiMyAnswerIsOpenBean) btlayoutjiexi
                                        .getTag();
                                jxmaiob.setIsopen(1);
                                btlayoutjiexi.setTag(jxmaiob);
                                TextView tvv = (TextView) layoutjiexi
                                        .findViewById(R.id.test_testmyanswer);
                                // Row 0 is yes and row 1 is no.
                                switch (arg2) {
                                    case 0:
                                        tvv.setText("是");
                                        break;
                                    case 1:
                                        tvv.setText("否");
                                        break;
                                }
                                int questionnum = 0;
                                try {
                                    questionnum = Integer.valueOf(((View) arg1
                                            .getParent()).getTag().toString());
                                } catch (Exception e) {
                                }
                                // The right answer is turned into a row index: "0" (no) gives row
                                // 1 and "1" (yes) gives row 0; any other value leaves 0.
                                int rightanswer = 0;
                                if ("0".equals(ale.get(questionnum)
                                        .getRightAnswer())) {
                                    rightanswer = 1;
                                }
                                if ("1".equals(ale.get(questionnum)
                                        .getRightAnswer())) {
                                    rightanswer = 0;
                                }
                                LinearLayout layout = (LinearLayout) ((ListView) arg1
                                        .getParent()).getChildAt(rightanswer);
                                ImageView iv = (ImageView) layout
                                        .findViewById(R.id.test_item_img);
                                iv.setImageResource(R.drawable.right);
                                // A correct yes/no answer moves the pager straight away; mHandler
                                // later targets the same page, count + 1, when an accepted reply
                                // arrives.
                                if (rightanswer == arg2) {
                                    iv.setImageResource(R.drawable.right);
                                    head.setBackgroundColor(0xffaaffa0);
                                    webviewquestion.setBackgroundColor(0xffaaffa0);
                                    try {
                                        viewpager.setCurrentItem(questionnum + 1);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    head.setBackgroundColor(0xffffaaa0);
                                    webviewquestion.setBackgroundColor(0xffffaaa0);
                                    iv.setImageResource(R.drawable.right);
                                    LinearLayout layoute = (LinearLayout) ((ListView) arg1
                                            .getParent()).getChildAt(arg2);
                                    ImageView ive = (ImageView) layoute
                                            .findViewById(R.id.test_item_img);
                                    ive.setImageResource(R.drawable.error);
                                }
                                // Stored values are the reverse of the row index: row 0 saves "1"
                                // and row 1 saves "0", matching the "1" for yes read when the page
                                // is built.
                                switch (arg2) {
                                    case 0:
                                        alse.get(questionnum).setAnswer("1");
                                        break;
                                    case 1:
                                        alse.get(questionnum).setAnswer("0");
                                        break;
                                }
                                ListView listviewoption = (ListView) arg1
                                        .getParent();
                                listviewoption.setEnabled(false);
                                // se and count describe this question and the error flag follows
                                // the row comparison before run starts.
                                se = alse.get(questionnum);
                                count = questionnum;
                                if (rightanswer == arg2) {
                                    se.setIserror(0);
                                } else {
                                    se.setIserror(1);
                                }
                                Thread thread = new Thread(run);
                                thread.start();
                            }

                        });
                break;
            // Case-analysis answers and right answers both hold five parts separated by "♂"; both
            // are shown as numbered parts.
            case 4:// 案例分析题
                tvquestiontype.setText("【案例分析题】");
                // This split has no limit, so trailing empty parts are dropped and the array can
                // be shorter than five.
                String[] ss = alse.get(position).getAnswer().split("♂");
                // When the split does not give five parts, the string is cut by hand at four
                // separators so empty parts are kept: "A♂B♂♂♂" splits to only {"A","B"}, but the
                // manual cut gives {"A","B","","",""}. The cut relies on the string holding four
                // separators.
                if (ss.length != 5) {
                    String ssssss = alse.get(position).getAnswer();
                    ss = new String[5];
                    ss[0] = "";
                    ss[1] = "";
                    ss[2] = "";
                    ss[3] = "";
                    ss[4] = "";
                    ss[0] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    ss[1] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    ss[2] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    ss[3] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ss[4] = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                }
                string = "";
                for (int i = 0; i < ss.length; i++) {
                    if (i == 0) {
                        string = "(" + (i + 1) + ")" + ss[i];
                    } else {
                        string += "\n\n" + "(" + (i + 1) + ")" + ss[i];
                    }
                }
                tvmyanswer.setText(string);

                Log.e("error" + position, ale.get(position).getRightAnswer() + "");
                // The right answer gets the same five-part handling so both lists line up part by
                // part.
                String[] sss = ale.get(position).getRightAnswer().split("♂");
                if (sss.length != 5) {
                    String ssssss = ale.get(position).getRightAnswer();
                    sss = new String[5];
                    sss[0] = "";
                    sss[1] = "";
                    sss[2] = "";
                    sss[3] = "";
                    sss[4] = "";
                    sss[0] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    sss[1] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    sss[2] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    sss[3] = ssssss.substring(0, ssssss.indexOf("♂"));
                    sss[4] = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                }
                string1 = "";
                for (int i = 0; i < sss.length; i++) {
                    if (i == 0) {
                        string1 = "(" + (i + 1) + ")" + sss[i];
                    } else {
                        string1 += "\n\n" + "(" + (i + 1) + ")" + sss[i];
                    }
                }
                tvrightanswer.setText(string1);
                textView.setVisibility(View.VISIBLE);
                // TestAdapter1 gets five rows and the stored parts as the starting selection; the
                // list height is then set from its rows so all five parts are laid out.
                TestAdapter1 ta1 = new TestAdapter1(activity, 5,
                        ale.get(position), ss);
                listviewoption.setAdapter(ta1);
                listviewoption.setTag(position);
                MyListViewHight
                        .setListViewHeightBasedOnChildrenSetTlement(listviewoption,
                                ta1);
                // The bean on the submit button carries the position and the row adapter, so the
                // click handler reads the answer from ta1 instead of from the rows.
                AnLiFenXiBean alfxb = new AnLiFenXiBean();
                alfxb.setPosition(position);
                alfxb.setTa1(ta1);
                textView.setTag(alfxb);

                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Both the button and the list stop taking clicks while the answer is read
                        // and graded.
                        v.setEnabled(false);
                        v.setClickable(false);
                        ListView listviewoption = (ListView) ((View) v
                                .getParent()).findViewById(R.id.test_option);
                        listviewoption.setClickable(false);
                        AnLiFenXiBean alfxb = (AnLiFenXiBean) v.getTag();
                        // getMyAnswer returns the five parts joined by "♂", one part per row.
                        String myanswer = alfxb.getTa1().getMyAnswer();
                        int position = alfxb.getPosition();
                        String rightanswer = ale.get(position).getRightAnswer();
                        // The user's answer is split without a limit, so trailing empty parts are
                        // dropped; the right answer is split with -1, which keeps them, so
                        // "A♂B♂♂♂" gives five right parts.
                        String[] myanswers = myanswer.split("♂");
                        String[] rightanswers = rightanswer.split("♂", -1);
                        // Four separators alone have length 4, so an answer longer than 4
                        // characters has at least one part filled; shorter ones are refused with a
                        // toast.
                        if (myanswer.length() > 4) {
                            alse.get(position).setAnswer(myanswer);

                            listviewoption.setEnabled(false);
                            LinearLayout head = (LinearLayout) ((View) v
                                    .getParent()).findViewById(R.id.test_head);
                            WebView webviewquestion = (WebView) ((View) v
                                    .getParent()).findViewById(R.id.test_question);
                            LinearLayout layoutjiexi = (LinearLayout) ((View) v
                                    .getParent()).findViewById(R.id.test_ana);
                            layoutjiexi.setVisibility(View.VISIBLE);
                            LinearLayout btlayoutjiexi = (LinearLayout) ((View) v
                                    .getParent().getParent())
                                    .findViewById(R.id.test_l);
                            LinearLayout layoutmyanswer = (LinearLayout) layoutjiexi
                                    .findViewById(R.id.test_my_l);
                            layoutmyanswer.setVisibility(View.VISIBLE);
                            ImageView ivv = (ImageView) btlayoutjiexi
                                    .findViewById(R.id.test_open);
                            ivv.setImageResource(R.drawable.close);
                            JieXiMyAnswerIsOpenBean jxmaiob = (JieXiMyAnswerIsOpenBean) btlayoutjiexi
                                    .getTag();
                            jxmaiob.setIsopen(1);
                            btlayoutjiexi.setTag(jxmaiob);
                            TextView tvv = (TextView) layoutjiexi
                                    .findViewById(R.id.test_testmyanswer);

                            // The answer just saved is split again with the same five-part
                            // fallback for display in the my-answer panel.
                            String[] ss = alse.get(position).getAnswer()
                                    .split("♂");
                            if (ss.length != 5) {
                                String ssssss = alse.get(position).getAnswer();
                                ss = new String[5];
                                ss[0] = "";
                                ss[1] = "";
                                ss[2] = "";
                                ss[3] = "";
                                ss[4] = "";
                                ss[0] = ssssss.substring(0, ssssss.indexOf("♂"));
                                ssssss = ssssss.substring(
                                        ssssss.indexOf("♂") + 1, ssssss.length());
                                ss[1] = ssssss.substring(0, ssssss.indexOf("♂"));
                                ssssss = ssssss.substring(
                                        ssssss.indexOf("♂") + 1, ssssss.length());
                                ss[2] = ssssss.substring(0, ssssss.indexOf("♂"));
                                ssssss = ssssss.substring(
                                        ssssss.indexOf("♂") + 1, ssssss.length());
                                ss[3] = ssssss.substring(0, ssssss.indexOf("♂"));
                                ss[4] = ssssss.substring(ssssss.indexOf("♂") + 1,
                                        ssssss.length());
                            }
                            String string = "";
                            for (int i = 0; i < ss.length; i++) {
                                if (i == 0) {
                                    string = "(" + (i + 1) + ")" + ss[i];
                                } else {
                                    string += "\n\n" + "(" + (i + 1) + ")"
                                            + ss[i];
                                }
                            }
                            tvv.setText(string);
                            // iii[i] is 1 when part i has exactly the right set of letters. The
                            // letter loop stops at the first differing letter with 0: my "AB"
                            // against right "AB" gives 1, "A" against "AB" gives 0.
                            int[] iii = new int[5];
                            for (int i = 0; i < 5; i++) {
                                LinearLayout layoutitem = (LinearLayout) listviewoption
                                        .getChildAt(i);
                                ImageView opta = (ImageView) layoutitem
                                        .findViewById(R.id.test_item_img1);
                                ImageView optb = (ImageView) layoutitem
                                        .findViewById(R.id.test_item_img2);
                                ImageView optc = (ImageView) layoutitem
                                        .findViewById(R.id.test_item_img3);
                                ImageView optd = (ImageView) layoutitem
                                        .findViewById(R.id.test_item_img4);
                                ImageView[] ivs = new ImageView[]{opta, optb,
                                        optc, optd};
                                int[] onemyanswer = new int[4];
                                int[] onerightanswer = new int[4];
                                if (myanswers[i].contains("A")) {
                                    onemyanswer[0] = 1;
                                }
                                if (myanswers[i].contains("B")) {
                                    onemyanswer[1] = 1;
                                }
                                if (myanswers[i].contains("C")) {
                                    onemyanswer[2] = 1;
                                }
                                if (myanswers[i].contains("D")) {
                                    onemyanswer[3] = 1;
                                }
                                if (rightanswers[i].contains("A")) {
                                    onerightanswer[0] = 1;
                                }
                                if (rightanswers[i].contains("B")) {
                                    onerightanswer[1] = 1;
                                }
                                if (rightanswers[i].contains("C")) {
                                    onerightanswer[2] = 1;
                                }
                                if (rightanswers[i].contains("D")) {
                                    onerightanswer[3] = 1;
                                }
                                for (int j = 0; j < 4; j++) {
                                    if (onemyanswer[j] == onerightanswer[j]) {
                                        iii[i] = 1;
                                    } else {
                                        iii[i] = 0;
                                        break;
                                    }
                                }
                                // Letter icons in each part follow the same four rules as multiple
                                // choice: right, normal, src3 for a missed right letter, error for
                                // a wrong pick.
                                for (int j = 0; j < 4; j++) {
                                    if (onemyanswer[j] == onerightanswer[j]) {
                                        if (onerightanswer[j] == 0) {
                                            ivs[j].setImageResource(src1[j]);
                                        } else {
                                            ivs[j].setImageResource(R.drawable.right);
                                        }
                                    } else {
                                        if (onerightanswer[j] == 0) {
                                            ivs[j].setImageResource(R.drawable.error);
                                        } else {
                                            ivs[j].setImageResource(src3[j]);
                                        }
                                    }
                                }
                            }
                            se = alse.get(position);
                            count = position;
                            // The first part with iii 0 marks the whole answer wrong and stops the
                            // loop; only when all five parts match does the answer stay correct.
                            for (int j = 0; j < iii.length; j++) {
                                if (iii[j] == 0) {
                                    se.setIserror(1);
                                    head.setBackgroundColor(0xffffaaa0);
                                    webviewquestion.setBackgroundColor(0xffffaaa0);
                                    break;
                                } else {
                                    se.setIserror(0);
                                    head.setBackgroundColor(0xffaaffa0);
                                    webviewquestion.setBackgroundColor(0xffaaffa0);
                                }
                            }
                            // Submits only after se, count and the error flag are all set.
                            new Thread(run).start();
                        } else {
                            // With nothing filled in, the list, button and clicks are made
                            // available again and nothing is submitted.
                            listviewoption.setEnabled(true);
                            Toast.makeText(activity.getApplicationContext(),
                                    "请选择答案！", Toast.LENGTH_SHORT).show();
                            v.setEnabled(true);
                            v.setClickable(true);
                        }
                        // The 500 ms pause and re-enable run after both paths.
                        try {
                            Thread.sleep(500);
                            v.setEnabled(true);
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            // Calculation answers hold five parts separated by "♂". A part whose right answer
            // contains 借 or 贷 is entered as debit/credit rows; any other part is a single number
            // field.
            case 5:// 计算分析题
                JSFXBean jb = new JSFXBean();
                jb.setPosition(position);
                textView.setVisibility(View.VISIBLE);
                tvquestiontype.setText("【计算分析题】");
                // Same five-part fallback as in the case-analysis branch, first for the right
                // answer and then for the stored answer.
                String[] sss1 = ale.get(position).getRightAnswer().split("♂");
                if (sss1.length != 5) {
                    String ssssss = ale.get(position).getRightAnswer();
                    sss1 = new String[5];
                    sss1[0] = "";
                    sss1[1] = "";
                    sss1[2] = "";
                    sss1[3] = "";
                    sss1[4] = "";
                    sss1[0] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    sss1[1] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    sss1[2] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    sss1[3] = ssssss.substring(0, ssssss.indexOf("♂"));
                    sss1[4] = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                }
                for (int i = 0; i < sss1.length; i++) {
                    if (i == 0) {
                        string1 = "(" + (i + 1) + ")" + sss1[i];
                    } else {
                        string1 += "\n\n" + "(" + (i + 1) + ")" + sss1[i];
                    }
                }

                tvrightanswer.setText(string1);
                String[] ss1 = alse.get(position).getAnswer().split("♂");
                if (ss1.length != 5) {
                    String ssssss = alse.get(position).getAnswer();
                    ss1 = new String[5];
                    ss1[0] = "";
                    ss1[1] = "";
                    ss1[2] = "";
                    ss1[3] = "";
                    ss1[4] = "";
                    ss1[0] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    ss1[1] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    ss1[2] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ssssss = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                    ss1[3] = ssssss.substring(0, ssssss.indexOf("♂"));
                    ss1[4] = ssssss.substring(ssssss.indexOf("♂") + 1,
                            ssssss.length());
                }
                for (int i = 0; i < ss1.length; i++) {
                    if (i == 0) {
                        string = "(" + (i + 1) + ")" + ss1[i];
                    } else {
                        string += "\n\n" + "(" + (i + 1) + ")" + ss1[i];
                    }
                }

                tvmyanswer.setText(string);
                // Splitting with -1 keeps trailing empty parts, so one input block is built per
                // right-answer part. The layout is cleared first, so child j of layoutoption is
                // part j, which the submit handler depends on.
                String[] rightss = ale.get(position).getRightAnswer()
                        .split("♂", -1);

                layoutoption.setVisibility(View.VISIBLE);
                layoutoption.removeAllViews();
                for (int i = 0; i < rightss.length; i++) {
                    // A part is treated as debit/credit when its right answer contains either 借 or
                    // 贷 anywhere.
                    boolean isjiedai = false;
                    int n1 = rightss[i].indexOf("借");
                    int n2 = rightss[i].indexOf("贷");
                    if (n1 >= 0 || n2 >= 0) {
                        isjiedai = true;
                    }
                    if (isjiedai) {
                        View v = activity.getLayoutInflater().inflate(
                                R.layout.jisuanfenxitipartjiedai, null);
                        TextView tv = (TextView) v
                                .findViewById(R.id.jisuanfenxitipartjiedai_tv);
                        LinearLayout layout = (LinearLayout) v
                                .findViewById(R.id.jisuanfenxitipartjiedai_layout);
                        tv.setText("(" + (i + 1) + ")");
                        // An empty stored part gets one blank row whose side starts as "借/贷".
                        if (ss1[i].length() == 0) {
                            View vv = activity.getLayoutInflater().inflate(
                                    R.layout.item_jisuanfenxitijiedai, null);
                            RadioGroup group = (RadioGroup) vv
                                    .findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
                            TextView tvv = (TextView) vv
                                    .findViewById(R.id.item_jisuanfenxitijiedai_tv);
                            ImageView add = (ImageView) vv
                                    .findViewById(R.id.item_jisuanfenxitijiedai_addimg);
                            ImageView del = (ImageView) vv
                                    .findViewById(R.id.item_jisuanfenxitijiedai_delimg);
                            // SubView pairs the row with its parent layout, so the delete button
                            // removes exactly this row; the add button's tag is the parent layout,
                            // where a new row is appended.
                            SubView sv1 = new SubView();
                            sv1.setParentlayout(layout);
                            sv1.setNeedremoveview(vv);
                            add.setTag(layout);
                            del.setTag(sv1);
                            group.setOnCheckedChangeListener(new OCL3());
                            // The radio group tag holds the chosen side, "借" or "贷", and starts
                            // as "借/贷", which the submit check refuses as unfinished.
                            group.setTag("借/贷");
                            add.setOnClickListener(new OCLSubAdd());
                            del.setOnClickListener(new OCLSubDel());
                            tvv.setOnClickListener(new OCLL());
                            layout.addView(vv);
                        } else {
                            // A stored debit/credit part holds rows joined by ";", each in the
                            // form "[side][account]amount". Splitting a row on "]" and removing
                            // "[" gives its fields: "[借][cash]100" yields side 借, account cash and
                            // amount 100.
                            String[] jiedaixiang = ss1[i].split(";");
                            for (int j = 0; j < jiedaixiang.length; j++) {
                                View vv = activity.getLayoutInflater().inflate(
                                        R.layout.item_jisuanfenxitijiedai, null);
                                RadioGroup group = (RadioGroup) vv
                                        .findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
                                TextView tvv = (TextView) vv
                                        .findViewById(R.id.item_jisuanfenxitijiedai_tv);
                                EditText et = (EditText) vv
                                        .findViewById(R.id.item_jisuanfenxitijiedai_edit);
                                ImageView add = (ImageView) vv
                                        .findViewById(R.id.item_jisuanfenxitijiedai_addimg);
                                ImageView del = (ImageView) vv
                                        .findViewById(R.id.item_jisuanfenxitijiedai_delimg);
                                // Side 借 checks the first radio button and 贷 the second; any other
                                // side leaves both unchecked. The check happens before OCL3 is
                                // attached, so no listener runs here and the tag is set directly
                                // below.
                                if ("借".equals(jiedaixiang[j].split("]")[0].replace(
                                        "[", ""))) {
                                    RadioButton rbtn = (RadioButton) group.getChildAt(0);
                                    rbtn.setChecked(true);
                                } else if ("贷".equals(jiedaixiang[j].split("]")[0].replace(
                                        "[", ""))) {
                                    RadioButton rbtn = (RadioButton) group.getChildAt(1);
                                    rbtn.setChecked(true);
                                }
                                tvv.setText(jiedaixiang[j].split("]")[1].replace(
                                        "[", ""));
                                et.setText(jiedaixiang[j].split("]")[2]);
                                group.setTag(jiedaixiang[j].split("]")[0].replace("[", ""));
                                group.setOnCheckedChangeListener(new OCL3());
                                tvv.setOnClickListener(new OCLL());
                                SubView sv1 = new SubView();
                                sv1.setParentlayout(layout);
                                sv1.setNeedremoveview(vv);
                                add.setTag(layout);
                                del.setTag(sv1);
                                add.setOnClickListener(new OCLSubAdd());
                                del.setOnClickListener(new OCLSubDel());
                                layout.addView(vv);
                            }
                        }
                        layoutoption.addView(v);
                        layoutoption.setFocusable(true);
                        layoutoption.setFocusableInTouchMode(true);
                    } else {
                        // A plain part is one number field prefilled with the stored part, which
                        // may be empty.
                        View v = activity.getLayoutInflater().inflate(
                                R.layout.jisuanfenxitipartedit, null);
                        TextView tv = (TextView) v
                                .findViewById(R.id.jisuanfenxitipartedit_tv);
                        EditText et = (EditText) v
                                .findViewById(R.id.jisuanfenxitipartedit_edit);
                        tv.setText("(" + (i + 1) + ")");
                        et.setText(ss1[i]);
                        layoutoption.addView(v);
                    }
                }
                // The bean gives the submit handler the option layout and the position without
                // looking them up again.
                jb.setLayout(layoutoption);
                textView.setTag(jb);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        v.setEnabled(false);

                        // Submitting runs three steps: read every input into a "♂"-joined answer,
                        // check each part's structure and numbers, then compare it part by part
                        // with the right answer.
                        JSFXBean jsfxBean = (JSFXBean) v.getTag();
                        LinearLayout layoutopt = jsfxBean.getLayout();
                        String ss = "";
                        int position = jsfxBean.getPosition();
                        // The loop reads parts 0 to 4 and child j of the option layout for each,
                        // so it expects five right-answer parts and five input blocks.
                        String[] jsrightanswers = ale.get(position)
                                .getRightAnswer().split("♂", -1);
                        // Per part, x is used for debit/credit parts and y for plain parts: 1
                        // means still to check or failed, 2 means it passed, and 0 means the part
                        // is of the other kind.
                        int[] x = new int[5];
                        int[] y = new int[5];
                        for (int j = 0; j < 5; j++) {
                            String oness = "";
                            boolean isjiedai = false;
                            int n1 = jsrightanswers[j].indexOf("借");
                            int n2 = jsrightanswers[j].indexOf("贷");
                            if (n1 >= 0 || n2 >= 0) {
                                isjiedai = true;
                            }
                            LinearLayout layoutrealeok = (LinearLayout) layoutopt
                                    .getChildAt(j);
                            if (isjiedai) {
                                x[j] = 1;
                                LinearLayout layoutreale = (LinearLayout) layoutrealeok
                                        .findViewById(R.id.jisuanfenxitipartjiedai_layout);
                                for (int i = 0; i < layoutreale.getChildCount(); i++) {
                                    LinearLayout itemlayout = (LinearLayout) layoutreale
                                            .getChildAt(i);
                                    RadioGroup group = (RadioGroup) itemlayout
                                            .findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
                                    TextView tv = (TextView) itemlayout
                                            .findViewById(R.id.item_jisuanfenxitijiedai_tv);
                                    EditText et = (EditText) itemlayout
                                            .findViewById(R.id.item_jisuanfenxitijiedai_edit);
                                    // Each row's amount must pass RegularUtil.isNum. Rows are
                                    // written as "[side][account]amount" and joined with ";", so
                                    // two rows give "[借][cash]100;[贷][sales]100".
                                    if (RegularUtil.isNum(et.getText().toString())) {
                                        if (i == 0) {
                                            oness = "["
                                                    + group.getTag().toString()
                                                    + "]" + "["
                                                    + tv.getText().toString()
                                                    + "]"
                                                    + et.getText().toString();
                                        } else {
                                            oness += ";" + "["
                                                    + group.getTag().toString()
                                                    + "]" + "["
                                                    + tv.getText().toString()
                                                    + "]"
                                                    + et.getText().toString();
                                        }
                                        answerValid = true;
                                    } else {
                                        Toast.makeText(activity, "请输入数字！",
                                                Toast.LENGTH_SHORT).show();
                                        answerValid = false;
                                        break;
                                    }
                                }
                            } else {
                                // A plain part is the field's text as it stands, once it passes
                                // the number check.
                                y[j] = 1;
                                EditText et = (EditText) layoutrealeok
                                        .findViewById(R.id.jisuanfenxitipartedit_edit);
                                if (RegularUtil.isNum(et.getText().toString())) {
                                    oness = et.getText().toString();
                                    answerValid = true;
                                } else {
                                    Toast.makeText(activity, "请输入数字！",
                                            Toast.LENGTH_SHORT).show();
                                    answerValid = false;
                                }
                            }
                            // A part is appended only while answerValid holds, and the first bad
                            // part ends the reading. Parts are joined by "♂" in input order.
                            if (answerValid) {
                                if (j == 0) {
                                    ss = oness;
                                } else {
                                    ss += "♂" + oness;
                                }
                            } else {
                                break;
                            }
                        }
                        // The second check walks the parts of the built answer. A debit/credit
                        // part that still has the side "借/贷", or an answer containing the text
                        // 会计科目 anywhere, keeps x at 1 and blocks the submission.
                        if (answerValid) {
                            for (int i = 0; i < ss.split("♂").length; i++) {
                                if (x[i] == 1) {
                                    if (ss.split("♂")[i].contains("借/贷")
                                            || ss.contains("会计科目")) {
                                        Toast.makeText(activity, "您有题目未做答完整",
                                                Toast.LENGTH_SHORT).show();
                                        x[i] = 1;
                                    } else {
                                        // Every row's third "]" field must be numeric for the part
                                        // to reach 2; the first failing row shows its value in a
                                        // toast and stops the check of that part.
                                        if (ss.split("♂")[i].contains(";")) {
                                            for (int k = 0; k < ss
                                                    .split("♂")[i].split(";").length; k++) {
                                                if (RegularUtil.isNum(
                                                        ss.split("♂")[i]
                                                                .split(";")[k]
                                                                .split("]", -1)[2])) {
                                                    x[i] = 2;
                                                } else {
                                                    Toast.makeText(
                                                            activity,
                                                            ss.split("♂")[i]
                                                                    .split(";")[k]
                                                                    .split("]", -1)[2]
                                                                    + "输入框中只能输入数字"
                                                                    + i,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                    x[i] = 1;
                                                    break;
                                                }
                                            }
                                        } else {
                                            if (RegularUtil.isNum(ss.split("♂")[i]
                                                    .split("]", -1)[2])) {
                                                x[i] = 2;
                                            } else {
                                                Toast.makeText(
                                                        activity,
                                                        ss.split("♂")[i]
                                                                .split("]", -1)[2]
                                                                + "输入框中只能输入数字" + i,
                                                        Toast.LENGTH_SHORT).show();
                                                x[i] = 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Plain parts get the number check again; a failure stops the
                                // whole second pass with y left at 1.
                                if (y[i] == 1) {
                                    if (RegularUtil.isNum(ss.split("♂")[i])) {
                                        y[i] = 2;
                                    } else {
                                        Toast.makeText(activity, "输入框中只能输入数字",
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }
                            }
                            // The x and y values are written out as pairs, and any "1" means a
                            // part is unfinished. For example x {2,0,0,0,0} and y {0,2,2,2,2} give
                            // "2002020202", which is accepted.
                            String s = "";
                            for (int i = 0; i < x.length; i++) {
                                s += x[i] + "" + y[i];
                            }
                            se = alse.get(position);
                            count = position;
                            if (!s.contains("1")) {
                                Log.e("???????????????????ssss", "ss = " + ss);
                                // The answer is saved into alse only after every part has passed
                                // both checks.
                                alse.get(position).setAnswer(ss);
                                LinearLayout layoutjiexi = (LinearLayout) ((View) v
                                        .getParent()).findViewById(R.id.test_ana);
                                LinearLayout head = (LinearLayout) ((View) v
                                        .getParent()).findViewById(R.id.test_head);
                                WebView webviewquestion = (WebView) ((View) v
                                        .getParent()).findViewById(R.id.test_question);
                                TextView view = (TextView) ((View) v.getParent()).findViewById(R.id.test_testanswer);
                                layoutjiexi.setVisibility(View.VISIBLE);
                                LinearLayout btlayoutjiexi = (LinearLayout) ((View) v
                                        .getParent().getParent())
                                        .findViewById(R.id.test_l);
                                LinearLayout layoutmyanswer = (LinearLayout) layoutjiexi
                                        .findViewById(R.id.test_my_l);
                                layoutmyanswer.setVisibility(View.VISIBLE);
                                ImageView ivv = (ImageView) btlayoutjiexi
                                        .findViewById(R.id.test_open);
                                ivv.setImageResource(R.drawable.close);
                                JieXiMyAnswerIsOpenBean jxmaiob = (JieXiMyAnswerIsOpenBean) btlayoutjiexi
                                        .getTag();
                                jxmaiob.setIsopen(1);
                                btlayoutjiexi.setTag(jxmaiob);
                                TextView tvv = (TextView) layoutjiexi
                                        .findViewById(R.id.test_testmyanswer);
                                // The right answer is split without a limit here, while the saved
                                // answer gets the five-part fallback.
                                String[] sss1 = ale.get(position)
                                        .getRightAnswer().split("♂");
                                String[] sss2 = alse.get(position).getAnswer()
                                        .split("♂");
                                if (sss2.length != 5) {
                                    String ssssss2 = alse.get(position).getAnswer();
                                    sss2 = new String[5];
                                    sss2[0] = "";
                                    sss2[1] = "";
                                    sss2[2] = "";
                                    sss2[3] = "";
                                    sss2[4] = "";
                                    Log.e("????????sssssss2??????????????", "sssss2 = "
                                            + ssssss2);
                                    sss2[0] = ssssss2.substring(0,
                                            ssssss2.indexOf("♂"));
                                    ssssss2 = ssssss2.substring(
                                            ssssss2.indexOf("♂") + 1,
                                            ssssss2.length());
                                    Log.e("????????sssssss2??????????????", "sssss2 = "
                                            + ssssss2);
                                    sss2[1] = ssssss2.substring(0,
                                            ssssss2.indexOf("♂"));
                                    ssssss2 = ssssss2.substring(
                                            ssssss2.indexOf("♂") + 1,
                                            ssssss2.length());
                                    Log.e("????????sssssss2??????????????", "sssss2 = "
                                            + ssssss2);
                                    sss2[2] = ssssss2.substring(0,
                                            ssssss2.indexOf("♂"));
                                    ssssss2 = ssssss2.substring(
                                            ssssss2.indexOf("♂") + 1,
                                            ssssss2.length());
                                    Log.e("????????sssssss2??????????????", "sssss2 = "
                                            + ssssss2);
                                    sss2[3] = ssssss2.substring(0,
                                            ssssss2.indexOf("♂"));
                                    sss2[4] = ssssss2.substring(
                                            ssssss2.indexOf("♂") + 1,
                                            ssssss2.length());
                                    Log.e("????????sssssss2??????????????", "sssss2 = "
                                            + ssssss2);
                                }
                                int[] iii = new int[5];
                                // Parts are compared as exact strings. Each match sets correct,
                                // and the first mismatch sets wrong and stops the loop, so the
                                // flag and tint are correct only when every compared part matches.
                                // The loop runs over the parts of the right answer split above.
                                for (int j = 0; j < sss1.length; j++) {
                                    Log.e("??????????????????答案",
                                            sss1[j] + "      " + sss2[j]);
                                    if (sss1[j].equals(sss2[j])) {
                                        iii[j] = 1;
                                        se.setIserror(0);
                                        head.setBackgroundColor(0xffaaffa0);
                                        webviewquestion.setBackgroundColor(0xffaaffa0);
                                    } else {
                                        iii[j] = 0;
                                        se.setIserror(1);
                                        head.setBackgroundColor(0xffffaaa0);
                                        webviewquestion.setBackgroundColor(0xffffaaa0);
                                        break;
                                    }
                                }
                                // The my-answer panel shows the saved parts numbered, replacing
                                // what the page showed before.
                                String string = "";
                                for (int i = 0; i < sss2.length; i++) {
                                    if (i == 0) {
                                        string = "(" + (i + 1) + ")" + sss2[i];
                                    } else {
                                        string += "\n\n" + "(" + (i + 1) + ")"
                                                + sss2[i];
                                    }
                                }

                                tvv.setText(string);
                                new Thread(run).start();
                            } else {
                                // An unfinished answer shows a toast; nothing is saved and nothing
                                // is submitted.
                                Toast.makeText(activity, "您有练习未解答！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The button is re-enabled after the pause on every path, including when
                        // the input checks fail.
                        try {
                            Thread.sleep(500);
                            v.setEnabled(true);
                        } catch (Exception e) {
                        }
                    }
                });
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the same list the adapter writes answers into, not a copy, so callers see every
     * answer graded so far.
     */
    public ArrayList<SubmitExercise> getArrayList() {
        return alse;
    }

    // RadioGroup checked change listener
    private class OCL3 implements RadioGroup.OnCheckedChangeListener {

        /**
         * Stores the chosen side in the group's tag, 借 for the first button and 贷 for the second;
         * the submit handler reads the tag, not the check state, which is why the tag must follow
         * every change. The toast shows the side now chosen.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getChildAt(0).getId() == checkedId) {
                RadioButton rbtn = (RadioButton) group.getChildAt(0);
                rbtn.setChecked(true);
                group.setTag("借");
            } else if (group.getChildAt(1).getId() == checkedId) {
                RadioButton rbtn = (RadioButton) group.getChildAt(1);
                rbtn.setChecked(true);
                group.setTag("贷");
            }
            Toast.makeText(activity, group.getTag().toString(),
                    Toast.LENGTH_SHORT).show();
        }

    }

    // 弹出窗体
    private class OCLL implements View.OnClickListener {

        /**
         * Opens a full-screen account picker for the account text view v. A new popup and list are
         * built on every open, starting at the top level from getOneText(""), and the field
         * popwindow is replaced, so one picker is expected to be open at a time.
         */
        @Override
        public void onClick(final View v) {
            pop = activity.getLayoutInflater().inflate(R.layout.popview, null);
            popwindow = new PopupWindow(pop);
            alkmb2 = exeDao.selectKm1();
            TextView tv = (TextView) pop.findViewById(R.id.pop_title);
            // The title keeps v as its tag, so the item handler can write the chosen account back
            // into the row that opened the picker.
            tv.setTag(v);
            pop.findViewById(R.id.pop_close).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (popwindow != null) {
                                popwindow.dismiss();
                                popwindow = null;
                            }
                        }
                    });
            // getOneText("") is called twice, once for the names and once for their count, which
            // is passed as a string.
            mAdapter = new KMAdapter(activity, exeDao.getOneText(""), exeDao
                    .getOneText("").length + "", 1);
            lv1 = (ListView) pop.findViewById(R.id.pop_list1);
            lv1.setVisibility(View.VISIBLE);
            // Level 1 is the top of the tree, with no parent name.
            lv1.setTag("1#?");
            lv1.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    TextView tv = (TextView) arg1.findViewById(R.id.pop_item_km);
                    String kname = tv.getText().toString();
                    // The clicked name's children come from selectPname of its selectKbh result;
                    // null means the name is a leaf and ends the walk.
                    String[] strings = exeDao.selectPname(exeDao.selectKbh(kname));
                    // On a leaf the name is added to the path: after opening A and then B, temp is
                    // "A-B" and choosing C makes "A-B-C"; a leaf at the top level gives just "C",
                    // and a leaf under A gives "A-C".
                    if (strings == null) {
                        if (temp.contains("-")) {
                            temp += "-" + kname;
                        } else {
                            if ("".equals(temp)) {
                                temp = kname;
                            } else {
                                temp += "-" + kname;
                            }
                        }
                        // The row view is found through the title's tag, reached by climbing from
                        // the list item to the popup root.
                        TextView tva = (TextView) ((View) arg1.getParent()
                                .getParent()).findViewById(R.id.pop_title);
                        TextView tvo = (TextView) tva.getTag();
                        String s = temp;
                        // The first path segment is removed before the text is written, so "A-B-C"
                        // shows "B-C", "A-C" shows "C", and a single name is shown as it is.
                        if (s.contains("-")) {
                            s = s.replace(s.split("-")[0] + "-", "");
                            tvo.setText(s);
                        } else {
                            tvo.setText(s);
                        }
                        // temp is cleared before the picker closes, so the next pick starts a new
                        // path.
                        temp = "";
                        if (popwindow != null) {
                            popwindow.dismiss();
                            popwindow = null;
                        }
                    } else {
                        // A name with children opens the next level: the tag moves from "1#?" to
                        // "2#A" with temp "A", then to "3#B" with temp "A-B", then to "4#C" with
                        // temp "A-B-C"; a click at level 4 that is not a leaf loads the children
                        // without changing the tag or temp.
                        mAdapter = new KMAdapter(activity, strings,
                                strings.length + "", 2);
                        if (Integer.valueOf(lv1.getTag().toString().split("#")[0]) == 1) {
                            lv1.setTag("2#" + kname);
                            temp = kname;
                        } else if (Integer.valueOf(lv1.getTag().toString()
                                .split("#")[0]) == 2) {
                            lv1.setTag("3#" + kname);
                            temp = temp.split("-")[0] + "-" + kname;
                        } else if (Integer.valueOf(lv1.getTag().toString()
                                .split("#")[0]) == 3) {
                            lv1.setTag("4#" + kname);
                            temp = temp.split("-")[0] + "-"
                                    + temp.split("-")[1] + "-" + kname;
                        }
                        lv1.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Back closes the picker at level 1; deeper levels go up one level, rebuilding the
            // list from selectPid for the name in the tag and restoring the tag from temp. For
            // example, tag "3#B" with temp "A-B" reloads level 2 and sets the tag to "2#A".
            pop.findViewById(R.id.pop_back).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (Integer.valueOf(lv1.getTag().toString().split("#")[0]) == 1) {
                                if (popwindow != null) {
                                    popwindow.dismiss();
                                    popwindow = null;
                                }
                            } else if (Integer.valueOf(lv1.getTag().toString()
                                    .split("#")[0]) == 2) {
                                String parentname = lv1.getTag().toString()
                                        .split("#")[1];
                                String parentid = exeDao.selectKbh(parentname);
                                System.out.println(parentname + " " + parentid);
                                ArrayList<String> als = exeDao.selectPid(
                                        parentid, 2);
                                String[] parentids = new String[als.size()];
                                for (int i = 0; i < parentids.length; i++) {
                                    parentids[i] = als.get(i);
                                    System.out.println(parentids[i]);
                                }
                                // Going back from level 2 returns to the top, so the tag is reset
                                // to "1#?".
                                lv1.setTag("1#?");
                                mAdapter = new KMAdapter(activity, parentids,
                                        parentids.length + "", 1);
                                lv1.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else if (Integer.valueOf(lv1.getTag().toString()
                                    .split("#")[0]) == 3) {
                                String parentname = lv1.getTag().toString()
                                        .split("#")[1];
                                String parentid = exeDao.selectKbh(parentname);
                                System.out.println(parentname + " " + parentid);
                                ArrayList<String> als = exeDao.selectPid(
                                        parentid, 3);
                                String[] parentids = new String[als.size()];
                                for (int i = 0; i < parentids.length; i++) {
                                    parentids[i] = als.get(i);
                                    System.out.println(parentids[i]);
                                }
                                lv1.setTag("2#" + temp.split("-")[0]);
                                mAdapter = new KMAdapter(activity, parentids,
                                        parentids.length + "", 1);
                                lv1.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else if (Integer.valueOf(lv1.getTag().toString()
                                    .split("#")[0]) == 4) {
                                System.out.println(lv1.getTag().toString());
                                String parentname = lv1.getTag().toString()
                                        .split("#")[1];
                                String parentid = exeDao.selectKbh(parentname);
                                System.out.println(parentname + " " + parentid);
                                ArrayList<String> als = exeDao.selectPid(
                                        parentid, 4);
                                String[] parentids = new String[als.size()];
                                for (int i = 0; i < parentids.length; i++) {
                                    parentids[i] = als.get(i);
                                    System.out.println(parentids[i]);
                                }
                                lv1.setTag("3#" + temp.split("-")[1]);
                                mAdapter = new KMAdapter(activity, parentids,
                                        parentids.length + "", 1);
                                lv1.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });

            // Focusable so the popup takes touch and key input; it fills the screen and is centred
            // on the view that opened it.
            popwindow.setFocusable(true);
            popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    private class ViewHolder {
        private ScrollView scrollView;
    }

    // 计算分析添加行
    private class OCLSubAdd implements View.OnClickListener {

        /**
         * Appends a blank debit/credit row to the part's layout, which the add button carries as
         * its tag.
         */
        @Override
        public void onClick(View v) {
            View vv = activity.getLayoutInflater().inflate(
                    R.layout.item_jisuanfenxitijiedai, null);
            LinearLayout layout = (LinearLayout) v.getTag();
            // A new row is added only while the layout holds 9 or fewer rows, so a part can have
            // at most 10 rows; the eleventh tap shows a toast instead.
            if (layout.getChildCount() <= 9) {
                RadioGroup group = (RadioGroup) vv
                        .findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
                TextView tvv = (TextView) vv
                        .findViewById(R.id.item_jisuanfenxitijiedai_tv);
                ImageView add = (ImageView) vv
                        .findViewById(R.id.item_jisuanfenxitijiedai_addimg);
                ImageView del = (ImageView) vv
                        .findViewById(R.id.item_jisuanfenxitijiedai_delimg);
                // The new row gets the same wiring as a blank row built in instantiateItem: side
                // tag "借/贷", account picker on its text, and its own add and delete buttons.
                group.setOnCheckedChangeListener(new OCL3());
                group.setTag("借/贷");
                tvv.setOnClickListener(new OCLL());
                // The SubView lets this row's delete button remove this row from this layout.
                SubView sv = new SubView();
                sv.setParentlayout(layout);
                sv.setNeedremoveview(vv);
                add.setTag(layout);
                del.setTag(sv);
                add.setOnClickListener(new OCLSubAdd());
                del.setOnClickListener(new OCLSubDel());
                layout.addView(vv);
            } else {
                Toast.makeText(activity, "不可以超过10行！", Toast.LENGTH_SHORT)
                        .show();
            }

        }

    }

    // 计算分析删除行
    private class OCLSubDel implements View.OnClickListener {

        /**
         * Removes the row named by the delete button's SubView from its part layout.
         */
        @Override
        public void onClick(View v) {
            SubView sv = (SubView) v.getTag();
            LinearLayout layoutaaLayout = sv.getParentlayout();
            View vieww = sv.getNeedremoveview();
            // The last row of a part is kept, so every debit/credit part still has a row for the
            // submit handler to read.
            if (layoutaaLayout.getChildCount() > 1) {
                layoutaaLayout.removeView(vieww);
            } else {
                Toast.makeText(activity, "只剩一行，不可删除", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
