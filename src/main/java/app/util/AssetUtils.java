/*
 * Reads an asset by path, or a raw resource by id, into a single string. Lines are read one by one
 * and each gets a trailing "\n", so "a\nb" comes back as "a\nb\n" and "\r\n" endings become "\n".
 * Any exception is printed and "" is returned, so a missing file looks the same as an empty one.
 * Both readers are closed through IoUtils.closeQuietly in finally.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetUtils {
    public static String readAsset(Context context, String str) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // InputStreamReader is built without a charset, so the bytes are decoded with the
            // platform default.
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(str));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    public static String readRawResource(Context context, int i2) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // The raw resource id is resolved through the same Resources object; an unknown id
            // throws and ends in the "" return.
            inputStreamReader = new InputStreamReader(context.getResources().openRawResource(i2));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(bufferedReader);
        }
    }
}
