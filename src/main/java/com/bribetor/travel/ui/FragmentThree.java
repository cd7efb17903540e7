/*
 * Shows the signed-in user's profile: the nickname, counts of comments, travel notes, orders,
 * coupons and favorites, and an avatar. Taps lead to the favorite, comment and message-setting
 * screens, and a logout button is also provided. onActivityCreated binds the widgets and listeners
 * and starts UserDetailDataAsy, and onResume starts it again, so each return to the screen
 * refetches. The task fetches into the resInfo field off the main thread, and onPostExecute fills
 * the widgets from it. Logout clears both the stored preferences and the in-memory Cache before
 * opening the login screen.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.usercenter.CommentListActivity;
import com.bribetor.travel.ui.usercenter.FavoriteListActivity;
import com.bribetor.travel.ui.usercenter.MessageSettingActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.CircleTransform;
import com.bribetor.travel.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.Map;

@SuppressLint("NewApi")
public class FragmentThree extends Fragment {
	private Button loginOut;
	private ResponseObject resInfo;
	protected LoadingDialog loadingDialog;
	private ImageView userImg;
	private TextView nickNameView;
	private RelativeLayout userComment;
	private TextView issueTravelnote;
	private TextView userCommentCnt;
	private RelativeLayout userOrder;
	private TextView userOrderCnt;
	private RelativeLayout userCoupon;
	private TextView userCouponCnt;
	private RelativeLayout userTravelnote;
	private TextView userTravelnoteCnt;
	private RelativeLayout userInfo;
	private TextView favoriteCnt;
	private RelativeLayout userFavoriteLayout;

	/**
	 * Builds the fragment with param stored in its arguments under the key "hello".
	 */
	static FragmentThree newInstance(String param) {
		FragmentThree newFragment = new FragmentThree();
		Bundle args = new Bundle();
		args.putString("hello", param);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_three, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Widgets are looked up through the activity rather than the fragment's own root, so these
		// ids must be findable in the activity's view tree.
		loginOut = (Button) getActivity().findViewById(R.id.login_out);
		loginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the saved USER_ID and USERINFO entries and their in-memory copies in Cache
				// are dropped before the login screen opens.
				removeInitParams("USER_ID");
				removeInitParams("USERINFO");
				Cache.userId = "";
				Cache.userInfo =  null;
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("loginType", "1");
				intent.putExtra("currentItem", "1");
				// When the user comes back from login, onResume runs and refetches the profile.
				startActivityForResult(intent, 101);
			}
		});
		// The dialog is created but not shown here; onPostExecute dismisses it only if something
		// has shown it.
		loadingDialog = new LoadingDialog(getActivity());
		userImg = (ImageView) getActivity().findViewById(R.id.user_img);
		nickNameView = (TextView) getActivity().findViewById(R.id.nick_name);
		issueTravelnote = (TextView) getActivity().findViewById(R.id.issue_travelnote);
		userComment = (RelativeLayout) getActivity().findViewById(R.id.user_comment);
		userCommentCnt = (TextView) getActivity().findViewById(R.id.user_comment_cnt);
		userOrder = (RelativeLayout) getActivity().findViewById(R.id.user_order);
		userOrderCnt = (TextView) getActivity().findViewById(R.id.user_order_cnt);
		userCoupon = (RelativeLayout) getActivity().findViewById(R.id.user_coupon);
		userCouponCnt = (TextView) getActivity().findViewById(R.id.user_coupon_cnt);
		userTravelnote = (RelativeLayout) getActivity().findViewById(R.id.user_travelnote);
		userTravelnoteCnt = (TextView) getActivity().findViewById(R.id.user_travelnote_cnt);
		userInfo = (RelativeLayout) getActivity().findViewById(R.id.user_info);
		userFavoriteLayout = (RelativeLayout) getActivity().findViewById(R.id.user_favorite);
		favoriteCnt = (TextView) getActivity().findViewById(R.id.user_favorite_cnt);
		// userOrder and userCoupon share this listener, but its switch has no case for their ids,
		// so taps on them fall to default and do nothing.
		userFavoriteLayout.setOnClickListener(clickListener);
		userInfo.setOnClickListener(clickListener);
		userComment.setOnClickListener(clickListener);
		userOrder.setOnClickListener(clickListener);
		userCoupon.setOnClickListener(clickListener);
		new UserDetailDataAsy().execute("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// This runs on every resume, including the first one right after onActivityCreated started
		// its own task, so on first display two fetches run and whichever finishes last sets the
		// widgets.
		new UserDetailDataAsy().execute("");
		super.onResume();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_favorite:
				Intent intent = new Intent(getContext(),
					FavoriteListActivity.class);
				startActivity(intent);
				break;
			case R.id.user_comment:
				Intent it = new Intent(v.getContext(), CommentListActivity.class);
				startActivity(it);
				break;
			case R.id.user_info:
				Intent intent5 = new Intent(v.getContext(), MessageSettingActivity.class);
				startActivity(intent5);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Deletes one key from the "ARWEB_SETTING" preferences and ignores a null or empty name.
	 * commit() writes synchronously, so the key is gone before the logout handler carries on.
	 */
	protected void removeInitParams(String paramName) {
		if (paramName != null && !"".equals(paramName)) {
			SharedPreferences settings = getContext().getSharedPreferences(
					"ARWEB_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(paramName);
			editor.commit();
		}
	}

	private class UserDetailDataAsy extends
			AsyncTask<String, Integer, Boolean> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = true;
			try {
				if (StringUtils.isLogin()) {
					UserCenterClient client = new UserCenterClient();
					// resInfo is a fragment field written here off the main thread and read later
					// in onPostExecute on the main thread.
					resInfo = client.getMaterial(Cache.userId);
					result = true;
				} else {
					// A logged-out user yields false without any request, so the widgets keep
					// whatever they last showed.
					result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Only a success value of exactly "true" fills the view; a missing userInfo map
				// leaves every widget unchanged, the avatar included.
				if (resInfo.getSuccess().equals("true")) {
					Map<String, String> map = resInfo.getMap("userInfo");
					if (map != null) {
						nickNameView.setText(StringUtils.convertToString(map.get("nickName")));
						userCommentCnt.setText(StringUtils.convertToString(map.get("commentCnt")));
						userTravelnoteCnt.setText(StringUtils.convertToString(map.get("travelnoteCnt")));
						userOrderCnt.setText(StringUtils.convertToString(map.get("orderCnt")));
						userCouponCnt.setText(StringUtils.convertToString(map.get("couponCnt")));
						favoriteCnt.setText(StringUtils.convertToString(map.get("favoriteCnt")));
						// The avatar comes from the cached user info, not from this response; with none
						// cached (logged out meanwhile) the default image shows.
						String authorPicURL = Cache.userInfo == null ? null : Cache.userInfo.getPhoto();
						// With no URL the default drawable is loaded directly; with one, that
						// drawable is the placeholder until the download finishes. Both paths fit
						// the image to the view and pass it through CircleTransform.
						if (StringUtils.isEmpty(authorPicURL)) {
							Picasso.with(userImg.getContext()).load(R.drawable.user_default)
							.fit()
							.transform(new CircleTransform())
							.into(userImg);
						} else {
							Picasso.with(userImg.getContext()).load(authorPicURL)
							.fit()
							.transform(new CircleTransform())
							.placeholder(R.drawable.user_default)
							.into(userImg);
						}
					}
				}
			}
			// This step runs on success and on failure alike.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

	}

}
