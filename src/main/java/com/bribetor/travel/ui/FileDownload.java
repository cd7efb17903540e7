/*
 * Shows an update notice built from the launching intent's extras and, on confirm, downloads the
 * file at the given url on a new thread into a folder under external storage, then hands it to the
 * system viewer. The worker thread reports progress by posting message 0 (size known) and message
 * 1 (after each chunk) to a Handler, which updates the progress bar and labels on the main thread.
 * The worker and the Handler share fileSize, downloadSize, path and fileWhole. The close button
 * sets downloadMark, and the read loop polls it. Every exit goes through returnPreActivity, which
 * stores the message and order in the result intent and finishes.
 */
package com.bribetor.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.FileUtils;
import com.bribetor.travel.util.ReadProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * 客户端更新下载页面
 */
public class FileDownload extends BaseActivity {
	private String showFilename = "";

	/**
	 * Relative folder read from the "client.appPath" property; getDataSource puts it directly
	 * after the external storage root and adds a separator after it, so it must begin with a
	 * separator to form a valid path.
	 */
	private String fileSavePath = ReadProperties
			.getPropertyByStr("client.appPath");
	/**
	 * Last url segment, set by the click handlers before getFile and used as the saved file name.
	 */
	private String fileWhole = "";

	private String path;
	// 存放传递过来的数据
	private Bundle bundle;

	private int fileSize; // 文件大小
	private int downloadSize;
	/**
	 * Set to 1 by the close button; the read loop checks it after every chunk and stops without
	 * opening the file.
	 */
	private int downloadMark = 0;
	private int DownedFileLength = 0; // 已下载文件长度
	private int FileLength; // 原始文件长度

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

	// 为UI控制增加的 属性和方法
	private Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is created while the activity is
		// constructed, so view updates from the download thread pass through here.
		@Override
		public void handleMessage(Message msg) {
			// 管理多线程业务
			switch (msg.what) {
			case 0:
				progressBar.setMax(fileSize);
				float fileTage = fileSize / 1024;
				file_tage.setText(String.valueOf(fileTage) + "M");
				download_tage.setText(String.valueOf(fileTage) + "M");
				peice_tage.setText("100");
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				progressBar.setProgress(downloadSize);
				double fileTage1 = fileSize / (1024.0 * 1024);
				double download_tage1 = downloadSize / (1024.0 * 1024);
				// Example: fileSize 2,097,152 and downloadSize 524,288 give "2.0M" total, "0.5M"
				// downloaded and 25 percent; the cast truncates, so the percentage reads 100 only
				// once every byte has arrived.
				int peice_tage1 = (int) (((double) downloadSize / fileSize) * 100);
				file_tage.setText(String.valueOf(fileTage1) + "M");
				download_tage.setText(String.valueOf(download_tage1) + "M");
				peice_tage.setText(String.valueOf(peice_tage1) + "");
				break;
			case -1:
				returnPreActivity("客户端更新失败", "");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取传递过来的信息
		bundle = getIntent().getExtras();
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		setContentView(R.layout.file_download);

		// 自定义方法：用以初始化该页面
		initView();
		// When there are no extras, initView has already called returnPreActivity, and the view
		// fields stay null, so listeners are not registered.
		if (bundle == null) {
			return;
		}

		// 定义注册可操作按钮
		submitbButton.setOnClickListener(new View.OnClickListener() { // 定义“确认安装”按钮点击时间

					@Override
					public void onClick(View v) {
						boolean sdCardExist = Environment
								.MEDIA_MOUNTED
								.equals(Environment.getExternalStorageState()); // 判断SD卡是否可用
						if (!sdCardExist) { // 如果SD卡不正常，则通知用户
							returnPreActivity(
									"升级文件下载失败！请检查您的SD卡是否正常。", "");
						} else if (bundle != null) {
							url = bundle.getString("url"); // 取得要下载文件的网络地址
							fileWhole = url.substring(
									url.lastIndexOf(File.separator) + 1,
									url.length()); // 取得要下载的文件名称
							showFilename = bundle.getString("showFilename");
							// 开始下载文件
							getFile(url);
							// Swaps the confirm and cancel buttons for the downloading panel,
							// which holds the close and re-download buttons.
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
						boolean sdCardExist = Environment
								.MEDIA_MOUNTED
								.equals(Environment
										.getExternalStorageState()); // 判断SD卡是否可用
						if (!sdCardExist) { // 如果SD卡不正常，则通知用户
							returnPreActivity(
									"升级文件下载失败！请检查您的SD卡是否正常。", "");
						} else if (bundle != null) {
							url = bundle.getString("url"); // 取得要下载文件的网络地址
							fileWhole = url.substring(
									url.lastIndexOf(File.separator) + 1,
									url.length()); // 取得要下载的文件名称
							showFilename = bundle.getString("showFilename");
							// 开始下载文件
							getFile(url);
						}
					}
				});
		
		
		
		

		colseButton.setOnClickListener(new View.OnClickListener() { // 定义“关闭”按钮的时间

					@Override
					public void onClick(View v) {
						// The download thread sees this flag at its next chunk and closes both
						// streams there.
						downloadMark = 1;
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

			peice_tage = (TextView) findViewById(R.id.peice_tage);
			download_tage = (TextView) findViewById(R.id.download_tage);
			file_tage = (TextView) findViewById(R.id.file_tage);
			submitbButton = (Button) findViewById(R.id.file_download_btn_ok);
			cancleButton = (Button) findViewById(R.id.file_download_btn_cannel);
			progressBar = (ProgressBar) findViewById(R.id.file_download_pb_download);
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
				// Network work runs on a separate thread so the main thread stays free to handle
				// progress messages and clicks.
				this.submitbButton.setText("重新下载");

				// 创建用于于网络数据连接的线程
				Runnable r = new Runnable() {

					@Override
					public void run() {
						try {
							getDataSource(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				new Thread(r).start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDataSource(String url) {
		try {
			// Only http or https addresses get past this check; any other string ends the screen
			// with the bad-address message.
			if (URLUtil.isNetworkUrl(url)) { // 判断输入的是否为有效的网络地址
				InputStream is; // 声明输入流对象
				String info = ""; // 存放返回值信息

				// 判断SD卡是否可用
				boolean sdCardExist = Environment.MEDIA_MOUNTED
						.equals(Environment.getExternalStorageState());
				if (!sdCardExist) { // 如果SD卡不正常，则通知用户
					returnPreActivity(
							"升级文件下载失败！请检查您的SD卡是否正常。", "");
				} else { // 创建存放下载文件的目录
					// Rebuilt on every download, so path always reflects the storage root at the
					// time of the call.
					path = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					path = path + fileSavePath + File.separator;
					File dir = new File(path); // 根据路径创建一个目录
					if (!dir.exists()) {
						dir.mkdirs(); // 如果不存在，则创建该目录
					}
				}

				URL myUrl = new URL(url);
				URLConnection conn = myUrl.openConnection();
				// Limits both the connect phase and each blocking read to 10 seconds.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(10000);
				conn.connect();
				is = conn.getInputStream();

				if (is == null) {
					info = "服务器连接失败，请重试！";
				}

				// 获取将要下载文件的大小
				this.fileSize = conn.getContentLength();
				// getContentLength returns -1 when the server sends no length, which this check
				// also catches.
				if (this.fileSize <= 0) {
					info = "无法获知文件大小，请重试！";
				}
				// 如果连接过程中有错误，则返回错误原因
				if (!info.equals("")) {
					returnPreActivity(info, "");
				}

				// 将后台获取到的文件存入系统下载目录
				FileOutputStream fos = new FileOutputStream(path + fileWhole); // 创建文件输出流
				byte[] buf = new byte[1024]; // 每次读取到的数据存放在此数组中
				this.downloadSize = 0; // 已经下载文件的字节数
				// Sent before any chunk so the progress bar's maximum is set before progress
				// updates arrive.
				sendMsg(0, "");

				while (true) { // 开始从网络读取要下载的文件内容
					int numread = is.read(buf);
					if (numread == -1) {
						break; // 如果全部读取完毕，则退出
					}
					fos.write(buf, 0, numread); // 将读取到的内容写入文件
					this.downloadSize += numread; // 每次都会累加已经下载的字节数
					// One message per read, so a 2 MB file at up to 1024 bytes per read posts at
					// least 2048 progress messages.
					sendMsg(1, "");
					if (downloadMark == 1) {
						fos.close(); // 关闭文件流通道
						is.close(); // 关闭输入流通道
						return;
					}
				}

				fos.flush();
				fos.close(); // 关闭文件流通道
				is.close(); // 关闭输入流通道

				// 调用安卓系统的离线文件打开机制打开已下载的文件
				File file = new File(path + fileWhole);
				// Reached only after the stream reports end of data and the file is flushed and
				// closed.
				openFile(file);
			} else {
				returnPreActivity("下载地址不正确，文件下载失败！",
						"");
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			returnPreActivity("远程地址无法解析，请检查网络后重试！",
					"");
		} catch (SocketException e) {
			e.printStackTrace();
			returnPreActivity("网络连接超时，请检查网络后重试！",
					"");
		} catch (Exception e) {
			e.printStackTrace();
			returnPreActivity(
					"创建下载目录失败，请重新下载最新版本！", "");
		}

	}

	/**
	 * 打开下载好的文件
	 * 
	 * @param file
	 */
	private void openFile(File file) {
		// Opens the saved file with ACTION_VIEW and a MIME type chosen by FileUtils from the file
		// name, then returns to the caller with the file's absolute path as the order extra.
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
		// The result intent always carries the "message" and "order" extras; an empty message and
		// empty order mean a plain close.
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putString("message", info);
		bd.putString("order", order);
		intent.putExtras(bd);
		// When isForceUpdate equals this string, the same number is used as the result code; any
		// other value, including null, yields RESULT_CANCELED.
		if ("11111111".equals(isForceUpdate)) {
			setResult(11111111, intent);
		} else {
			setResult(Activity.RESULT_CANCELED, intent);
		}
		finish();
	}

	/**
	 * 发送信息，管理多线程
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendMsg(int what, String obj) {
		// The obj argument is attached to the message but is not read by handleMessage.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is never consumed, because the method returns false in every case, so back is
		// handled by the default behaviour.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
		}
		return false;
	}
}
