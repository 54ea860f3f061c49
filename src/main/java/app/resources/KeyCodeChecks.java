/*
 * Compares an int key code against fixed values. Each check subtracts and tests for zero, which
 * under int wraparound is true exactly when the two values are equal. isAnyMatchedCode accepts
 * 103, 104, 106, 120, 121, 122, 123, 143, 144 and 160. For example, 121 matches through
 * isMediaCode and 105 matches nothing.
 */
package app.resources;

public class KeyCodeChecks {
    public static boolean isAnyMatchedCode(int keyCode){
        return isMediaCode(keyCode) || isCode103Or104(keyCode) || isCode106(keyCode) || isCode160(keyCode) || isCode143(keyCode)
                || isCode144(keyCode);
    }

    public static boolean isCode143(int keyCode) {
        return 143 - keyCode == 0;
    }

    public static boolean isCode103Or104(int keyCode) {
        return 103 - keyCode == 0 || 104 - keyCode == 0;
    }

    public static boolean isCode144(int keyCode) {
        return 144 - keyCode == 0;
    }

    public static boolean isCode120(int keyCode) {
        return 120 - keyCode == 0;
    }

    /**
     * Accepts 103 and 120 to 123; 103 is also accepted by isCode103Or104.
     */
    public static boolean isMediaCode(int keyCode) {
        return isCode120(keyCode) || 122 - keyCode == 0 || 123 - keyCode == 0 || 121 - keyCode == 0 || 103 - keyCode == 0;
    }

    public static boolean isCode106(int keyCode) {
        return 106 - keyCode == 0;
    }
    
    public static boolean isCode100(int keyCode) {
    	return 100 - keyCode == 0;
    }
    
    public static boolean isCode101(int keyCode) {
    	return 101 - keyCode == 0;
    }
    
    public static boolean isCode130(int keyCode) {
    	return 130 - keyCode == 0;
    }
    
    public static boolean isCode160(int keyCode) {
    	return 160 - keyCode == 0;
    }
    public static boolean isCode107(int keyCode) {
        return 107 - keyCode == 0;
    }
}
