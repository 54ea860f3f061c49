/*
 * Runs the platform speech recognizer and passes its text matches to a ResultCallback.
 * startVoiceSearch first checks that some activity handles the recognize action. It then adds or
 * reuses a fragment with no view, tagged "VoiceHelperFragment", using the support class for
 * FragmentActivity hosts and the framework class otherwise. The fragment starts the recognizer for
 * a result with request code 659 and hands the matches, or null, back to the callback. The
 * fragment add is committed asynchronously, so a start request made before attachment is stored
 * and replayed once the activity is created.
 */
package com.yt.commontools.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class VoiceSearchUtils {
    /**
     * True when at least one activity resolves the recognize-speech intent with the default
     * category.
     */
    public static boolean isSpeechRecognitionAvailable(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Intent searchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return !pm.queryIntentActivities(searchIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void startVoiceSearch(Activity activity, String prompt, String language, ResultCallback callback) {
        Exception e = null;
        if (!isSpeechRecognitionAvailable(activity)) {
            // With no recognizer, the callback gets a null list and this error, and no fragment is
            // added.
            e = new ActivityNotFoundException("Activity no found to handle Action:android.speech.action.RECOGNIZE_SPEECH");
            if (callback != null) {
                callback.onResult(null, e);
            }
            return;
        }
        try {
            Fragment oldFragment;
            if (activity instanceof FragmentActivity) {
                oldFragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("VoiceHelperFragment");
                // If a different fragment holds the same tag, this cast throws, and the error is
                // reported through the callback.
                VoiceSearchFragment fragment = (VoiceSearchFragment)oldFragment;
                if (oldFragment == null) {
                    fragment = new VoiceSearchFragment();
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .add(fragment, "VoiceHelperFragment")
                            .commitAllowingStateLoss();
                }
                // A reused fragment takes the new prompt, language and callback, which replace
                // those from an earlier search.
                fragment.startRecognition(prompt, language, callback);
            } else {
                android.app.FragmentManager fragmentManager = activity.getFragmentManager();
                VoiceFragmentOld fragmentOld = (VoiceFragmentOld) fragmentManager.findFragmentByTag("VoiceHelperFragment");
                if (fragmentOld == null) {
                    fragmentOld = new VoiceFragmentOld();
                    fragmentManager.beginTransaction().add(fragmentOld, "VoiceHelperFragment").commitAllowingStateLoss();
                }
                fragmentOld.startRecognition(prompt, language, callback);
            }
        } catch (Exception exception) {
            if (callback != null) {
                callback.onResult(null, exception);
            }
        }
    }

    /**
     * Receives either the recognizer matches with a null error, or a null list with the error that
     * stopped the search; a cancelled search gives null for both.
     */
    public interface ResultCallback {
        void onResult(ArrayList<String> results, Exception error);
    }

    /**
     * Framework-fragment counterpart of VoiceSearchFragment, used for hosts that are not a
     * FragmentActivity; the request fields stay on the instance so that a deferred start can be
     * replayed.
     */
    public static class VoiceFragmentOld extends android.app.Fragment {
        public String prompt;
        public String language;
        public ResultCallback callback;
        public boolean pendingStart = false;

        public VoiceFragmentOld() {
        }

        public void startRecognition(String prompt, String language, ResultCallback callback) {
            this.callback = callback;
            this.prompt = prompt;
            this.language = language;
            if(!this.isAdded()) {
                this.pendingStart = true;
                return;
            }

            try {
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                // These literal keys match the RecognizerIntent action and extras, with the
                // free-form language model.
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.PROMPT", this.prompt);
                intent.putExtra("android.speech.extra.LANGUAGE", this.language);
                // 659 is the request code that onActivityResult matches to pick out this result.
                this.startActivityForResult(intent, 659);
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onResult(null, e);
                }
            }

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The flag is cleared before the replay, so the replayed call, now attached, starts
            // the recognizer once.
            if(this.pendingStart) {
                this.pendingStart = false;
                this.startRecognition(this.prompt, this.language, this.callback);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (659 == requestCode) {
                ArrayList result = null;
                // -1 is Activity.RESULT_OK; a cancel or missing data passes a null list with no
                // error.
                if (resultCode == -1 && data != null) {
                    result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                }

                if (this.callback != null) {
                    this.callback.onResult(result, null);
                }
            }

        }

        @Override
        public void onDestroy() {
            // Clearing the callback means a result that arrives after destruction is not
            // delivered.
            this.callback = null;
            super.onDestroy();
        }
    }

    /**
     * Support-library fragment with no view that starts the recognizer and routes its result from
     * onActivityResult to the callback.
     */
    public static class VoiceSearchFragment extends Fragment {
        public  ResultCallback callback;
        public String prompt;
        public String language;

        public boolean pendingStart = false;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (659 == requestCode) {
                ArrayList result = null;
                if (resultCode == -1 && data != null) {
                    result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                }

                if (this.callback != null) {
                    this.callback.onResult(result, null);
                }
            }

        }

        @Override
        public void onDestroy() {
            this.callback = null;
            super.onDestroy();
        }

        public void startRecognition(String prompt, String language, ResultCallback callback) {
            this.callback = callback;
            this.prompt = prompt;
            this.language = language;
            // When isAdded() is false the request is kept and pendingStart is set, and onActivityCreated replays it
            // later.
            if(!this.isAdded()) {
                this.pendingStart = true;
                return;
            }

            try {
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.PROMPT", this.prompt);
                intent.putExtra("android.speech.extra.LANGUAGE", this.language);
                this.startActivityForResult(intent, 659);
            } catch (Exception e) {
                // Unlike the framework variant, this one also prints the start failure before
                // reporting it.
                e.printStackTrace();
                if (this.callback != null) {
                    this.callback.onResult(null, e);
                }
            }

        }

        public VoiceSearchFragment() {
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if(this.pendingStart) {
                this.pendingStart = false;
                this.startRecognition(this.prompt, this.language, this.callback);
            }

        }
    }
}
