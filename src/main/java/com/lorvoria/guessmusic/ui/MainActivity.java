/*
 * Runs the song-guessing game screen: each stage takes the next song entry from a shuffled list,
 * fills a 24-letter grid and a row of blank answer slots, and plays the clip while two images
 * rotate. Tapping a grid letter moves it into the first free slot through onWordSelected, tapping
 * a slot sends it back, and a full row is checked; a match flashes green and moves to the next
 * stage, a mismatch flashes red. startStage builds each stage from loadQuestion, which also
 * decides whether to play the clip after a short delay or show an interstitial ad first. A popup
 * menu reveals the answer or skips the stage, and the back key must be pressed twice to leave.
 */
package com.lorvoria.guessmusic.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.happyplay360.guesssongpop.R;
import com.lorvoria.guessmusic.model.Question;
import com.lorvoria.guessmusic.model.WordCell;
import com.lorvoria.guessmusic.model.WordSelectListener;
import com.lorvoria.guessmusic.util.MusicPlayer;
import com.lorvoria.guessmusic.util.UiUtil;
import com.lorvoria.guessmusic.myui.MyGridView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements WordSelectListener {
	
	private LinearLayout answerContainer;
	private TextView stageText;
	private ArrayList<WordCell> letterCells;
	private ArrayList<WordCell> answerCells;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageButton startButton;
	private Question question;
	/**
	 * Starts at -1 so the first startStage, which pre-increments it, opens stage 0.
	 */
	private int stageIndex = -1; 
	private boolean animating = false; //图片是否在转动
	public String[][] songs; //歌曲文件名和答案
	private MyGridView letterGrid;
	private View moreButton; //筛选菜单按钮
	private FilterMenu filterMenu; //点击上面按钮后弹出来的窗口
	private Animation rotateAnim; //left_img 自转的动画
	private LinearInterpolator rotateInterpolator;
	private Animation rotate45Anim;
	private LinearInterpolator rotate45Interpolator;
	private Animation rotateD45Anim; //逆转45度动画
	private LinearInterpolator rotateD45Interpolator;
	MusicPlayer player; //播放歌曲
	private MusicPlayer.PlaybackListener playbackListener;//播放结束时的回调
	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Counts every loadQuestion call; from the second call on, the clip plays by itself after a
	 * delay.
	 */
	private int roundCount = 0;
	/**
	 * Incremented by each loadQuestion that was not reached by skipping. An interstitial is due
	 * once it passes adThreshold.
	 */
	private int wrongCount = 0;
	/**
	 * Raised by one after each closed interstitial, so ads come further apart. Example: loads give
	 * wrongCount 1, 2, 3, and 3 > 2 triggers the ad; on close it becomes 3 and wrongCount resets
	 * to 1, so the next ad comes on the third load after that (wrongCount 4 > 3).
	 */
	private int adThreshold = 2;
	List<View> inflatedViews = new ArrayList<View>();
	
	/**
	 * Static, so the armed state is shared by every instance of this activity. exitHandler clears
	 * it when the delayed message arrives.
	 */
	private static boolean exitArmed = false;
	Handler exitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			exitArmed = false;
		}
		
		
	};

	private boolean skipped = false;
	/**
	 * Wraps to stage 0 once stageNo is past the end: with 28 songs, stageNo 28 shows the pass-all
	 * toast and becomes 0, and stageIndex is reset to match so the next pre-increment gives 1.
	 */
	private Question loadQuestion(int stageNo){
		//获得题目并更新当前关卡数
		Question question = new Question();
		String[] song;
		
		if(stageNo + 1 > songs.length){
			Toast.makeText(this, R.string.pass_all, Toast.LENGTH_LONG).show();
			stageNo = 0;
			stageIndex = stageNo;
		}
		
		song = songs[stageNo];
		question.setFileName(song[0]);
		question.setAnswer(song[1]);
		this.question = question;
		stageText.setText(stageNo + 1 + "");
		roundCount++;
		// A skip sets this flag, which stops that round from counting toward wrongCount; it is
		// cleared here so only that one round is exempt.
		if(skipped){
			skipped = false;
		}else{
			wrongCount++;
		}
		
		// The ad check comes before auto-play, so a round that triggers an ad does not also start
		// a NextStageTask here. The player is stopped first so audio does not run under the ad.
		if(wrongCount > adThreshold){
			player.stop();
			showAdOrNextStage();
		}else if(roundCount > 1){
			
			new NextStageTask().execute();
		}
		
		return question;
	}
	
	
	
	/**
	 * Loads the banner once. onPause, onResume and onDestroy only act on it when it is not null.
	 */
	private void initAds(){
		//banner ad
		
		adView = findViewById(R.id.ad_view);
		AdRequest bannerRequest = new AdRequest.Builder().build();
		adView.loadAd(bannerRequest);
		
		
	}
	
	
	/**
	 * Keeps the cell's visible flag in step with its button, so the flag can be read without
	 * asking the view.
	 */
	private void setCellVisibility(WordCell cell, int visibility){
		cell.button.setVisibility(visibility);
		cell.visible = (visibility == View.VISIBLE);
	}
	
	/**
	 * Must run before loadInterstitial, which uses interstitialAd without a null check. onCreate
	 * keeps this order.
	 */
	private void initInterstitial(){
		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
	    interstitialAd.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdClosed(){
	    		//play next round when ad closed
	    		adThreshold ++;
	    		// Resets to 1 rather than 0, matching the count a fresh round would already have.
	    		wrongCount = 1;
	    		new NextStageTask().execute();
	    		loadInterstitial();
	    	}
	    });
	    
	    
	}
	
	
	/**
	 * Empty slots are ignored. Otherwise the slot is cleared and the grid cell stored in its index
	 * (the grid position set by the grid adapter when the letter's view was bound) is shown again.
	 */
	private void returnLetter(WordCell answerCell){
		//当答案框中的答案按钮被点击时，把这个字母放回字母框
		if(answerCell.text.length() == 0){
			return;
		}
		answerCell.button.setText("");
		answerCell.text = "";
		answerCell.visible = false;
		setCellVisibility(letterCells.get(answerCell.index), View.VISIBLE);
		
	}
	
	private void showAdOrNextStage(){
		// If no ad is ready, the next round starts at once and another load is requested.
		// wrongCount stays above the threshold, so each later round tries the ad again until one
		// has loaded.
		if(interstitialAd != null && interstitialAd.isLoaded()){
			interstitialAd.show();
		}else{
			new NextStageTask().execute();
			loadInterstitial();
		}
	}
	
	/**
	 * Fills only the first empty slot, copying the letter's text and grid position so returnLetter
	 * can restore that exact cell, then hides the letter. If every slot is full, nothing changes
	 * and the letter stays visible.
	 */
	private void fillAnswerSlot(WordCell letterCell){
		//当字框中的字母被点击时，填入空闲的答案栏
		
		for(int i = 0; i< answerCells.size(); i++){
			if(answerCells.get(i).text.length() == 0){
				answerCells.get(i).button.setText(letterCell.text);
				answerCells.get(i).visible = true;
				answerCells.get(i).text = letterCell.text;
				answerCells.get(i).index = letterCell.index;
				setCellVisibility(letterCell, View.INVISIBLE);
				break;
			}
		}
		
		
	}
	
	
	/**
	 * Waits 500 ms off the UI thread; onPostExecute then runs on the UI thread, where
	 * playCurrentSong can touch views.
	 */
	class NextStageTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			try {
				
				Thread.sleep(500);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			playCurrentSong();
			
		}
	}
	
	private void loadInterstitial(){
		// Skips the request while one is in flight or an ad is already waiting, so repeated calls
		// do not stack loads.
		if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()){
			AdRequest interstitialAdRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialAdRequest);
		}
	}
	
	/**
	 * Stops both rotations and releases the player before the green flash. ResetStageTask then
	 * builds the next stage 600 ms later.
	 */
	private void onStageSuccess(){
		rightImage.clearAnimation();
		leftImage.clearAnimation();
		player.release();
		Toast.makeText(this, R.string.success,Toast.LENGTH_SHORT).show();
		flashGreen();
		new ResetStageTask().execute();
		
	}
	

	/**
	 * Starts the animation chain: rotate45Anim on the right image, which then starts the left
	 * image's spin. The start button is hidden until rotateD45Anim ends or the stage is reset.
	 */
	private void playCurrentSong() {
		player.play(question.getFileName(), false);
		rightImage.startAnimation(rotate45Anim);
		startButton.setVisibility(View.INVISIBLE);
	}


	private void startStage() {
	//start current stage with original layout
		question = loadQuestion(++stageIndex);
		// Relies on the question just set, since the slot count comes from its answer length.
		answerCells = buildAnswerCells();
		
		// Each answer slot is a 46 dp square, converted to pixels for the layout params.
		int button_size = UiUtil.dpToPx(this, 46);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(button_size,button_size);
		
		for(int i = 0; i< answerCells.size(); i++){
			answerContainer.addView(answerCells.get(i).button, params);
		}

		letterCells = buildLetterCells();
		// Handing the list to the grid re-attaches its adapter, so every letter view is rebound
		// and replays its staggered scale-in.
		letterGrid.setItems(letterCells);
	}
	
	
	/**
	 * Takes exactly 24 entries from buildLetters, matching the array it returns.
	 */
	private ArrayList<WordCell> buildLetterCells(){
		
		//生成字母区的24个字
		ArrayList<WordCell> letterCells = new ArrayList<WordCell>();
		String[] letters = buildLetters();
		for(int i = 0; i < 24; i++){
			WordCell cell = new WordCell();
			cell.text = letters[i];
			letterCells.add(cell);
		}
		
		return letterCells;
	}
	private ArrayList<WordCell> buildAnswerCells(){
		ArrayList<WordCell> answerCells = new ArrayList<>();
		//根据答案长度，制造回答区
		
		for(int i = 0; i < question.getAnswerLength(); i++){
			View inflatedAnswerView = UiUtil.inflateView(this, R.layout.self_ui_gridview_item);
			inflatedViews.add(inflatedAnswerView);
			WordCell cell = new WordCell();
			cell.button = inflatedAnswerView.findViewById(R.id.item_btn);
			cell.button.setTextColor(Color.WHITE);
			cell.button.setText("");
			cell.visible = false;
			cell.button.setBackgroundResource(R.drawable.game_wordblank);

			
			cell.button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// The listener captures this cell, so each slot returns its own letter.
					returnLetter(cell);
				}
			});
			answerCells.add(cell);
		}
		
		return answerCells;
	}

	/**
	 * Requires an answer of at most 24 characters, or the first loop writes past the array.
	 * Example: a 4-character answer fills slots 0 to 3, random characters fill 4 to 23, then a
	 * Fisher-Yates pass swaps each position i, from 23 down, with a random position from 0 to i,
	 * mixing the answer in evenly.
	 */
	private String[] buildLetters(){
		Random random = new Random(); 
		String[] words = new String[24];
		for(int i = 0; i < question.getAnswerLength(); i++){
			words[i] = question.getAnswerChars()[i] + "";
		}
		for(int i = question.getAnswerLength(); i < 24; i++){
			words[i] = randomChineseChar() + "";
		}
		
		for(int i = 23; i >= 0; i--){
			int rand = random.nextInt(i + 1); 
			String buffer = words[rand];
			words[rand] = words[i];
			words[i] = buffer;
		}
		return words;
	}
	
	
	private char randomChineseChar(){
		//随机生成一个GBK常用汉字
		Random random = new Random();
		// The high byte falls in 0xB0 to 0xB0 + 38 and the low byte in 0xA1 to 0xA1 + 92, and the
		// pair is decoded as GBK.
		int higPos = Math.abs(random.nextInt(39)) + 0xB0;
		int lowPos = Math.abs(random.nextInt(93)) + 0xA1;
		byte[] word = new byte[2];
		word[0] = (byte) higPos;
		word[1] = (byte) lowPos;
		String tmp = "";
		try {
			tmp = new String(word, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If GBK decoding throws, tmp stays empty and charAt(0) throws as well.
		return tmp.charAt(0);
	}

	/**
	 * Any empty slot gives 3 before the text is joined, so an incomplete row is never compared
	 * with the answer.
	 */
	private int checkAnswer() {
		// 1 答案正确
		// 2 答案已填满但错误
		// 3 答案尚未填满
		for(int i =0; i < answerCells.size(); i++){
			if(answerCells.get(i).text.length() == 0){
				return 3;
			}
 		}


		StringBuffer answer = new StringBuffer();
		for(int i = 0; i< answerCells.size(); i++){
			answer.append(answerCells.get(i).text);
		}
		if(answer.toString().equals(question.getAnswer())){
			return 1;
		}else{
			return 2;
		}
	}

	/**
	 * Waits 600 ms, then on the UI thread removes the old answer buttons before startStage adds
	 * the new ones; without the removal, slots from both stages would show.
	 */
	class ResetStageTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			try {
				
				Thread.sleep(600);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			
			//reset UI
			answerContainer.removeAllViews();
			startStage();
			startButton.setVisibility(View.VISIBLE);
			
		}
	}

	private void flashRed(){
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask(){
			boolean toRed = false;
			int flashCount = 0;
			
			@Override
			public void run() {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						flashCount++;
						if(flashCount <= 6){
							for(int i = 0; i<answerCells.size();i++){
								
								answerCells.get(i).button.setTextColor(toRed ? Color.RED : Color.WHITE);
							}
							toRed = !toRed;	
						}else{
							timer.cancel();
						}
						
					}
				});
				
			}
			
		};
		
		// Ticks every 150 ms from 1 ms: at 1, 151, 301, 451, 601 and 751 ms the text goes white,
		// red, white, red, white, red. The next tick cancels the timer, so the text ends red.
		timer.schedule(timerTask, 1, 150);
	}

	/**
	 * Same timing as flashRed, but it ends green. The ticks read the answerCells field, so later
	 * ticks colour whatever row that field holds at the time.
	 */
	private void flashGreen(){
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask(){
			boolean toGreen = false;
			int flashCount = 0;
			
			@Override
			public void run() {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						flashCount++;
						if(flashCount <= 6){
							for(int i = 0; i<answerCells.size();i++){
								
								answerCells.get(i).button.setTextColor(toGreen ? Color.GREEN : Color.WHITE);
							}
							toGreen = !toGreen;	
						}else{
							timer.cancel();
						}
						
					}
				});
				
			}
			
		};
		
		timer.schedule(timerTask, 1, 150);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		songs = new String[][]{
				{"s_00.mp3", getString(R.string.s_00)},
				{"s_01.mp3", getString(R.string.s_01)},
				{"s_02.mp3", getString(R.string.s_02)},
				{"s_03.mp3", getString(R.string.s_03)},
				{"s_04.mp3", getString(R.string.s_04)},
				{"s_05.mp3", getString(R.string.s_05)},
				{"s_06.mp3", getString(R.string.s_06)},
				{"s_07.mp3", getString(R.string.s_07)},
				{"s_08.mp3", getString(R.string.s_08)},
				{"s_09.mp3", getString(R.string.s_09)},
				{"s_10.mp3", getString(R.string.s_10)},
				{"s_11.mp3", getString(R.string.s_11)},
				{"s_12.mp3", getString(R.string.s_12)},
				{"s_13.mp3", getString(R.string.s_13)},
				{"s_14.mp3", getString(R.string.s_14)},
				{"s_15.mp3", getString(R.string.s_15)},
				{"s_16.mp3", getString(R.string.s_16)},
				{"s_17.mp3", getString(R.string.s_17)},
				{"s_18.mp3", getString(R.string.s_18)},
				{"s_19.mp3", getString(R.string.s_19)},
				{"s_20.mp3", getString(R.string.s_20)},
				{"s_21.mp3", getString(R.string.s_21)},
				{"s_22.mp3", getString(R.string.s_22)},
				{"s_23.mp3", getString(R.string.s_23)},
				{"s_24.mp3", getString(R.string.s_24)},
				{"s_25.mp3", getString(R.string.s_25)},
				{"s_26.mp3", getString(R.string.s_26)},
				{"s_27.mp3", getString(R.string.s_27)}
		}; 
		
		// Arrays.asList is a view over songs, so shuffling the list reorders the array itself;
		// toArray writes the same order back into it.
		List list = Arrays.asList(songs);
		Collections.shuffle(list);
		
		list.toArray(songs);
		
		leftImage = findViewById(R.id.imageView1);
		rightImage = findViewById(R.id.imageView2);
		letterGrid = findViewById(R.id.gridview);
		letterGrid.setWordListener(this);

		
		answerContainer = findViewById(R.id.word_select_container);
		stageText = findViewById(R.id.text_current_stage);
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		rotateInterpolator = new LinearInterpolator();
		rotateAnim.setInterpolator(rotateInterpolator);
		
		rotateAnim.setAnimationListener(new Animation.AnimationListener(){
			//转完一圈后开始逆行转45度
			@Override
			public void onAnimationEnd(Animation arg0) {
				// setAnimation only attaches rotateD45Anim to the right image without starting it.
				// The playback-finished listener is what starts it.
				rightImage.setAnimation(rotateD45Anim);
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}});
		
		rotate45Anim = AnimationUtils.loadAnimation(this, R.anim.rotate_45);
		rotate45Interpolator = new LinearInterpolator();
		// Without fill-after the right image would snap back to its start angle when the 45-degree
		// turn ends.
		rotate45Anim.setFillAfter(true); //保持在转动完成的状态
		rotate45Anim.setInterpolator(rotate45Interpolator);
		
		rotate45Anim.setAnimationListener(new Animation.AnimationListener(){
			//转完45度后，left_img开始自转
			@Override
			public void onAnimationEnd(Animation arg0) {
				leftImage.startAnimation(rotateAnim);
				
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
				
			}});
		
		rotateD45Anim = AnimationUtils.loadAnimation(this, R.anim.rotate_d_45);
		rotateD45Interpolator = new LinearInterpolator();
		rotateD45Anim.setFillAfter(true); //保持在逆转45完成的状态
		rotateD45Anim.setInterpolator(rotateD45Interpolator);
		
		rotateD45Anim.setAnimationListener(new Animation.AnimationListener(){
			//逆转45度结束后，显示开始按钮以开始新的一轮
			@Override
			public void onAnimationEnd(Animation arg0) {
				animating = false;
				startButton.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
				
			}});
		
		startButton = findViewById(R.id.btn_play_start);
		startButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					playCurrentSong();
					
				}

			});
		
		moreButton = findViewById(R.id.fl_more);
		moreButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showFilterMenu();
			}
			
		});
		
		
		
		// When the clip ends, the left image stops spinning and the right image turns back 45
		// degrees, which then shows the start button again.
		playbackListener = new MusicPlayer.PlaybackListener(){
			//播放结束后，停止自转并逆转45度

			@Override
			public void onPlaybackFinished() {
				
				leftImage.clearAnimation();
				rightImage.startAnimation(rotateD45Anim);
			}
			
		};
		
		// The player must exist before startStage, since loadQuestion may call player.stop().
		player = new MusicPlayer(this, playbackListener);
		
		// Runs after every view and animation field it uses is assigned. On this first call
		// roundCount becomes 1, so nothing plays until the start button is pressed.
		startStage();
		
		initAds();
		initInterstitial();
		
		// Placed after initInterstitial, so interstitialAd is already built when the load is
		// requested.
		loadInterstitial();
		
	}

	@Override
	public void onDestroy(){
		player.release();
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is handed to exitOnBack and super is not called for it. All other keys keep the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnBack();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void exitOnBack(){
		// The first press arms the exit for 2000 ms. A second press inside that window finishes
		// the activity and ends the process.
		if(!exitArmed){
			exitArmed = true;
			Toast.makeText(getApplicationContext(), R.string.hint_exit_click, Toast.LENGTH_SHORT).show();
			//提示后一定时间内,如果没有再次点击，取消退出
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			finish();
			System.exit(0);
		}
	}


	@Override
	public void onPause(){
		// Stops the left image's spin so it does not keep running while the screen is paused.
		leftImage.clearAnimation();
		
		if(adView != null){
			adView.pause();
		}
		
		super.onPause();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(adView != null){
			adView.resume();
		}
	}
	
	
	private void showFilterMenu(){
		// The menu is built once and reused. Its popup wraps whichever menuView exists when
		// showPopup first runs.
		if(filterMenu == null){
			filterMenu = new FilterMenu();
			filterMenu.buildView();
		}
		filterMenu.showPopup();
		
	}

	class FilterMenu implements View.OnClickListener{
		private PopupWindow popup;
		private View menuView;
		
		public FilterMenu(){
			buildView();
		}
	
		
			
	
		private void buildView(){
			menuView = View.inflate(MainActivity.this, R.layout.right_shaixuan, null);
			menuView.findViewById(R.id.textView0).setOnClickListener(this);
			menuView.findViewById(R.id.textView1).setOnClickListener(this);
			
		}
		
		
		
		private void showPopup(){
			if(popup == null){
				popup = new PopupWindow(menuView,
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				popup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT)); 
				// A focusable popup with a background drawable can be dismissed by touching
				// outside it.
				popup.setFocusable(true);
			}
			
			popup.showAsDropDown(moreButton);
		}
		
	    private void dismissPopup(){
	    	if(popup!=null && popup.isShowing()){
	    		popup.dismiss();
	    	}
		}
		
		
		@Override
		public void onClick(View v) {
			
			// The popup closes before either action, so the toast or the stage reset is not hidden
			// behind it.
			dismissPopup();
			switch(v.getId()){
			case R.id.textView0: 
				// Shows the answer text of the current stage, since stageIndex points at the entry
				// loadQuestion last used.
				Toast.makeText(MainActivity.this, songs[stageIndex][1], Toast.LENGTH_LONG).show();
				break;
			// The skip flag keeps the next loadQuestion from counting this round, and the reset
			// rebuilds the stage 600 ms later.
			case R.id.textView1:
				//跳过当前关卡，重置答案布局
				
				skipped = true;
				
				rightImage.clearAnimation();
				leftImage.clearAnimation();
				
				new ResetStageTask().execute();
				
				
				break;
				
			default:
				break;
			
			
			}
		}
		
		
	}



	@Override
	public void onWordSelected(WordCell wordCell) {
		fillAnswerSlot(wordCell);
		// Checked after every letter placed, including when the row was already full and no letter
		// moved.
		int status = checkAnswer();
		if(status == 1){ //成功了
			onStageSuccess();
		} else if (status == 2) {
			//答案错误，给一个红色警告信息
			flashRed();
		} else if(status == 3){
			//答案未填满，恢复文字颜色
			for(int i = 0; i<answerCells.size();i++){
				// An incomplete row has its text set back to white, clearing the red left by an
				// earlier mismatch once a letter is returned and placed again.
				answerCells.get(i).button.setTextColor(Color.WHITE);
			}
		}
					
	}

}
