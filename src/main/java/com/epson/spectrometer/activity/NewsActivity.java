/*
 * Shows a series of information pages one at a time in a WebView. The items arrive as a JSON array
 * in the INFORMATION extra and are parsed with Gson. currentIndex tracks the page on screen, and
 * the finish button advances it, closing the activity after the last item. Each item's type and
 * the screen it was opened from decide which controls are visible. When the never-show box is
 * checked, the item's contents ID is recorded in shared preferences.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;
import app.callback.InsetsListener;

import com.google.gson.Gson;

import app.galrevo.BackPressedHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Space;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.epson.munsellapplicationkit.popup.InfoType;
import com.epson.munsellapplicationkit.popup.InformationManager;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.munsellapplicationkit.popup.PopupScreen;
import com.epson.munsellapplicationkit.popup.information;
import com.epson.spectrometer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class NewsActivity extends AppCompatActivity {

	public information[] informations;
	/**
	 * Holds the checkbox state between clicks; it is reset after each save, so the next item
	 * starts unchecked.
	 */
	public Boolean neverShowChecked = Boolean.FALSE;
	public PopupScreen displayFromArea;
	public int currentIndex = 0;

	public Space contentSpace;
	public Space buttonSpace;
	public Space footerSpace;
	public WebView webView;
	public Button finishButton;
	public CheckBox neverShowCheckBox;

	/**
	 * Callers pass currentIndex, so the loaded URL and the visibility checks refer to the same
	 * item. Views hidden here are not made visible again for later items; only the checkbox is
	 * shown again, for a CONTINUE_PROCESSING item opened from SPLASH.
	 */
	public final void showInfo(int index) {
		webView.loadUrl(informations[index].getUrl());
		if (informations[currentIndex].getInfoType() == InfoType.CONTINUE_PROCESSING) {
			if (displayFromArea == PopupScreen.MENU) {
				neverShowCheckBox.setVisibility(View.GONE);
				contentSpace.setVisibility(View.GONE);
			}
			if (displayFromArea == PopupScreen.SPLASH) {
				neverShowCheckBox.setVisibility(View.VISIBLE);
			}
		} else if (informations[currentIndex].getInfoType() == InfoType.END_OF_APP) {
			neverShowCheckBox.setVisibility(View.GONE);
			contentSpace.setVisibility(View.GONE);
		}
		// An END_OF_APP item also loses the finish button and its spacing, so the user cannot
		// advance past it with that button.
		if (informations[currentIndex].getInfoType() == InfoType.END_OF_APP) {
			buttonSpace.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
			footerSpace.setMinimumHeight(0);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_news);

		ViewCompat.setOnApplyWindowInsetsListener(
				findViewById(R.id.main),
				new InsetsListener(this, true));

		Intent intent = getIntent();
		String informationString = intent.getStringExtra("INFORMATION");
		displayFromArea = (PopupScreen) MunsellUtils.getSerializableExtraCompat(getIntent(), "NEWS_DISPLAY_FROM_AREA", PopupScreen.class);

		Gson gson = new Gson();

		informations = gson.fromJson(informationString, information[].class);

		neverShowCheckBox = this.findViewById(R.id.never_show_checkbox);
		finishButton = this.findViewById(R.id.finish_button);
		contentSpace = this.findViewById(R.id.content_space);
		buttonSpace = this.findViewById(R.id.button_space);
		footerSpace = this.findViewById(R.id.footer_space);

		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		webView = findViewById(R.id.web_view);
		// A plain WebViewClient keeps page loads inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());

		showInfo(currentIndex);

		getOnBackPressedDispatcher().addCallback(this, new BackPressedHandler(this, 1));
	}

	public void onNeverShowCheckBoxClicked(View view) {
		neverShowChecked = ((CheckBox) view).isChecked();
	}

	public void onFinishButtonClicked(View view) {
		if (neverShowChecked) {
			String contentsID = informations[currentIndex].getContentsID();

			List<String> contentsIDList = Collections.singletonList(contentsID);
			// Merge this item's ID into the saved never-show list without duplicates
			synchronized (InformationManager.class) {
				String[] savedIds = ColorDatabaseHelper.getNeverShowIds();
				// When no list has been saved yet, the merge starts from an empty array.
				String[] ids = savedIds == null ? new String[0] : savedIds;
				ArrayList<String> idList = new ArrayList<>(Arrays.asList(ids));
				idList.addAll(new ArrayList<>(contentsIDList));
				// distinct keeps the first occurrences in order. For example, saved ["a","b"] plus
				// "b" stays ["a","b"], and plus "c" becomes ["a","b","c"].
				List<String> distinctIds = idList.stream().distinct().collect(Collectors.toList());
				String json = new Gson().toJson(distinctIds);
				((Context) InformationManager.contextRef.get()).getSharedPreferences("popupinfo", Context.MODE_PRIVATE).edit().putString("NeverShowID", json).apply();
			}

			neverShowChecked = Boolean.FALSE;
			neverShowCheckBox.setChecked(false);
		}

		// Example with two items: after the first click currentIndex is 1 and the second item
		// shows; after the next click it is 2, equal to the length, and the activity finishes.
		currentIndex++;
		if (currentIndex < informations.length) {
			showInfo(currentIndex);
		} else {
			finish();
		}
	}
}
