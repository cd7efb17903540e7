/*
 * Shows the same update notice as the thread-based screen, but here the download is delegated to
 * the xUtils HttpUtils.download call, which reports progress through RequestCallBack methods. The
 * HttpHandler it returns is kept in handler so the re-download, close, cancel and back-key paths
 * can cancel the running transfer. onLoading updates the bar and the labels, formatted to two
 * decimals. onSuccess passes the saved file to openFile, which launches a viewer and then finishes
 * through returnPreActivity. onFailure leaves the screen open and shows the error text.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.FileUtils;
import com.bribetor.travel.util.ReadProperties;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 客户端更新下载页面
 */
public class FileDownloadActivity extends BaseActivity {
	/**
	 * Relative folder read from the "client.appPath" property; getDataSource places it directly
	 * after the external storage root.
	 */
	private String fileSavePath =  ReadProperties.getPropertyByStr("client.appPath");
	private String fileWhole = "";
	/**
	 * Handle of the current transfer; it stays null until the first getDataSource call, and every
	 * exit path cancels it when it is set.
	 */
	private HttpHandler handler;
	private String path;
	// 存放传递过来的数据
	private Bundle bundle;

	private ProgressBar progressBar; // 进度条
	private TextView titleTextView; // 标题
	private TextView contentTextView; // 内容
	private TextView peice_tage; // 进度条上面的百分比
	private TextView download_tage; // 已下载文件大小显示
	private TextView file_tage; // 文件大小显示

	private Button submitbButton; // 确认按钮
	private Button cancleButton; // 取消按钮
	private Button colseButton; // 关闭按钮
	private Button download_agen; // 重新 下载按钮
	private LinearLayout downloading; // 重新下载按钮后的效果

	private String updateInfo; // 更新信息
	private String sysVersion; // 版本文本
	private String url; // 文件下载地址
	private String isForceUpdate; // 该条更新信息是否是强制更新
	
	/**
	 * Always prints two decimal places with at least one integer digit, e.g. 0.5 becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递过来的信息
		bundle = getIntent().getExtras();
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		setContentView(R.layout.file_download);

		// 自定义方法：用以初始化该页面
		initView();
		// initView has already finished the screen when there are no extras, and the view fields
		// are unset, so listener setup is skipped.
		if (bundle == null) {
			return;
		}

		// 定义注册可操作按钮
		submitbButton.setOnClickListener(new View.OnClickListener() { // 定义“确认安装”按钮点击时间
					@Override
					public void onClick(View v) {
						boolean sdCardExist = Environment.MEDIA_MOUNTED
								.equals(Environment.getExternalStorageState()); // 判断SD卡是否可用
						if (!sdCardExist) { // 如果SD卡不正常，则通知用户
							returnPreActivity(
									"升级文件下载失败！请检查您的SD卡是否正常。", "");
						} else if (bundle != null) {
							url = bundle.getString("url"); // 取得要下载文件的网络地址
							fileWhole = url.substring(
									url.lastIndexOf(File.separator) + 1,
									url.length()); // 取得要下载的文件名称
							// 开始下载文件
							getFile(url);
							cancleButton.setVisibility(View.GONE);
							submitbButton.setVisibility(View.GONE);
							downloading.setVisibility(View.VISIBLE);
						}
					}
				});

		// 定义注册可操作按钮
		download_agen.setOnClickListener(new View.OnClickListener() { // 定义“重新下载”按钮点击时间

					@Override
					public void onClick(View v) {
						boolean sdCardExist = Environment.MEDIA_MOUNTED
								.equals(Environment.getExternalStorageState()); // 判断SD卡是否可用
						if (!sdCardExist) { // 如果SD卡不正常，则通知用户
							returnPreActivity(
									"升级文件下载失败！请检查您的SD卡是否正常。", "");
						} else if (bundle != null) {
							//取消上次下载
							if(handler!=null)
								handler.cancel();
							url = bundle.getString("url"); // 取得要下载文件的网络地址
							fileWhole = url.substring(
									url.lastIndexOf(File.separator) + 1,
									url.length()); // 取得要下载的文件名称
							// 开始下载文件
							getFile(url);
							// Re-applies the downloading layout so a re-download started from any
							// state shows the same panel.
							cancleButton.setVisibility(View.GONE);
							submitbButton.setVisibility(View.GONE);
							downloading.setVisibility(View.VISIBLE);
						}
					}
				});

		colseButton.setOnClickListener(new View.OnClickListener() { // 定义“关闭”按钮的时间

					@Override
					public void onClick(View v) {
						returnPreActivity("", "");
					}
				});

		cancleButton.setOnClickListener(new View.OnClickListener() { // 定义“取消”按钮的时间

					@Override
					public void onClick(View v) {
						returnPreActivity("", "");
					}
				});
	}

	/**
	 * 显示页面初始化操作
	 */
	private void initView() {
		if (bundle != null) {
			updateInfo = bundle.getString("updateInfo");
			sysVersion = bundle.getString("sysVersion");
			isForceUpdate = bundle.getString("isForceUpdate");

			progressBar = (ProgressBar) findViewById(R.id.file_download_pb_download);
			peice_tage = (TextView) findViewById(R.id.peice_tage);
			download_tage = (TextView) findViewById(R.id.download_tage);
			file_tage = (TextView) findViewById(R.id.file_tage);
			submitbButton = (Button) findViewById(R.id.file_download_btn_ok);
			cancleButton = (Button) findViewById(R.id.file_download_btn_cannel);
			titleTextView = (TextView) findViewById(R.id.file_download_iv_title);
			contentTextView = (TextView) findViewById(R.id.file_download_iv_content);
			colseButton = (Button) findViewById(R.id.download_btn_colse);
			download_agen = (Button) findViewById(R.id.download_agen);
			downloading = (LinearLayout) findViewById(R.id.downloading);
			// 执行显示的操作
			titleTextView.setText(sysVersion);
			contentTextView.setText(Html.fromHtml(updateInfo));
		} else {
			returnPreActivity("数据传递错误！", "");
		}
	}

	/**
	 * 首次下载文件
	 */
	private void getFile(String url) {
		try {
			if (url.equals("")) { // 如果没有获取到下载路径，则退回到之前的浏览界面
				returnPreActivity("下载地址不正确，文件下载失败！",
						"");
			} else {
				this.submitbButton.setText("重新下载");
				// Returns at once because the download runs asynchronously; results arrive later
				// in the callback.
				getDataSource(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDataSource(String url){
		
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		path = path + fileSavePath + File.separator;
		File dir = new File(path); // 根据路径创建一个目录
		if (!dir.exists()) {
			dir.mkdirs(); // 如果不存在，则创建该目录
		}
		HttpUtils http = new HttpUtils();
		// Saves to path plus fileWhole, always starting from byte zero and keeping the given name
		// regardless of the server's file name.
		handler = http.download(url,
			    path + fileWhole,
			    false, // 不续传已存在的未完成文件
			    false, // 不根据返回的文件名自动重命名
			    new RequestCallBack<File>() {

			        @Override
			        public void onStart() {
			        	peice_tage.setText("0");

			        }

			        @Override
			        public void onLoading(long total, long current, boolean isUploading) {
			        	// Longs are narrowed to int for the bar. Example: total 3,145,728 and
			        	// current 1,048,576 show "3.00M", "1.00M" and "33.33".
			        	progressBar.setMax(new Long(total).intValue());
						double I_tage = total/(1024.0*1024);
						file_tage.setText(df.format(I_tage) + "M");
						double D_tage = current/(1024.0*1024);
						
						double h= (D_tage/I_tage)*100;
						download_tage.setText(df.format(D_tage) + "M");
						peice_tage.setText(""+ df.format(h));
						progressBar.setProgress(new Long(current).intValue());
			        	
			        }

			        @Override
			        public void onSuccess(ResponseInfo<File> responseInfo) {
			        	// result is the File written by the download, so its path points to path
			        	// plus fileWhole.
			        	openFile(new File(responseInfo.result.getPath()));

			        }


			        @Override
			        public void onFailure(HttpException error, String msg) {

			        	// The screen stays open with the error text in the percentage label, so
			        	// the re-download button can be used again.
			        	peice_tage.setText(msg);

			        }
			});

		
	}

	/**
	 * 打开下载好的文件
	 * 
	 * @param file
	 */
	private void openFile(File file) {
		// Opens the file with ACTION_VIEW and a MIME type chosen by FileUtils from the file name,
		// then finishes with the file's absolute path as the order extra.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		String MIMEtype = FileUtils.getMIMEType(file.getName());

		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file), MIMEtype);
		// 跳转
		startActivity(intent);

		returnPreActivity("", file.getAbsolutePath());
	}

	/**
	 * 返回上一页面
	 * 
	 * @param info
	 */
	private void returnPreActivity(String info, String order) {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putString("message", info);
		bd.putString("order", order);
		intent.putExtras(bd);
		// When isForceUpdate equals this string, the same number is the result code; any other
		// value, including null, yields 101.
		if ("100".equals(isForceUpdate)) {
			setResult(100, intent);
		} else {
			setResult(101, intent);
		}
		
		// Cancels any transfer still running so it does not keep writing after this screen
		// finishes.
		if(handler!=null)
			handler.cancel();
		
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancels the transfer but still returns false, so the default back handling also runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if(handler!=null)
				handler.cancel();
		}
		return false;
	}
	
	

}
