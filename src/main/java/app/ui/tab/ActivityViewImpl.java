/*
 * Owns the two tab models and routes each request to open, select or close a tab to the normal or
 * the incognito one. Selections reported by either model decide which model is in use, and they
 * are passed on to environment observers, model switch first. saveState writes the normal tabs to
 * a binary file, and restoreState reads them back, appends them and records the saved selection.
 * initTabs then selects a tab, so it has to run after restoreState for the saved selection to
 * count.
 */
package app.ui.tab;

import android.app.Activity;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.core.browser.base.tabs.model.TabEnvironmentObserver;
import app.settings.BrowserPrefs;
import app.tab.Tab;
import app.tab.TabState;
import app.tab.observer.TabObserver;
import app.view.util.ObserverList;
import com.yt.browser.core.impl.tabmodel.TabModel;
import lib.app.browser.core.impl.manager.TabEnvironment;

/**
 * The tab window of the main activity: a normal and an incognito {@link TabModelImpl}, the one in
 * use, and the saved state of the normal tabs in the app's "tabs" directory.
 */
public class ActivityViewImpl implements TabEnvironment, TabObserver {
    /** Name of the file, in the app's "tabs" directory, that holds the saved normal tabs. */
    public static final String STATE_FILE = "tab_state";
    /**
     * restoreState reads only a file that starts with this number, so changing it makes existing
     * files restore nothing.
     */
    public static final int STATE_VERSION = 1;

    public final Activity activity;
    public final int mode;
    /**
     * Slot 0 is the normal model and slot 1 the incognito one; getModel(boolean), currentModel and
     * saveState all rely on that order.
     */
    public final TabModelImpl[] models = {new TabModelImpl(false), new TabModelImpl(true)};
    public final ObserverList<TabEnvironmentObserver> observers = new ObserverList<>();
    /** 0 while the normal model is in use, 1 for the incognito one. */
    public int currentModel;
    /**
     * Tabs added by the last restoreState, including any read before an error cut it short.
     */
    public int restoredCount;
    /** Position of the selected tab as saved, read back by restoreState. */
    public int restoredIndex = -1;

    public ActivityViewImpl(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        for (TabModelImpl model : models) {
            // This object hears every model's adds, selections and closes; didSelectTab is the
            // only place that switches currentModel.
            model.addObserver(this);
        }
    }

    @Override
    public Tab getCurrentTab() {
        return getModel().getCurrentTab();
    }

    @Override
    public TabModel getModel() {
        return models[currentModel];
    }

    @Override
    public TabModel getCurrentModel() {
        return getModel();
    }

    @Override
    public TabModel getModel(boolean incognito) {
        return models[incognito ? 1 : 0];
    }

    @Override
    public TabModel getModelAt(int index) {
        // index is used as slot 0 or 1; any other value throws ArrayIndexOutOfBoundsException, and
        // the same holds for getModelByType.
        return models[index];
    }

    @Override
    public TabModel getModelByType(int type) {
        return models[type];
    }

    @Override
    public int getCurrentIndex() {
        return currentModel;
    }

    @Override
    public int getCurrentModelType() {
        return currentModel;
    }

    @Override
    public TabModel getTabAdapter() {
        return getModel();
    }

    @Override
    public int getTabCount() {
        // Counts only the model in use.
        return getModel().getCount();
    }

    @Override
    public int getNextIndex() {
        // With no tab selected, the model's index is -1, which gives 0.
        return getModel().getIndex() + 1;
    }

    @Override
    public boolean isIncognito() {
        return currentModel == 1;
    }

    @Override
    public boolean isIncognitoMode() {
        return isIncognito();
    }

    @Override
    public Tab createTab(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito) {
        TabModel model = getModel(incognito);
        // A new tab goes right after its parent when the parent is in the target model, so a
        // parent at 2 opens the tab at 3. Otherwise -1 sends it to the end.
        int position = parent != null && model.containsTab(parent) ? model.indexOfTab(parent) + 1 : -1;
        return openTab(url, type, position, incognito);
    }

    @Override
    public Tab createTab(boolean incognito) {
        Tab tab = Tab.create(-1, activity, incognito, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, -1, true);
        tab.attach(this, true);
        TabModel model = getModel(incognito);
        // Added at the end and given the home page URL, but never selected here, unlike openTab.
        model.addTab(tab, model.getCount(), TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
        tab.loadUrl(BrowserPrefs.getInstance(activity).getHomepageUrl());
        return tab;
    }

    @Override
    public Tab openUrl(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito) {
        return createTab(url, type, parent, incognito);
    }

    @Override
    public Tab openNewTab(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito) {
        return createTab(url, type, parent, incognito);
    }

    @Override
    public Tab openUrlFromExternal(String url, TabModel.TabLaunchType type, Tab parent,
                                   boolean incognito, boolean replaceCurrent, boolean foreground) {
        Tab current = getCurrentTab();
        // Replacing loads url into the current tab whatever model incognito names, and the launch
        // type and parent are ignored.
        if (replaceCurrent && current != null) {
            current.loadUrl(url);
            return current;
        }
        Tab tab = createTab(url, type, parent, incognito);
        // openTab already selects every tab whose launch type is not a background one, so this
        // mainly brings forward a tab opened as a background tab.
        if (foreground && tab != null && tab != getCurrentTab()) {
            tab.select();
        }
        return tab;
    }

    @Override
    public Tab openUrlInTab(String url, TabModel.TabLaunchType type, int index, boolean incognito) {
        return openTab(url, type, index, incognito);
    }

    /**
     * Adds a tab for url at position (the end for -1) and selects it, unless the launch type is
     * a background one.
     */
    public final Tab openTab(String url, TabModel.TabLaunchType type, int position, boolean incognito) {
        // An empty or null url opens nothing and returns null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only FROM_LONGPRESS_BACKGROUND counts as background; every other launch type selects the
        // new tab.
        boolean background = type == TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND;
        TabModel model = getModel(incognito);
        Tab tab = Tab.create(-1, activity, incognito, type, position, background);
        tab.attach(this, background);
        // addTab corrects the position, so -1 or a position past the end appends.
        model.addTab(tab, position, type);
        tab.loadUrl(url);
        if (!background) {
            tab.select();
        }
        return tab;
    }

    @Override
    public void closeTab(Tab tab) {
        // Routed by the tab's own incognito flag, not by the model in use.
        getModel(tab.isIncognito()).closeTab(tab);
    }

    @Override
    public void clearTabs() {
        // Only the model in use is emptied, and environment observers are not told that all models
        // closed.
        getModel().closeAllTabs();
    }

    @Override
    public void destroyAll() {
        for (TabModelImpl model : models) {
            model.closeAllTabs();
        }
        for (TabEnvironmentObserver observer : observers) {
            // Sent after both models are empty, so observers that ask for the current tab get
            // null.
            observer.onAllModelsClosed();
        }
    }

    @Override
    public void destroy() {
        for (TabModelImpl model : models) {
            // destroy drops tabs without detaching them, so model observers hear no closes, and
            // both models also lose their observers.
            model.destroy();
        }
        observers.clear();
    }

    @Override
    public void addObserver(TabEnvironmentObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(TabEnvironmentObserver observer) {
        observers.remove(observer);
    }

    public File getStateFile() {
        // getDir creates the app's private "tabs" directory when needed; mode 0 is private.
        return new File(activity.getDir("tabs", 0), STATE_FILE);
    }

    /** Whether s fits in one writeUTF record (at most 65535 encoded bytes). */
    private static boolean fitsUtf(String s) {
        long len = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Counted the way writeUTF encodes. Chars 1 to 0x7f take 1 byte, chars up to 0x7ff and
            // the zero char take 2, and all others take 3. A URL of 30000 chars in the 3-byte
            // range counts 90000 and is too long.
            len += (c >= 1 && c <= 0x7f) ? 1 : (c <= 0x7ff ? 2 : 3);
        }
        return len <= 65535;
    }

    /**
     * File layout: version, tab count, selected position, then per tab its id, URL, last active
     * time and the saved contents. Incognito tabs and tabs that may not persist are left out.
     */
    @Override
    public void saveState() {
        // Only the normal model is saved; incognito tabs are never written.
        TabModelImpl model = models[0];
        // Sized for every tab, but only the first count entries get filled.
        Tab[] tabs = new Tab[model.getCount()];
        TabState[] states = new TabState[model.getCount()];
        int count = 0;
        int selected = -1;
        for (int i = 0; i < model.getCount(); i++) {
            Tab tab = model.getTab(i);
            TabState state = tab.isPersistable() ? tab.saveState() : null;
            // A URL too long for writeUTF would make the write throw, which loses the whole save
            // and deletes the file, so that tab is left out instead.
            if (state == null || state.contentsState == null
                    || (state.url != null && !fitsUtf(state.url))) {
                continue;
            }
            // selected is a position among the written tabs. With tabs 0 to 2, tab 1 left out and
            // tab 2 selected, it is 1. It stays -1 if the selected tab itself is left out.
            if (i == model.getIndex()) {
                selected = count;
            }
            tabs[count] = tab;
            states[count] = state;
            count++;
        }
        File file = getStateFile();
        // FileOutputStream truncates the old file, so the file holds only this save.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(STATE_VERSION);
            out.writeInt(count);
            out.writeInt(selected);
            for (int i = 0; i < count; i++) {
                out.writeInt(tabs[i].getId());
                // A null URL is stored as an empty string and comes back empty, not null.
                out.writeUTF(states[i].url == null ? "" : states[i].url);
                out.writeLong(states[i].timestampMillis);
                // The buffer is rewound so the copy starts at its beginning wherever earlier reads
                // left its position. The length written first lets restore read back exactly these
                // bytes.
                ByteBuffer buffer = states[i].contentsState.buffer();
                byte[] bytes = new byte[buffer.capacity()];
                buffer.rewind();
                buffer.get(bytes);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A save that fails part way removes the file, so the next restore finds no file
            // instead of a cut-off one.
            file.delete();
        }
    }

    /**
     * Restored tabs join the end of the normal model without being shown; their pages load when
     * they are first selected. A missing, old or broken file restores nothing.
     */
    @Override
    public void restoreState() {
        // Reset first so that the count and the selection from an earlier restore do not carry
        // over.
        restoredCount = 0;
        restoredIndex = -1;
        File file = getStateFile();
        if (!file.exists()) {
            return;
        }
        TabModelImpl model = models[0];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Any other version ends the restore with no tabs added.
            if (in.readInt() != STATE_VERSION) {
                return;
            }
            int count = in.readInt();
            int selected = in.readInt();
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                TabState state = new TabState();
                state.url = in.readUTF();
                state.timestampMillis = in.readLong();
                // Allocated from the stored length; readFully throws EOFException if the file ends
                // early, which stops the loop.
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                state.contentsState = new TabState.WebContentsState(ByteBuffer.wrap(bytes));
                // Each tab is appended, so its index is the model size before it is added, and
                // tabs already in the model keep their places.
                state.index = model.getCount();
                Tab tab = Tab.createFromRestore(id, activity, false, state.index, state);
                tab.attach(this, true);
                model.addTab(tab, state.index, TabModel.TabLaunchType.FROM_RESTORE);
                // The saved position becomes a model position: a saved 1 with 2 tabs already
                // present gives restoredIndex 3.
                if (i == selected) {
                    restoredIndex = state.index;
                }
                restoredCount++;
            }
        } catch (IOException e) {
            // Tabs read before the error stay in the model and are counted in restoredCount.
            e.printStackTrace();
        }
    }

    @Override
    public int getRestoredCount() {
        return restoredCount;
    }

    @Override
    public void initTabs(boolean selectCurrent) {
        if (!selectCurrent) {
            return;
        }
        TabModelImpl model = models[currentModel];
        int index = model.getIndex();
        // The saved selection is used only for the normal model, and only when nothing is selected
        // yet.
        if (index < 0 && currentModel == 0 && restoredIndex >= 0) {
            index = restoredIndex;
        }
        // Falls back to the last tab; an empty model leaves index at -1, which setIndex ignores.
        if (index < 0 && model.getCount() > 0) {
            index = model.getCount() - 1;
        }
        // Selecting through setIndex shows the tab and reaches didSelectTab, which updates
        // currentModel and tells the observers.
        model.setIndex(index, TabModel.TabSelectionType.FROM_NEW);
    }

    // TabObserver, for both models.

    @Override
    public void didAddTab(Tab tab, TabModel.TabLaunchType type) {
    }

    @Override
    public void didSelectTab(Tab tab, TabModel.TabSelectionType type, int lastId) {
        // The model is chosen by the tab's incognito flag, so selecting a tab of the other model
        // switches models.
        int modelIndex = tab.isIncognito() ? 1 : 0;
        if (modelIndex != currentModel) {
            TabModel old = getModel();
            // currentModel changes before observers are told, so getCurrentTab and getTabCount
            // called inside their callbacks already read the new model.
            currentModel = modelIndex;
            for (TabEnvironmentObserver observer : observers) {
                observer.onModelSwitched(getModel(), old);
            }
        }
        // onTabSelected follows every selection, and comes after onModelSwitched when both are
        // sent.
        for (TabEnvironmentObserver observer : observers) {
            observer.onTabSelected(tab);
        }
    }

    /**
     * Nothing is needed here; the model selects a neighbour itself, and that arrives as
     * didSelectTab.
     */
    @Override
    public void didCloseTab(Tab tab) {
    }
}
