/*
 * Shows the user's star-rated comments in a pull-to-refresh list and opens CommentOnAddActivity
 * with a tapped row's fields. Every load goes through DiscussLoadDataAsy, which fetches one page
 * for Cache.userId off the main thread, then merges it into dataList and updates the adapter and
 * footer. The page, operType and list-tag fields are the shared state. The pull-down listener and
 * onResume restart at page 1 as a refresh (operType 0), the scroll listener asks for the next page
 * (operType 1), and the tag records whether more pages remain.
 */
package com.bribetor.travel.ui.usercenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewCommentStarAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.CommentClient;
import com.bribetor.travel.ui.CommentOnAddActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.ReadProperties;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentFragmentOne extends Fragment{
    private static final String TAG = "SearchFragmentOne";

    private PullToRefreshListView pullListView;
    private ListViewCommentStarAdapter listItemAdapter;//原配适器
    /**
     * Rows shown by the adapter. The same list object is handed to the adapter and is only changed
     * in place, so every change must be followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> dataList=new ArrayList<Map<String,String>>();
    /**
     * One-based page that the next load asks for. The task reads it when it runs, not when it is
     * started.
     */
    private int page=1;
    /**
     * 0 means refresh: clear the rows before adding them and close the pull header. 1 means load
     * more, which appends. The starting value 2 appends like 1 but gets neither the refresh
     * handling nor the tag reset in loadFailed.
     */
    private int operType =2;
    /**
     * Written by the background step and read in onPostExecute of the same task.
     */
    protected ResponseObject resInfo;
    private View lvList_footer;//listView的加载中footer
    private TextView lvList_foot_more;//加载更多
    private ProgressBar lvList_foot_progress;//加载更多的进度条

    static CommentFragmentOne newInstance() {
        return new CommentFragmentOne();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "SearchFragmentOne-----onCreateView");
        return inflater.inflate(R.layout.comment_fragment_one, container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because the views are found through
        // getActivity().findViewById, which can reach this fragment's layout once it has been
        // added to the activity's view tree.
        initView();
        // This is the first load. onResume follows straight after and starts another load as a
        // refresh.
        new DiscussLoadDataAsy().execute("");

    }

    private void initView() {
        pullListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.comment_star_list);
        listItemAdapter = new ListViewCommentStarAdapter(getActivity(), dataList,//数据源
                R.layout.comment_list_item_star);
        //初始化底部加载中的文字及进度条
        lvList_footer = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
        lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);
        // Added before setAdapter, which older ListView versions require for footers. The third
        // argument makes the footer selectable, so taps on it reach the click listener and are
        // filtered out there.
        pullListView.addFooterView(lvList_footer, null, true);
        pullListView.setAdapter(listItemAdapter);
        // 点击事件
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Position 0 and the footer are skipped, and data rows are offset by one. For
                // example, list position 3 reads dataList.get(2).
                if (position != 0 && view != lvList_footer) {
                    Map<String, String> itemMap = dataList.get(position - 1);
                    // Passes the row's fields as extras. A key absent from the map gives a null
                    // extra.
                    Intent intent=new Intent(getActivity(), CommentOnAddActivity.class);
                    intent.putExtra("id",  itemMap.get("data_id"));
                    intent.putExtra("moduleId",  itemMap.get("module_id"));
                    intent.putExtra("commentContent",  itemMap.get("content"));
                    intent.putExtra("commentStar",  itemMap.get("star"));
                    intent.putExtra("commentId",  itemMap.get("comment_id"));
                    startActivity(intent);
                }
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滑动时
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded before the empty check, so the pull-to-refresh view keeps tracking
                // scrolling even with no rows.
                pullListView.onScrollStateChanged(view, scrollState);
                //数据为空--不用继续下面代码了
                if (dataList.isEmpty())
                    return;

                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // The bottom is reached when the footer is the last visible row. Any exception
                    // counts as not at the end.
                    if (view.getPositionForView(lvList_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }

                // The task sets these tag states: 1 more pages, 2 loading, 3 all loaded, 4 empty.
                // Only state 1 lets a load-more start, and setting 2 at once stops later scroll
                // events from starting a second one.
                int lvDataState =StringUtils.toInt(pullListView.getTag());
                if (scrollEnd && lvDataState == 1) {
                    pullListView.setTag(2);
                    lvList_foot_more.setText("努力加载中...");
                    lvList_foot_progress.setVisibility(View.VISIBLE);
                    // For example, after the first page, page 1 becomes 2, and operType 1 makes
                    // the task append.
                    page += 1;
                    operType = 1;
                    new DiscussLoadDataAsy().execute("");
                }
            }
            //滚动时
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
        // 添加下拉刷新监听器
        pullListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    public void onRefresh() {
                        // A refresh always restarts at page 1. operType 0 makes the task clear
                        // dataList before adding rows and close the pull header.
                        page = 1;
                        operType = 0;
                        lvList_foot_progress.setVisibility(View.VISIBLE);
                        lvList_foot_more.setText("努力加载中···");
                        new DiscussLoadDataAsy().execute("");
                    }
                });

    }

    /**
     * Fetches one page in the background and applies it on the main thread. Each trigger creates a
     * new instance, since an AsyncTask can be executed only once.
     */
    private class DiscussLoadDataAsy extends
            AsyncTask<String, Integer, Boolean> {
        /**
         * The exception message, kept for the Toast when the fetch throws.
         */
        private String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b = false;
            try {
                CommentClient client = new CommentClient();
                // Any exception here leaves b false, and onPostExecute then reports the message
                // through loadFailed.
                resInfo = client.commentStarList(Cache.userId, page);
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // When the call threw or the server failed, the list keeps its rows (loadFailed).
            if (result) {
                // A reply whose success field is not the text "true" counts as a server failure,
                // and its message is shown.
                if (resInfo.getSuccess().equals("true")) {
                    List<Map<String, String>> resList = resInfo.getList("list");
                    if (resList != null && resList.size() > 0) {
                        //清空数据源
                        if (operType == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(resList);
                        // Example with a page size of 10: 7 rows mean the last page (tag 3), and
                        // exactly 10 mean another page may exist (tag 1). More than 10 leave the
                        // tag as it was.
                        listItemAdapter.notifyDataSetChanged();
                        // 判断是否能加载更多
                        if (resList.size() < getPageSize()) {
                            // 数据已经全部加载完成
                            pullListView.setTag(3);
                            listItemAdapter.notifyDataSetChanged();
                            lvList_foot_more.setText("已加载全部");
                        } else if (resList.size() == getPageSize()) {
                            // 数据加载完成，有下一页，等待加载
                            pullListView.setTag(1);
                            listItemAdapter.notifyDataSetChanged();
                            lvList_foot_more.setText("更多");
                        }
                    } else {
                        // An empty page 1 means the user has no rows, so the list is emptied and
                        // tag 4 is set. An empty later page just ends paging.
                        if (page == 1) {
                            dataList.clear();
                            listItemAdapter.notifyDataSetChanged();
                            pullListView.setTag(4);
                            lvList_foot_more.setText("正在更新中，请稍后查看");
                        } else {
                            // 03:数据加载完全
                            pullListView.setTag(3);
                            listItemAdapter.notifyDataSetChanged();
                            lvList_foot_more.setText("");
                        }
                    }
                    //如果操作类型为刷新时，重置状态；否则判断结束
                    if(operType == 0){
                        // Only a refresh closes the pull header and scrolls back to the top.
                        pullListView.onRefreshComplete();
                        pullListView.setSelection(0);
                    }
                } else {
                    loadFailed(resInfo.getMsg());
                }
                lvList_foot_progress.setVisibility(View.GONE);
            } else {
                loadFailed(msg);
            }
        }

        /**
         * A failed load: the message (the view's context, as the fragment may have left its
         * activity); a refresh closes the pull header, a load-more puts the tag back to 1, and
         * paging goes on from the pages the list holds, so the footer can load the page again.
         */
        private void loadFailed(String text) {
            Toast.makeText(pullListView.getContext(), text, Toast.LENGTH_LONG).show();
            lvList_foot_progress.setVisibility(View.GONE);
            if (operType == 0) {
                pullListView.onRefreshComplete();
            } else if (operType == 1) {
                pullListView.setTag(1);
            }
            // Example with a page size of 10: 20 rows give page 2, so a failed load of page 3 is
            // asked for again as 3 on the next load-more. A row count that is not a multiple of
            // the page size rounds down.
            page = dataList.size() / getPageSize();
            lvList_foot_more.setText("数据加载异常");
        }
    }
    /**
     * 取得页面大小
     */
    protected int getPageSize(){
        // The size each reply's row count is compared against in onPostExecute and loadFailed.
        return ReadProperties.getPropertyByInt("list.pagesize");
    }
    @Override
    public void onResume() {
        super.onResume();
        //重置参数，刷新数据
        page = 1;
        operType = 0;
        new DiscussLoadDataAsy().execute("");
    }
}
