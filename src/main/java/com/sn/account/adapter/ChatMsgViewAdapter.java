/*
 * Shows consultation messages as chat bubbles and lets the user rate replies from rows that have
 * no username. getView reads the list back to front, picks a right or left bubble layout from
 * msgman, and tags the bubble, text and head with "position,username". The shared listener splits
 * that tag and opens a rating dialog. The dialog stores the row index in temp and keeps its
 * RatingBar in ratingBar. Confirming starts raty on a new thread, which posts the encoded rating
 * and hands the server reply to mHandler for a toast.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.sn.account.R;
import com.sn.account.bean.Consult;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.InternetRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * View types match getItemViewType: 1 for msgman 3, which gets the right-hand layout, and 2
     * for any other value, which gets the left-hand layout.
     */
    public static interface IMsgViewType {
        int IMVT_TO_MSG = 1;
        int IMVT_COM_MSG = 2;
    }

    /**
     * The caller's list is kept by reference, not copied, and is read from its end, so position 0
     * shows the last element.
     */
    private ArrayList<Consult> data;// 消息对象数组
    private LayoutInflater mInflater;// 界面生成器
    private Context context;
    /**
     * qaguid and guid are fixed for the adapter's life and go out with every rating request as the
     * "qaguid" and "UserGUID" parameters.
     */
    private String qaguid;
    private String guid;
    /**
     * Holds the bar of the most recently opened rating dialog; raty reads its value after the user
     * confirms.
     */
    private RatingBar ratingBar;

    public ChatMsgViewAdapter(Context context, ArrayList<Consult> data,
                              String qaguid, String guid) {
        this.data = data;
        this.context = context;
        this.qaguid = qaguid;
        this.guid = guid;
        mInflater = LayoutInflater.from(context);
        System.out.println(" data " + data.size());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 获取数据（与 getView 一样按倒序取）
        Consult consult = data.get(data.size() - position - 1);
        // 返回数据状态，'学员'、'老师'
        if (consult.getMsgman() == 3)
            return IMsgViewType.IMVT_TO_MSG;
        else
            return IMsgViewType.IMVT_COM_MSG;
    }

    /**
     * getItemViewType returns 1 or 2, and every type must be below this count. The list reads it
     * once when the adapter is set, so it must not depend on the data, which may still be empty.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reverse mapping shared with getItemViewType and the listener: with 5 messages, position
        // 0 reads index 4 and position 4 reads index 0.
        Consult consult = data.get(data.size() - position - 1);// 从数组中取出对应指定位置的消息
        int flag = consult.getMsgman();
        // The list only hands back a convertView of the same view type, so a recycled row already
        // has the right or left layout that matches flag.
        if (convertView == null) {
            System.out.println("!!!!!!!!!!!!");
            viewHolder = new ViewHolder();
            if (flag == 3) {
                convertView = mInflater.inflate(
                        R.layout.chatting_item_msg_text_right, null);
                viewHolder.chat_l = (LinearLayout) convertView
                        .findViewById(R.id.chat_right);
            } else {
                convertView = mInflater.inflate(
                        R.layout.chatting_item_msg_text_left, null);
                viewHolder.chat_l = (LinearLayout) convertView
                        .findViewById(R.id.chat_left);
            }
            viewHolder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_chatcontent);
            viewHolder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tv_username);
            viewHolder.ivHead = (ImageView) convertView
                    .findViewById(R.id.iv_userhead);
            viewHolder.flag = flag;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each tag holds "position,username", which the listener splits. All three views share one
        // listener, so a tap on the bubble, the text or the head acts the same way.
        viewHolder.chat_l.setTag(position + "," + consult.getUsername());
        viewHolder.tvContent.setTag(position + "," + consult.getUsername());
        viewHolder.ivHead.setTag(position + "," + consult.getUsername());
        viewHolder.chat_l.setOnClickListener(listener);
        viewHolder.tvContent.setOnClickListener(listener);
        viewHolder.ivHead.setOnClickListener(listener);
        viewHolder.tvSendTime.setText(consult.getMsgtime());// 设置发送时间
        viewHolder.tvContent.setText(consult.getMsg());// 设置消息内容
        // A row with a null or empty username is labelled 老师; these are the rows the listener lets
        // the user rate.
        if (consult.getUsername() != null
                && !"".equals(consult.getUsername())) {
            viewHolder.tvUserName.setText(consult.getUsername());
        } else {
            viewHolder.tvUserName.setText("老师");
        }
        // The head image keys on flag 2, while the layout keys on 3. A value such as 1 therefore
        // gets the left layout with the myhead image.
        if (flag == 2) {
            viewHolder.ivHead.setBackgroundResource((R.drawable.teacherhead));
        } else {
            viewHolder.ivHead.setBackgroundResource((R.drawable.myhead));
        }
        return convertView;
    }

    /**
     * Index into data of the message being rated. onClick writes it before showing the dialog, and
     * raty reads it later on the worker thread.
     */
    private int temp;
    public View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first tag field is the adapter position, not msgman.
            String flag = v.getTag().toString().split(",")[0];
            // The limit -1 keeps an empty username, so a tag such as "3," still has two parts.
            String username = v.getTag().toString().split(",", -1)[1];
            // A null username makes the tag "3,null" through string concatenation, so the literal
            // "null" is tested too. Taps on rows with a real username do nothing.
            if (username == null || "".equals(username)
                    || "null".equals(username)) {
                System.out.println("username = " + username);
                // context must be an Activity here and in raty, or these casts throw
                // ClassCastException.
                final View contentView = ((Activity) context)
                        .getLayoutInflater().inflate(R.layout.popstar, null);
                ratingBar = (RatingBar) contentView
                        .findViewById(R.id.ratingBar1);
                ratingBar.setStepSize((float) 1.0);
                System.out.println("??????????????????"
                        + data.get(data.size() - Integer.valueOf(flag) - 1).getMsgraty());
                // The dialog starts at the message's stored rating, and step size 1 restricts it
                // to whole stars.
                ratingBar.setRating(data.get(data.size() - Integer.valueOf(flag) - 1).getMsgraty());
                // The same reverse mapping as getView: with 5 messages, tapping position 1 stores
                // index 3.
                temp = data.size() - Integer.valueOf(flag) - 1;
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage("评价").setView(contentView)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                System.out.println("星级数 = "
                                        + ratingBar.getRating());
                                // raty runs on a new thread instead of the UI thread; its result
                                // comes back through mHandler.
                                Thread t = new Thread(raty);
                                t.start();
                            }
                        });
                // Back presses and outside touches do not close the dialog; only the two buttons
                // do.
                builder.setCancelable(false);
                builder.show();
            }

        }
    };

    private Runnable raty = new Runnable() {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            // temp and ratingBar are read when the thread runs, so they reflect the dialog opened
            // last.
            String qamxguid = data.get(temp).getMsgguid();
            // The cast truncates the float rating, but with step size 1 it is already whole.
            int raty = (int) ratingBar.getRating();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // All four parameters go through MyRSA.MyEncode with the same key string, so the
            // server receives only encoded values.
            params.add(new BasicNameValuePair("qaguid", MyRSA
                    .MyEncode(
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
                            qaguid)));
            params.add(new BasicNameValuePair("qamxguid", MyRSA
                    .MyEncode(
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
                            qamxguid)));
            params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
                    guid)));
            params.add(new BasicNameValuePair("Raty", MyRSA
                    .MyEncode(
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
                            raty + "")));
            try {
                InternetReturn ir = InternetRequest
                        .MyInternet(
                                "http://app.example/AppAction!ConsultRaty.xhtml",
                                params);
                System.out.println("qaguid = " + qaguid + " qamxguid = "
                        + qamxguid + " guid = " + guid + " raty = " + raty);
                System.out.println("ir.getWhat() = " + ir.getWhat());
                System.out.println("ir.getReturns() = " + ir.getReturns());
                // The reply is posted only while the activity is still alive. A failed request is
                // only printed, so the user sees no toast.
                if (!((Activity) context).isFinishing())
                    mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
                            .sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * the toasts run there. Only message code 1 is handled; other codes are dropped silently.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.out.println("msg.obj.toString() = "
                            + msg.obj.toString());
                    // A reply whose first comma-separated field is "0" gets the refusal toast; any
                    // other reply counts as success.
                    if ("0".equals(msg.obj.toString().split(",")[0]))
                        Toast.makeText(context, "不能对其他用户的问题做出评价", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "评价成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Caches one row's views in the row's tag, so findViewById runs only when the row is inflated.
     */
    static class ViewHolder {
        public TextView tvSendTime;// 时间
        public TextView tvContent;// 内容
        public TextView tvUserName;// 用户名
        public ImageView ivHead;// 老师/学员头像
        public LinearLayout chat_l;// chat_left,chat_right
        public int flag;
    }

}
