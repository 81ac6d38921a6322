/*
 * Backs the recommended-fans ranking list: each FansRank is drawn into a freshly inflated row with
 * avatar, nickname, sex icon, industry, area and an add button. The button shows as already added
 * from either of two sources: recordMap, a per-position flag table resized to match the list in
 * getView, or fansIdList, the ids the server reports the current user has already added. That id
 * list is fetched asynchronously by getAddFansId in the constructor and again on every
 * notifyDataSetChanged, and isAdd reads whatever the last successful response stored. Button
 * clicks go through onClick to the caller's CallBack, with the row position as the view's tag.
 */
package com.evdatix.zhufenshenqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.zhufenshenqi.bean.FansRank;
import com.evdatix.zhufenshenqi.connect.ServicePort;
import com.evdatix.zhufenshenqi.utils.ApiClientUtil;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.view.RoundImageView2;
import com.evdatix.zhufenymlt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：加粉营销--推荐粉榜适配器
 *
 */
public class FansRankAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity context;
    public List<FansRank> list;
    private LayoutInflater inflater;
    private CallBack callBack;

    /**
     * Per-row flag keyed by position. True means the row's button is drawn as already added and
     * cannot be clicked. Cleared when the list is emptied.
     */
    public Map<Integer, Boolean> recordMap;
    /**
     * Static, so every adapter instance shares one copy; the network callback in getAddFansId
     * replaces it, isAdd reads it, and it stays null until the first successful response.
     */
    private static String[] fansIdList;

    /**
     * Receives each add-button click; the clicked view's tag holds its row position.
     */
    public interface CallBack {
        public abstract void click(View v);
    }

    /**
     * These fields are overwritten on every getView call, so afterwards they point at the views of
     * the row built last.
     */
    public RoundImageView2 fansRank_attention_image;
    public TextView fansRank_nickName;
    public ImageView fansRank_sex_image;
    public TextView fansRank_industry;
    public TextView fansRank_location;
    public ImageView fansRank_button;


    /**
     * Starts the fetch of already-added ids at once; rows drawn before the reply arrives see the
     * earlier contents of fansIdList.
     */
    public FansRankAdapter(final Activity context, List<FansRank> list, CallBack callBack) {
        super();
        this.context = context;
        this.list = list;
        this.callBack = callBack;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getAddFansId(context);

        if (recordMap == null) recordMap = new HashMap<Integer, Boolean>();

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // convertView is not used and a new row is inflated for every position, so a hidden button
        // or added icon never carries over to another row.
        View view = inflater.inflate(R.layout.fans_rank_item, null);
        fansRank_attention_image = (RoundImageView2) view
                .findViewById(R.id.fansRank_attention_image);
        fansRank_nickName = (TextView) view
                .findViewById(R.id.fansRank_nickName);
        fansRank_sex_image = (ImageView) view.findViewById(R.id.fansRank_sex_image);
        fansRank_industry = (TextView) view
                .findViewById(R.id.fansRank_industry);
        fansRank_location = (TextView) view
                .findViewById(R.id.fansRank_location);

        fansRank_button = (ImageView) view.findViewById(R.id.fansRank_button);

        FansRank fansRank = list.get(position);

        ImageLoader.getInstance().displayImage(fansRank.getImageUrl(), fansRank_attention_image);
        fansRank_nickName.setText(fansRank.getNickName());

        if (fansRank.getSex().equals("1")) {
            fansRank_sex_image.setImageResource(R.drawable.sex_man);
        } else if (fansRank.getSex().equals("2")) {
            fansRank_sex_image.setImageResource(R.drawable.sex_woman);
        }


        // 使记录状态与数据条数保持一致
        if (recordMap.size() != getCount())
        {
            // On an empty map every row starts as not added; example: 10 rows put false at keys
            // 0..9.
            if (recordMap.size() == 0) {

                for (int i = 0; i < getCount(); i++) {
                    recordMap.put(i, false);
                }
            } else if (recordMap.size() < list.size()) {//加载新数据时候走这里
                // Example: growing from 10 to 25 rows adds false at 10..24 and keeps the flags
                // already set for 0..9.
                for (int i = recordMap.size(); i < list.size(); i++) {
                    recordMap.put(i, false);
                }
            } else if (recordMap.size() > list.size())// 数据减少时移除多余的状态
            {
                // Walks down from the highest key so the map stays gapless; shrinking from 25 to
                // 12 removes keys 24..12.
                for (int i = recordMap.size() - 1; i >= list.size(); i--) {
                    recordMap.remove(i);
                }
            }

        }
        //如果是自己，隐藏加粉按钮
        if (fansRank.getUserId().equals(DatasUtil.getUserInfo(context, "Id"))) {
            fansRank_button.setVisibility(View.GONE);
        }
        //是否已点击加粉
        if (recordMap.get(position)) {
            fansRank_button.setBackgroundResource(R.drawable.yijiafen);
            fansRank_button.setClickable(false);
            Log.i("FansRank", "---111适配器内部--设置按钮不可点");
            recordMap.put(position, true);
        }
        //是否已加粉
        if (isAdd(fansRank.getUserId())) {
            fansRank_button.setBackgroundResource(R.drawable.yijiafen);
            fansRank_button.setClickable(false);
            Log.i("FansRank", "---222适配器内部--设置按钮不可点");
            recordMap.put(position, true);
        }

        fansRank_industry.setText(fansRank.getIndustry());
        fansRank_location.setText(fansRank.getArea());
        // Every row shares this adapter as its click listener; onClick forwards to callBack, which
        // can read the tag set next to find the row.
        fansRank_button.setOnClickListener(this);
        // 用tag记录所在行
        fansRank_button.setTag(position);

        return view;
    }

    /**
     * 切换加粉按钮状态：已加粉则显示已加粉图标并不可点，否则隐藏按钮
     */
    public void changeButtonBg(ImageButton v, boolean flag) {

        if (flag) {
            v.setClickable(false);
            v.setImageResource(R.drawable.yijiafen);
        } else {
            v.setVisibility(View.GONE);
        }

    }

    /**
     * Linear scan of the last fetched ids; returns false while fansIdList is null or empty, and
     * userId must not be null because equals is called on it.
     */
    public boolean isAdd(String userId) {
        boolean flag = false;
        if (fansIdList != null && fansIdList.length != 0) {

            for (int i = 0; i < fansIdList.length; i++) {
                if (userId.equals(fansIdList[i])) {
                    flag = true;
                    break;
                }
            }

        }
        return flag;

    }


    /**
     * 获取已加粉用户的userId列表
     */

    public static void getAddFansId(final Context context) {

        String fansIdUrl = ServicePort.GET_FANS_IDONLY + DatasUtil.getUserInfo(context, "Id");
        Log.i("FansRank", "---33获取加粉记录Id的请求Url：" + fansIdUrl);
        ApiClientUtil api = new ApiClientUtil();
        // 网络
        api.Get(context, fansIdUrl, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure only a toast is shown; fansIdList keeps whatever an earlier response
                // stored.
                LogUtils.showCenterToast(context, "数据请求失败，请稍后重试！");

            }

            @Override
            public void onSuccess(Object t) {
                Log.i("FansRank", "--33--请求服务器返回数据t：" + t.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(t.toString());
                    if (jsonObject != null && jsonObject.length() > 0) {
                        // 请求成功
                        if (jsonObject.getString("Code").equals("0")) {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            if (data != null && data.length() > 0) {
                                JSONArray fansList = null;
                                fansList = data.getJSONArray("FansIdList");
                                if (fansList != null && !fansList.equals("") && !fansList.equals("null") && fansList.length() != 0) {
                                    // Replaces the previous list wholesale with each entry read as
                                    // a string; three ids give a new array of length 3.
                                    fansIdList = new String[fansList.length()];
                                    Log.i("FansRank", "--33--请求服务器返回数据fansList：" + fansList);
                                    for (int i = 0; i < fansList.length(); i++) {
                                        fansIdList[i] = fansList.getString(i);
                                    }
                                } else {
                                    Log.i("FansRank", "---1231231312---无加粉记录------：");
                                    // For an empty array this stores a zero-length list, so isAdd
                                    // then returns false for every user.
                                    fansIdList = new String[fansList.length()];
                                }
                            }
                        } else {

                            LogUtils.showCenterToast(context, jsonObject.getString("Message"));
                            Log.i("FansRank", "--33--加粉数据加载异常：" + jsonObject.getString("Message") + "-code—" + jsonObject.getString("Code"));
                        }

                    } else {

                        LogUtils.showCenterToast(context, "数据加载异常，请稍后重试！");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        callBack.click(v);
    }

    @Override
    public void notifyDataSetChanged() {
        // A refresh empties the list before adding the new rows: the per-row added flags go with
        // the old rows, so they do not mark the new users at those positions.
        if (getCount() == 0) {
            recordMap.clear();
        }
        // Starts a fresh fetch of added ids; super redraws at once with the current ids, and the
        // reply only affects rows drawn afterwards.
        getAddFansId(context);
        Log.i("FansRank", "===适配器加粉记录数据更新000");
        super.notifyDataSetChanged();
    }
}
