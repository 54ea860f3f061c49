/*
 * A search-entry panel that inflates its own layout, reads saved state and colours, then wires the
 * edit box, buttons, quick-input bar and two scrollable result areas. Each text change runs
 * through afterTextChanged, which toggles the delete and voice buttons and swaps between a history
 * panel (MixedView) and a suggestion panel (SearchRecommendView), both created lazily. Searches
 * from the go button or the keyboard's search action go to the SearchCallback tagged "initiative".
 * While a copied URL is shown as the hint, the hint is submitted instead of the text. Callers are
 * expected to invoke onShown each time the panel appears, which attaches the keyboard layout
 * watcher and checks the clipboard.
 */
package com.yt.videodownloader.ui.searchinput;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.yt.commontools.utils.VoiceSearchUtils;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.searchinput.mix.most.MixedView;
import com.yt.videodownloader.ui.searchinput.recommend.SearchRecommendView;

import app.images.ImageLoader;
import app.log.Logger;
import app.util.DimensionUtils;
import app.util.UrlUtils;
import app.util.DeviceInfo;
import app.search.repository.SearchEngineRepository;
import app.data.AppServices;
import app.ids.AppComponents;
import f.m.g.i.s.engine.EnginePopupWindow;
import app.core.ui.component.search.SearchCallback;
import app.core.main.page.helper.TextNormalizer;

import java.util.ArrayList;

public class SearchInputView extends RelativeLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, QQScrollView.BounceListener, EnginePopupWindow.OnEngineChosenListener {
    /**
     * True while the hint shows a copied URL; it is cleared once non-blank text is typed, or by
     * setSearchContent.
     */
    public boolean clipHintShown = false;
    /**
     * Name of the private preferences file that stores the last offered clipboard URL under
     * "clip_content".
     */
    public static String clipboardPrefsName = "clip_board";
    /**
     * Makes the first afterTextChanged after construction or setSearchContent act like empty
     * input, so the history panel shows instead of suggestions.
     */
    public boolean firstChange = true;
    public EditText editText;
    /**
     * Last text seen by afterTextChanged, or set by setSearchContent; it is the query passed to
     * the suggestion view.
     */
    public String searchText;
    public View searchBarDivider;
    public LinearLayout searchBar;
    public LinearLayout engineChooser;
    public android.content.SharedPreferences.Editor prefsEditor;
    public android.content.SharedPreferences prefs;
    public ImageView deleteButton;
    public ImageView operatorButton;
    public ImageView engineIcon;
    public Context context;
    public ConstraintLayout searchBarRoot;
    public AppCompatTextView goButton;
    /**
     * Assigned from inside the listener's own callback, so it stays null until the first layout
     * pass after addLayoutListener.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public int colorBlack;
    public int colorWhite;
    public int colorGray;
    public int colorDark;
    public int colorHintGray;
    public int colorLightWhite;
    public boolean nightMode;
    public MixedView mixedView;
    public SearchEngineRepository searchConfig;
    /**
     * The voice button is only ever made visible when this is true and the input is empty.
     */
    public boolean voiceSupported;
    public SearchCallback searchCallback;
    public QQScrollView historyScroll;
    public QQScrollView shoppingScroll;
    public boolean incognito;
    public FrameLayout searchHistory;
    public FrameLayout shoppingContainer;
    public SearchRecommendView recommendView;
    public SearchHelperView quickInputView;
    public ImageView voiceButton;
    public ClipboardManager clipboardManager;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * loadState must run before setupView, because initViews reads searchConfig for the engine
     * icon and setNightView reads nightMode and the colours from loadColors.
     */
    public SearchInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_search_input_view, this);
        setBackgroundResource(R.color.color_normal_content_background);

        loadState();
        loadColors();
        setupView();
    }

    /**
     * Colours are resolved once here; setNightView then picks among them without looking them up
     * again.
     */
    public final void loadColors() {
        colorBlack = ContextCompat.getColor(context, R.color.black_202020);
        colorWhite = ContextCompat.getColor(context, R.color.white);
        colorGray = ContextCompat.getColor(context, R.color.gray_888888);
        colorDark = ContextCompat.getColor(context, R.color.dark_333333);
        colorHintGray = ContextCompat.getColor(context, R.color.gray_999999);
        colorLightWhite = ContextCompat.getColor(context, R.color.white_f3f3f3);
    }

    /**
     * nightMode is read once here from the web settings; later calls to setNightView replace it.
     */
    public final void loadState() {
        prefs = context.getSharedPreferences(clipboardPrefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        searchConfig = AppServices.getInstance().getRepository();
        nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
        voiceSupported = VoiceSearchUtils.isSpeechRecognitionAvailable(context);
    }

    /**
     * initViews must come first, since every later step uses the views it finds.
     */
    public final void setupView() {
        initViews();
        focusAfterLayout();
        initScrollViews();
        initQuickInput();
        setNightView(nightMode);
        bindListeners();
    }

    public final void initViews() {
        searchBarRoot = findViewById(R.id.search_bar_root);
        searchBar = findViewById(R.id.search_bar);
        editText = findViewById(R.id.search_edit);
        operatorButton = findViewById(R.id.search_operator);
        deleteButton = findViewById(R.id.search_delete);
        voiceButton = findViewById(R.id.search_voice);
        engineChooser = findViewById(R.id.search_engine_choose);
        engineIcon = findViewById(R.id.engine_icon);
        searchBarDivider = findViewById(R.id.search_bar_divider);
        goButton = findViewById(R.id.search_go);

        engineChooser.setOnClickListener(this);
        goButton.setOnClickListener(this);

        updateEngineIcon();
    }

    /**
     * Posting defers focus until the edit box is attached and laid out; requestFocusFromTouch also
     * takes focus when the window is in touch mode.
     */
    public final void focusAfterLayout() {
        editText.post(() -> focusEditText());
    }

    private void focusEditText() {
        editText.requestFocus();
        editText.requestFocusFromTouch();
    }

    /**
     * Both scroll areas report overscroll to onBounceState, which opens or closes the keyboard.
     */
    public final void initScrollViews() {
        historyScroll = findViewById(R.id.search_history_container);
        historyScroll.setBounceListener(this);
        searchHistory = findViewById(R.id.search_history);
        shoppingScroll = findViewById(R.id.search_shopping_container);
        shoppingScroll.setBounceListener(this);
        shoppingContainer = findViewById(R.id.search_shopping);
    }

    /**
     * The quick-input buttons send their clicks back into onClick, where their ids are matched.
     */
    public final void initQuickInput() {
        quickInputView = findViewById(R.id.quick_input_container);
        quickInputView.setClick(this);
    }

    public final void bindListeners() {
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        operatorButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.search_operator) {
            onOperatorClick();
        } else if (viewId == R.id.search_delete) {
            clearInput();
        } else if (viewId == R.id.quick_input_www) {
            insertPhrase(R.string.common_use_phrase_bottom_bar_www_txt);
        } else if (viewId == R.id.quick_input_slash) {
            insertPhrase(R.string.common_use_phrase_bottom_bar_slash_txt);
        } else if (viewId == R.id.quick_input_point) {
            insertPhrase(R.string.common_use_phrase_bottom_bar_point_txt);
        } else if (viewId == R.id.quick_input_org) {
            insertPhrase(R.string.common_use_phrase_bottom_bar_org_txt);
        } else if (viewId == R.id.quick_input_com) {
            insertPhrase(R.string.common_use_phrase_bottom_bar_com_txt);
        } else if (viewId == R.id.quick_input_arrow_right) {
            setSearchSelection(1);
        } else if (viewId == R.id.quick_input_arrow_left) {
            setSearchSelection(0);
        } else if (viewId == R.id.search_engine_choose) {
            showEngineMenu(view);
        } else if (viewId == R.id.search_voice) {
            startVoiceSearch();
        } else if (viewId == R.id.search_go && searchCallback != null) {
            String content;
            if (clipHintShown) {
                content = editText.getHint().toString().trim();
            } else {
                content = editText.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(content)) {
                searchCallback.onSearch(content, "initiative");
            }
        }
    }

    /**
     * Unlike the go button, this submits even when the trimmed content is empty. The keyboard is
     * hidden only when a callback exists, and returning false leaves the action unconsumed.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchCallback != null) {
                String content;

                if (clipHintShown) {
                    content = editText.getHint().toString().trim();
                } else {
                    content = editText.getText().toString().trim();
                }
                searchCallback.onSearch(content, "initiative");
                hideKeyboard();
            }
        }
        return false;
    }

    /**
     * The cast requires this view to be built with an Activity context; otherwise it throws
     * ClassCastException. The prompt is empty and the language comes from the device.
     */
    public final void startVoiceSearch() {
        String languageCode = DeviceInfo.getInstance().getLanguage2();

        String prompt = "";

        VoiceSearchUtils.startVoiceSearch((Activity) context, prompt, languageCode, (res, err) -> applyVoiceResult(res, err));

    }

    /**
     * Only the first recognised phrase is used. setText fires the text watcher, so the suggestion
     * panel follows, and the caret moves to the end.
     */
    private void applyVoiceResult(ArrayList res, Exception err) {
        if (res == null || res.isEmpty()) {
            return;
        }

        String query = ((String) res.get(0));
        editText.setText(query);
        editText.setSelection(query.length());
    }

    public void onShown() {
        addLayoutListener();
        checkClipboard();
    }

    public void updateEngineIcon() {
        setSearchEngineIcon(searchConfig.getCurrentEngine().getFavicon_uri());
    }

    /**
     * Runs on every non-first text change, so suggestions are fetched for each edit. In suggestion
     * mode the history scroll is hidden; otherwise the stale query is cleared and history is
     * reloaded, with the visibilities reversed.
     */
    public void setRecommendMode(boolean show) {
        if (show) {
            if (recommendView == null) {
                recommendView = new SearchRecommendView(context, searchCallback);
                recommendView.setIncognito(incognito);
                shoppingContainer.addView(recommendView);
            }
            resetRecommend();
            recommendView.fetchSuggestions(searchText);
            historyScroll.setVisibility(View.GONE);
            shoppingScroll.setVisibility(View.VISIBLE);
        } else {
            if (recommendView != null) {
                resetRecommend();
                recommendView.setQuery(null);
            }
            if (mixedView == null) {
                mixedView = new MixedView(context, searchCallback);
                searchHistory.addView(mixedView);
            }
            mixedView.loadHistory();
            historyScroll.setVisibility(View.VISIBLE);
            shoppingScroll.setVisibility(View.GONE);
        }
    }

    /**
     * The current engine's name is passed so the popup can mark it; a pick comes back through
     * onEngineChosen.
     */
    public final void showEngineMenu(View view) {
        EnginePopupWindow window = new EnginePopupWindow(context, nightMode);
        window.setListener(this);
        window.showEngines(view, searchConfig.getEngines(), searchConfig.getCurrentEngine().getSearch_engine_name());
    }

    /**
     * Offers a clipboard URL only when the input is empty, the first clip item is a web URL, and
     * it differs from the last one stored. Storing it in preferences means the same copied URL is
     * offered once, even after a restart. Any exception is swallowed; for example, getText returns
     * null for a non-text clip, and toString then throws.
     */
    public final void checkClipboard() {
        try {
            String currentContent = editText.getText().toString();
            if (!TextUtils.isEmpty(currentContent)) {
                return;
            }
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (!clipboardManager.hasPrimaryClip()) {
                return;
            }
            final ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            String clipText = item.getText().toString();
            String previousClip = prefs.getString("clip_content", "");
            // A newly copied URL is offered once as the hint
            if (!TextUtils.isEmpty(clipText) && UrlUtils.isWebUrl(clipText) && !clipText.equals(previousClip)) {
                clipHintShown = true;
                editText.setHint(clipText);
                prefsEditor.putString("clip_content", clipText).apply();
            }
        } catch (Exception e) {
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * State 1 opens the keyboard if it looks closed; any other state closes it if it looks open.
     */
    @Override
    public void onBounceState(int state) {
        if (state == 1) {
            if (!isKeyboardOpen()) {
                showKeyboard();
            }
        } else if (isKeyboardOpen()) {
            hideKeyboard();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Whitespace-only input keeps the clipboard hint; the first non-blank character replaces it
     * with the normal hint.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clipHintShown && !TextUtils.isEmpty(s.toString().trim())) {
            clipHintShown = false;
            editText.setHint(context.getString(R.string.search_hint));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Example: after setSearchContent("abc"), the first call sees "abc" but still takes the empty
     * branch and clears firstChange; typing "d" then gives "abcd" and switches to suggestions.
     */
    @Override
    public void afterTextChanged(Editable s) {
        searchText = s.toString();
        if (firstChange || TextUtils.isEmpty(searchText)) {
            if (firstChange) {
                firstChange = false;
            }
            setDeleteImage(false);
            setRecommendMode(false);
        } else {
            setDeleteImage(true);
            setRecommendMode(true);
        }
    }

    /**
     * The delete and voice buttons never show together. For example, show=false with
     * voiceSupported=true hides delete and shows voice; show=true hides both voice and nothing
     * else.
     */
    private void setDeleteImage(boolean show) {
        deleteButton.setVisibility(show ? View.VISIBLE : View.GONE);
        int newVisibility = !voiceSupported || show ? View.GONE : View.VISIBLE;
        voiceButton.setVisibility(newVisibility);
    }

    /**
     * An empty value gives the default globe. An http URL loads remotely with the globe as
     * placeholder. Any other value is treated as a file name in the "engine" asset folder, falling
     * back to the globe if no bitmap loads.
     */
    private void setSearchEngineIcon(String engineicon) {
        if (TextUtils.isEmpty(engineicon)) {
            engineIcon.setImageResource(R.mipmap.ic_default_earth);
            return;
        }
        if (UrlUtils.isHttpUrl(engineicon)) {
            ImageLoader.loadUrlWithPlaceholder(context, engineicon, R.mipmap.ic_default_earth, engineIcon);
        } else {
            Bitmap bm = ImageLoader.loadAssetBitmap(context, "engine", engineicon);
            if (bm != null) {
                engineIcon.setImageBitmap(bm);
            } else {
                engineIcon.setImageResource(R.mipmap.ic_default_earth);
            }
        }
    }

    /**
     * Replaces the selected range or inserts at the caret, then puts the caret after the inserted
     * phrase. Example: text "abc" with selection 1..3 and a 4-character phrase gives a 5-character
     * text with the caret at 5. If that position is out of range, the caret goes to the end.
     */
    public final void insertPhrase(int resId) {
        try {
            String value = context.getResources().getString(resId);
            String searchContent = editText.getText().toString();
            StringBuffer newSearchContent = new StringBuffer(searchContent);
            int valueLength = value.length();
            int startSelection = editText.getSelectionStart();
            int endSelection = editText.getSelectionEnd();
            if (startSelection < endSelection) {
                newSearchContent.replace(startSelection, endSelection, value);
            } else {
                newSearchContent.insert(startSelection, value, 0, valueLength);
            }
            editText.setText(newSearchContent.toString());
            try {
                editText.setSelection(startSelection + valueLength);
            } catch (IndexOutOfBoundsException e) {
                int size = editText.getText().toString().length();
                editText.setSelection(size);
            }
        } catch (Resources.NotFoundException e) {
            Logger.error("resource not found = %s", e.getMessage());
        }
    }

    /**
     * Moves the caret one step, which collapses any selection: left uses start-1, right uses
     * end+1. Example: "abc" with the caret at 2 goes left to 1; with the caret at 3, right does
     * nothing.
     */
    private void setSearchSelection(int direction) {
        final String string = editText.getText().toString();
        if (!TextUtils.isEmpty(string)) {
            int maxLength = string.length();
            if (maxLength > 0) {
                if (direction == 0) {// left
                    int startSelection = editText.getSelectionStart();
                    if (startSelection != 0) {
                        editText.setSelection(startSelection - 1);
                    }
                } else {//right
                    int endSelection = editText.getSelectionEnd();
                    if (endSelection != maxLength) {
                        editText.setSelection(endSelection + 1);
                    }
                }
            }
        }
    }

    /**
     * The icon is updated straight from the popup's uri before the choice is saved in the
     * repository and reported to the callback.
     */
    @Override
    public void onEngineChosen(String engineKey, String iconUri) {
        setSearchEngineIcon(iconUri);
        searchConfig.setCurrentEngine(engineKey);
        if (searchCallback != null) {
            searchCallback.onEngineChanged(engineKey);
        }
    }

    /**
     * Errors from reloading the suggestion view are swallowed.
     */
    public void resetRecommend() {
        try {
            if (recommendView != null) {
                recommendView.reload();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the listener recorded in layoutListener, which is set once that listener has
     * run.
     */
    public void removeLayoutListener() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * A heuristic for whether the keyboard is open: the root is taller than this view by more than
     * 150dp. Example: root 2000px, view 1200px, density 3 gives 800 > 450, so it counts as open.
     */
    public final boolean isKeyboardOpen() {
        return getRootView().getHeight() - getHeight() > DimensionUtils.dpToPx(context, ((float) 150));
    }

    /**
     * Stored so that a suggestion view created later in setRecommendMode also gets the flag.
     */
    public void setIncognito(boolean flag) {
        incognito = flag;
        if (recommendView != null) {
            recommendView.setIncognito(flag);
        }
    }

    /**
     * Child panels that exist already are updated here; those created later are not passed the
     * mode in the shown code.
     */
    public void setNightView(boolean nightMode) {
        this.nightMode = nightMode;
        editText.setTextColor(nightMode ? colorGray : colorDark);
        editText.setHintTextColor(nightMode ? colorGray : colorHintGray);

        if (recommendView != null) {
            recommendView.setNightMode(nightMode);
        }
        if (mixedView != null) {
            mixedView.setNightMode(nightMode);
        }
    }

    public void setOperatorClick(boolean enable) {
        if (operatorButton != null) {
            operatorButton.setClickable(enable);
        }
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    /**
     * If normalising throws, searchText keeps its previous value. firstChange is set before
     * setText, so the resulting text-change callback shows history rather than suggestions and
     * hides the delete button. For non-empty text the delete button is then shown again, and
     * selectAll makes the next keystroke replace the text.
     */
    public void setSearchContent(String searchContent) {
        try {
            searchText = TextNormalizer.normalize(searchContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clipHintShown = false;
        firstChange = true;
        editText.setFocusable(true);
        editText.requestFocus();
        editText.setText(searchText);
        if (!TextUtils.isEmpty(searchText)) {
            setDeleteImage(true);
            editText.selectAll();
        } else {
            setDeleteImage(false);
            editText.setHint(context.getString(R.string.search_hint));
        }
        showKeyboard();
    }

    /**
     * On every layout pass, the quick-input bar is shown only while isKeyboardOpen reports the
     * keyboard as open.
     */
    public final void addLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutListener = this;
                        if (isKeyboardOpen()) {
                            quickInputView.setVisibility(VISIBLE);
                        } else {
                            quickInputView.setVisibility(GONE);
                        }

                    }
                });
    }

    /**
     * setText("") fires afterTextChanged, which switches back to history mode and shows the voice
     * button if supported.
     */
    public final void clearInput() {
        editText.setText("");
        resetRecommend();
    }

    public final void onOperatorClick() {
        if (searchCallback != null) {
            searchCallback.onOperatorClicked();
        }
    }
}
