/*
 * Displays a license or policy document inside the app, either as plain text in a scroll view or,
 * when the document string is a valid URL, in a WebView. Document and title come from the
 * launching intent in one of two forms: a LicenseInfo plus document type, wrapped in
 * TitleAndTextInternal, or a ready TitleAndDocument. getStartIntent builds either form and
 * getTitleAndDocumentFromIntent prefers the first. The scroll position is saved in
 * onSaveInstanceState and restored in onCreate, and the content view's margins follow the window
 * insets.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.epson.spectrometer.R;

import java.io.Serializable;

/**
 * EULA、プライバシーステートメント、OSSライセンス情報をWebに遷移せず、情報を取得して画面表示する際に使用する
 */
public class InfoDisplayActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate only after a document was found; onSaveInstanceState reads it for the
     * scroll position.
     */
    private RestoreScrollView mScrollView;

    private static final String PARAM_KEY_LICENSE_INFO = "license_info";
    private static final String PARAM_KEY_DOCUMENT_TYPE = "document_type";
    private static final String PARAM_KEY_TITLE_AND_DOCUMENT = "class_title_and_document";

    private static final String KEY_SCROLL_Y = "scroll_y";

    /**
     * Implementations travel as a Serializable intent extra, so every field they hold must be
     * serializable as well.
     */
    public interface TitleAndDocument extends Serializable {

        String getTitle(Context context);

        String getDocumentString(Context context);
    }

    private static TitleAndDocument getExternalTitleAndDocumentFromIntent(Intent intent) {
        return (TitleAndDocument)
                intent.getSerializableExtra(PARAM_KEY_TITLE_AND_DOCUMENT);
    }

    /**
     * Resolves text and title from the stored LicenseInfo and type each time they are requested,
     * not once at construction.
     */
    public static class TitleAndTextInternal implements TitleAndDocument {

        private final int mDocumentType;
        private final LicenseInfo mLicenseInfo;

        public TitleAndTextInternal(int documentType, LicenseInfo licenseInfo) {
            mDocumentType = documentType;
            mLicenseInfo = licenseInfo;
        }

        @Override
        public String getDocumentString(Context context) {
            return mLicenseInfo.getDocumentString(context, mDocumentType);
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(getTitleStringId(mDocumentType));
        }

    }

    /* Create titles from the given types */
    private static int getTitleStringId(int documentType) {
        // Title depends only on the type: 2 gives the privacy title, 3 the OSS title, anything
        // else the EULA title, the same split DefaultLicenseInfo uses for the text.
        switch (documentType) {
            case 2:
                return R.string.Privacy_Statement_Title;
            case 3:
                return R.string.OSS_License_Title;
            default:
                return R.string.EULA_Title;
        }
    }

    private static TitleAndDocument getInternalTitleAndDocumentFromIntent(Intent intent) {
        LicenseInfo licenseInfo = (LicenseInfo) intent.getSerializableExtra(PARAM_KEY_LICENSE_INFO);
        // Without a license_info extra the internal form is skipped and the caller falls back to
        // the external TitleAndDocument extra.
        if( licenseInfo == null ) {
            return null;
        }
        // A missing document_type defaults to 1, which the title mapping treats as the EULA.
        int type = intent.getIntExtra(PARAM_KEY_DOCUMENT_TYPE,
                1);
        return new TitleAndTextInternal(type, licenseInfo);
    }


    public static TitleAndDocument getTitleAndDocumentFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // The license_info form takes precedence; null comes back when the intent is null or
        // neither extra is present.
        TitleAndDocument tAndT = getInternalTitleAndDocumentFromIntent(intent);

        if( tAndT == null ){
            tAndT = getExternalTitleAndDocumentFromIntent(intent);
        }
        return tAndT;
    }

    public static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        // The insets for type mask 519 are read as one Insets value and copied into all four
        // margins of the view.
        Insets inset = insets.getInsets(519);
        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        marginLp.leftMargin = inset.left;
        marginLp.bottomMargin = inset.bottom;
        marginLp.rightMargin = inset.right;
        marginLp.topMargin = inset.top;
        v.setLayoutParams(marginLp);

        // Returning CONSUMED keeps these insets from being applied again by child views.
        return WindowInsetsCompat.CONSUMED;
    }

    private void setScreenMargin(){
        View v = findViewById(android.R.id.content);

        // Listening on android.R.id.content shifts the whole content area, toolbar included,
        // inside the inset area.
        ViewCompat.setOnApplyWindowInsetsListener(v, InfoDisplayActivity::applyWindowInsets);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order matters.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_info_display);
        setScreenMargin();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Intent intent = getIntent();
        TitleAndDocument tAndT = getTitleAndDocumentFromIntent(intent);

        // With nothing to show, the activity closes and returns before any view lookup, so
        // mScrollView stays unassigned.
        if( tAndT == null ){
            this.finish();
            return;
        }

        WebView webView = findViewById(R.id.mainWebView);
        TextView textView = findViewById(R.id.contentText);

        String doc = tAndT.getDocumentString(this.getApplicationContext());

        mScrollView = findViewById( R.id.mainScrollView );

        // For example an https address loads in the WebView with text and scroll view hidden; any
        // other string, including an empty one, is shown in the TextView.
        if( URLUtil.isValidUrl( doc ) ) {
            textView.setVisibility( View.GONE );
            mScrollView.setVisibility( View.GONE );

            webView.setVisibility(View.VISIBLE);
            webView.loadUrl( doc );
        }
        else {
            webView.setVisibility( View.GONE );
            mScrollView.setVisibility( View.VISIBLE );

            textView.setVisibility( View.VISIBLE );
            textView.setText( doc );
        }

        setTitle(tAndT.getTitle(this.getApplicationContext()));

        ActionBar appActionBar = getSupportActionBar();
        if (appActionBar != null) {
            appActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Restore the scroll position
        if (savedInstanceState != null) {
            // Only on recreation; a fresh start keeps the top of the text.
            mScrollView.setScrollY(savedInstanceState.getInt(KEY_SCROLL_Y, 0));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate simply closes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the scroll position
        outState.putInt(KEY_SCROLL_Y, mScrollView.getLastY());
    }

    public static Intent getStartIntent(Context context, LicenseInfo licenseInfo, int documentType){
        Intent intent = new Intent(context, InfoDisplayActivity.class);

        // Read back with getSerializableExtra by getInternalTitleAndDocumentFromIntent.
        intent.putExtra(PARAM_KEY_LICENSE_INFO, licenseInfo);
        intent.putExtra(PARAM_KEY_DOCUMENT_TYPE, documentType);

        return intent;
    }

    public static Intent getStartIntent(Context context, TitleAndDocument document){
        Intent intent = new Intent(context, InfoDisplayActivity.class);

        // Used when the caller supplies title and text itself; this extra is consulted only when
        // no license_info extra is present.
        intent.putExtra(PARAM_KEY_TITLE_AND_DOCUMENT, document);

        return intent;
    }
}
