/*
 * Home screen: a paged gallery of themes with three page dots, plus buttons that open other
 * screens or start the audio download. onCreate sets up the static handler and the views, and
 * onStart reloads the gallery each time and starts background threads. Download state is kept in
 * AppContext: startDownload, cancelDownload and refreshDownloadState read and write its flags and
 * the shared download dialog. The last two also use a .tmp file whose path they both build from
 * the scenic id and name. The back key always opens an exit confirmation.
 */
package cn.quavivan.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivan.R;
import cn.quavivan.act.jinqutechan.STeChanActivity;
import cn.quavivan.act.voice.ScenicDetailActivity;
import cn.quavivan.act.voice.StaticMapActivity;
import cn.quavivan.app.AppContext;
import cn.quavivan.around.PeripheryActivity;
import cn.quavivan.centre.CentreActivity;
import cn.quavivan.centre.LoginActivity;
import cn.quavivan.data.HashUtil;
import cn.quavivan.data.NetworkUtil;
import cn.quavivan.data.ServiceUtil;
import cn.quavivan.domain.Theme;
import cn.quavivan.receiver.MusicService;
import cn.quavivan.ticket.TicketIsActivity;
import cn.quavivan.ticket.TicketScenicdeTailedActivity;
import cn.singlescenic.view.DialogUtil;
import cn.singlescenic.view.MyGallery;
import cn.singlescenic.view.ProgressDialogUtil;
import cn.singlescenic.view.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class HomeActivity extends Activity {
	
	  TextView titleText;

	  MyGallery gallery;
	  /**
	   * Whether the network was up at the last check. onCreate, loadHomeData and xiazai each
	   * refresh it before they use it.
	   */
	  boolean networkAvailable;
	  
	  /**
	   * Theme list that MainHandler passes to the gallery's ThemeAdapter on message 2, so it must
	   * be filled before that message arrives.
	   */
	  List<Theme> themes;
			
	  AlertDialog alertDialog = null;
	  
	  String[] menuLabels;
	  ImageView  loadingImage;
	  ProgressDialog progressDialog;
	  /**
	   * Replaced on every back-key press by showExitDialog. DismissClickListener and
	   * ExitClickListener dismiss whichever dialog is current.
	   */
	  Dialog exitDialog;
	  Dialog updateDialog;
	  /**
	   * The three page dots. PageSelectListener indexes them by gallery position mod 3, so the
	   * array must keep exactly three entries.
	   */
	  ImageView[] dots;
	  
	  private AdapterView.OnItemSelectedListener pageListener = new PageSelectListener(this);
		
	  /**
	   * Static so that resetDownloadState can reach it without an instance. Each onCreate replaces
	   * it, so messages go to the most recently created HomeActivity. It is null until the first
	   * onCreate runs.
	   */
	  static Handler handler;
	  
	  /**
	   * Handles message codes 1 to 3 by dismissing the progress dialog and then filling or
	   * emptying the gallery; see MainHandler.
	   */
	  Handler uiHandler = new MainHandler(this);

	  String statusText;
	
	  /**
	   * Can be called without an instance. It dismisses the shared download dialog if it is
	   * showing, then posts message 1 to the static handler. This throws NullPointerException if
	   * no HomeActivity has run onCreate yet.
	   */
	  public static void resetDownloadState(){
		  if(AppContext.downloadDialog != null && AppContext.downloadDialog.isShowing()){
			  AppContext.downloadDialog.dismiss();
			  AppContext.downloadDialog = null;
		  }
		  handler.sendEmptyMessage(1);
		  
	  }
	
		/**
		 * Runs on every onStart, so each return to this screen rechecks the network, creates a new
		 * progress dialog and starts another theme-list thread and ticket-check thread. It uses
		 * gallery, so bindViews must have run first.
		 */
		private void loadHomeData(){
			networkAvailable = NetworkUtil.isNetworkAvailable(HomeActivity.this);
			
			// With PageSelectListener, position 1000000001 gives 1000000001 % 3 = 2, so the third
			// dot is lit first.
			gallery.setSelection(1000000001);
			gallery.setOnItemSelectedListener(pageListener);
			
		    // The item-click listener is set only when online. Offline, no click listener is set
		    // here and a network toast is shown instead.
		    if(networkAvailable){
		    	gallery.setOnItemClickListener(new ThemeItemClickListener(this));
		    	
		    }else {
		    	ToastUtil.show(HomeActivity.this, R.string.network);
			}
			
		    progressDialog = ProgressDialogUtil.create(this);

			new Thread(new ThemeListLoader(this)).start();
			
			new Thread(new TicketCheckTask(this)).start();
			
		}
      
		private void bindViews(){
			  titleText = (TextView)findViewById(R.id.hometitletv);
			  titleText.setText(AppContext.scenicName);
			  
			  gallery = (MyGallery)findViewById(R.id.gallery);
			  
			  dots = new ImageView[3];
			  dots[0] = (ImageView)findViewById(R.id.dot_1);
			  dots[1] = (ImageView)findViewById(R.id.dot_2);
			  dots[2] = (ImageView)findViewById(R.id.dot_3);
			  
			  loadingImage = (ImageView)findViewById(R.id.loadimage);
			  
		  }
	
		  final void showUpdateDialog() {
			  updateDialog = DialogUtil.createConfirmDialog(this, "软件版本更新，是否重新下载？", new DismissDialogClickListener(this), new VoiceDownloadClickListener(this));
		  }
	
		  private void initHandler(){
			  handler = new HomeHandler(this);
		  }
		 
	      /**
	       * Builds a new exit dialog on each call and stores it in exitDialog, where the two
	       * listeners find it.
	       */
	      private void showExitDialog(){
	    	  exitDialog = DialogUtil.createConfirmDialog(this, "确定退出应用？", new DismissClickListener(this),new ExitClickListener(this));
	      }
	      
		/**
		 * Starts the download only when AppContext.canDownload is set and MusicService is not
		 * already running. The service is checked by its class name, built from the package name.
		 * A second tap while the service runs only shows a toast.
		 */
		void startDownload() {
			if (AppContext.canDownload) {
				
				if(!ServiceUtil.isServiceRunning(this,getPackageName()+".receiver.MusicService")){
					
					// Marked running before the service starts; cancelDownload clears the flag
					// again.
					AppContext.downloadRunning = true;
					
					Intent intent = new Intent(HomeActivity.this, MusicService.class);
					intent.putExtra("home", "homeacitity");
					startService(intent);
					
					// Both the dialog's cancel button and cancelling the dialog lead to
					// cancelDownload, so either path resets the same state.
					AppContext.downloadDialog = DialogUtil.createDownloadDialog(HomeActivity.this, new CancelDownloadClickListener(this));
					AppContext.downloadDialog.setOnCancelListener(new DialogCancelListener(this));
				}
				else {
					ToastUtil.show(this, "下载服务已经开启,请等待当前任务完成");
				}

			} else {
				ToastUtil.show(HomeActivity.this, "下载失败，请重试");
			}
		}
    
		/**
		 * Undoes a download in four steps. It dismisses and clears the shared dialog, deletes the
		 * partial .tmp file, clears downloadRunning and downloadFinished, and posts message 1 to
		 * the static handler.
		 */
		final void cancelDownload() {
			if (AppContext.downloadDialog != null && AppContext.downloadDialog.isShowing()) {
				
				AppContext.downloadDialog.dismiss();
				AppContext.downloadDialog = null;
				
			}
			String url;
			// Must match the string in refreshDownloadState: the .tmp file is named by the hash of
			// this URL, so both methods reach the same file.
			url = "http://android.tourguide.example/201303/json/GetTouristSpots.aspx?scenicId="
					+ AppContext.scenicId + "&touristLineId=0";
			File file = new File(AppContext.storageRoot + "/" + AppContext.scenicName + "/"
					+ HashUtil.hash(url) + ".tmp");
			// A missing file only makes delete return false. Once the file is gone,
			// refreshDownloadState reports the download as not finished.
			file.delete();

			AppContext.downloadRunning = false;
			AppContext.downloadFinished = false;
			handler.sendEmptyMessage(1);

		}


		/**
		 * Sets AppContext.downloadFinished to true only when three checks pass. The .tmp file must
		 * exist, the scenic's audio folder must exist and list at least one entry, and the
		 * downloadsuccess preference must equal "true". In any other case the flag is set to
		 * false.
		 */
		final void refreshDownloadState(){
	    	  Boolean jsonFileExist = false,ifAllExist = false;
	    	  String  url = "http://android.tourguide.example/201303/json/GetTouristSpots.aspx?scenicId="+ AppContext.scenicId + "&touristLineId=0";  
	    	  File file = new File(AppContext.storageRoot + "/" + AppContext.scenicName + "/" + HashUtil.hash(url) + ".tmp");
	          File files = new File(AppContext.storageRoot + "/Audio/" + AppContext.scenicName+"_"+AppContext.scenicId + "/" + "全部分景点"+"/");
	            	  
	          if(file.exists() && file != null){
	        	  jsonFileExist = true;
	        	  }else{
	        		  jsonFileExist = false;
	        	  }
	          /*
	           * 判断用户是否下载音频文件*/
	          if(files.exists()){
	        	  // File.list returns null if the path is not a directory or an I/O error occurs;
	        	  // that case counts as not downloaded.
	        	  String[] dir = files.list();
	        	if(dir != null && dir.length>0){
	        		  ifAllExist = true;
	        	  }
	        	  else
	        		  ifAllExist = false;

	          }
	    	  if(jsonFileExist && ifAllExist){
	    		  // Comparing from the literal side makes a null preference value count as false
	    		  // instead of throwing.
	    		  if("true".equals(AppContext.preferences.getString("downloadsuccess"))){
	    		  AppContext.downloadFinished = true;
	    		 }
	    		  else {
					AppContext.downloadFinished = false;
				}
	    		}
	     else {
			AppContext.downloadFinished = false;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home);
		
		networkAvailable = NetworkUtil.isNetworkAvailable(this);
		
		// initHandler and bindViews must both run before onStart. onStart posts to handler, and
		// its loadHomeData uses gallery.
		initHandler();

		// The update check runs only if the network was up when the activity was created.
		startBackgroundLoad();

		bindViews();
		
	}
    
	public void startBackgroundLoad(){
		if(networkAvailable){
			new Thread(new UpdateCheckTask(HomeActivity.this)).start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		int pressedKey = event.getKeyCode();
		
		// Back is always consumed and opens the exit confirmation. If a download dialog is
		// showing, the download is cancelled first.
		if (pressedKey == KeyEvent.KEYCODE_BACK) {
			if (AppContext.downloadDialog != null && AppContext.downloadDialog.isShowing()) {
				cancelDownload();
			}
            showExitDialog();
            flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	  
	@Override
	protected void onStart() {
		
		loadHomeData();
		handler.sendEmptyMessage(1);
		
		super.onStart();
		MobclickAgent.onPause(this);
	}

	public void around(View view){
		Intent intent = new Intent(HomeActivity.this,
				PeripheryActivity.class);
		startActivity(intent);
	}
	/**
	 * Download button. It rechecks the network and the download state first. If the download is
	 * already complete, it shows a toast, switches the button's background to index_load_press and
	 * disables it. Otherwise it starts the download when online, or shows a network toast when
	 * offline.
	 */
	public void xiazai(View view){

		networkAvailable = NetworkUtil.isNetworkAvailable(this);
		refreshDownloadState();

		if(AppContext.downloadFinished){
			ToastUtil.show(HomeActivity.this, "本任务已下载，不要重复操作");
			loadingImage.setBackgroundResource(R.drawable.index_load_press);
			loadingImage.setEnabled(false);
		}else {


			if (networkAvailable) {
				startDownload();
				
				
			} else {
				ToastUtil.show(HomeActivity.this, R.string.network);
			}
		}
	}
	
	/**
	 * Opens CentreActivity, and falls back to LoginActivity if that startActivity call throws.
	 */
	public void other(View view){
		
		try {
			startActivity(new Intent(HomeActivity.this,CentreActivity.class));

		} catch (Exception e) {
			startActivity(new Intent(HomeActivity.this,LoginActivity.class));

		}
		
		
	}
	public void senice_specialty(View view){
		
		Intent intent = new Intent(HomeActivity.this,STeChanActivity.class);
		intent.putExtra("cid", 15);
		intent.putExtra("title", "景区特产");
		startActivity(intent);
	}
	public void voice_detile(View view){
		Intent intent = new Intent(HomeActivity.this,ScenicDetailActivity.class);
		startActivity(intent);
	}
	
	/**
	 * When AppContext.ticketAvailable is set, opens TicketScenicdeTailedActivity with the scenic
	 * name as the extra "name"; otherwise opens TicketIsActivity.
	 */
	public void ticket(View view){
		
		if(AppContext.ticketAvailable){
			Intent intent = new Intent(HomeActivity.this,TicketScenicdeTailedActivity.class);
			intent.putExtra("name", AppContext.scenicName);
			
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(HomeActivity.this,TicketIsActivity.class);
			startActivity(intent);

		}
	
	}

	public void voice(View view){
			Intent intent = new Intent(HomeActivity.this,StaticMapActivity.class);
			startActivity(intent);
			
		}

}
