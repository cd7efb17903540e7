/*
 * Serves as the base FragmentActivity: it drops the title bar, registers each instance with
 * AppManager in onCreate and releases it in onDestroy. It also bundles helpers that subclasses
 * call after setContentView. initTopBar finds the header views, and initShare then uses the
 * shareView it found, so it does nothing unless initTopBar ran first. initShare starts a
 * background download whose local file path the share click later reads from a shared field. Three
 * helpers store, read and remove string entries in the private "ARWEB_SETTING" preferences.
 * initTabs must run before showTab, since showTab reads the fragment and id arrays that initTabs
 * stores.
 */
package com.bribetor.travel.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.bribetor.travel.AppManager;
import com.bribetor.travel.R;
import com.bribetor.travel.api.http.NetPicRequest;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.ImageUtils;
import com.bribetor.travel.util.ReadProperties;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * App所有activity公共父类，去掉标题栏。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseActivity extends FragmentActivity {
    // 服务端返回响应对象
    protected ResponseObject resInfo;
    // 是否允许全屏
    private boolean allowFullScreen = true;
    // 是否允许销毁
    private boolean allowDestroy = true;
    /**
     * initTopBar fills headBack, headTitle, headOperate and shareView through findViewById; each
     * stays null when the current layout lacks that id, so code checks before use.
     */
    protected ImageView headBack;
    protected TextView headSearch;
    protected TextView headOperate;
    protected TextView headTitle;
    protected ImageView shareView;
    protected ImageView collectView;
    // 等待Progress对话框
    protected LoadingDialog loadingDialog;

    // 当前webActivity的View，专用于BaseActivity中重写onKeyDown方法时调用
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which subclasses call after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Activity自带的头部
        allowFullScreen = true;
        // Paired with finishActivity in onDestroy, so AppManager holds this activity only while it
        // is alive.
        AppManager.getAppManager().addActivity(this);

        // One dialog per activity, bound to this activity as its context.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }


    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public void setAllowDestroy(boolean allowDestroy) {
        this.allowDestroy = allowDestroy;
    }

    /**
     * Besides the flag, stores the view that gets the first look at Back presses in onKeyDown.
     */
    public void setAllowDestroy(boolean allowDestroy, View view) {
        this.allowDestroy = allowDestroy;
        this.view = view;
    }

    /**
     * 先让当前WebView处理“返回”，如果不需要响应，就传递下去
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a registered view, Back always reaches that view first; when allowDestroy is false
        // the method returns false without calling super, so the default Back handling that closes
        // the activity is not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK && view != null) {
            view.onKeyDown(keyCode, event);
            if (!allowDestroy) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page size comes from the integer property "list.pagesize" read through ReadProperties.
     */
    protected int getPageSize() {
        return ReadProperties.getPropertyByInt("list.pagesize");
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void openBrowser(String url) {
        try{
        // Both a bad URI and a startActivity failure, such as no app that handles the URI, are
        // caught and turned into a toast.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();

            this.showToast("无法浏览此网页");
        }
    }

    /**
     * 计算listView高度
     *
     * @param listView
     */
    public static int setListViewHeightThenReturn(ListView listView) {
        // Sums each row's height measured with an unspecified spec and adds one divider per gap
        // between rows; for example 3 rows of 100px with a 2px divider give 300 + 2*2 = 304. The
        // list's layout params are replaced by LinearLayout params of full width, and the result
        // is 0 when there is no adapter.
        int result = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {

                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
            listView.setLayoutParams(params);
            result = params.height;
        }
        return result;
    }

    /**
     * 此方法用于判断bitmap对象是否可用
     *
     * @param bitmap
     * @return true 可用  false不可用
     */
    public boolean isBitmapUseable(Bitmap bitmap) {
        // Only a null bitmap or a negative width or height counts as unusable.
        if (bitmap == null || bitmap.getHeight() < 0 || bitmap.getWidth() < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除存储的初始化参数
     */
    protected void removeInitParams(String paramName) {
        // Null or empty names are ignored; commit writes synchronously before returning.
        if (paramName != null && !"".equals(paramName)) {
            SharedPreferences settings = getSharedPreferences("ARWEB_SETTING", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(paramName);
            editor.commit();
        }
    }

    /**
     * Looks views up in the current content view, so it must run after setContentView; the back
     * image finishes the activity, and an empty title leaves the layout's own text in place.
     */
    protected void initTopBar(String title) {
        headBack = (ImageView) findViewById(R.id.index_head_back);
        headTitle = (TextView) findViewById(R.id.index_head_title);
        headOperate = (TextView) findViewById(R.id.head_operate);
        shareView = (ImageView) findViewById(R.id.head_share);
        if (headBack != null) {
            headBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
        if (headTitle != null && !StringUtils.isEmpty(title)) {
            headTitle.setText(title);
        }
    }
    /**
     * 分享图片的本地路径
     */
    private String mFullPathString;

    /**
     * Content falls back to the title and is cut to its first 30 characters: a 45-character text
     * keeps characters 0–29, while a shorter one is kept whole. The captured title, imgUrl and
     * shareUrl are used as given when the share view is clicked.
     */
    protected void initShare(String title, String content, String imgUrl, String shareUrl) {
        if(StringUtils.isEmpty(content)){
            content=title;
        }
        final String shareContent=content.length()<30?content:content.substring(0,30);

        if (shareView != null) {
            if (shareView.getVisibility() == View.GONE) {
                shareView.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(imgUrl)) {
                // Either branch starts a thread that saves the image to mFullPathString; without
                // imgUrl, a default icon under Constant.PIC_SERVICES is fetched.
                new mDownloadThread(imgUrl).start();
            } else {
                //默认图片
                new mDownloadThread(Constant.PIC_SERVICES +"/upload/20160831/ic_launcher.png").start();

            }
           
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ShareSDK is initialised on each click, right before the share dialog is
                    // built; the image path passed is whatever the download thread has stored by
                    // then.
                    ShareSDK.initSDK(BaseActivity.this);
                    OnekeyShare oks = new OnekeyShare();
                    //关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    // title标题，微信、QQ（新浪微博不需要标题）
                    oks.setTitle(title);
                    // titleUrl QQ和QQ空间跳转链接
                    oks.setTitleUrl(shareUrl);
                    // text是分享文本，所有平台都需要这个字段
                    oks.setText(shareContent);
                    // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
                    // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
                    oks.setImagePath(mFullPathString);
                    // Both the local copy and the network URL are set, and each platform uses the
                    // field it supports.
                    oks.setImageUrl(imgUrl);
                    oks.setUrl(shareUrl);
                    // comment是我对这条分享的评论，仅在人人网使用
                    oks.setComment(shareContent);
                    // site是分享此内容的网站名称，仅在QQ空间使用
                    oks.setSite(getString(R.string.app_name));
                    // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                    oks.setSiteUrl(shareUrl);
                    // 启动分享GUI
                    oks.show(BaseActivity.this);
                }
            });

        }
    }

    /**
     * 获取存储的初始化参数
     */
    protected Map getInitParams() {

        // Returns every stored entry; values written by savaInitParams are all strings.
        SharedPreferences settings = getSharedPreferences("ARWEB_SETTING", MODE_PRIVATE);
        return settings.getAll();
    }

    /**
     * 获取版本名
     */
    protected String getVersionName() {
        // "1.0" is returned when the package lookup throws NameNotFoundException.
        String vsmName="1.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            vsmName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vsmName;
    }

    /**
     * 存储传递过来的初始化参数
     */
    protected void savaInitParams(Map map) {
        // A null or empty map writes nothing.
        if (map == null || map.isEmpty()) {
            return;
        }
        SharedPreferences settings = getSharedPreferences("ARWEB_SETTING", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Iterator entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            if (entry.getValue() != null) {//按照不同类型进行相应的保存
                // String values are stored as they are; any other non-null value is stored as Gson
                // JSON, e.g. Integer 5 becomes "5", and a null value becomes "". Keys are stored
                // through toString.
                if(entry.getValue().getClass().getName().equals("java.lang.String")){
                    editor.putString(entry.getKey().toString(), entry.getValue().toString());
                }else{
                    Gson gson=new Gson();
                    editor.putString(entry.getKey().toString(), gson.toJson(entry.getValue()));
                }
            }else{
                editor.putString(entry.getKey().toString(), "");
            }}
        editor.commit();
    }

    /**
     * The check and the ACTION_CALL intent run on a new thread; a number rejected by
     * isGlobalPhoneNumber starts nothing, and a direct call needs the CALL_PHONE permission.
     */
    protected void callPhone(final String telNum) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (PhoneNumberUtils.isGlobalPhoneNumber(telNum)) {
                    Intent intent = new Intent(
                            Intent.ACTION_CALL, Uri
                            .parse("tel:" + telNum));
                    BaseActivity.this.startActivity(intent);
                }
            }
        }.start();
    }
    /**
     * 异步下载网络图片
     **/
    protected class mDownloadThread extends Thread {
        /**
         * URL of the image to fetch; as an inner class, the thread writes the outer
         * mFullPathString.
         */
        private String imagePath;

        public mDownloadThread(String imagePath) {
            this.imagePath = imagePath;
        }

        public void run() {//新开线程下载分享图片
            try {
                // Joins the external storage root with the absolute path from getFilesDir, so the
                // directory is the internal files path nested under the external root.
                String mPortraitPath = "" + Environment.getExternalStorageDirectory() + getFilesDir();
                // The file name is fixed, so each download overwrites the previous share image and
                // all threads share one path.
                mFullPathString = mPortraitPath + "/" + "sharepic" + "." + "portraitpreimage" + ".png";

                File destDir = new File(mPortraitPath);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                File mPortraitFie = new File(mFullPathString);
                // Any old file is deleted and an empty one created before writing; an IOException
                // here is printed and the save is still attempted.
                if (mPortraitFie.exists()) {
                    mPortraitFie.delete();
                }
                try {
                    mPortraitFie.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Fetches the bitmap and saves it with 30 passed to ImageUtils.saveImageToSD; any
                // exception is printed and the thread ends.
                ImageUtils.saveImageToSD(mFullPathString, NetPicRequest.getNetBitmap(imagePath), 30);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 标签页: the fragments are added once into the container and then hidden or shown, so each stays
     * attached (they look their views up through the activity); tapping tabIds[i] shows fragment i.
     */
    private Fragment[] tabFragments;
    /**
     * Parallel to tabFragments: tabIds[i] is the view that selects fragment i, so it needs at
     * least as many entries as there are fragments.
     */
    private int[] tabIds;

    /**
     * All fragments are added hidden in one transaction, with tags "tab0", "tab1" and so on, and
     * each tab view gets a listener that shows its fragment.
     */
    protected void initTabs(int containerId, int[] tabIds, Fragment... fragments) {
        this.tabIds = tabIds;
        this.tabFragments = fragments;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], "tab" + i).hide(fragments[i]);
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // commitNow applies the adds synchronously, so the following showTab(0) acts on fragments
        // that are already attached.
        ft.commitNow();
        showTab(0);
    }

    /**
     * An out-of-range index is ignored. Otherwise exactly one fragment is shown and the rest are
     * hidden; for example, index 1 of 3 shows fragment 1, hides 0 and 2, and marks only tabIds[1]
     * as selected so selector drawables can highlight it.
     */
    protected void showTab(int index) {
        if (index < 0 || index >= tabFragments.length) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i == index) {
                ft.show(tabFragments[i]);
            } else {
                ft.hide(tabFragments[i]);
            }
            findViewById(tabIds[i]).setSelected(i == index);
        }
        ft.commitNow();
    }
}
