/*
 * Shows a paged guide of the HTML pages passed in the launching intent, with a row of dot
 * indicators and, in dialog modes, a framed dialog with positive and negative buttons. onCreate
 * reads the intent extras, may close at once if this guide version was already seen, then builds
 * the pager, the dots (shared with the page listener through a MultiTypeHolder) and the dialog
 * parts. In boot mode 10001 finishGuide stores the shown version in default shared preferences,
 * and the next launch compares against that stored value. Orientation changes toggle only the
 * normal dialog's visibility.
 */
package com.epson.mobilephone.common.guide;

import guidepager.ButtonClickListener;
import guidepager.GuideCallbacks;
import guidepager.GuidePagerAdapter;
import guidepager.PageChangeListener;

import app.wrapper.MultiTypeHolder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.epson.spectrometer.R;

import java.util.ArrayList;

/**
 * Guide Activity 用のクラス
 * 
 */
public class NoticeGuideActivity extends AppCompatActivity implements GuideCallbacks {
	/**
	 * フルスクリーンまたはダイアログ形式でのガイドを選択するための定義
	 */
	public static final int DEFAULT_MODE = 0;
	
	/** 表示対象のHTMLリスト */
	public ArrayList htmlPaths = new ArrayList();
	/** ViewPager */
	public MyViewPager viewPager;
	/** Viewpager Adapter */
	public GuidePagerAdapter pagerAdapter;
	/** ガイド起動モード */
	public int bootMode;
	/** ガイドのグループ分け（複数ガイドのとき） */
	public String bootGroup;
	/** ダイアローグ表示方式設定 */
	public int dialogMode ;
	/** ダイアログあるにしたときのタイトル文字列 */
	public String dialogTitle = "";
	/** positiveボタンの文字列設定 */
	public String positiveText = "";
	/** negativeボタンの文字列設定 */
	public String negativeText = "";
	/** ガイド用のダイアログのレイアウト */
	public LinearLayout dialogLayout;
	/** タイトルの下のディバイダー */
	public View dividerView;
	/** タイトルの文字 */
	public TextView titleText;
	/** ガイド起動時にボタンを押して次回以降はガイドを出さないようにするベースキー */
	public String guideVersionKey = "GuideVersion";
	/** ガイドのバージョン */
	public int guideVersion;
    
	/**
	 * オンクリエイト
	 * 
	 * @param savedInstanceState 前回のインスタンス
	 */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_notice_guide );

        //////////////////////////////////////////////
        // 起動時にやるパラメータ確認など
        //////////////////////////////////////////////
        Intent intent = getIntent();
        if( intent != null ) {
        	// HTMLリストが空の場合は終了
        	htmlPaths = intent.getStringArrayListExtra( "HTML_PATH" );
        	// finish() only schedules the close; onCreate keeps running, so the pager and dialog
        	// below are still built.
        	if( htmlPaths.size() == 0 ) {
        		finish();
        	}
        	bootMode = intent.getIntExtra( "BOOT_MODE", 0 );
        	bootGroup =  intent.getStringExtra( "BOOT_GROUP" );
        	
        	// ガイド表示方式（ダイアログ形式かどうか）
        	dialogMode = intent.getIntExtra( "DIALOG_MODE", DEFAULT_MODE );
        	// When nothing is stored yet, a launch in mode 10001 without GUIDE_VER (version 0)
        	// closes at the check below, since 0 <= 0.
        	guideVersion = intent.getIntExtra( "GUIDE_VER", 0 );
        	
        	// 渡すべき文字列があれば設定する
        	dialogTitle = intent.getStringExtra( "DIALOG_TITLE" );
        	positiveText = intent.getStringExtra( "DIALOG_YES" );
        	negativeText = intent.getStringExtra( "DIALOG_NO" );
        	
        	// ガイドグループを使っている場合はグループに応じてガイドバージョンのキーを変える
        	if( bootGroup != null ) {
        		// Each group keeps its own stored version: with BOOT_GROUP "A" the key becomes
        		// "GuideVersion-A", so groups do not suppress each other.
        		guideVersionKey += "-" + bootGroup;
        	}
        }
        // 連続起動させないチェック
        if( bootMode == 10001 ) {
            // 最新バージョンが保存しているガイドバージョン以下だったら終了する
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( NoticeGuideActivity.this );
        	// The guide shows only when its version is newer than the stored one: GUIDE_VER 3 with
        	// stored 2 continues, while stored 3 or higher finishes. Nothing is stored here; the
        	// value is written only by finishGuide.
        	if( guideVersion <= sp.getInt( guideVersionKey, 0 ) ) {
        		finish();
        	}
        }
        
        // ViewPagerからViewPagerにアタッチするアダプターを生成する
        MultiTypeHolder holder = new MultiTypeHolder(this);
        // The adapter gets the path list read from the intent and supplies the page count used for
        // the dots below.
        pagerAdapter = new GuidePagerAdapter( getSupportFragmentManager(), htmlPaths );

        viewPager = (MyViewPager)findViewById( R.id.viewPager );
        viewPager.setAdapter( pagerAdapter );
        // サポートするFragmentの数は２つと指定する
        viewPager.setOffscreenPageLimit(2);
        // The listener shares the holder whose data array is filled with the dots below, so it can
        // move the highlight as pages change.
        viewPager.addOnPageChangeListener( new PageChangeListener( holder ) );
        
        // ViewPagerにぶら下がるガイド分だけの丸いボタン群をセットする
        ViewGroup dotsGroup = (LinearLayout) findViewById( R.id.viewGroup );
        int pageCount = pagerAdapter.pageCount;
        // One ImageView per page; the loop fills the array in order, so index i is the dot for
        // page i.
        holder.data = new ImageView[pageCount];
        for (int index = 0; index < pageCount; index++) {
            ImageView dot = new ImageView( ((NoticeGuideActivity) holder.payload).getApplicationContext() );
            dot.setImageResource( 2131165427 );
            // Dots go in at index + 1, after the group's first child; ViewGroup.addView throws for
            // an index beyond the child count, so the layout group must already hold at least one
            // child.
            dotsGroup.addView( dot, index + 1 );
            ((ImageView[]) holder.data)[index] = dot;
        }
        // dotsに現在の表示を示すようにマークする
        holder.updateDots( viewPager.getCurrentItem() );

        // ダイアログレイアウトの参照を取得
        dialogLayout = (LinearLayout) findViewById( R.id.dialogLayout );
        dividerView = findViewById( R.id.dialog_divider );
        titleText = (TextView) findViewById( R.id.dialog_title );
        
        // ダイアログを上に乗せる場合
        if ( dialogMode == 20000 || dialogMode == 20002 ) {
        	// とりあえず表示する
        	dialogLayout.setVisibility(View.VISIBLE);
        	
        	// ダイアログレイアウトのマージン等をセットする -ここから-
        	ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dialogLayout.getLayoutParams();
        	// Width example: a 1080-pixel screen at density 3 gives 1080 - 2 * 32 * 3 = 888
        	// pixels, leaving 32 dp on each side.
        	int dialogMargin = 32;
        	// Screen width less the margin (dp) on each side.
        	lp.width = getResources().getDisplayMetrics().widthPixels - (int) ( 2 * dialogMargin * getResources().getDisplayMetrics().density );
        	dialogLayout.setLayoutParams( lp );
        	
            // 各ボタン操作を記述する
            positiveButton = (Button) findViewById( R.id.guide_button_go );
            // The button fields are assigned only in the two dialog modes; in other modes they
            // stay null.
            negativeButton = (Button) findViewById( R.id.guide_button_cancel );
            
            // 渡すべき文字列があれば設定する
            if (positiveText != null){
            	// A missing extra gives null, which leaves the layout's own button text in place.
            	positiveButton.setText(positiveText);
            }
            if (negativeText != null){
            	negativeButton.setText(negativeText);
            }            
            
            // positiveボタン
            positiveButton.setOnClickListener( new ButtonClickListener(	NoticeGuideActivity.this,
            		0) );
            
            // negativeボタン
            negativeButton.setOnClickListener( new ButtonClickListener(	NoticeGuideActivity.this,
            		1) );
            // ダイアログ通常型
            if (dialogMode == 20000) {
            	// Only the normal dialog gets the passed title; the slim type hides the title view
            	// instead.
            	if (dialogTitle != null){
                titleText.setText(dialogTitle);
            	}
            }
            
            // ダイアログスリムタイプ
            if (dialogMode == 20002) {
            	// ディバイダーとタイトルは非表示にして
            	dividerView.setVisibility(View.GONE);
            	// The slim type hides divider and title and swaps both button backgrounds for slim
            	// drawables.
            	titleText.setVisibility(View.GONE);
            	
            	// ボタンのレイアウトを変える
            	positiveButton.setBackground( getResources().getDrawable( R.drawable.btn_dialog_slim_login_s ) );
            	negativeButton.setBackground( getResources().getDrawable( R.drawable.btn_dialog_slim_cancel_s  ) );
            }
        }
    }

    /**
     * ダイアログのPositive操作
     */
    public Button positiveButton;
    /**
     * ダイアログのNegative操作
     */
    public Button negativeButton;

    /**
     * GuideActivityを終了する際に毎回どのメソッドに抜けても呼ばれるメソッド
     */
    public final void finishGuide() {
        //////////////////////////////////////////////////////
        // 起動モードが「連続起動禁止」モードのときだけガイドのバージョンを保存する
        //////////////////////////////////////////////////////
        if( bootMode == 10001 ) {
        	// バージョンを保存する
        	PreferenceManager.getDefaultSharedPreferences( this ).edit().putInt( guideVersionKey, guideVersion ).apply();
        }
        // The version is stored before finish(), so a later launch in mode 10001 with the same or
        // a lower version closes at once.
        finish();
    }

    @Override
    public final void onBackPressed() {
    	// Routing back through finishGuide means leaving by back also records the guide version.
    	finishGuide();
    }

    /**
     * 画面回転時処理
     * 
     * ダイアログの表示と非表示をOrientationにより切り替えるように処理
     * 
     * @param newConfig Configuration
     */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
        //端末が縦の時はダイアログを表示
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        	// Only mode 20000 reacts; the slim dialog of mode 20002 keeps its visibility in both
        	// orientations.
        	if ( dialogMode == 20000 ) {
        		dialogLayout.setVisibility(View.VISIBLE);
        	}        	
        // 端末が横の時はダイアログを非表示
        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	if ( dialogMode == 20000 ) {
        		dialogLayout.setVisibility(View.GONE);
        	}
        }
        // Activity requires this super call; it runs after the visibility update.
        super.onConfigurationChanged(newConfig);
    }
 
}
